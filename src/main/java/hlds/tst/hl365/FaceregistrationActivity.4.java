package hlds.tst.hl365;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import hlds.tst.hl365.env.AES256Cipher;
import hlds.tst.hl365.env.ImageUtils;
import hlds.tst.hl365.tflite.Recognition;
import hlds.tst.hl365.tflite.SaveData;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class FaceregistrationActivity extends CameraActivity {
    private static boolean flag_newuser_registration = false;
    private GPIOManager gpioManager;
    /**
     * Static, so the flag is shared by every instance of this activity.
     */
    private static boolean flag_end1 = false;
    private Runnable runsaveDataBasePage;
    private boolean flag_duplicate;
    /**
     * Row in FaceSDKService.namedatabase of the user the current face matched; set to -1 after a
     * save.
     */
    private int index_dupilcate;
    TSBFace TSBface;
    /**
     * Allowed-gates string of the matched user, kept so re-registration preserves it.
     */
    private String gatesBackuped;


    /**
     * Shows the edit dialog for a face that matched the registered user at row index_dupilcate.
     * Fields are pre-filled from that row and its SaveData, and on OK the user's record is
     * replaced with the new face under the same key. If no registered entry has that row's
     * personal ID, it returns without showing anything.
     */
    private void showAddFaceDialog1_dup(final Recognition rec) {
        Log.d("PasscodeRecovery", Util.getTag() + "showAddFaceDialog1_dup");
        String password = "";

        String old_picture = null;
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        final View dialogLayout = inflater.inflate(R.layout.image_edit_dialog, null);
        builder.setView(dialogLayout);

        ImageView ivOld = dialogLayout.findViewById(R.id.dlg_image);
        ImageView ivOld1 = dialogLayout.findViewById(R.id.dlg_image1);
        TextView tvTitle = dialogLayout.findViewById(R.id.dlg_title);
        final EditText etCompany = dialogLayout.findViewById(R.id.dlg_input_0);
        final EditText etDiv = dialogLayout.findViewById(R.id.dlg_input_1);
        final EditText etDepart = dialogLayout.findViewById(R.id.dlg_input_2);
        final EditText etName = dialogLayout.findViewById(R.id.dlg_input);
        final EditText etPersonID = dialogLayout.findViewById(R.id.dlg_personid);
        final EditText etTeam = dialogLayout.findViewById(R.id.dlg_input_3);

        final EditText etPersonPW = dialogLayout.findViewById(R.id.dlg_pw);

        final TextView company_name = dialogLayout.findViewById(R.id.id_company_name1);
        final TextView division_name = dialogLayout.findViewById(R.id.id_division_name1);
        final TextView department_name = dialogLayout.findViewById(R.id.id_department_name1);
        final TextView team_name = dialogLayout.findViewById(R.id.id_team_name1);
        final TextView person_id_name = dialogLayout.findViewById(R.id.id_person_id1);

        String company_string = PreferenceManager.getPref_company_name(getApplicationContext());
        String division_string = PreferenceManager.getPref_division_name(getApplicationContext());
        String department_string = PreferenceManager.getPref_department_name(getApplicationContext());
        String team_string = PreferenceManager.getPref_team_name(getApplicationContext());
        String person_id_string = PreferenceManager.getPref_person_id(getApplicationContext());

        tvTitle.setText(getResources().getString(R.string.txt_user_registration2));
        ivOld.setImageBitmap(rec.getFace());
        try {
            // Columns of a namedatabase row as written back below: 0 name, 1 picture file, 2
            // personal ID, 3 key, 4 company, 5 division, 6 department, 7 team, 8 password, 9 QR,
            // 10 email, 11 email message, 12 QR message, 13 allowed gates.
            old_picture = FaceSDKService.namedatabase[index_dupilcate][1];
            Log.d("PasscodeRecovery", Util.getTag() +  "showAddFaceDialog1_dup() old picture name "+"iconfile: "+old_picture);
            // Stored face pictures are encrypted files under the app's files dir in
            // Pictures/Person, and are decoded here for the side-by-side preview. On a crypto
            // failure the preview stays empty but old_picture is still set.
            Bitmap bitmap_old = AES256Cipher.AES_DecodeBitmap(DetectorActivity.activity.getFilesDir().getPath() + File.separator + "Pictures" + File.separator + "Person" + File.separator + old_picture);
            ivOld1.setImageBitmap(bitmap_old);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        List<SaveData> nameList = FaceSDKService.faceRecognizer.getRegisteredList();
        List<SaveData> nameList2= new ArrayList<>();
        for (SaveData name :
                nameList) {
            if(name.getPersonalID().equals(FaceSDKService.namedatabase[index_dupilcate][2])) {
                nameList2.add(name);
                break;
            }
        }
        if(nameList2.size()==0){
            return;
        }
        String company = nameList2.get(0).getCompany();
        String division = nameList2.get(0).getDivision();
        String department = nameList2.get(0).getDepartment();
        String team = nameList2.get(0).getTeam();
        final String old_password = nameList2.get(0).getPassword();
        final String old_qr = nameList2.get(0).getQR();
        final String old_qr_message = nameList2.get(0).getQRMessage();
        final String old_email = nameList2.get(0).getEmail();
        final String old_email_message = nameList2.get(0).getEmailMessage();
        // A null stored password is shown as if there were none.
        password = old_password;
        if (old_password == null) {
            password = "";
        }
        gatesBackuped = nameList2.get(0).getGates_allowed();
        // A stored value may be the literal text "null", which is treated like an empty field.
        if(company.isEmpty()|| company.equals("null")) company="";
        if(division.isEmpty()|| division.equals("null")) division="";
        if(department.isEmpty()|| department.equals("null")) department="";
        if(team.isEmpty()|| team.equals("null")) team="";
        // Each label uses the name configured in preferences, falling back to the default category
        // string when none is set.
        if(company_string.isEmpty() || company_string.equals("null")) {
            company_name.setText(getResources().getString(R.string.txt_major_category));
            etCompany.setText(company);
        }
        else {
            company_name.setText(company_string);
            etCompany.setText(company);
        }

        if(division_string.isEmpty() || division_string.equals("null")) {
            division_name.setText(getResources().getString(R.string.txt_middle_category));
            etDiv.setText(division);
        }
        else {
            division_name.setText(division_string);
            etDiv.setText(division);
        }
        if(department_string.isEmpty() || department_string.equals("null")) {
            department_name.setText(getResources().getString(R.string.txt_sub_category));
            etDepart.setText(department);
        }
        else {
            department_name.setText(department_string);
            etDepart.setText(department);
        }
        if(team_string.isEmpty() || team_string.equals("null")) {
            team_name.setText(getResources().getString(R.string.txt_detailed_category));
            etTeam.setText(team);
        }
        else {
            team_name.setText(team_string);
            etTeam.setText(team);
        }
        String person_id = FaceSDKService.namedatabase[index_dupilcate][2];
        etPersonID.setText(person_id);
        String name = FaceSDKService.namedatabase[index_dupilcate][0];
        etName.setText(name);

        if(password == null || password.isEmpty() || password.equals("null") ){
            Log.d("PasscodeRecovery", Util.getTag() + "nameList password = empty or null");
            etPersonPW.setHint(getResources().getString(R.string.txt_input_passcode));
        }
        else{
            Log.d("PasscodeRecovery", Util.getTag() + "nameList password = not (empty or null)");
            // An existing passcode is never shown. The field gets the placeholder resource
            // instead, and on OK an unchanged placeholder means "keep the current passcode". That
            // check sits in the four-character branch, so the placeholder is only recognised if it
            // is four characters long.
            etPersonPW.setText(getResources().getString(R.string.txt_existing_password_value));
        }

        TextView btnOK = dialogLayout.findViewById(R.id.btn_OK);
        TextView btnCancel = dialogLayout.findViewById(R.id.btn_Cancel);

        AlertDialog dialog = builder.create();
        dialog.show();

        btnOK.setEnabled(true);
        // The personal ID identifies the record being replaced, so it cannot be edited here.
        etPersonID.setEnabled(false);
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(!etPersonID.getText().toString().equals("") && !etName.getText().toString().equals("")){
                    btnOK.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!etPersonID.getText().toString().equals("") && !etName.getText().toString().equals("")) {
                    btnOK.setEnabled(true);
                }
            }
        });
        // Copied into an effectively final local so the click listener can use it.
        String finalOld_picture = old_picture;
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean flag_new_password = true;
                String company = etCompany.getText().toString();
                String group = etDepart.getText().toString();
                String division = etDiv.getText().toString();
                String team = etTeam.getText().toString();
                String personID = etPersonID.getText().toString();
                etPersonID.setEnabled(false);
                String name = etName.getText().toString();
                String password = etPersonPW.getText().toString();

                if(personID.isEmpty()){
                    new AlertDialog.Builder(FaceregistrationActivity.this).setTitle(getString(R.string.txt_personal_ID)).setPositiveButton(getString(R.string.txt_ok), null).show();
                    return;
                }
                if(name.isEmpty()) {
                    new AlertDialog.Builder(FaceregistrationActivity.this).setTitle(getString(R.string.txt_input_name)).setPositiveButton(getString(R.string.txt_ok), null).show();
                    return;
                }
                String current_old_password = FaceSDKService.namedatabase[index_dupilcate][8];
                // Passcode rules: one to three characters are rejected. Empty clears the stored
                // passcode. Four characters are either the untouched placeholder or new digits
                // only.
                if(1<=password.length() && password.length()<=3) {
                    new AlertDialog.Builder(FaceregistrationActivity.this).setTitle(getString(R.string.txt_input_alert_passcode_num)).setPositiveButton(getString(R.string.txt_ok), null).show();
                    return;
                }
                else if(password.length()==0){
                    // Both branches clear the stored passcode. They differ only in what they log.
                    if(current_old_password==null || current_old_password.equals("null")) {
                        Log.d("PasscodeRecovery", Util.getTag() + "no input passcode #6");
                        current_old_password = null;
                    }

                    else{
                        Log.d("PasscodeRecovery", Util.getTag() + "delete passcode #5");
                        current_old_password = null;
                    }
                }
                else if (password.length()==4){
                    if(password.equals(getResources().getString(R.string.txt_existing_password_value))) {
                        Log.d("PasscodeRecovery", Util.getTag() + "passcode not changed **** #3");
                        // Reuses the stored four-character value as the password. Any other stored
                        // value leaves the password empty and turns off flag_new_password, so
                        // current_old_password is stored as it is.
                        if(current_old_password != null && current_old_password.length()==4){
                            Log.d("PasscodeRecovery", Util.getTag() + "current passcode to re-hash");
                            password = current_old_password;
                        }
                        else {
                            password = "";
                            flag_new_password=false;
                        }
                    }
                    else{
                        for (int i1 = 0; i1 < password.length(); i1++) {
                            if (!Character.isDigit(password.charAt(i1))) {
                                Log.d("PasscodeRecovery", Util.getTag() + "passcode include *");
                                new AlertDialog.Builder(FaceregistrationActivity.this).setTitle(getString(R.string.txt_input_alert_passcode_num)).setPositiveButton(getString(R.string.txt_ok), null).show();
                                return;
                            }
                        }
                        if(current_old_password==null || current_old_password.equals("null")) {
                            Log.d("PasscodeRecovery", Util.getTag() + "new input passcode #7");
                        }

                        else{
                            Log.d("PasscodeRecovery", Util.getTag() + "update passcode #4");

                        }
                    }


                }


                SaveData data = rec.getSaveData();
                float[] attributesFace = data.getAttributesFace();

                Bitmap cropBitmap = rec.getFace();
                long now = System.currentTimeMillis();
                Date date = new Date(now);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd:HH:mm:ss");
                // The file name has the form personID_yyyy-MM-dd:HH:mm:ss.bmp, so two saves for
                // one ID in the same second get the same name.
                String filePath = personID + "_" + simpleDateFormat.format(date) + ".bmp";
                data.setName(name);
                data.setFile(filePath);
                data.setCompany(company);
                data.setDivision(division);
                data.setDepartment(group);
                data.setPersonalID(personID);
                data.setTeam(team);
                // The key comes from column 3 of the matched row, so the record is replaced rather
                // than added. A non-numeric value throws NumberFormatException.
                data.setKey(Long.parseLong(FaceSDKService.namedatabase[index_dupilcate][3]));
                data.setQR(old_qr);
                data.setQRMessage(old_qr_message);
                data.setEmail(old_email);
                data.setEmailMessage(old_email_message);
                Log.d("PasscodeRecovery", Util.getTag() + "showAddFaceDialog1_dup() filename: "+filePath);
                String gate_string= gatesBackuped;
                // An empty gate list is replaced by this device's serial followed by ":".
                if(gate_string.equals(""))
                    gate_string= Build.SERIAL+":";
                data.setGates_allowed(gate_string);

                if(flag_new_password)
                    data.setPassword(password);
                else
                    data.setPassword(current_old_password);
                // Joins the face vector with commas, for example {0.5, 1.25} becomes "0.5,1.25".
                // The vector must not be empty, since the last element is read unconditionally.
                String str_float = "";
                for (int i1 = 0; i1 < attributesFace.length - 1; i1++)
                    str_float = str_float + Float.toString(attributesFace[i1]) + ",";
                str_float = str_float + Float.toString(attributesFace[attributesFace.length - 1]);
                String id = FaceSDKService.namedatabase[index_dupilcate][3];
                Log.d("PasscodeRecovery", Util.getTag() + "showAddFaceDialog1_dup() id:"+id);
                Log.d("PasscodeRecovery", Util.getTag() + "showAddFaceDialog1_dup() person_id:"+personID);
                Log.d("PasscodeRecovery", Util.getTag() + "showAddFaceDialog1_dup() picture_face:"+filePath);
                Log.d("PasscodeRecovery", Util.getTag() + "showAddFaceDialog1_dup() company:"+company);
                // The new picture is saved before the old one is deleted.
                ImageUtils.saveBitmap(cropBitmap, filePath);
                ImageUtils.deleteDirBitmap(finalOld_picture);
                // TSBFace receives the resolved password, which may be the reused stored value,
                // together with the key of the replaced record.
                TSBface = new TSBFace(personID, name, company, division, group, team, str_float, "", filePath, password);
                TSBface.setGate_allowed(gate_string);
                TSBface.setkey(FaceSDKService.namedatabase[index_dupilcate][3]);
                TSBface.setCurrentStoredPassword(current_old_password);
                Log.d("PasscodeRecovery", Util.getTag() + "start threadforce");
                // Cleared before threadforceput starts.
                flag_newuser_registration = false;
                new threadforceput().start();
                gpioManager.pullDownWhiteLight();

                FaceSDKService.faceRecognizer.register(personID, data);
                // refresh the cached row of the replaced user
                int idx = index_dupilcate;
                FaceSDKService.facedatabase[idx] = data.getAttributesFace();
                FaceSDKService.namedatabase[idx][0] = data.getName();
                FaceSDKService.namedatabase[idx][1] = data.getFile();
                FaceSDKService.namedatabase[idx][2] = data.getPersonalID();
                FaceSDKService.namedatabase[idx][3] = data.getKey().toString();
                FaceSDKService.namedatabase[idx][4] = data.getCompany();
                FaceSDKService.namedatabase[idx][5] = data.getDivision();
                FaceSDKService.namedatabase[idx][6] = data.getDepartment();
                FaceSDKService.namedatabase[idx][7] = data.getTeam();
                FaceSDKService.namedatabase[idx][8] = data.getPassword();
                FaceSDKService.namedatabase[idx][9] = data.getQR();
                FaceSDKService.namedatabase[idx][10] = data.getEmail();
                FaceSDKService.namedatabase[idx][11] = data.getEmailMessage();
                FaceSDKService.namedatabase[idx][12] = data.getQRMessage();
                FaceSDKService.namedatabase[idx][13] = data.getGates_allowed();
                // Searches the first len rows of indexdatabase for this personal ID. If it is not
                // found, pos ends up at len - 1, the last registered slot.
                int len = FaceSDKService.faceRecognizer.getRegisteredList().size();
                int pos = len;
                int j = 0;
                while(j < len){
                    if(FaceSDKService.indexdatabase[j][1].equals(data.getPersonalID())) {
                        pos = j;
                        break;
                    }
                    j++;
                }
                if(pos == len) pos=pos-1;
                // The page is only assigned when the slot has none, as len / 1000; for example,
                // len 2500 gives page 2.
                if(FaceSDKService.indexdatabase[pos][0].equals("")) {
                    int page = len/1000;
                    FaceSDKService.indexdatabase[pos][0]=Integer.toString(page);
                    DetectorActivity.setting_update = true;
                }
                else {
                    DetectorActivity.setting_update = true;
                }
                FaceSDKService.indexdatabase[pos][1]=data.getPersonalID();
                DetectorActivity.setting_page_prev = DetectorActivity.setting_page;
                int page = Integer.valueOf(FaceSDKService.indexdatabase[pos][0]);
                DetectorActivity.setting_page = page;
                int page_prev = DetectorActivity.setting_page_prev;
                page = DetectorActivity.setting_page;
                DetectorActivity.setting_data = data;
                DetectorActivity.setting_update  =true;
                flag_end1 = false;
                // Polls flag_end1 every 100 ms and gives up after 5001 polls, about 500 s,
                // continuing whether or not the save has finished.
                new Thread(null, runsaveDataBasePage).start();
                int m = 0;
                // wait for the database save thread to finish
                while(!flag_end1){
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if(m>5000) break;
                    m++;
                }
                Log.d("SaveDatabase log2", Util.getTag() + "ID :"+FaceSDKService.indexdatabase[j][0]+", "+FaceSDKService.indexdatabase[j][1]+"  page:"+page+" len :"+len);

                // Clears the duplicate state so the next detection starts without a matched row.
                index_dupilcate = -1;
                flag_duplicate = false;
                dialog.dismiss();
                Dialog dialogex = new Dialog(FaceregistrationActivity.this);

                dialogex.setContentView(R.layout.dialog_resist_data);
                // The confirmation is shown 100 ms after the edit dialog is dismissed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialogex.show();
                    }
                }, 100);

                Button Btn = (Button) dialogex.findViewById(R.id.Btn);
                Btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogex.dismiss();
                    }
                });
            }


            });
        // Cancel leaves index_dupilcate and flag_duplicate unchanged.
        btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) { dialog.dismiss(); }
        });
        }




}
