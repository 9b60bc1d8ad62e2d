/*
 * Shows a bottom sheet whose icons, background shapes, message and optional heat-map preview are
 * picked once, when the view is created, from static status fields on DetectorActivity, chiefly
 * the numeric code in bottomSheetTxt. Callers must therefore set those fields before the sheet's
 * view is built, because later changes do not reach an open sheet. The dialog window is made
 * non-modal and non-focusable, so the screen behind keeps receiving input while the sheet is up.
 * The static fields btn_hide_bt_sheet, bottom_sheet_opened and mListener are shared with the rest
 * of the app, and onDestroyView clears them only while they still belong to this instance.
 */
package hlds.tst.hl365;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class BottomSheetDialog extends BottomSheetDialogFragment {

    /**
     * Static so other code can reach the current sheet's hide button; it is reassigned on every
     * onCreateView and nulled in onDestroyView only if it still points at this instance's button.
     */
    public static Button btn_hide_bt_sheet;
    /**
     * True from view creation until the hide button is pressed or this instance's view is
     * destroyed.
     */
    public static boolean bottom_sheet_opened = false;
    public TextView tv_extra_text_0;
    public TextView tv_message_text_0;

    public TextView notice = null;
    private ImageView checkOK;
    private ImageView checkNG;
    private ImageView bottom_sheet_shape;
    private ImageView bottom_sheet_shape_ng;
    private ImageView bottom_sheet_shape_fever;
    private ImageView bottom_sheet_shape_image;
    /**
     * Copy of DetectorActivity.flag_thermalimageshow taken in onCreateView; it decides whether the
     * heat-map preview may be shown for the codes that allow it.
     */
    private boolean show = false;
    /**
     * mDecor holds the same root view as view and is what isShowing checks.
     */
    private View view, mDecor;
    /**
     * Static, so it is shared by every instance; the last writer wins, whether that is newInstance
     * or onCreateView.
     */
    private static BottomSheetListener mListener;

    @Override
    public void onCreate(Bundle savedinstanceState) {
        super.onCreate(savedinstanceState);
        // The style must be set here, before onCreateDialog builds the dialog, or the custom
        // bottom-sheet theme would not be applied.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // clear the click listener of the bottom sheet container
        final View bottomSheet = getDialog().getWindow().getDecorView().findViewById(R.id.design_bottom_sheet);
        // By this callback the dialog and its decor view exist, so the lookup of the Material
        // container id can find the view.
        bottomSheet.setOnClickListener(null);
    }

    public static BottomSheetDialog newInstance(BottomSheetListener listener) {
        // The listener is stored statically because the fragment is built with the no-argument
        // constructor; onCreateView later overwrites this value with the host context.
        mListener = listener;
        return new BottomSheetDialog();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view itself.
        view = inflater.inflate(R.layout.tfe_od_layout_bottom_sheet, container, false);
        view.setBackgroundResource(android.R.color.transparent);
        // the hosting activity acts as the listener
        mListener = (BottomSheetListener) getContext();

        notice = (TextView) view.findViewById(R.id.titles3);

        checkOK = view.findViewById(R.id.checkpointOK);
        checkNG = view.findViewById(R.id.checkpointNG);
        bottom_sheet_shape = view.findViewById(R.id.bottom_sheet_shape);
        bottom_sheet_shape_ng = view.findViewById(R.id.bottom_sheet_shape_ng);
        bottom_sheet_shape_fever = view.findViewById(R.id.bottom_sheet_shape_fever);
        bottom_sheet_shape_image = view.findViewById(R.id.bottom_sheet_shape_image);
        tv_extra_text_0 = view.findViewById(R.id.tv_extra_text_0);
        tv_message_text_0 = view.findViewById(R.id.tv_message_text_0);

        mDecor = view;

        // heat map preview
        bottom_sheet_shape_image.setImageBitmap(DetectorActivity.heatm);
        show = false;
        if (DetectorActivity.flag_thermalimageshow == true) {
            show = true;
        }
        // The preview starts hidden; only codes 5 to 11 (except 50) turn it back on, and only when
        // show is true.
        bottom_sheet_shape_image.setVisibility(View.GONE);

        // Each branch sets the icons, the background shapes and the text for one status code; a
        // code not listed here leaves the layout's default visibilities and text. For example,
        // code 7 shows the NG icon and the NG shape and sets the mask message, and the preview
        // appears if the thermal flag was set.
        if (DetectorActivity.bottomSheetTxt == 1) {
            checkOK.setVisibility(View.GONE);
            checkNG.setVisibility(View.GONE);
            bottom_sheet_shape.setVisibility(View.VISIBLE);
            bottom_sheet_shape_ng.setVisibility(View.GONE);
            bottom_sheet_shape_fever.setVisibility(View.GONE);
            notice.setText(R.string.msg_move_center);
        } else if (DetectorActivity.bottomSheetTxt == 2) {
            checkOK.setVisibility(View.GONE);
            checkNG.setVisibility(View.GONE);
            bottom_sheet_shape.setVisibility(View.VISIBLE);
            bottom_sheet_shape_ng.setVisibility(View.GONE);
            bottom_sheet_shape_fever.setVisibility(View.GONE);
            notice.setText(R.string.msg_move_near);
        } else if (DetectorActivity.bottomSheetTxt == 3) {
            checkOK.setVisibility(View.GONE);
            checkNG.setVisibility(View.GONE);
            bottom_sheet_shape.setVisibility(View.VISIBLE);
            bottom_sheet_shape_ng.setVisibility(View.GONE);
            bottom_sheet_shape_fever.setVisibility(View.GONE);
            notice.setText(R.string.msg_move_far);
        } else if (DetectorActivity.bottomSheetTxt == 4) {
            checkOK.setVisibility(View.GONE);
            checkNG.setVisibility(View.GONE);
            bottom_sheet_shape.setVisibility(View.VISIBLE);
            bottom_sheet_shape_ng.setVisibility(View.GONE);
            bottom_sheet_shape_fever.setVisibility(View.GONE);
            notice.setText(R.string.msg_moveface_center);
        } else if (DetectorActivity.bottomSheetTxt == 5) {
            checkOK.setVisibility(View.VISIBLE);
            checkNG.setVisibility(View.GONE);
            bottom_sheet_shape.setVisibility(View.VISIBLE);
            bottom_sheet_shape_ng.setVisibility(View.GONE);
            bottom_sheet_shape_fever.setVisibility(View.GONE);
            notice.setText(R.string.msg_normal_condition);
            if (show)
                bottom_sheet_shape_image.setVisibility(View.VISIBLE);
        } else if (DetectorActivity.bottomSheetTxt == 50) {
            // Code 50 hides notice and puts the free text from msgDisplay in tv_message_text_0
            // instead.
            checkOK.setVisibility(View.GONE);
            checkNG.setVisibility(View.GONE);
            bottom_sheet_shape.setVisibility(View.VISIBLE);
            bottom_sheet_shape_ng.setVisibility(View.GONE);
            bottom_sheet_shape_fever.setVisibility(View.GONE);
            notice.setVisibility(View.GONE);
            tv_message_text_0.setVisibility(View.VISIBLE);

            tv_message_text_0.setText(DetectorActivity.msgDisplay);
            bottom_sheet_shape_image.setVisibility(View.GONE);
        } else if (DetectorActivity.bottomSheetTxt == 6) {
            checkOK.setVisibility(View.GONE);
            checkNG.setVisibility(View.VISIBLE);
            bottom_sheet_shape.setVisibility(View.GONE);
            bottom_sheet_shape_ng.setVisibility(View.GONE);
            // Code 6 alone swaps the default shape for the fever shape.
            bottom_sheet_shape_fever.setVisibility(View.VISIBLE);
            notice.setText(R.string.msg_higher_fever2);
            if (show)
                bottom_sheet_shape_image.setVisibility(View.VISIBLE);
        } else if (DetectorActivity.bottomSheetTxt == 7) {
            checkOK.setVisibility(View.GONE);
            checkNG.setVisibility(View.VISIBLE);
            bottom_sheet_shape.setVisibility(View.GONE);
            bottom_sheet_shape_ng.setVisibility(View.VISIBLE);
            bottom_sheet_shape_fever.setVisibility(View.GONE);
            notice.setText(R.string.msg_wear_mask);
            if (show)
                bottom_sheet_shape_image.setVisibility(View.VISIBLE);
        } else if (DetectorActivity.bottomSheetTxt == 8) {
            checkOK.setVisibility(View.GONE);
            checkNG.setVisibility(View.VISIBLE);
            bottom_sheet_shape.setVisibility(View.VISIBLE);
            bottom_sheet_shape_ng.setVisibility(View.GONE);
            bottom_sheet_shape_fever.setVisibility(View.GONE);
            notice.setText(R.string.msg_not_registered);
            if (show)
                bottom_sheet_shape_image.setVisibility(View.VISIBLE);
        } else if (DetectorActivity.bottomSheetTxt == 9) {
            checkOK.setVisibility(View.GONE);
            checkNG.setVisibility(View.VISIBLE);
            bottom_sheet_shape.setVisibility(View.VISIBLE);
            bottom_sheet_shape_ng.setVisibility(View.GONE);
            bottom_sheet_shape_fever.setVisibility(View.GONE);
            notice.setText(R.string.msg_out_of_range);
            if (show)
                bottom_sheet_shape_image.setVisibility(View.VISIBLE);
        } else if (DetectorActivity.bottomSheetTxt == 10) {
            checkOK.setVisibility(View.GONE);
            checkNG.setVisibility(View.VISIBLE);
            bottom_sheet_shape.setVisibility(View.VISIBLE);
            bottom_sheet_shape_ng.setVisibility(View.GONE);
            bottom_sheet_shape_fever.setVisibility(View.GONE);
            notice.setText(R.string.msg_out_of_range);
            if (show)
                bottom_sheet_shape_image.setVisibility(View.VISIBLE);
        } else if (DetectorActivity.bottomSheetTxt == 11) {
            checkOK.setVisibility(View.GONE);
            checkNG.setVisibility(View.GONE);
            bottom_sheet_shape.setVisibility(View.VISIBLE);
            bottom_sheet_shape_ng.setVisibility(View.GONE);
            bottom_sheet_shape_fever.setVisibility(View.GONE);
            notice.setText(R.string.msg_qr_check_only_face);
            if (show)
                bottom_sheet_shape_image.setVisibility(View.VISIBLE);
        } else if (DetectorActivity.bottomSheetTxt == 20) {
            checkOK.setVisibility(View.VISIBLE);
            checkNG.setVisibility(View.GONE);
            // The default shape's image is replaced here; because each onCreateView inflates a
            // fresh layout, the replacement lasts only for this view.
            bottom_sheet_shape.setImageResource(R.drawable.atd_message_box);
            bottom_sheet_shape.setVisibility(View.VISIBLE);
            bottom_sheet_shape_ng.setVisibility(View.GONE);
            bottom_sheet_shape_fever.setVisibility(View.GONE);
            notice.setText(DetectorActivity.msgAttendance);
            // INVISIBLE, unlike GONE, keeps the preview's space in the layout for codes 20, 30 to
            // 34 and 60.
            bottom_sheet_shape_image.setVisibility(View.INVISIBLE);
        } else if (DetectorActivity.bottomSheetTxt == 30) {
            checkOK.setVisibility(View.VISIBLE);
            checkNG.setVisibility(View.GONE);
            bottom_sheet_shape.setImageResource(R.drawable.atd_message_box);
            bottom_sheet_shape.setVisibility(View.VISIBLE);
            bottom_sheet_shape_ng.setVisibility(View.GONE);
            bottom_sheet_shape_fever.setVisibility(View.GONE);
            notice.setText(DetectorActivity.msgAlcoholCheck);
            bottom_sheet_shape_image.setVisibility(View.INVISIBLE);
        } else if (DetectorActivity.bottomSheetTxt == 31) {
            checkOK.setVisibility(View.GONE);
            checkNG.setVisibility(View.VISIBLE);
            bottom_sheet_shape.setImageResource(R.drawable.atd_message_box);
            bottom_sheet_shape.setVisibility(View.VISIBLE);
            bottom_sheet_shape_ng.setVisibility(View.GONE);
            bottom_sheet_shape_fever.setVisibility(View.GONE);
            notice.setText(DetectorActivity.msgAlcoholCheck);
            bottom_sheet_shape_image.setVisibility(View.INVISIBLE);
        } else if (DetectorActivity.bottomSheetTxt == 32) {
            checkOK.setVisibility(View.VISIBLE);
            checkNG.setVisibility(View.GONE);
            bottom_sheet_shape.setImageResource(R.drawable.atd_message_box);
            bottom_sheet_shape.setVisibility(View.VISIBLE);
            bottom_sheet_shape_ng.setVisibility(View.GONE);
            bottom_sheet_shape_fever.setVisibility(View.GONE);
            notice.setText(DetectorActivity.msgAlcoholCheck);
            // The extra text is shown only for selector values 0 or 3; any other value leaves the
            // layout's default visibility.
            if (FaceSDKService.alcoholcheckerSelect == 0 || FaceSDKService.alcoholcheckerSelect == 3)
                tv_extra_text_0.setVisibility(View.VISIBLE);
            bottom_sheet_shape_image.setVisibility(View.INVISIBLE);
        } else if (DetectorActivity.bottomSheetTxt == 33) {
            checkOK.setVisibility(View.GONE);
            checkNG.setVisibility(View.VISIBLE);
            bottom_sheet_shape.setImageResource(R.drawable.atd_message_box);
            bottom_sheet_shape.setVisibility(View.VISIBLE);
            bottom_sheet_shape_ng.setVisibility(View.GONE);
            bottom_sheet_shape_fever.setVisibility(View.GONE);
            notice.setText(DetectorActivity.msgAlcoholCheck);
            if (FaceSDKService.alcoholcheckerSelect == 0 || FaceSDKService.alcoholcheckerSelect == 3)
                tv_extra_text_0.setVisibility(View.VISIBLE);
            bottom_sheet_shape_image.setVisibility(View.INVISIBLE);
        } else if (DetectorActivity.bottomSheetTxt == 34) {
            checkOK.setVisibility(View.GONE);
            checkNG.setVisibility(View.GONE);
            bottom_sheet_shape.setImageResource(R.drawable.atd_message_box);
            bottom_sheet_shape.setVisibility(View.VISIBLE);
            bottom_sheet_shape_ng.setVisibility(View.GONE);
            bottom_sheet_shape_fever.setVisibility(View.GONE);
            notice.setText(DetectorActivity.msgAlcoholCheck);
            // For code 34 the extra text is hidden only when the selector is 0.
            if (FaceSDKService.alcoholcheckerSelect == 0)
                tv_extra_text_0.setVisibility(View.GONE);
            bottom_sheet_shape_image.setVisibility(View.INVISIBLE);
        } else if (DetectorActivity.bottomSheetTxt == 60) {
            checkOK.setVisibility(View.VISIBLE);
            checkNG.setVisibility(View.GONE);
            bottom_sheet_shape.setImageResource(R.drawable.atd_message_box);
            bottom_sheet_shape.setVisibility(View.VISIBLE);
            bottom_sheet_shape_ng.setVisibility(View.GONE);
            bottom_sheet_shape_fever.setVisibility(View.GONE);
            notice.setText(DetectorActivity.msgOrderReception);
            bottom_sheet_shape_image.setVisibility(View.INVISIBLE);
        }
        // This static flag is set every time the view is created. The hide button clears it, and
        // onDestroyView clears it too, so a cancel or swipe dismissal does not leave it true.
        bottom_sheet_opened = true;

        // The static reference is replaced with this view's button, which onDestroyView later uses
        // to tell whether the reference is still its own.
        btn_hide_bt_sheet = view.findViewById(R.id.btn_hide_bt_sheet);
        btn_hide_bt_sheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared and the icons and text are reset before dismissing, so they
                // are already cleared if dismiss throws.
                bottom_sheet_opened = false;
                checkOK.setVisibility(View.INVISIBLE);
                checkNG.setVisibility(View.INVISIBLE);
                notice.setText("");
                // An exception from dismiss, such as a fragment transaction after state saving, is
                // printed instead of escaping the click handler.
                try {
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return view;
    }

    /**
     * Reports whether the inflated root view is VISIBLE, not whether the dialog window is on
     * screen; it returns false before onCreateView has run.
     */
    public boolean isShowing() {
        return mDecor != null && mDecor.getVisibility() == View.VISIBLE;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // super builds the Material bottom-sheet dialog; its window is then adjusted before being
        // returned.
        Dialog bottomSheetDialog = super.onCreateDialog(savedInstanceState);
        // Requests immersive full-screen with hidden navigation for the dialog's own window,
        // matching a full-screen host.
        bottomSheetDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        bottomSheetDialog.setCancelable(true);
        // NOT_TOUCH_MODAL lets touches outside the sheet go to the windows behind it instead of
        // being consumed by the dialog.
        bottomSheetDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        // NOT_FOCUSABLE keeps input focus with the host window, so key events go there rather than
        // to the sheet.
        bottomSheetDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // WATCH_OUTSIDE_TOUCH still delivers an outside-touch event to the dialog when a touch
        // lands outside it.
        bottomSheetDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        bottomSheetDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        return bottomSheetDialog;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // A sheet created later may have replaced the static button already; the identity check
        // makes sure this instance's teardown clears the flag and reference only if they are still
        // its own. For example, if A is shown, then B is created and A is destroyed, B's button is
        // not A's, so the static fields are left alone.
        if (view != null && btn_hide_bt_sheet == view.findViewById(R.id.btn_hide_bt_sheet)) {
            btn_hide_bt_sheet = null;
            bottom_sheet_opened = false;
        }
        // The same ownership check applies to the static listener: it is cleared only if it is
        // still this fragment's context.
        if (mListener == getContext()) {
            mListener = null;
        }
        super.onDestroyView();
    }

    /**
     * The host activity implements this interface, and the cast in onCreateView depends on that.
     */
    public interface BottomSheetListener {
        void onButtonClicked(String text);
    }
}
