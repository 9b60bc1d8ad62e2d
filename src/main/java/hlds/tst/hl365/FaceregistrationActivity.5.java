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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import hlds.tst.hl365.env.AES256Cipher;
import hlds.tst.hl365.tflite.Recognition;
import hlds.tst.hl365.tflite.SaveData;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Screen that edits a registered person: it fills a dialog from the stored entry, then writes the
 * edits to the recognizer, the in-memory tables and a page save, and starts an upload thread.
 */
public class FaceregistrationActivity extends CameraActivity {

    private static boolean flag_newuser_registration = false;

    private static boolean flag_end1 = false;
    TSBFace TSBface;
    PopupWindow mPopupWindow;
    TextView show_face;
    private int actual_members;

    private void showAddFaceDialog1_edit(final Recognition rec, final int position) {
        Log.d("PasscodeRecovery",  Util.getTag() + "showAddFaceDialog1_edit() ");
        final AlertDialog.Builder builder = new AlertDialog.Builder(FaceregistrationActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        final View dialogLayout = inflater.inflate(R.layout.image_edit_dialog, null);
        builder.setView(dialogLayout);

        final ImageView ivFace = dialogLayout.findViewById(R.id.dlg_image);
        final ImageView ivCam = dialogLayout.findViewById(R.id.dlg_image1);
        final EditText etName = dialogLayout.findViewById(R.id.dlg_input);
        final EditText etCompany = dialogLayout.findViewById(R.id.dlg_input_0);
        final EditText etDiv = dialogLayout.findViewById(R.id.dlg_input_1);
        final EditText etDepart = dialogLayout.findViewById(R.id.dlg_input_2);
        final EditText etPersonPW = dialogLayout.findViewById(R.id.dlg_pw);
        final EditText etTeam = dialogLayout.findViewById(R.id.dlg_input_3);
        final EditText etPersonID = dialogLayout.findViewById(R.id.dlg_personid);
        final TextView tvTitle = dialogLayout.findViewById(R.id.dlg_title);
        final TextView tv_companyName = dialogLayout.findViewById(R.id.id_company_name1);
        final TextView tv_divName = dialogLayout.findViewById(R.id.id_division_name1);
        final TextView tv_departmentName = dialogLayout.findViewById(R.id.id_department_name1);
        final TextView tv_teamName = dialogLayout.findViewById(R.id.id_team_name1);
        final TextView tv_personID_Name = dialogLayout.findViewById(R.id.id_person_id1);
        TextView tv_information_1 = dialogLayout.findViewById(R.id.dlg_txt0);
        TextView tv_information_2 = dialogLayout.findViewById(R.id.dlg_txt1);
        tv_information_1.setVisibility(View.GONE);
        tv_information_2.setVisibility(View.GONE);
        final TextView btnOk = dialogLayout.findViewById(R.id.btn_OK);
        TextView btnCancel = dialogLayout.findViewById(R.id.btn_Cancel);

        final String name_com_get = PreferenceManager.getPref_company_name(getApplicationContext());
        final String name_div_get = PreferenceManager.getPref_division_name(getApplicationContext());
        final String name_dep_get = PreferenceManager.getPref_department_name(getApplicationContext());
        final String name_team_get = PreferenceManager.getPref_team_name(getApplicationContext());
        PreferenceManager.getPref_person_id(getApplicationContext());
        tvTitle.setText(getResources().getString(R.string.txt_user_registration2));


        // Falls back to the first entry when the ID is not found
        int person_index=0;
        // Only the first actual_members rows are searched; column 2 holds the personal ID.
        for(int index=0;index< actual_members;index++) {
            if (FaceSDKService.namedatabase[index][2].equals(rec.getID())){
                person_index=index;
                break; }
        }
        final int finalIndex = person_index;
        Log.d("PasscodeRecovery",  Util.getTag() + "showAddFaceDialog1_edit() namedatabase[index][1])_1:" + FaceSDKService.namedatabase[person_index][1]);
        Bitmap face_bmp = null;
        try {
            // The picture is read from files/Pictures/Person/<column 1>. If decryption throws, the
            // error is only printed, the face view stays empty and the camera view stays visible.
            face_bmp = AES256Cipher.AES_DecodeBitmap (DetectorActivity.activity.getFilesDir().getPath()+ File.separator+"Pictures"+File.separator+"Person"+File.separator+FaceSDKService.namedatabase[person_index][1]);
            ivFace.setImageBitmap(face_bmp);
            ivCam.setVisibility(View.GONE);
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

        Log.d("PasscodeRecovery",  Util.getTag() + "showAddFaceDialog1_edit() namedatabase[index][1])_2:" + FaceSDKService.namedatabase[person_index][1]);

        // At most one entry is kept, and it is attached to rec so the OK handler edits that
        // object. If no registered entry has this ID, nameList2 stays empty and get(0) below
        // throws.
        List<SaveData> nameList = FaceSDKService.faceRecognizer.getRegisteredList();
        List<SaveData> nameList2 = new ArrayList<>();
        for (SaveData data : nameList) {
            if (data.getPersonalID().equals(FaceSDKService.namedatabase[person_index][2])) {
                nameList2.add(data);
                rec.setSaveData(data);
                break;
            }
        }
        String company= nameList2.get(0).getCompany();
        String division= nameList2.get(0).getDivision();
        String department= nameList2.get(0).getDepartment();
        String team= nameList2.get(0).getTeam();
        String password= nameList2.get(0).getPassword();
        boolean emptyPassword_original_db = false;
        // Null, empty and the literal text "null" all count as no password.
        if (password==null||password.isEmpty()||password.equals("null")) {
            emptyPassword_original_db = true;
        }
        // Kept in a field for the OK handler; an empty value there is replaced by the device
        // serial plus ":".
        gatesBackuped= nameList2.get(0).getGates_allowed();

        if (company.isEmpty()||company.equals("null")) company="";
        if (division.isEmpty()||division.equals("null")) division="";
        if (department.isEmpty()||department.equals("null")) department="";
        if (team.isEmpty()||team.equals("null")) team="";
        if(name_com_get.isEmpty()||name_com_get.equals("null")){
            tv_companyName.setText(getResources().getString(R.string.txt_major_category));
            etCompany.setText(company);
        }else { tv_companyName.setText(name_com_get);
            etCompany.setText(company);
        }

        if(name_div_get.isEmpty()||name_div_get.equals("null")){
            tv_divName.setText(getResources().getString(R.string.txt_middle_category));
            etDiv.setText(division);
        }else { tv_divName.setText(name_div_get);
            etDiv.setText(division);
        }
        if(name_dep_get.isEmpty()||name_dep_get.equals("null")){
            tv_departmentName.setText(getResources().getString(R.string.txt_sub_category));
            etDepart.setText(department);
        }else { tv_departmentName.setText(name_dep_get);
            etDepart.setText(department);
        }
        if(name_team_get.isEmpty()||name_team_get.equals("null")){
            tv_teamName.setText(getResources().getString(R.string.txt_detailed_category));
            etTeam.setText(team);
        }else { tv_teamName.setText(name_team_get);
            etTeam.setText(team);
        }
        etPersonID.setText(FaceSDKService.namedatabase[person_index][2]);
        etName.setText(FaceSDKService.namedatabase[person_index][0]);

        // The real password is never shown; a placeholder marks that one exists, and the OK
        // handler compares the input against that placeholder.
        if (!emptyPassword_original_db) {
            Log.d("PasscodeRecovery",  Util.getTag() + "nameList password = not (empty or null)");
            etPersonPW.setText(getResources().getString(R.string.txt_existing_password_value));
        } else {
            Log.d("PasscodeRecovery",  Util.getTag() + "nameList password = empty or null");
            etPersonPW.setHint(getResources().getString(R.string.txt_input_passcode));
        }

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // The watcher below only ever enables OK, so empty ID or name is caught inside onClick
        // instead.
        btnOk.setEnabled(true);
        // The ID is the lookup key for the recognizer and the index table, so it stays read-only.
        etPersonID.setEnabled(false);

        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!etPersonID.getText().toString().equals("")&&!etName.getText().toString().equals("")) {
                    btnOk.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!etPersonID.getText().toString().equals("")&&!etName.getText().toString().equals("")){
                    btnOk.setEnabled(true);
                }
            }
        });


        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String company_id = etCompany.getText().toString();
                String depart = etDepart.getText().toString();
                String div_id = etDiv.getText().toString();
                String name_id = etTeam.getText().toString();
                String people_id = etPersonID.getText().toString();
                String group_name = etName.getText().toString();
                String passcode = etPersonPW.getText().toString();
                if (people_id.isEmpty())
                {
                    new AlertDialog.Builder(FaceregistrationActivity.this).setTitle(getString(R.string.txt_personal_ID) ).setPositiveButton(getString(R.string.txt_ok), null).show();
                    return;
                }

                if (group_name.isEmpty())
                {
                    new AlertDialog.Builder(FaceregistrationActivity.this).setTitle(getString(R.string.txt_input_name)).setPositiveButton(getString(R.string.txt_ok), null).show();
                    return;
                }

                Log.d("PasscodeRecovery",  Util.getTag() + "showAddFaceDialog1_edit() input password: ***");
                Log.d("PasscodeRecovery",  Util.getTag() + "showAddFaceDialog1_edit() password.length(): " + passcode.length());
                String password_original = FaceSDKService.namedatabase[finalIndex][8];
                boolean changedPassword = false;
                // Passcode rules: 1 to 3 characters are rejected; empty clears it; 4 characters
                // must be all digits unless they equal the placeholder; longer input is accepted
                // as typed with no digit check. For example "12a4" is rejected, "1234" is stored
                // and "12345" is kept as is.
                if (1<=passcode.length()&&passcode.length()<=3) {
                    new AlertDialog.Builder(FaceregistrationActivity.this).setTitle(getString(R.string.txt_input_alert_passcode_num)).setPositiveButton(getString(R.string.txt_ok), null).show();
                    return;
                }else {
                    // Empty input saves an empty passcode locally and sends null as the current
                    // stored password.
                    if (passcode.length()==0) {
                        changedPassword=true;
                        if (password_original==null||password_original.equals("null")) Log.d("PasscodeRecovery",  Util.getTag() + "no input passcode #6");
                        else Log.d("PasscodeRecovery",  Util.getTag() + "delete passcode #5");
                        password_original=null;
                    } else if (passcode.length()==4) {

                        // The placeholder can only match here if it is four characters long, since
                        // this branch only sees four-character input.
                        if(passcode.equals(getResources().getString(R.string.txt_existing_password_value))) {
                            Log.d("PasscodeRecovery", Util.getTag() + "passcode not changed **** #3");

                            // A stored value that is not four characters is kept as is:
                            // changedPassword stays false, so the stored value is saved below and
                            // the upload gets an empty passcode. A four-character stored value is
                            // sent again as the new passcode.
                            if (password_original.length() != 4) {
                                passcode = "";
                            } else {
                                Log.d("PasscodeRecovery", Util.getTag() + "current passcode to re-hash");
                                passcode=password_original;
                                changedPassword=true;
                            }
                        }else {
                            changedPassword=true;
                            for(int i=0; i<passcode.length(); i++) {
                                if (Character.isDigit(passcode.charAt(i))) { }
                                else{
                                    Log.d("PasscodeRecovery", Util.getTag() + "passcode include *");
                                    new AlertDialog.Builder(FaceregistrationActivity.this).setTitle(getString(R.string.txt_input_alert_passcode_num)).setPositiveButton(getString(R.string.txt_ok), null).show();
                                    return;
                                }
                            }
                            if (password_original==null||password_original.equals("null")) Log.d("PasscodeRecovery",  Util.getTag() + "new input passcode #7");
                            else Log.d("PasscodeRecovery",  Util.getTag() + "update passcode #4");
                        }

                    } else {
                        changedPassword=true;
                    }

                }

                ///////////////////////////////////////////////////////////////////////////////////////////////////
                ///////////////////////////////////////////////////////////////////////////////////////////////////

                SaveData saveDataCurrent = rec.getSaveData();
                float[] attributesFace = saveDataCurrent.getAttributesFace();
                saveDataCurrent.getAttributesMaskedFace();
                // Key and file name are read and written back unchanged, so the entry keeps its
                // identity and picture.
                long test_key = saveDataCurrent.getKey();
                String test_image = saveDataCurrent.getFile();
                saveDataCurrent.setName(group_name);
                saveDataCurrent.setFile(test_image);
                saveDataCurrent.setCompany(company_id);
                saveDataCurrent.setDivision(div_id);
                saveDataCurrent.setDepartment(depart);
                saveDataCurrent.setPersonalID(people_id);
                saveDataCurrent.setTeam(name_id);
                saveDataCurrent.setKey(test_key);

                String GATES = gatesBackuped;
                // Build.SERIAL is the device serial number, so the default grants only this
                // device.
                if(gatesBackuped.equals("")) GATES= Build.SERIAL+":";

                saveDataCurrent.setGates_allowed(GATES);
                if (changedPassword) {
                    saveDataCurrent.setPassword(passcode);
                } else {
                    saveDataCurrent.setPassword(password_original);
                }
                // Comma-separated face feature vector for the server request
                String attribut_string = "";
                float[] floatArray = attributesFace;
                // All values but the last get a trailing comma, e.g. {0.1f, -2f} gives
                // "0.10000,-2.00000".
                for (int i = 0; i <  floatArray.length-1; i++) {
                    String tmp = String.format("%.5f",floatArray[i]);
                    attribut_string+=(tmp+',');
                }
                attribut_string += String.format("%.5f",floatArray[floatArray.length-1]);

                String key_id= FaceSDKService.namedatabase[finalIndex][3];
                Log.d("PasscodeRecovery",  Util.getTag() + "showAddFaceDialog1_edit() id:" + key_id);
                Log.d("PasscodeRecovery",  Util.getTag() + "showAddFaceDialog1_edit() person_id:" + people_id);
                Log.d("PasscodeRecovery",  Util.getTag() + "showAddFaceDialog1_edit() picture_face:" + test_image);
                Log.d("PasscodeRecovery",  Util.getTag() + "showAddFaceDialog1_edit() company:" + company_id);
                TSBface= new TSBFace(people_id,group_name, company_id,div_id,depart,name_id,attribut_string,"",test_image,passcode);
                ///////////////////////////////////////REG_REG////////////////////////////////////////
                TSBface.setkey(key_id);
                // The upload carries both the passcode chosen above and the password stored before
                // this edit.
                TSBface.setCurrentStoredPassword(password_original);
                Log.d("Read_DB", "threadforce 3");
                TSBface.setGate_allowed(GATES);
                Log.d("PasscodeRecovery",  Util.getTag() + "[threadforce]");

                // Cleared before the upload thread starts, so that thread sees this as an edit.
                flag_newuser_registration = false;

                // The upload runs alongside the local updates below; TSBface must be fully set
                // before this start.
                new threadforceput().start();

                gpioManager.pullDownWhiteLight();
                if(mPopupWindow.isShowing()){
                    mPopupWindow.dismiss();
                }
                FaceSDKService.faceRecognizer.register(people_id, saveDataCurrent);

                // Column layout: 0 name, 1 file, 2 personal ID, 3 key, 4 to 7 company, division,
                // department, team, 8 password, 9 QR, 10 email, 11 email message, 12 QR message,
                // 13 gates.
                FaceSDKService.namedatabase[finalIndex][0]=saveDataCurrent.getName();
                FaceSDKService.namedatabase[finalIndex][1]=saveDataCurrent.getFile();
                FaceSDKService.namedatabase[finalIndex][2]=saveDataCurrent.getPersonalID();
                FaceSDKService.namedatabase[finalIndex][3]=saveDataCurrent.getKey().toString();
                FaceSDKService.namedatabase[finalIndex][4]=saveDataCurrent.getCompany();
                FaceSDKService.namedatabase[finalIndex][5]=saveDataCurrent.getDivision();
                FaceSDKService.namedatabase[finalIndex][6]=saveDataCurrent.getDepartment();
                FaceSDKService.namedatabase[finalIndex][7]=saveDataCurrent.getTeam();
                FaceSDKService.namedatabase[finalIndex][8]=saveDataCurrent.getPassword();
                FaceSDKService.namedatabase[finalIndex][9]=saveDataCurrent.getQR();
                FaceSDKService.namedatabase[finalIndex][10]=saveDataCurrent.getEmail();
                FaceSDKService.namedatabase[finalIndex][11]=saveDataCurrent.getEmailMessage();
                FaceSDKService.namedatabase[finalIndex][12]=saveDataCurrent.getQRMessage();
                FaceSDKService.namedatabase[finalIndex][13]=saveDataCurrent.getGates_allowed();

                // facedatabase shares its row index with namedatabase.
                FaceSDKService.facedatabase[finalIndex]=saveDataCurrent.getAttributesFace();

                int index_pid = 0;
                int number_person = FaceSDKService.faceRecognizer.getRegisteredList().size();

                // Looks for the personal ID in the first number_person rows; if it is not found,
                // the last row is used.
                while (index_pid < number_person) {
                    if (FaceSDKService.indexdatabase[index_pid][1].equals(saveDataCurrent.getPersonalID())) {
                        break;
                    }
                    index_pid++;
                }
                if (index_pid == number_person) index_pid = number_person - 1;
                int html_page_number = 0;
                // An empty page column means no page has been assigned yet; pages hold 1000 people
                // each, so 2500 registered people give page 2.
                if (FaceSDKService.indexdatabase[index_pid][0].equals("" )){
                    html_page_number = number_person /1000;
                    FaceSDKService.indexdatabase[index_pid][0] = Integer.toString(html_page_number);
                    DetectorActivity.setting_update = true;
                }else {
                    html_page_number = Integer.valueOf(FaceSDKService.indexdatabase[index_pid][0]);
                    DetectorActivity.setting_update = true;
                }
                FaceSDKService.indexdatabase[index_pid][1] = saveDataCurrent.getPersonalID();

                // These static fields are the input for runsaveDataBasePage, so they must be set
                // before the thread starts. The previous page is saved first because the next line
                // overwrites it.
                DetectorActivity.setting_page_prev = DetectorActivity.setting_page;
                DetectorActivity.setting_page = html_page_number;
                DetectorActivity.setting_data = saveDataCurrent;
                DetectorActivity.setting_update = true;
                // Reset before the save thread starts so the wait below sees only this save
                // finish.
                flag_end1 = false;
                new Thread(null, runsaveDataBasePage).start();
                // Wait for the page save to finish, with a timeout
                int count_timeout = 0;
                // The page-save thread is expected to set flag_end1; 100 ms per pass and a cap of
                // 5001 counts make the wait about 500 s at most.
                while (flag_end1 == false)
                {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (count_timeout>5*1000) {break;}
                    count_timeout++;
                }
                Log.d("SaveDatabase log", Util.getTag() + "ID :" + FaceSDKService.indexdatabase[index_pid][0] + ", " + FaceSDKService.indexdatabase[index_pid][1] +  "  page:" + html_page_number + " len :" + number_person);

                // Both posts run about 100 ms after this handler returns, after the edit dialog
                // has closed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        show_face.performClick();
                    }
                }, 100);

                Dialog dialog_resist_data;
                dialog_resist_data = new Dialog(FaceregistrationActivity.this);
                dialog_resist_data.setContentView(R.layout.dialog_resist_data);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog_resist_data.show();
                    }
                }, 100);

                Button Btn_net1 = (Button) dialog_resist_data.findViewById(R.id.Btn);
                Btn_net1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_resist_data.dismiss();
                    }
                });

                // The keyboard is hidden using the clicked view's window token, before the dialog
                // closes.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                alertDialog.dismiss();

            }

        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imm.hideSoftInputFromWindow(etName.getWindowToken(), 0);
                alertDialog.dismiss();
            }
        });



    }

    private TextView nameItemView;
    private TextView companyItemView;
    private TextView departItemView;
    private TextView divItemView;
    private GPIOManager gpioManager;
    private String gatesBackuped;
    /**
     * Fills the four item views; the views must be assigned before this is called.
     */
    public void bind(String company, String div, String depart,String name) {
        companyItemView.setText(company);
        divItemView.setText(div);
        departItemView.setText(depart);
        nameItemView.setText(name);
    }
    private Runnable runsaveDataBasePage;

}
