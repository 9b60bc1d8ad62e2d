package hlds.tst.hl365;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hlds.tst.hl365.env.AES256Cipher;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * This Runnable applies one detection result to the DetectorActivity views, lights, sounds, mail
 * and recovery icons. It changes views, so it must run on the UI thread.
 */
class DetectorActivity$24 implements Runnable {

    DetectorActivity$24(final DetectorActivity detector) {
        this.detector = detector;
    }

    final DetectorActivity detector;

    private static final String Tag = "LOG/D";
    private static final String TAG = "DetectorActivity";
    private static final String tagState = "state";

    @Override
    public void run() {
        // The whole body runs only while threadstopper is true. If flagwindow is set, run returns
        // before any view or light is touched.
        if (detector.threadstopper) {

        if (DetectorActivity.flagwindow) {
            return;
        }

        // The loading indicator is cleared first, and the white light is pulled up before any
        // branch chooses red or green.
        detector.loadingProgressBar.setVisibility(View.INVISIBLE);
        detector.loadingtxt.setText("");
        detector.loadingtxt.setVisibility(View.INVISIBLE);

        final DecimalFormat df = new DecimalFormat("#0.00");
        final DecimalFormat df1 = new DecimalFormat("#0.0");
        detector.gpioManager.pullUpWhiteLight();

        Log.i(Tag, "-----flag_gate_reg_passing,flag_gate_thermal, flag_gate_mask-----------" + detector.flag_gate_reg_passing + ", " + detector.flag_gate_thermal + ", " + detector.flag_gate_mask);
        Log.i(Tag, "------temp4 [flag_hi_low, tempRBodyMsg,sum2]------" + detector.flag_hi_low + ", " + detector.tempRBodyMsg + ", " + detector.sum2);

        // Icons and pass flags are reset on every pass so results from the previous face do not
        // carry over. Only the branches below set them true again.
        detector.imageView_passcode = detector.findViewById(R.id.passcode_icon);
        detector.imageView_passcode1 = detector.findViewById(R.id.passcode_icon1);
        detector.imageView_passcode2 = detector.findViewById(R.id.passcode_icon2);
        detector.imageView_passcode.setVisibility(View.INVISIBLE);
        detector.imageView_passcode1.setVisibility(View.INVISIBLE);
        detector.imageView_passcode2.setVisibility(View.INVISIBLE);
        detector.set_passcode_icon = false;

        detector.imageView_qrcode = detector.findViewById(R.id.qrcode_icon);
        detector.imageView_qrcode.setVisibility(View.INVISIBLE);
        detector.set_qrcode_icon = false;
        detector.faceRecogPass = false;
        detector.qrRecogPass = false;

        if (detector.flag_facedetection) {

            // Order reception starts its sequence for every detected face; both unregistered
            // branches cancel it again.
            if (DetectorActivity.flagOrderReception) {
                detector.sequenceOrderReception = true;
                detector.imageSetup.setVisibility(View.INVISIBLE);
            }

            // This stays true unless liveness checking is on and the liveness result failed. In
            // that case even a close match is handled by the unregistered branch further down.
            boolean licenseLiveCondition = true;
            if (DetectorActivity.flag_liveness_check && !detector.livenessOK) {
                licenseLiveCondition = false;
            }
            // The index test keeps every read of distances[recog_index] and
            // namedatabase[recog_index] in this branch inside the member table. An index at or
            // past actual_members goes to the unregistered branch instead.
            if (detector.recog_index < detector.actual_members && licenseLiveCondition) {
                // A face counts as this member only when its distance is strictly below 0.3016,
                // and a lower distance means a closer match. A distance of 0.30 passes, while
                // 0.3016 itself or 0.35 falls to the not-registered branch below.
                if (detector.facescores.distances[detector.recog_index] < 0.3016f) {
                    detector.faceRecogPass = true;
                    detector.passingResult4Message = detector.funcOptionalMessageJudge(0, detector.faceRecogPass);
                    // In this file, namedatabase columns are used as follows: 0 is the display
                    // name, 1 the photo file name, 4 to 7 the four groups, 10 the mail address and
                    // 11 the personal message.
                    detector.optionalMailAddress = FaceSDKService.namedatabase[detector.recog_index][10];
                    detector.optionalMailMessage = FaceSDKService.namedatabase[detector.recog_index][11];
                    detector.optionalMailUserName = FaceSDKService.namedatabase[detector.recog_index][0];
                    detector.optionalMailGroup1 = FaceSDKService.namedatabase[detector.recog_index][4];
                    detector.optionalMailGroup2 = FaceSDKService.namedatabase[detector.recog_index][5];
                    detector.optionalMailGroup3 = FaceSDKService.namedatabase[detector.recog_index][6];
                    detector.optionalMailGroup4 = FaceSDKService.namedatabase[detector.recog_index][7];

                    try {

                        Log.d("dbglog", "-- 100 --");
                        // withMsgUser is true only when funcOptionalMessageJudge allowed a message
                        // and column 11 holds text. A null column 11 throws here and is caught,
                        // leaving withMsgUser false.
                        detector.withMsgUser = detector.passingResult4Message && !FaceSDKService.namedatabase[detector.recog_index][11].equals("");

                        Log.d("dbglog", "-- 101 --");
                    } catch (NullPointerException e) {
                        Log.d("dbglog", "-- 200 --");
                        detector.withMsgUser = false;
                        e.printStackTrace();
                    }

                    if (detector.withMsgUser) {

                        DetectorActivity.msgDisplay = FaceSDKService.namedatabase[detector.recog_index][11];
                        // A user with a message gets play index 50, and the message plays at once.
                        // The mask and temperature branch below recomputes withMsgUser and can set
                        // play_index again.
                        detector.play_index = 50;
                        DetectorActivity.bottomSheetTxt = 50;
                        detector.playf(50);

                    }
                    // The distance is shown with two decimals, and the mean of the two cup
                    // temperatures with one. For example, 36.4 and 36.8 give 36.6, shown as
                    // "36.6", and a distance of 0.2 shows as "0.20".
                    detector.score.setText(FaceSDKService.namedatabase[detector.recog_index][0] + ": " + df.format(detector.facescores.distances[detector.recog_index]) + ", liveness : " + df.format(detector.liveness_score) + ", temp : " + df1.format((detector.cupTemp0 + detector.cupTemp1) * 0.5));
                    ImageView bitmapImage = detector.findViewById(R.id.imageView);
                    ImageView imageView3_f = detector.findViewById(R.id.crop_image_center_f);
                    ImageView imageView4_f = detector.findViewById(R.id.crop_image_center1_f);
                    ImageView imageView5_f = detector.findViewById(R.id.crop_image_center2_f);
                    ImageView imageView3_f1 = detector.findViewById(R.id.crop_image_center_f1);
                    ImageView imageView4_f1 = detector.findViewById(R.id.crop_image_center_f11);
                    ImageView imageView5_f1= detector.findViewById(R.id.crop_image_center2_f111);
                    // Photos are stored encrypted when flag_photo_enscript is set
                    Bitmap bmp=null;
                    // The photo lives under the app files directory in Pictures/Person and is
                    // named by column 1 of the member's row.
                    if(DetectorActivity.flag_photo_enscript)
                    {
                        // Any of the caught cipher errors leaves bmp null, so the views below
                        // receive a null bitmap and show no photo.
                        try {
                            bmp=AES256Cipher.AES_DecodeBitmap(DetectorActivity.activity.getFilesDir().getPath() + File.separator + "Pictures" + File.separator + "Person" + File.separator + FaceSDKService.namedatabase[detector.recog_index][1]);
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
                    }
                    else
                    {
                        String photoPath = DetectorActivity.activity.getFilesDir().getPath() + File.separator + "Pictures" + File.separator + "Person" + File.separator + FaceSDKService.namedatabase[detector.recog_index][1];
                        // decodeFile returns null when the file is absent or not an image, which
                        // also leaves the photo views empty.
                        bmp = BitmapFactory.decodeFile(photoPath);
                    }
                    // In the registered layout, the three _f views carry the photo and the _f1
                    // views, which hold the unregistered icon, are hidden. The unregistered
                    // branches swap these visibilities.
                    bitmapImage.setImageBitmap(bmp);
                    imageView3_f.setImageBitmap(bmp);
                    imageView4_f.setImageBitmap(bmp);
                    imageView5_f.setImageBitmap(bmp);
                    imageView4_f.setVisibility(View.VISIBLE);
                    imageView5_f.setVisibility(View.VISIBLE);
                    imageView3_f.setVisibility(View.VISIBLE);
                    imageView3_f1.setVisibility(View.GONE);
                    imageView4_f1.setVisibility(View.GONE);
                    imageView5_f1.setVisibility(View.GONE);

                    //showing & set recong face image, name on the Attendance scene
                    if (DetectorActivity.flag_attendanceSystem) {
                        detector.atdFaceImage.setImageBitmap(bmp);
                        detector.atdName.setText(FaceSDKService.namedatabase[detector.recog_index][0] + detector.getResources().getString(R.string.msg_to));
                    }

                    //showing & set recong face image, name on the alcohol check scene
                    if (DetectorActivity.flag_alco_check) {
                        detector.iv_alco_face.setImageBitmap(bmp);
                        detector.tv_alco_name.setText(FaceSDKService.namedatabase[detector.recog_index][0] + detector.getResources().getString(R.string.msg_to));
                        detector.driver = FaceSDKService.namedatabase[detector.recog_index][0];
                    }

                    //Order receive scene show picture and name
                    if (DetectorActivity.flagOrderReception) {
                        // The weekday in parentheses comes from the device default locale, since
                        // no locale is given.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd(E)");
                        Date day = new Date();
                        String str_date = sdf.format(day);
                        detector.tv_order_date.setText(str_date);

                        detector.civ_order_face_image.setImageBitmap(bmp);
                        detector.tv_order_name.setText(FaceSDKService.namedatabase[detector.recog_index][0] + detector.getResources().getString(R.string.msg_to));
                    }

                    ImageView pass_imageView5_f = detector.findViewById(R.id.pass_image_center1_f);

                    detector.temp_message.setVisibility(View.VISIBLE);
                    detector.temp_message3.setVisibility(View.VISIBLE);
                    detector.temp_message2.setVisibility(View.VISIBLE);

                    try {
                        pass_imageView5_f.setImageResource(R.drawable.pass);
                        // flag_gate_onoff becomes true only here, for a matched member; both
                        // unregistered branches set it false.
                        detector.flag_gate_onoff = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    ImageView stop_imageView5_f = detector.findViewById(R.id.stop_image_center2_f);
                    ImageView stop_imageView51_f = detector.findViewById(R.id.stop_image_center1_f);

                    ImageView imageview2_bg_f = detector.findViewById(R.id.imagebg2_f);
                    imageview2_bg_f.setVisibility(View.GONE);
                    // This pass background is only a default; the mask and temperature branches
                    // below replace it on the mask view they show.
                    detector.tempmask2.setBackgroundResource(R.drawable.face_recognition_pass_bg);

                    ImageView pass_temp_bg_f = detector.findViewById(R.id.pass_thermo1);
                    ImageView pass_temp_bg2_f = detector.findViewById(R.id.pass_thermo2_f);
                    ImageView stop_temp_bg_f = detector.findViewById(R.id.stop_thermo_f);

                    // The thermometer views follow flag_temp_check in every branch.
                    if (detector.flag_temp_check) {
                        pass_temp_bg_f.setVisibility(View.VISIBLE);
                        pass_temp_bg2_f.setVisibility(View.VISIBLE);
                        stop_temp_bg_f.setVisibility(View.VISIBLE);
                    } else {
                        pass_temp_bg_f.setVisibility(View.INVISIBLE);
                        pass_temp_bg2_f.setVisibility(View.INVISIBLE);
                        stop_temp_bg_f.setVisibility(View.INVISIBLE);
                    }

                    if (!detector.livenessOK && DetectorActivity.flag_liveness_check) {//Liveness on & Liveness fail
                        detector.heatimage.setVisibility(View.INVISIBLE);
                        try {
                            bitmapImage.setImageResource(R.drawable.unregistered_icon);
                            detector.liveness.setImageResource(R.drawable.unregistered_icon);
                            imageView4_f.setImageResource(R.drawable.unregistered_icon);
                            imageView4_f.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        detector.liveness.setVisibility(View.VISIBLE);

                        if (!DetectorActivity.flag_liveness_check) {//Liveness off case
                            Log.i(Tag, "--------------------Test2-1 --------------------");
                            detector.temp_message.setText(FaceSDKService.namedatabase[detector.recog_index][0] + detector.getResources().getString(R.string.msg_to));
                            detector.tempmask2.setVisibility(View.VISIBLE);
                            detector.tempmask3.setVisibility(View.INVISIBLE);
                            detector.tempmask4.setVisibility(View.INVISIBLE);
                            if (detector.flag_led_switch) {
                                detector.gpioManager.pullUpGreenLight();
                            }
                        } else {//Liveness on case
                            Log.i(Tag, "--------------------Test2-2 --------------------");
                            detector.temp_message.setText(FaceSDKService.namedatabase[detector.recog_index][0] + detector.getResources().getString(R.string.msg_to));
                            detector.tempmask2.setVisibility(View.VISIBLE);
                            detector.tempmask3.setVisibility(View.INVISIBLE);
                            detector.tempmask4.setVisibility(View.INVISIBLE);
                        }

                        detector.imgbackground.setImageAlpha(0);
                        detector.imgbackground2.setImageAlpha(0);
                        detector.human_b.setVisibility(View.INVISIBLE);
                        detector.human_w.setVisibility(View.INVISIBLE);

                        if (detector.flag_led_switch) {
                            detector.gpioManager.pullUpRedLight();
                        }

                        detector.play_index = 8;//Register fail case
                        DetectorActivity.bottomSheetTxt = 8;

                    } else {//Liveness pass or liveness check off
                        //Thermal image ON & OFF
                        if (DetectorActivity.flag_liveness_check) {
                            // The heat image is made visible on both paths and hidden again just
                            // below when flag_thermalimageshow is off. That check must stay after
                            // these lines.
                            detector.liveness.setVisibility(View.INVISIBLE);
                            detector.heatimage.setVisibility(View.VISIBLE);
                        } else {
                            detector.heatimage.setVisibility(View.VISIBLE);
                        }

                        ImageView passqrcode = detector.findViewById(R.id.pass_qrcode);
                        passqrcode.setVisibility(View.GONE);

                        if (!DetectorActivity.flag_thermalimageshow) {
                            detector.heatimage.setVisibility(View.INVISIBLE);
                        }

                        // flag_hi_low equal to 1 is the normal-temperature reading; -1, 3 and any
                        // other value take the abnormal branch. maskOnOff 1 is mask on and 0 is
                        // mask off. Any other maskOnOff with normal temperature matches none of
                        // these branches and leaves the masks as set above.
                        if (detector.maskOnOff == 1 && detector.flag_hi_low == 1) {//Registered, mask on, temperature normal

                            Log.i(Tag, "--------------------Test1-1 --------------------" + detector.facescores.distances[detector.recog_index] + ", " + detector.recog_index);
                            pass_imageView5_f.setImageResource(R.drawable.pass);
                            Log.i(Tag, "--------------------Test1-1-pass --------------------");
                            detector.tempmask2.setBackgroundResource(R.drawable.face_recognition_pass_bg);

                            if (detector.flag_attendanceSystem) {
                                detector.show_attendanceScene_flg = true;
                            }
                            if (detector.flag_alco_check) {
                                detector.show_alcoholcheckScene_flg = true;
                            }
                            if (detector.flag_led_switch) {
                                detector.gpioManager.pullUpGreenLight();
                            }
                            Log.i(Tag, "--------------------Test1-1-green --------------------");
                            detector.temp_message.setText(FaceSDKService.namedatabase[detector.recog_index][0] + detector.getResources().getString(R.string.msg_to));
                            detector.tempmask2.setVisibility(View.VISIBLE);
                            detector.tempmask3.setVisibility(View.INVISIBLE);
                            detector.tempmask4.setVisibility(View.INVISIBLE);
                            if (detector.flag_attendanceSystem) {//AttendanceSystem ON
                                detector.show_attendanceScene_flg = true;
                            }
                            if (detector.flag_alco_check) {//AlcoholCheck ON
                                detector.show_alcoholcheckScene_flg = true;
                            }

                            detector.withMsgUser = false;
                            Log.d("--message", String.valueOf("recog_index: " + detector.recog_index));
                            Log.d("--message", String.valueOf("MessageCheck_face: " + FaceSDKService.namedatabase[detector.recog_index][11]));


                            try {
                                // This is recomputed with the same rule as above. Here it decides
                                // between play index 50 with the message and 5 for a plain
                                // successful match.
                                detector.withMsgUser = detector.passingResult4Message && !FaceSDKService.namedatabase[detector.recog_index][11].equals("");

                            } catch (NullPointerException e) {
                                detector.withMsgUser = false;
                                e.printStackTrace();
                            }

                            if (detector.withMsgUser) {
                                DetectorActivity.msgDisplay = FaceSDKService.namedatabase[detector.recog_index][11];
                                detector.play_index = 50;
                                DetectorActivity.bottomSheetTxt = 50;
                            } else {
                                detector.play_index = 5;//Register success case
                                DetectorActivity.bottomSheetTxt = 5;
                            }
                        } else if (detector.maskOnOff == 0 && detector.flag_hi_low == 1) {//Mask off, temperature normal
                            Log.i(Tag, "--------------------Test1-2 --------------------");
                            // The gate icon and the light follow different flags. The icon shows
                            // stop when either the gate mask flag or the mask alarm flag is set,
                            // while the red light and stop background need both flag_masksensing
                            // and flag_maskalarm.
                            if (!detector.flag_gate_mask && !detector.flag_alarm_mask) {
                                if (DetectorActivity.flag_attendanceSystem) {//AttendanceSystem ON
                                    detector.show_attendanceScene_flg = true;
                                }
                                if (DetectorActivity.flag_alco_check) {//AlcoholCheck ON
                                    detector.show_alcoholcheckScene_flg = true;
                                }
                                stop_imageView5_f.setImageResource(R.drawable.pass);
                                Log.i(Tag, "--------------------Test1-2-pass-------------------- " + String.valueOf(detector.show_attendanceScene_flg));
                            } else {
                                stop_imageView5_f.setImageResource(R.drawable.stop);
                                Log.i(Tag, "--------------------Test1-2-stop --------------------");
                            }
                            if (detector.flag_masksensing && detector.flag_maskalarm) {//Mask sensing and mask alarm on
                                detector.tempmask3.setBackgroundResource(R.drawable.face_recognition_stop_bg);
                                if (detector.flag_led_switch) {
                                    detector.gpioManager.pullUpRedLight();
                                }
                                Log.i(Tag, "--------------------Test1-2-red --------------------" + detector.recog_index + ",  "+ FaceSDKService.namedatabase[detector.recog_index][1]);
                            } else {
                                detector.tempmask3.setBackgroundResource(R.drawable.face_recognition_pass_bg);
                                if (DetectorActivity.flag_attendanceSystem) {//AttendanceSystem ON
                                    detector.show_attendanceScene_flg = true;
                                }
                                if (DetectorActivity.flag_alco_check) {//AlcoholCheck ON
                                    detector.show_alcoholcheckScene_flg = true;
                                }
                                if (detector.flag_led_switch) {
                                    detector.gpioManager.pullUpGreenLight();
                                }
                                Log.i(Tag, "--------------------Test1-2-green --------------------" + detector.recog_index);
                            }

                            detector.temp_message3.setText(FaceSDKService.namedatabase[detector.recog_index][0] + detector.getResources().getString(R.string.msg_to));
                            pass_temp_bg2_f.setImageResource(R.drawable.pass_thermometer_icon);
                            detector.tempmask3.setVisibility(View.VISIBLE);
                            detector.tempmask2.setVisibility(View.INVISIBLE);
                            detector.tempmask4.setVisibility(View.INVISIBLE);

                        } else if (detector.flag_hi_low != 1) {//temperature abnormal
                            Log.i(Tag, "--------------------Test1-3 --------------------" + detector.recog_index + detector.flag_hi_low);
                            if (detector.maskOnOff == 1) {//Registered, temperature abnormal, mask on
                                Log.i(Tag, "--------------------Test1-3flag_gate_thermal  ----" + detector.flag_gate_thermal);
                                // With mask on but abnormal temperature, the gate icon passes only
                                // when neither the thermal gate flag nor the thermal gate alarm
                                // flag is set.
                                if (!detector.flag_gate_thermal && !detector.flag_gate_alarm_thermal) {
                                    if (DetectorActivity.flag_attendanceSystem) {//AttendanceSystem ON
                                        detector.show_attendanceScene_flg = true;
                                    }
                                    if (DetectorActivity.flag_alco_check) {//AlcoholCheck ON
                                        detector.show_alcoholcheckScene_flg = true;
                                    }
                                    stop_imageView51_f.setImageResource(R.drawable.pass);
                                    Log.i(Tag, "--------------------Test1-3-pass --------------------");
                                } else {
                                    stop_imageView51_f.setImageResource(R.drawable.stop);
                                    Log.i(Tag, "--------------------Test1-3-stop --------------------");
                                }

                                // The red light and stop background need both flag_temp_check and
                                // flag_thermalalarm. Otherwise green is shown and the scene flags
                                // are set.
                                if (detector.flag_temp_check && detector.flag_thermalalarm) {
                                    detector.tempmask4.setBackgroundResource(R.drawable.face_recognition_stop_bg);
                                    if (detector.flag_led_switch) {
                                        detector.gpioManager.pullUpRedLight();
                                    }
                                    Log.i(Tag, "--------------------Test1-3-red --------------------");
                                } else {
                                    detector.tempmask4.setBackgroundResource(R.drawable.face_recognition_pass_bg);
                                    if (DetectorActivity.flag_attendanceSystem) {//AttendanceSystem ON
                                        detector.show_attendanceScene_flg = true;
                                    }
                                    if (DetectorActivity.flag_alco_check) {//AlcoholCheck ON
                                        detector.show_alcoholcheckScene_flg = true;
                                    }
                                    if (detector.flag_led_switch) {
                                        detector.gpioManager.pullUpGreenLight();
                                    }
                                    Log.i(Tag, "--------------------Test1-3-green --------------------");
                                }
                                if (detector.flag_hi_low == -1) {
                                    detector.temp_message2.setText(FaceSDKService.namedatabase[detector.recog_index][0] + detector.getResources().getString(R.string.msg_to));
                                } else if (detector.flag_hi_low == 3) {
                                    detector.temp_message2.setText(FaceSDKService.namedatabase[detector.recog_index][0] + detector.getResources().getString(R.string.msg_to));
                                } else {
                                    detector.temp_message2.setText(FaceSDKService.namedatabase[detector.recog_index][0] + detector.getResources().getString(R.string.msg_to));
                                }

                                detector.tempmask4.setVisibility(View.VISIBLE);
                                detector.tempmask2.setVisibility(View.INVISIBLE);
                                detector.tempmask3.setVisibility(View.INVISIBLE);
                            } else {//Registered, temperature abnormal, mask off
                                // With mask off and abnormal temperature, passing needs all four
                                // gate and alarm flags off. The light turns red when either the
                                // thermal alarm pair or the mask alarm pair is active.
                                if (!detector.flag_gate_thermal && !detector.flag_gate_mask && !detector.flag_gate_alarm_thermal && !detector.flag_alarm_mask) {
                                    if (DetectorActivity.flag_attendanceSystem) {//AttendanceSystem ON
                                        detector.show_attendanceScene_flg = true;
                                    }
                                    if (DetectorActivity.flag_alco_check) {//AlcoholCheck ON
                                        detector.show_alcoholcheckScene_flg = true;
                                    }
                                    stop_imageView5_f.setImageResource(R.drawable.pass);
                                    Log.i(Tag, "--------------------Test1-4-pass --------------------");
                                } else {
                                    stop_imageView5_f.setImageResource(R.drawable.stop);
                                    Log.i(Tag, "--------------------Test1-4-stop --------------------");
                                }

                                if ((detector.flag_temp_check && detector.flag_thermalalarm) || (detector.flag_masksensing && detector.flag_maskalarm)) {
                                    detector.tempmask3.setBackgroundResource(R.drawable.face_recognition_stop_bg);
                                    if (detector.flag_led_switch) {
                                        detector.gpioManager.pullUpRedLight();
                                    }
                                    Log.i(Tag, "--------------------Test1-4-red --------------------");
                                } else {
                                    detector.tempmask3.setBackgroundResource(R.drawable.face_recognition_pass_bg);
                                    if (DetectorActivity.flag_attendanceSystem) {//AttendanceSystem ON
                                        detector.show_attendanceScene_flg = true;
                                    }
                                    if (DetectorActivity.flag_alco_check) {//AlcoholCheck ON
                                        detector.show_alcoholcheckScene_flg = true;
                                    }
                                    if (detector.flag_led_switch) {
                                        detector.gpioManager.pullUpGreenLight();
                                    }
                                    Log.i(Tag, "--------------------Test1-4-green --------------------");
                                }
                                detector.temp_message3.setText(FaceSDKService.namedatabase[detector.recog_index][0] + detector.getResources().getString(R.string.msg_to));
                                // In the mask-off fever case, the stop thermometer is shown on the
                                // mask view rather than on tempmask4.
                                pass_temp_bg2_f.setImageResource(R.drawable.stop_thermometer_icon);
                                detector.tempmask3.setVisibility(View.VISIBLE);
                                detector.tempmask2.setVisibility(View.INVISIBLE);
                                detector.tempmask4.setVisibility(View.INVISIBLE);
                            }
                        }

                        detector.imgbackground.setImageAlpha(0);
                        detector.imgbackground2.setImageAlpha(0);
                        detector.human_b.setVisibility(View.INVISIBLE);
                        detector.human_w.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // The distance is at or above the threshold. The order sequence is cancelled
                    // and both recovery icons are offered, subject to the preference checks near
                    // the end of run.
                    detector.sequenceOrderReception = false;
                    detector.flag_imageSetup = false;

                    if (detector.flag_led_switch) {
                        detector.gpioManager.pullUpRedLight();
                    }
                    detector.play_index = 8;//Not registered case
                    DetectorActivity.bottomSheetTxt = 8;//Not registered case

                    detector.set_passcode_icon = true;
                    detector.set_qrcode_icon = true;

                    // The score still shows the measured distance, although no name is given.
                    detector.score.setText("Unknown : " + df.format(detector.facescores.distances[detector.recog_index]) + ", liveness : " + df.format(detector.liveness_score));
                    ImageView bitmapImage = detector.findViewById(R.id.imageView);
                    ImageView imageView3_f = detector.findViewById(R.id.crop_image_center_f);
                    ImageView imageView4_f = detector.findViewById(R.id.crop_image_center1_f);
                    ImageView imageView5_f = detector.findViewById(R.id.crop_image_center2_f);
                    ImageView imageView3_f1 = detector.findViewById(R.id.crop_image_center_f1);
                    ImageView imageView4_f1 = detector.findViewById(R.id.crop_image_center_f11);
                    ImageView imageView5_f1= detector.findViewById(R.id.crop_image_center2_f111);
                    try {
                        bitmapImage.setImageResource(R.drawable.unregistered_icon);
                        imageView4_f.setVisibility(View.GONE);
                        imageView5_f.setVisibility(View.GONE);
                        imageView3_f.setVisibility(View.GONE);
                        imageView3_f1.setVisibility(View.VISIBLE);
                        imageView4_f1.setVisibility(View.VISIBLE);
                        imageView5_f1.setVisibility(View.VISIBLE);
                        imageView3_f1.setImageResource(R.drawable.unregistered_icon);
                        imageView4_f1.setImageResource(R.drawable.unregistered_icon);
                        imageView5_f1.setImageResource(R.drawable.unregistered_icon);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ImageView pass_imageView5_f = detector.findViewById(R.id.pass_image_center1_f);
                    try {
                        pass_imageView5_f.setImageResource(R.drawable.stop);
                        detector.flag_gate_onoff = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    detector.tempmask2.setVisibility(View.VISIBLE);

                    ImageView passqrcode = detector.findViewById(R.id.pass_qrcode);
                    passqrcode.setVisibility(View.GONE);

                    detector.liveness.setVisibility(View.INVISIBLE);
                    detector.imgbackground.setImageAlpha(0);
                    detector.imgbackground2.setImageAlpha(0);
                    detector.human_b.setVisibility(View.INVISIBLE);
                    detector.human_w.setVisibility(View.INVISIBLE);
                }//Register success switch end

                // Gate alarm judgement
                boolean judge1 = false;
                boolean judge2 = false;
                boolean judge3 = false;
                boolean judge4 = false;

                // Gate alarm judgement runs after both the matched and the not-matched branch.
                // judge1 and judge2 mark an abnormal temperature or a missing mask whose alarm is
                // enabled. judge3 and judge4 mark the same condition with its alarm disabled. Any
                // flag_hi_low other than 1 counts as abnormal.
                if (detector.flag_gate_alarm_thermal && detector.flag_hi_low != 1) {
                    judge1 = true;
                }
                if (detector.flag_alarm_mask && detector.maskOnOff == 0) {
                    judge2 = true;
                }
                if (!detector.flag_gate_alarm_thermal && detector.flag_hi_low != 1) {
                    judge3 = true;
                }
                if (!detector.flag_alarm_mask && detector.maskOnOff == 0) {
                    judge4 = true;
                }

                // The scene flags set above are overridden only when flag_gate_alarm is on.
                // Example: with the thermal alarm on and flag_hi_low of -1, judge1 is true, so
                // both scene flags are cleared even if a branch above set them. With the thermal
                // alarm off and the same reading, judge3 is true and show_attendanceScene_flg is
                // set. With mask on and normal temperature no judge is true, and the flags keep
                // their values.
                if (detector.flag_gate_alarm) {
                    if (!(judge1 || judge2)) {
                        if (judge3 || judge4) {
                            // Only the alcohol scene flag is tied to flag_alco_check here;
                            // show_attendanceScene_flg is set whatever flag_attendanceSystem
                            // holds.
                            detector.show_attendanceScene_flg = true;
                            if (DetectorActivity.flag_alco_check) {//if AlcoholCheck ON
                                detector.show_alcoholcheckScene_flg = true;
                            }
                        }

                    } else {
                        detector.show_attendanceScene_flg = false;
                        if (DetectorActivity.flag_alco_check) {//if AlcoholCheck ON
                            detector.show_alcoholcheckScene_flg = false;
                        }
                    }
                }

                detector.flag_timing = false;
                Log.i(Tag, "--------------------Face Detection Ends--------------------");

                //Alcohol checker Start Monitor

                Log.i(Tag, "--------------------Alchol Checker : Starts--------------------");
                if (DetectorActivity.flag_alco_check) {
                    try {
                        Log.i(Tag, "--------------------Alchol Checker : Services -------------------- " + FaceSDKService.statusAlco);

                        // The measurement is started only when Status is none of COMPLETED, ERRORS
                        // or BLOWING. A null Status throws here and is caught below, which also
                        // skips the reset of flag_alco_finish and alco_result.
                        if (!FaceSDKService.Status.equals("COMPLETED")) {
                            if (!FaceSDKService.Status.equals("ERRORS")) {
                                if (!FaceSDKService.Status.equals("BLOWING")) {
                                Log.i(Tag, "--------------------Alchol Checker : Starts 0-------------------- " + FaceSDKService.statusAlco);
                                // This sleep blocks the thread running this Runnable for 100 ms
                                // before the start button is clicked. An interrupt lands in the
                                // catch below.
                                Thread.sleep(100);
                                detector.alco_start.performClick();
                                }
                            }
                        }

                        // These resets run whether or not the start click happened, so each pass
                        // through this branch begins with no finished result and alco_result at
                        // 100.0.
                        DetectorActivity.flag_alco_finish = false;
                        DetectorActivity.alco_result = 100.0f;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Log.i(Tag, "--------------------Alchol Checker : Ends--------------------");

            } else {
                //未登録
                detector.score.setText("Unknown : 1.0, liveness: " + df.format(detector.liveness_score));
                // This branch handles a face that is unregistered because the index was out of
                // range or liveness failed. The score shows a fixed 1.0.
                ImageView bitmapImage = detector.findViewById(R.id.imageView);
                ImageView imageView3_f = detector.findViewById(R.id.crop_image_center_f);
                ImageView imageView4_f = detector.findViewById(R.id.crop_image_center1_f);
                ImageView imageView5_f = detector.findViewById(R.id.crop_image_center2_f);
                ImageView imageView3_f1 = detector.findViewById(R.id.crop_image_center_f1);
                ImageView imageView4_f1 = detector.findViewById(R.id.crop_image_center_f11);
                ImageView imageView5_f1= detector.findViewById(R.id.crop_image_center2_f111);
                ImageView imageview_bg_f = detector.findViewById(R.id.imagebg2_f);

                // Recovery icons start off in this branch. Only the mask-on, normal-temperature
                // case below turns them back on, so an unregistered face with fever or without a
                // mask gets no passcode or QR recovery.
                detector.set_passcode_icon = false;
                detector.set_qrcode_icon = false;

                // qr_accepted is cleared so an earlier QR acceptance cannot skip the icon handling
                // at the end of run.
                detector.qr_accepted = false;

                detector.sequenceOrderReception = false;
                detector.flag_imageSetup = false;
                imageView3_f1.setImageResource(R.drawable.unregistered_icon);
                imageView4_f1.setImageResource(R.drawable.unregistered_icon);
                imageView5_f1.setImageResource(R.drawable.unregistered_icon);
                imageView4_f.setVisibility(View.GONE);
                imageView5_f.setVisibility(View.GONE);
                imageView3_f.setVisibility(View.GONE);
                imageView3_f1.setVisibility(View.VISIBLE);
                imageView4_f1.setVisibility(View.VISIBLE);
                imageView5_f1.setVisibility(View.VISIBLE);
                detector.temp_message.setVisibility(View.INVISIBLE);
                detector.temp_message3.setVisibility(View.INVISIBLE);
                detector.temp_message2.setVisibility(View.INVISIBLE);

                ImageView pass_imageView5_f = detector.findViewById(R.id.pass_image_center1_f);
                ImageView stop_imageView5_f = detector.findViewById(R.id.stop_image_center2_f);
                ImageView stop_imageView51_f = detector.findViewById(R.id.stop_image_center1_f);
                ImageView pass_temp_bg_f = detector.findViewById(R.id.pass_thermo1);
                ImageView pass_temp_bg2_f = detector.findViewById(R.id.pass_thermo2_f);
                ImageView stop_temp_bg_f = detector.findViewById(R.id.stop_thermo_f);

                if (detector.flag_temp_check) {
                    pass_temp_bg_f.setVisibility(View.VISIBLE);
                    pass_temp_bg2_f.setVisibility(View.VISIBLE);
                    stop_temp_bg_f.setVisibility(View.VISIBLE);
                } else {
                    pass_temp_bg_f.setVisibility(View.INVISIBLE);
                    pass_temp_bg2_f.setVisibility(View.INVISIBLE);
                    stop_temp_bg_f.setVisibility(View.INVISIBLE);
                }
                try {
                    pass_imageView5_f.setImageResource(R.drawable.stop);
                    detector.flag_gate_onoff = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (detector.maskOnOff == 1 && detector.flag_hi_low == 1) {//未登録のマスクオンで発熱正常
                    Log.i(Tag, "--------------------Test4-1 --------------------");
                    // With flag_gate_reg_passing set, an unregistered person gets the stop icon
                    // even with mask on and normal temperature.
                    if (detector.flag_gate_reg_passing) {
                        pass_imageView5_f.setImageResource(R.drawable.stop);
                        Log.i(Tag, "--------------------Test4-1-stop --------------------");
                    } else {
                        pass_imageView5_f.setImageResource(R.drawable.pass);
                        Log.i(Tag, "--------------------Test4-1-pass --------------------");
                    }
                    // flag_recog_alarm_check turns the light red for any unregistered face; the
                    // later branches add it to their own alarm conditions.
                    if (detector.flag_recog_alarm_check) {
                        detector.tempmask2.setBackgroundResource(R.drawable.face_recognition_stop_bg);
                        if (detector.flag_led_switch) {
                            detector.gpioManager.pullUpRedLight();
                        }
                        Log.i(Tag, "--------------------Test4-1-red --------------------");
                    } else {
                        detector.tempmask2.setBackgroundResource(R.drawable.face_recognition_pass_bg);
                        if (detector.flag_led_switch) {
                            detector.gpioManager.pullUpGreenLight();
                        }
                        Log.i(Tag, "--------------------Test4-1-green --------------------");
                    }
                    detector.temp_message.setText(detector.getResources().getString(R.string.msg_not_registered));
                    detector.tempmask2.setVisibility(View.VISIBLE);
                    detector.tempmask3.setVisibility(View.INVISIBLE);
                    detector.tempmask4.setVisibility(View.INVISIBLE);
                    detector.play_index = 8;//Not registered case
                    DetectorActivity.bottomSheetTxt = 8;
                    detector.qr_accepted = false;

                    if (detector.flag_passcode_recovery) {
                        detector.set_passcode_icon = true;
                    }

                    if (detector.flag_qrcode_recognition) {
                        detector.set_qrcode_icon = true;
                    }

                    Log.i(Tag, "--------------------Test4-1-end --------------------");
                } else if (detector.maskOnOff == 0 && detector.flag_hi_low == 1) {//未登録のマスクオフで発熱正常
                    Log.i(Tag, "--------------------Test4-2 --------------------");
                    //gateアラームの判断
                    if (!detector.flag_gate_reg_passing && !detector.flag_gate_mask && !detector.flag_alarm_mask) {
                        stop_imageView5_f.setImageResource(R.drawable.pass);
                        Log.i(Tag, "--------------------Test4-2-pass --------------------");
                    } else {
                        stop_imageView5_f.setImageResource(R.drawable.stop);
                        Log.i(Tag, "--------------------Test4-2-stop --------------------");
                    }
                    if ((detector.flag_masksensing && detector.flag_maskalarm) || detector.flag_recog_alarm_check) {
                        detector.tempmask3.setBackgroundResource(R.drawable.face_recognition_stop_bg);
                        if (detector.flag_led_switch) {
                            detector.gpioManager.pullUpRedLight();
                        }
                        Log.i(Tag, "--------------------Test4-2-red --------------------");
                    } else {
                        detector.tempmask3.setBackgroundResource(R.drawable.face_recognition_pass_bg);
                        if (detector.flag_led_switch) {
                            detector.gpioManager.pullUpGreenLight();
                        }
                        Log.i(Tag, "--------------------Test4-2-green --------------------");
                    }

                    detector.temp_message3.setText(detector.getResources().getString(R.string.msg_not_registered));
                    pass_temp_bg2_f.setImageResource(R.drawable.pass_thermometer_icon);
                    detector.tempmask3.setVisibility(View.VISIBLE);
                    detector.tempmask2.setVisibility(View.INVISIBLE);
                    detector.tempmask4.setVisibility(View.INVISIBLE);

                } else if (detector.flag_hi_low != 1) {//未登録で発熱異常
                    Log.i(Tag, "--------------------Test4-3 --------------------");
                    if (detector.maskOnOff == 1) {
                        if (!detector.flag_gate_reg_passing && !detector.flag_gate_thermal && !detector.flag_gate_alarm_thermal) {
                            stop_imageView51_f.setImageResource(R.drawable.pass);
                            Log.i(Tag, "--------------------Test4-3-pass --------------------");
                        } else {
                            stop_imageView51_f.setImageResource(R.drawable.stop);
                            Log.i(Tag, "--------------------Test4-3-stop--------------------");
                        }

                        if (((detector.flag_temp_check && detector.flag_thermalalarm) || detector.flag_recog_alarm_check)) {
                            detector.tempmask4.setBackgroundResource(R.drawable.face_recognition_stop_bg);
                            if (detector.flag_led_switch) {
                                detector.gpioManager.pullUpRedLight();
                            }
                            Log.i(Tag, "--------------------Test4-3-red --------------------");
                        } else {
                            detector.tempmask4.setBackgroundResource(R.drawable.face_recognition_pass_bg);
                            if (detector.flag_led_switch) {
                                detector.gpioManager.pullUpGreenLight();
                            }
                            Log.i(Tag, "--------------------Test4-3-green --------------------");
                        }

                        detector.temp_message2.setText(detector.getResources().getString(R.string.msg_not_registered));
                        stop_temp_bg_f.setImageResource(R.drawable.stop_thermometer_icon);
                        detector.tempmask4.setVisibility(View.VISIBLE);
                        detector.tempmask2.setVisibility(View.INVISIBLE);
                        detector.tempmask3.setVisibility(View.INVISIBLE);

                        if (!detector.flag_gate_alarm_thermal) {
                            detector.set_passcode_icon = false;
                            detector.set_qrcode_icon = false;
                        }

                    } else {//未登録のマスクオフで発熱異常
                        Log.i(Tag, "--------------------Test4-4 --------------------");
                        // Any one of the five gate or alarm flags gives stop here.
                        if (detector.flag_gate_reg_passing || detector.flag_gate_thermal || detector.flag_gate_mask || detector.flag_gate_alarm_thermal || detector.flag_alarm_mask) {
                            stop_imageView5_f.setImageResource(R.drawable.stop);
                            Log.i(Tag, "--------------------Test4-4-stop --------------------");
                        } else {
                            stop_imageView5_f.setImageResource(R.drawable.pass);
                            Log.i(Tag, "--------------------Test4-4-pass --------------------");
                        }
                        if ((detector.flag_temp_check && detector.flag_thermalalarm) || (detector.flag_masksensing && detector.flag_maskalarm) || detector.flag_recog_alarm_check) {
                            detector.tempmask3.setBackgroundResource(R.drawable.face_recognition_stop_bg);
                            if (detector.flag_led_switch) {
                                detector.gpioManager.pullUpRedLight();
                            }
                            Log.i(Tag, "--------------------Test4-4-red --------------------");
                        } else {
                            detector.tempmask3.setBackgroundResource(R.drawable.face_recognition_pass_bg);
                            if (detector.flag_led_switch) {
                                detector.gpioManager.pullUpGreenLight();
                            }
                            Log.i(Tag, "--------------------Test4-4-green --------------------");
                        }

                        detector.temp_message3.setText(detector.getResources().getString(R.string.msg_not_registered));
                        pass_temp_bg2_f.setImageResource(R.drawable.stop_thermometer_icon);
                        detector.tempmask3.setVisibility(View.VISIBLE);
                        detector.tempmask2.setVisibility(View.INVISIBLE);
                        detector.tempmask4.setVisibility(View.INVISIBLE);

                        if (!detector.flag_gate_alarm_thermal) {
                            boolean flag_gate_condition = detector.flag_gate_mask;
                        }
                    }
                }
                ImageView passqrcode = detector.findViewById(R.id.pass_qrcode);
                passqrcode.setVisibility(View.GONE);
                // finish_wait is set here but may be cleared again below when a recovery icon is
                // offered.
                DetectorActivity.finish_wait = true;

                // Unlike the registered path, the liveness indicator is left visible for an
                // unregistered face.
                detector.liveness.setVisibility(View.VISIBLE);
                detector.imgbackground.setImageAlpha(0);
                detector.imgbackground2.setImageAlpha(0);
                detector.human_b.setVisibility(View.INVISIBLE);
                detector.human_w.setVisibility(View.INVISIBLE);
            }

        } else {//No face detected
            // With no face, the views used are the non-_f set and the backgrounds are pass_bg and
            // stop_bg rather than the face recognition ones. Recognition alarms play no part here.
            detector.score.setText("Unknown : " + ", liveness : " + df.format(detector.liveness_score));
            ImageView bitmapImage = detector.findViewById(R.id.imageView);

            // The photo view is removed from the layout while no face is present.
            bitmapImage.setVisibility(View.GONE);

            ImageView pass_imageView5 = detector.findViewById(R.id.pass_image_center1);
            ImageView stop_imageView5 = detector.findViewById(R.id.stop_image_center2);
            ImageView stop_imageView51 = detector.findViewById(R.id.stop_image_center1);
            ImageView pass_temp_bg = detector.findViewById(R.id.pass_thermo);
            ImageView pass_temp_bg2 = detector.findViewById(R.id.pass_thermo2);
            ImageView stop_temp_bg = detector.findViewById(R.id.stop_thermo);
            if (detector.flag_temp_check) {
                pass_temp_bg.setVisibility(View.VISIBLE);
                pass_temp_bg2.setVisibility(View.VISIBLE);
                stop_temp_bg.setVisibility(View.VISIBLE);
                Log.i(Tag, "--------------------Test5- flag_temp_check Visible--------------------");
            } else {
                pass_temp_bg.setVisibility(View.INVISIBLE);
                pass_temp_bg2.setVisibility(View.INVISIBLE);
                stop_temp_bg.setVisibility(View.INVISIBLE);
                Log.i(Tag, "--------------------Test5- flag_temp_check InVisible--------------------");
            }
            if (!detector.livenessOK && DetectorActivity.flag_liveness_check) {//Liveness on & Liveness fail
                detector.heatimage.setVisibility(View.INVISIBLE);
                detector.liveness.setImageResource(R.drawable.unregistered_icon);
                detector.liveness.setVisibility(View.VISIBLE);
            } else {//Liveness pass or liveness check off
                //Thermal image ON & OFF
                if (DetectorActivity.flag_liveness_check) {
                    detector.liveness.setVisibility(View.INVISIBLE);
                    detector.heatimage.setVisibility(View.VISIBLE);
                } else {
                    detector.heatimage.setVisibility(View.VISIBLE);
                }

                if (!DetectorActivity.flag_thermalimageshow) {
                    detector.heatimage.setVisibility(View.INVISIBLE);
                }
            }

            if (detector.maskOnOff == 1 && detector.flag_hi_low == 1) {//マスクオンで発熱正常
                Log.i(Tag, "--------------------Test5-1 --------------------");
                pass_imageView5.setImageResource(R.drawable.pass);
                Log.i(Tag, "--------------------Test5-1-pass --------------------");
                detector.tempmask2.setBackgroundResource(R.drawable.pass_bg);
                if (detector.flag_led_switch) {
                    detector.gpioManager.pullUpGreenLight();
                }
                Log.i(Tag, "--------------------Test5-1-green --------------------");
                pass_temp_bg.setImageResource(R.drawable.pass_thermometer_icon);
                detector.tempmask2.setVisibility(View.VISIBLE);
                detector.tempmask3.setVisibility(View.INVISIBLE);
                detector.tempmask4.setVisibility(View.INVISIBLE);
                if (detector.flag_led_switch) {
                    detector.gpioManager.pullUpGreenLight();
                }

            } else if (detector.maskOnOff == 0 && detector.flag_hi_low == 1) {//マスクオフで発熱正常
                Log.i(Tag, "--------------------Test5-2 --------------------");
                //gateアラームの判断
                if (!detector.flag_gate_mask && !detector.flag_alarm_mask) {
                    stop_imageView5.setImageResource(R.drawable.pass);
                    Log.i(Tag, "--------------------Test5-2-pass --------------------");
                } else {
                    stop_imageView5.setImageResource(R.drawable.stop);
                    Log.i(Tag, "--------------------Test5-2-stop --------------------");
                }
                if (detector.flag_masksensing && detector.flag_maskalarm) {
                    detector.tempmask3.setBackgroundResource(R.drawable.stop_bg);
                    if (detector.flag_led_switch) {
                        detector.gpioManager.pullUpRedLight();
                    }
                    Log.i(Tag, "--------------------Test5-2-red --------------------");
                } else {
                    detector.tempmask3.setBackgroundResource(R.drawable.pass_bg);
                    if (detector.flag_led_switch) {
                        detector.gpioManager.pullUpGreenLight();
                    }
                    Log.i(Tag, "--------------------Test5-2-green --------------------");
                }
                pass_temp_bg2.setImageResource(R.drawable.pass_thermometer_icon);
                detector.tempmask3.setVisibility(View.VISIBLE);
                detector.tempmask2.setVisibility(View.INVISIBLE);
                detector.tempmask4.setVisibility(View.INVISIBLE);
            } else if (detector.flag_hi_low != 1) {//発熱異常
                Log.i(Tag, "--------------------Test5-3 --------------------");
                if (detector.maskOnOff == 1) {//発熱異常 && マスクオン
                    Log.i(Tag, "--------------------Test5-3 Mask on--------------------");
                    if (!detector.flag_gate_thermal && !detector.flag_gate_alarm_thermal) {
                        stop_imageView51.setImageResource(R.drawable.pass);
                        Log.i(Tag, "--------------------Test5-3-pass --------------------");
                    } else {
                        stop_imageView51.setImageResource(R.drawable.stop);
                        Log.i(Tag, "--------------------Test5-3-stop --------------------");
                    }

                    if ((detector.flag_temp_check && detector.flag_thermalalarm)) {
                        detector.tempmask4.setBackgroundResource(R.drawable.stop_bg);
                        if (detector.flag_led_switch) {
                            detector.gpioManager.pullUpRedLight();
                        }
                        Log.i(Tag, "--------------------Test5-3-red --------------------");
                    } else {
                        detector.tempmask4.setBackgroundResource(R.drawable.pass_bg);
                        if (detector.flag_led_switch) {
                            detector.gpioManager.pullUpGreenLight();
                        }
                        Log.i(Tag, "--------------------Test5-3-green --------------------");
                    }

                    stop_temp_bg.setImageResource(R.drawable.stop_thermometer_icon);
                    detector.tempmask4.setVisibility(View.VISIBLE);
                    detector.tempmask2.setVisibility(View.INVISIBLE);
                    detector.tempmask3.setVisibility(View.INVISIBLE);
                } else {//発熱異常 && マスクオフ
                    Log.i(Tag, "--------------------Test5-4 Mask off--------------------");
                    if (!detector.flag_gate_thermal && !detector.flag_gate_mask && !detector.flag_gate_alarm_thermal && !detector.flag_alarm_mask) {
                        stop_imageView5.setImageResource(R.drawable.pass);
                        Log.i(Tag, "--------------------Test5-4-pass --------------------");
                    } else {
                        stop_imageView5.setImageResource(R.drawable.stop);
                        Log.i(Tag, "--------------------Test5-4-stop--------------------");
                    }
                    if (((detector.flag_temp_check && detector.flag_thermalalarm) || (detector.flag_masksensing && detector.flag_maskalarm))) {
                        detector.tempmask3.setBackgroundResource(R.drawable.stop_bg);
                        if (detector.flag_led_switch) {
                            detector.gpioManager.pullUpRedLight();
                        }
                        Log.i(Tag, "--------------------Test5-4-red --------------------");
                    } else {
                        detector.tempmask3.setBackgroundResource(R.drawable.pass_bg);
                        if (detector.flag_led_switch) {
                            detector.gpioManager.pullUpGreenLight();
                        }
                        Log.i(Tag, "--------------------Test5-4-green --------------------");
                    }
                    pass_temp_bg2.setImageResource(R.drawable.stop_thermometer_icon);
                    detector.tempmask3.setVisibility(View.VISIBLE);
                    detector.tempmask2.setVisibility(View.INVISIBLE);
                    detector.tempmask4.setVisibility(View.INVISIBLE);
                }
            }

            detector.imgbackground.setImageAlpha(0);
            detector.imgbackground2.setImageAlpha(0);
            detector.human_b.setVisibility(View.INVISIBLE);
            detector.human_w.setVisibility(View.INVISIBLE);
        }

        // With attendance on, faceRec_flag_1 marks the pass. Otherwise state moves to 1, which
        // click_passcode later resets to 0.
        if (DetectorActivity.flag_attendanceSystem) {//if AttendanceSystem(=勤怠タグ) ON
            Log.d(tagState, "    faceRec_flag_1 -> true");
            detector.faceRec_flag_1 = true;
        } else {//if AttendanceSystem(=勤怠タグ) OFF
            detector.state = 1;
        }

        // The reads of namedatabase[recog_index] below use the current recog_index in every path,
        // including the no-face and unregistered ones. It must therefore point at a valid row
        // whenever judgement returns true.
        if (detector.flag_mail_send) {//SendMail switch ON or OFF

            //Unconditional SendMail
            if (!detector.flag_mail_send_condition) {
                // With flag_mail_send_condition off, a mail goes out on every pass, before the
                // abnormal-case checks.
                Log.d("dbglogy", "Mail " + "--Unconditional--");
                detector.recnot.sendMail(0);
            }

            //FeverR SendMail
            if (detector.abnrep.judgement(0, detector.flag_hi_low == 1)) {
                // judgement receives the report kind (0 for fever, 1 for mask, as the logs name
                // them) and whether the reading was normal. The fever report is keyed on
                // flag_hi_low equal to 1, and the mask report on maskOnOff equal to 1.
                Log.d("dbglogy", "Mail " + "--FEVER--");
                detector.abnrep.setCustomerName(FaceSDKService.namedatabase[detector.recog_index][0]);
                detector.abnrep.setGroup1(FaceSDKService.namedatabase[detector.recog_index][4]);
                detector.abnrep.setGroup2(FaceSDKService.namedatabase[detector.recog_index][5]);
                detector.abnrep.setGroup3(FaceSDKService.namedatabase[detector.recog_index][6]);
                detector.abnrep.setGroup4(FaceSDKService.namedatabase[detector.recog_index][7]);

                detector.abnrep.sendMail(0);
            }

            //NoMask SendMail
            if (detector.abnrep.judgement(1, detector.maskOnOff == 1)) {
                Log.d("dbglogy", "Mail " + "--NoMASK--");
                detector.abnrep.setCustomerName(FaceSDKService.namedatabase[detector.recog_index][0]);
                detector.abnrep.setGroup1(FaceSDKService.namedatabase[detector.recog_index][4]);
                detector.abnrep.setGroup2(FaceSDKService.namedatabase[detector.recog_index][5]);
                detector.abnrep.setGroup3(FaceSDKService.namedatabase[detector.recog_index][6]);
                detector.abnrep.setGroup4(FaceSDKService.namedatabase[detector.recog_index][7]);
                detector.abnrep.sendMail(1);
            }
            // passingResult is cleared only when mail sending is on.
            detector.passingResult = false;
        }

        //check Settings Menu Optinal function valid.
        if (!PreferenceManager.getPref_passcode_recovery(detector.getApplicationContext())) {
            // Preference checks run after all branch logic and override it. A disabled passcode
            // recovery preference always removes the passcode icon, whatever the branches set.
            detector.set_passcode_icon = false;
        }

        // When attendance, order reception and alcohol check are all off, the icons survive only
        // if both the recognition alarm and the gate registration passing preferences are on.
        if ((!DetectorActivity.flag_attendanceSystem && !DetectorActivity.flagOrderReception && !DetectorActivity.flag_alco_check)) {
            if (PreferenceManager.getPref_recog_alarm(detector.getApplicationContext())) {
                if (PreferenceManager.getPref_gate_reg_passing(detector.getApplicationContext())) {
                } else {
                    detector.set_passcode_icon = false;
                    detector.set_qrcode_icon = false;
                }
            } else {
                detector.set_passcode_icon = false;
                detector.set_qrcode_icon = false;
            }
        }

        if (DetectorActivity.flag_attendanceSystem || DetectorActivity.flag_attendanceSystem) {

        }
        // A disabled QR recovery preference removes the QR icon in every case.
        if (!PreferenceManager.getPref_qrcode_recovery(detector.getApplicationContext())) {
            detector.set_qrcode_icon = false;
        }

        // If no icon is left, or a QR code was already accepted, both timers are cancelled and
        // nulled. Both finish flags are then released so the flow can continue.
        if ((!detector.set_passcode_icon && !detector.set_qrcode_icon) || detector.qr_accepted) {
            if (detector.onCreateTimer != null) {
                detector.onCreateTimer.cancel();
                detector.onCreateTimer = null;
            }
            if (detector.onTouchEventTimer != null) {
                detector.onTouchEventTimer.cancel();
                detector.onTouchEventTimer = null;
            }
            Log.d("PasscodeRecovery", Util.getTag() + "reset flag_endof_passcode(=0)");
            // set_passcode_icon can still be true here only when qr_accepted is true.
            if (detector.set_passcode_icon) {
                detector.flag_endof_passcode = 0;
            }
            DetectorActivity.finish_wait2 = true;
            DetectorActivity.finish_wait = true;

        } else {
            // An icon is offered, so finish_wait is held false and the authentication control
            // stays disabled until input or timeout.
            Log.d(TAG, String.format("set_passcode_icon  = %b::%s", detector.set_passcode_icon, "Passcode/QR Code アイコン表示"));
            DetectorActivity.finish_wait = false;

            detector.authentication.setEnabled(false);
            detector.check_passcode_input = false;

            // Both timers are cancelled before a new one is made, so only one countdown is live at
            // a time.
            if (detector.onTouchEventTimer != null) {
                detector.onTouchEventTimer.cancel();
                detector.onTouchEventTimer = null;
            }
            if (detector.onCreateTimer != null) {
                detector.onCreateTimer.cancel();
                detector.onCreateTimer = null;
            }

            Log.d("Read_DB", "timeout timer 222 ");
            // This opens a five-second window with a tick each second.
            detector.onCreateTimer = new CountDownTimer(5000L, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // While a temperature display is showing, each tick releases finish_wait2 and
                    // resets the passcode state to 0.
                    if (detector.temp_showing) {
                        DetectorActivity.finish_wait2 = true;
                        detector.flag_endof_passcode = 0;
                    }
                }

                @Override
                public void onFinish() {
                    Log.d("Read_DB", "DetectorActivity finish: ");
                    // The icon flags are fields, so check_timeout receives their values at finish
                    // time, not the values in force when the timer started.
                    detector.check_timeout(detector.set_passcode_icon, detector.set_qrcode_icon);
                }
            }.start();
            // The QR listener is set only while QR is offered and not yet accepted. The
            // callOnClick near the end of run relies on it being in place.
            if (detector.set_qrcode_icon && !detector.qr_accepted) {
                detector.imageView_qrcode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        detector.click_qrcode();
                    }
                });
            }

            if (detector.set_passcode_icon && !detector.qr_accepted) {
                Log.d(TAG, String.format("set_passcode_icon  = %b::%s", detector.set_passcode_icon, "Passcode アイコン表示"));
                detector.authentication.setEnabled(false);
                detector.imageView_passcode.setVisibility(View.VISIBLE);
                detector.imageView_passcode1.setVisibility(View.VISIBLE);
                detector.imageView_passcode2.setVisibility(View.VISIBLE);
                // This starts the passcode timeout as the icons appear; click_passcode calls it
                // again.
                detector.checkTimeout();

                // All three passcode icons lead to the same handler.
                detector.imageView_passcode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) { click_passcode(); }
                });
                detector.imageView_passcode1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) { click_passcode(); }
                });
                detector.imageView_passcode2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) { click_passcode(); }
                });
            }
            if (!detector.set_passcode_icon && !detector.set_qrcode_icon) {
                DetectorActivity.finish_wait2 = true;
                DetectorActivity.finish_wait = true;
            }
        }

        // This condition is the exact negation of the one at the start of the timer block. It
        // therefore runs only after the else branch, when the QR listener is already in place.
        if ((detector.set_passcode_icon || detector.set_qrcode_icon) && !detector.qr_accepted) {
            DetectorActivity.finish_wait2 = false;
            if (detector.set_qrcode_icon) {
                // callOnClick runs click_qrcode at once, without a touch, whenever a QR icon is
                // offered and no QR code is accepted.
                detector.imageView_qrcode.callOnClick();
            }
        }

        Log.d(TAG, String.format("Thread ", "Passcode 888 アイコンClick!!"));

        // showtime is set and idconfirmed cleared on every pass, whichever branch ran.
        detector.showtime = true;
        detector.idconfirmed = false;

        // An open bottom sheet is closed first so the one opened below carries the new text.
        if (detector.bottomSheetDialog.bottom_sheet_opened) {
            detector.bottomSheetDialog.btn_hide_bt_sheet.performClick();
        }

        // The bottom sheet and the not-registered sound are skipped while a QR icon is offered.
        if (!detector.set_qrcode_icon) {
            if (detector.btn_open_bt_sheet != null) {
                // A play_index of 0 leaves the previous bottomSheetTxt in place.
                if (detector.play_index != 0) {
                    DetectorActivity.bottomSheetTxt = detector.play_index;
                }
                detector.btn_open_bt_sheet.performClick();
                Log.i(Tag, "--------------------Test6 end --------------------" + detector.play_index + ", " + detector.msg_notice + " , " + DetectorActivity.bottomSheetTxt);
            }

            // Index 8 is played with playf_r only when a passcode icon is offered, then cleared to
            // 0 so it is not replayed.
            if (detector.play_index == 8 && detector.set_passcode_icon) {
                detector.playf_r(detector.play_index);
                detector.play_index = 0;
            }
        }
        }
    }

        /**
         * Handler for the passcode icons: it hides every icon, shows the passcode entry form and
         * restarts the timeout.
         */
        final void click_passcode() {
            String nowstring =
                    ""
                            + "Thread  = " + Thread.currentThread().getName() + "(" + Thread.currentThread().getId() + ")::"
                            + "Passcode アイコンClick!!"
                    ;
            Log.d(TAG, nowstring);

            detector.checkTimeout();
            detector.tempmask2.setVisibility(View.INVISIBLE);

            detector.imageView_passcode.setVisibility(View.INVISIBLE);
            detector.imageView_passcode1.setVisibility(View.INVISIBLE);
            detector.imageView_passcode2.setVisibility(View.INVISIBLE);
            detector.imageView_qrcode.setVisibility(View.INVISIBLE);

            // Setting 1 here makes the loop below take the form branch on its first pass, unless
            // another thread changes the field first.
            detector.flag_endof_passcode = 1;
            detector.set_passcode_icon = true;
            detector.facedetected = true;
            detector.facedetected_count = 0;

            // If check_passcode_input is already true on entry, the loop is skipped and the form
            // is not shown. A value of 2 hides the form instead. Any other value repeats the loop,
            // re-reading the field on each pass.
            while (!detector.check_passcode_input) {
                if (detector.flag_endof_passcode == 2) {
                    detector.inputpasscode.setVisibility(View.INVISIBLE);
                    detector.check_passcode_input = true;
                    break;
                } else if (detector.flag_endof_passcode == 1) {
                    Log.d(TAG, String.format("Thread  = %s", "Passcode 777 アイコンClick!!"));
                    //----------------- Passcode処理 --------------------
                    if (detector.flag_led_switch) {
                        detector.gpioManager.pullUpWhiteLight();
                        detector.gpioManager.pullDownRedLight();
                        detector.gpioManager.pullDownGreenLight();
                    }

                    // This is set before the form is built, so the loop ends and later calls skip
                    // the loop entirely.
                    detector.check_passcode_input = true;

                    detector.imageView_passcode.setVisibility(View.INVISIBLE);
                    detector.imageView_passcode1.setVisibility(View.INVISIBLE);
                    detector.imageView_passcode2.setVisibility(View.INVISIBLE);
                    detector.inputpasscode = detector.findViewById(R.id.id_input_passcode1);
                    detector.inputpasscode.setVisibility(View.VISIBLE);
                    detector.inputpasscode.setBackgroundResource(R.drawable.login_bg);

                    ImageView login_logo = detector.findViewById(R.id.login_logo);
                    login_logo.setVisibility(View.VISIBLE);

                    TextView id_auth_name = detector.findViewById(R.id.id_authentication_name);
                    id_auth_name.setVisibility(View.GONE);

                    LinearLayout inputbox = detector.findViewById(R.id.input_passcode_box_bg);
                    inputbox.setVisibility(View.VISIBLE);

                    ImageView icon_image = detector.findViewById(R.id.circle_image_face_picture);
                    icon_image.setVisibility(View.GONE);
                    TextView completeImage = detector.findViewById(R.id.id_txt_authentication_ok);
                    completeImage.setVisibility(View.GONE);
                    detector.authentication.setEnabled(false);
                    detector.authentication.setVisibility(View.VISIBLE);

                    // Both input fields are cleared so a previous entry is not shown in the new
                    // form.
                    detector.input_username.setText("");
                    detector.input_password1.setText("");
                    detector.imageSetup.setVisibility(View.INVISIBLE);
                    detector.flag_imageSetup = true;
                    detector.state = 0;
                    detector.watch_passcode_input = true;
                    detector.checkTimeout();
                    break;
                } else {
                    Log.d(TAG, String.format("Thread  = %s", "Passcode 888 アイコンClick!!"));
                }
            }

        }

}
