/*
 * Adapts a list of string maps to rows built in code. Each row holds two equal-width text columns
 * and a delete button; a row is created once, then reused and refilled for other positions.
 * updateRecognitionList swaps in a new list and redraws. Taps on the button go to the listener
 * with the row's position, while taps elsewhere stay the ListView's own item clicks.
 */
package hlds.tst.hl365.customview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * Rows of the registered-person list: personal ID ("divKey"), name ("nameKey") and a delete
 * button that reports its row to the ImageItemClickListener.
 */
public class CustomListView extends BaseAdapter {
    private List<HashMap<String, String>> list;
    private final Context context;
    private ImageItemClickListener imageItemClickListener;

    public interface ImageItemClickListener {
        void imageItemClicked(int position);
    }

    public CustomListView(List<HashMap<String, String>> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setImageItemClickListener(ImageItemClickListener listener) {
        this.imageItemClickListener = listener;
    }

    /**
     * Keeps the given list itself; later changes to it show only after the next
     * notifyDataSetChanged.
     */
    public void updateRecognitionList(List<HashMap<String, String>> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when rows are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is always a row built by this method, so the cast and the child indexes 0 to
        // 2 hold.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            for (int i = 0; i < 2; i++) {
                TextView text = new TextView(context);
                text.setPadding(16, 16, 16, 16);
                // Width 0 with weight 1 splits the width the button leaves equally between the two
                // columns.
                row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            ImageButton delete = new ImageButton(context);
            delete.setImageResource(android.R.drawable.ic_menu_delete);
            // The button must not take the row's focus, or the list's item clicks stop.
            delete.setFocusable(false);
            row.addView(delete);
        }
        HashMap<String, String> item = list.get(position);
        ((TextView) row.getChildAt(0)).setText(item.get("divKey"));
        ((TextView) row.getChildAt(1)).setText(item.get("nameKey"));
        // The listener is set again on every bind, because a reused row's button would otherwise
        // report its old position.
        row.getChildAt(2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap on the button does nothing.
                if (imageItemClickListener != null) imageItemClickListener.imageItemClicked(position);
            }
        });
        return row;
    }
}
