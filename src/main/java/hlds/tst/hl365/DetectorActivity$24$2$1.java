package hlds.tst.hl365;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import hlds.tst.hl365.env.AES256Cipher;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Runs one QR-code outcome against the enclosing DetectorActivity, reached through
 * this$2.this$1.this$0. It changes views and builds a no-argument Handler, so it must run on a
 * thread with a Looper, in practice the main thread.
 */
class DetectorActivity$24$2$1 implements Runnable {
    final DetectorActivity$24$2 this$2;

    DetectorActivity$24$2$1(final DetectorActivity$24$2 this$2) {
        this.this$2 = this$2;
    }

    @Override
    public void run() {
        // checkTimeout runs before any result is shown, and again in the rejection branches.
        this.this$2.this$1.this$0.checkTimeout();
        // An already open bottom sheet is closed first, so the sheet opened at the end of this
        // pass starts from a closed state.
        if (BottomSheetDialog.bottom_sheet_opened) {
            BottomSheetDialog.btn_hide_bt_sheet.performClick();
        }

        // The temperature text is refreshed on every path, including the early return below.
        this.this$2.this$1.this$0.setTemperatureText();
        if (this.this$2.this$1.this$0.qr_accepted) {
            this.this$2.this$1.this$0.flag_qr_start = false;
            if (DetectorActivity.flagwindow) {
                // An early return here skips everything below, including setting seqEnd_QR. Only
                // flag_qr_start has been cleared by this point, because it is set just above this
                // check.
                return;
            }
            // finish_wait stays false while the accepted scene is built. It is set back to true
            // once the views are in place.
            DetectorActivity.finish_wait = false;
            // All lights are reset first: white up, red and green down. Each branch below then
            // raises only green or red, so at most one of those two is lit when this pass
            // finishes.
            if (this.this$2.this$1.this$0.flag_led_switch) {
                this.this$2.this$1.this$0.gpioManager.pullUpWhiteLight();
                this.this$2.this$1.this$0.gpioManager.pullDownRedLight();
                this.this$2.this$1.this$0.gpioManager.pullDownGreenLight();
            }
            // Only an index below 30000 takes the accepted path. The same index then picks the
            // FaceSDKService.namedatabase row for every column read below: 0 name, 1 photo file,
            // 4–7 groups, 10 mail address, 11 message.
            if ( this.this$2.this$1.this$0.recog_index_qr < 30000 ) {
                Log.d("QRCODE_DB","Start .. " + this.this$2.this$1.this$0.recog_index_qr);
                this.this$2.this$1.this$0.faceRecogPass = true;
                this.this$2.this$1.this$0.qrRecogPass = true;

                // The judge result is kept in passingResult4Message and gates withMsgUser in all
                // three message checks below.
                this.this$2.this$1.this$0.passingResult4Message = this.this$2.this$1.this$0.funcOptionalMessageJudge(1, this.this$2.this$1.this$0.qrRecogPass);

                /*****
                 * Set for optional mail setting (*For mail format)
                 * **/
                this.this$2.this$1.this$0.optionalMailAddress = FaceSDKService.namedatabase[this.this$2.this$1.this$0.recog_index_qr][10];
                this.this$2.this$1.this$0.optionalMailMessage = FaceSDKService.namedatabase[this.this$2.this$1.this$0.recog_index_qr][11];
                this.this$2.this$1.this$0.optionalMailUserName = FaceSDKService.namedatabase[this.this$2.this$1.this$0.recog_index_qr][0];
                this.this$2.this$1.this$0.optionalMailGroup1 = FaceSDKService.namedatabase[this.this$2.this$1.this$0.recog_index_qr][4];
                this.this$2.this$1.this$0.optionalMailGroup2 = FaceSDKService.namedatabase[this.this$2.this$1.this$0.recog_index_qr][5];
                this.this$2.this$1.this$0.optionalMailGroup3 = FaceSDKService.namedatabase[this.this$2.this$1.this$0.recog_index_qr][6];
                this.this$2.this$1.this$0.optionalMailGroup4 = FaceSDKService.namedatabase[this.this$2.this$1.this$0.recog_index_qr][7];

                // withMsgUser is true only when the judge result is true and column 11 of the row
                // is non-empty. A null column 11 throws from equals, and that is caught as "no
                // message".
                try {
                    this.this$2.this$1.this$0.withMsgUser = this.this$2.this$1.this$0.passingResult4Message &&
                            !FaceSDKService.namedatabase[this.this$2.this$1.this$0.recog_index_qr][11].equals("");
                }catch (NullPointerException e){
                    this.this$2.this$1.this$0.withMsgUser = false;
                    e.printStackTrace();
                }

                // With a message, playf(50) runs here and again in the final message check below.
                // That later check repeats this same test.
                if( this.this$2.this$1.this$0.withMsgUser ) {
                    DetectorActivity.msgDisplay = FaceSDKService.namedatabase[this.this$2.this$1.this$0.recog_index_qr][11];
                    this.this$2.this$1.this$0.play_index = 50;
                    DetectorActivity.bottomSheetTxt = 50;
                    this.this$2.this$1.this$0.playf(50);
                }

                // The alcohol-check scene is only flagged here. Its face image and name are filled
                // in further down.
                if( DetectorActivity.flag_alco_check ){
                    this.this$2.this$1.this$0.show_alcoholcheckScene_flg = true;
                }
                ImageView door1 = (ImageView) this.this$2.this$1.this$0.findViewById(R.id.imageView);
                ImageView door2a = (ImageView) this.this$2.this$1.this$0.findViewById(R.id.crop_image_center_f);
                ImageView door2b = (ImageView) this.this$2.this$1.this$0.findViewById(R.id.crop_image_center1_f);
                ImageView door2c = (ImageView) this.this$2.this$1.this$0.findViewById(R.id.crop_image_center2_f);

                ImageView door2aa = (ImageView) this.this$2.this$1.this$0.findViewById(R.id.crop_image_center_f1);
                ImageView door2ba = (ImageView) this.this$2.this$1.this$0.findViewById(R.id.crop_image_center_f11);
                ImageView door2ca = (ImageView) this.this$2.this$1.this$0.findViewById(R.id.crop_image_center2_f111);

                // b stays null when any of the listed decryption exceptions is thrown.
                // BitmapFactory.decodeFile also returns null for a missing or undecodable file. A
                // null bitmap clears each ImageView it is set on and is stored in
                // finalFace_picture_icon as well.
                Bitmap b = null;
                if( DetectorActivity.flag_photo_enscript ) {
                    try {
                        // The photo path is <filesDir>/Pictures/Person/<column 1>, so a column 1
                        // of "a.jpg" reads <filesDir>/Pictures/Person/a.jpg. The decrypting branch
                        // and the plain branch build the same path.
                        b = AES256Cipher.AES_DecodeBitmap(DetectorActivity.activity.getFilesDir().getPath() + File.separator +
                                "Pictures" + File.separator + "Person" + File.separator + FaceSDKService.namedatabase[this.this$2.this$1.this$0.recog_index_qr][1]);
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
                }else{
                    b = BitmapFactory.decodeFile(DetectorActivity.activity.getFilesDir().getPath()
                            + File.separator + "Pictures" + File.separator + "Person" + File.separator + FaceSDKService.namedatabase[this.this$2.this$1.this$0.recog_index_qr][1]);
                }
                this.this$2.this$1.this$0.finalFace_picture_icon = b;
                door1.setImageBitmap(b);
                door2a.setImageBitmap(b);
                door2b.setImageBitmap(b);
                door2c.setImageBitmap(b);

                // Only the first set of crop views shows the photo. Their *_f1, *_f11 and *_f111
                // counterparts are hidden.
                door2b.setVisibility(View.VISIBLE);
                door2c.setVisibility(View.VISIBLE);
                door2a.setVisibility(View.VISIBLE);
                door2aa.setVisibility(View.GONE);
                door2ba.setVisibility(View.GONE);
                door2ca.setVisibility(View.GONE);
                /*******
                 * setting scene for attendance system. Image and name parameter
                 * **/
                if( DetectorActivity.flag_attendanceSystem ) {
                        this.this$2.this$1.this$0.atdFaceImage.setImageBitmap(b);
                        this.this$2.this$1.this$0.atdName.setText(FaceSDKService.namedatabase[this.this$2.this$1.this$0.recog_index_qr][0] + this.this$2.this$1.this$0.getResources().getString(R.string.msg_to));
                }

                if( DetectorActivity.flagOrderReception ) {
                    this.this$2.this$1.this$0.civ_order_face_image.setImageBitmap(b);
                    this.this$2.this$1.this$0.tv_order_name.setText(FaceSDKService.namedatabase[this.this$2.this$1.this$0.recog_index_qr][0] + this.this$2.this$1.this$0.getResources().getString(R.string.msg_to));
                }

                if( DetectorActivity.flag_alco_check ){
                    this.this$2.this$1.this$0.iv_alco_face.setImageBitmap(b);
                    this.this$2.this$1.this$0.tv_alco_name.setText(FaceSDKService.namedatabase[this.this$2.this$1.this$0.recog_index_qr][0] + this.this$2.this$1.this$0.getResources().getString(R.string.msg_to));
                    // driver keeps the plain name from column 0, without the msg_to suffix.
                    this.this$2.this$1.this$0.driver = FaceSDKService.namedatabase[this.this$2.this$1.this$0.recog_index_qr][0];
                }

                ImageView door3a = (ImageView) this.this$2.this$1.this$0.findViewById(R.id.pass_image_center1_f);
                this.this$2.this$1.this$0.temp_message.setVisibility(View.VISIBLE);
                this.this$2.this$1.this$0.temp_message3.setVisibility(View.VISIBLE);
                this.this$2.this$1.this$0.temp_message2.setVisibility(View.VISIBLE);
                // flag_gate_onoff is set only when the pass image was applied without an
                // exception.
                try {
                    door3a.setImageResource(R.drawable.pass);
                    this.this$2.this$1.this$0.flag_gate_onoff = true;

                } catch (Exception e) {
                    e.printStackTrace();
                }

                ImageView door4 = (ImageView) this.this$2.this$1.this$0.findViewById(R.id.stop_image_center2_f);
                ImageView door5 = (ImageView) this.this$2.this$1.this$0.findViewById(R.id.stop_image_center1_f);

                ImageView imgbk1 = (ImageView) this.this$2.this$1.this$0.findViewById(R.id.imagebg2_f);
                imgbk1.setVisibility(View.GONE);
                // A pass background is set before the branches below, which may replace it with a
                // stop background.
                this.this$2.this$1.this$0.tempmask2.setBackgroundResource(R.drawable.face_recognition_pass_bg);

                ImageView ipass_th1 = (ImageView) this.this$2.this$1.this$0.findViewById(R.id.pass_thermo1);
                ImageView ipass_th2 = (ImageView) this.this$2.this$1.this$0.findViewById(R.id.pass_thermo2_f);
                ImageView istop_th = (ImageView) this.this$2.this$1.this$0.findViewById(R.id.stop_thermo_f);

                // INVISIBLE, not GONE, so the thermometer icons keep their layout space when
                // temperature checking is off.
                if (this.this$2.this$1.this$0.flag_temp_check) {
                    ipass_th1.setVisibility(View.VISIBLE);
                    ipass_th2.setVisibility(View.VISIBLE);
                    istop_th.setVisibility(View.VISIBLE);
                } else {
                    ipass_th1.setVisibility(View.INVISIBLE);
                    ipass_th2.setVisibility(View.INVISIBLE);
                    istop_th.setVisibility(View.INVISIBLE);
                }

                this.this$2.this$1.this$0.livenessOK = true ;

                if (!this.this$2.this$1.this$0.livenessOK && DetectorActivity.flag_liveness_check) {

                    this.this$2.this$1.this$0.heatimage.setVisibility(View.INVISIBLE);
                    try {
                        door1.setImageResource(R.drawable.unregistered_icon);
                        this.this$2.this$1.this$0.liveness.setImageResource(R.drawable.unregistered_icon);
                        door2b.setImageResource(R.drawable.unregistered_icon);
                        door2b.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    this.this$2.this$1.this$0.liveness.setVisibility(View.VISIBLE);
                    if(!DetectorActivity.flag_liveness_check){
                        Log.i("LOG/D", "--------------------Test2-1 --------------------");
                        this.this$2.this$1.this$0.temp_message.setText((FaceSDKService.namedatabase[this.this$2.this$1.this$0.recog_index_qr][0] + this.this$2.this$1.this$0.getResources().getString(R.string.msg_to)));
                        this.this$2.this$1.this$0.tempmask2.setVisibility(View.VISIBLE);
                        this.this$2.this$1.this$0.tempmask3.setVisibility(View.INVISIBLE);
                        this.this$2.this$1.this$0.tempmask4.setVisibility(View.INVISIBLE);

                        if (this.this$2.this$1.this$0.flag_led_switch) {
                            this.this$2.this$1.this$0.gpioManager.pullUpGreenLight();
                        }
                    }else{
                        Log.i("LOG/D", "--------------------Test2-2 --------------------");
                        this.this$2.this$1.this$0.temp_message.setText((FaceSDKService.namedatabase[this.this$2.this$1.this$0.recog_index_qr][0] + this.this$2.this$1.this$0.getResources().getString(R.string.msg_to)));


                        this.this$2.this$1.this$0.tempmask2.setVisibility(View.VISIBLE);
                        this.this$2.this$1.this$0.tempmask3.setVisibility(View.INVISIBLE);
                        this.this$2.this$1.this$0.tempmask4.setVisibility(View.INVISIBLE);

                    }

                    this.this$2.this$1.this$0.imgbackground.setImageAlpha(0);
                    this.this$2.this$1.this$0.imgbackground2.setImageAlpha(0);
                    this.this$2.this$1.this$0.human_b.setVisibility(View.INVISIBLE);
                    this.this$2.this$1.this$0.human_w.setVisibility(View.INVISIBLE);
                    if (this.this$2.this$1.this$0.flag_led_switch) {
                        this.this$2.this$1.this$0.gpioManager.pullUpRedLight();
                    }
                    new Thread(new DetectorActivity$24$2$1$1(this)).start();
                    /*****
                     * For message display when alarm
                     * **/
                    this.this$2.this$1.this$0.play_index = 8;
                    DetectorActivity.bottomSheetTxt = 8;

                } else {
                    if(DetectorActivity.flag_liveness_check) {
                        this.this$2.this$1.this$0.liveness.setVisibility(View.INVISIBLE);
                        this.this$2.this$1.this$0.heatimage.setVisibility(View.VISIBLE);
                    }else{
                        this.this$2.this$1.this$0.heatimage.setVisibility(View.VISIBLE);
                    }
                    ImageView door6 = (ImageView) this.this$2.this$1.this$0.findViewById(R.id.pass_qrcode);
                    door6.setVisibility(View.GONE);
                    // This has to come after the visibility calls above so that
                    // flag_thermalimageshow gets the last word on heatimage.
                    if (!DetectorActivity.flag_thermalimageshow) {
                        this.this$2.this$1.this$0.heatimage.setVisibility(View.INVISIBLE);
                    }
                    // The result scene is picked from maskOnOff and flag_hi_low. (1,1) uses
                    // tempmask2, (0,1) uses tempmask3, and maskOnOff 1 with any other flag_hi_low
                    // uses tempmask4. Every other pair with flag_hi_low not 1 uses tempmask3 with
                    // the combined checks. Each of these shows exactly one of the three masks. A
                    // maskOnOff other than 0 or 1 with flag_hi_low 1 matches no branch and keeps
                    // the masks as set earlier.
                    if (this.this$2.this$1.this$0.maskOnOff == 1 && this.this$2.this$1.this$0.flag_hi_low == 1) {
                        Log.i("LOG/D", "--------------------Test1-1 "+ "1--------------------" + this.this$2.this$1.this$0.facescores.distances[this.this$2.this$1.this$0.recog_index_qr] +  ", " +this.this$2.this$1.this$0.recog_index + ", QR code"  + FaceSDKService.namedatabase[this.this$2.this$1.this$0.recog_index_qr][9]);

                        door3a.setImageResource(R.drawable.pass);
                        Log.i("LOG/D", "--------------------Test1-1-pass --------------------");
                        this.this$2.this$1.this$0.tempmask2.setBackgroundResource(R.drawable.face_recognition_pass_bg);
                        if( DetectorActivity.flag_attendanceSystem) {
                            this.this$2.this$1.this$0.show_attendanceScene_flg = true;
                        }
                        if (this.this$2.this$1.this$0.flag_led_switch) {
                            this.this$2.this$1.this$0.gpioManager.pullUpGreenLight();
                        }
                        Log.i("LOG/D", "--------------------Test1-1-green qr_code--------------------");
                        this.this$2.this$1.this$0.temp_message.setText((FaceSDKService.namedatabase[this.this$2.this$1.this$0.recog_index_qr][0] + this.this$2.this$1.this$0.getResources().getString(R.string.msg_to)));
                        this.this$2.this$1.this$0.tempmask2.setVisibility(View.VISIBLE);
                        this.this$2.this$1.this$0.tempmask3.setVisibility(View.INVISIBLE);
                        this.this$2.this$1.this$0.tempmask4.setVisibility(View.INVISIBLE);
                        if( DetectorActivity.flag_attendanceSystem ) {
                            this.this$2.this$1.this$0.show_attendanceScene_flg = true;
                        }
                        Log.d("--message","MessageCheck_qr: " + FaceSDKService.namedatabase[this.this$2.this$1.this$0.recog_index][11]);

                        try {
                            this.this$2.this$1.this$0.withMsgUser = this.this$2.this$1.this$0.passingResult4Message &&
                                    !FaceSDKService.namedatabase[this.this$2.this$1.this$0.recog_index_qr][11].equals("");

                        }catch (NullPointerException e){
                            this.this$2.this$1.this$0.withMsgUser = false;
                            e.printStackTrace();
                        }

                        if( this.this$2.this$1.this$0.withMsgUser ) {
                            DetectorActivity.msgDisplay = FaceSDKService.namedatabase[this.this$2.this$1.this$0.recog_index_qr][11];
                            this.this$2.this$1.this$0.play_index = 50;
                            DetectorActivity.bottomSheetTxt = 50;
                            this.this$2.this$1.this$0.playf(50);

                        }else{
                            this.this$2.this$1.this$0.play_index = 5;
                            DetectorActivity.bottomSheetTxt = 5;
                            this.this$2.this$1.this$0.playf(5);
                        }
                    } else if (this.this$2.this$1.this$0.maskOnOff == 0 && this.this$2.this$1.this$0.flag_hi_low == 1) {
                        Log.i("LOG/D", "--------------------Test1-2 --------------------");
                        // The gate image follows flag_gate_mask or flag_alarm_mask. The background
                        // and light just below follow flag_masksensing and flag_maskalarm, so the
                        // two are decided by separate flags.
                        if (this.this$2.this$1.this$0.flag_gate_mask || this.this$2.this$1.this$0.flag_alarm_mask) {
                            door4.setImageResource(R.drawable.stop);
                            Log.i("LOG/D", "--------------------Test1-2-stop --------------------");
                        } else {
                            if( DetectorActivity.flag_attendanceSystem ) {
                                this.this$2.this$1.this$0.show_attendanceScene_flg = true;
                            }

                            door4.setImageResource(R.drawable.pass);
                            Log.i("LOG/D", "--------------------Test1-2-pass-------------------- " + String.valueOf(this.this$2.this$1.this$0.show_attendanceScene_flg));
                        }

                        if (this.this$2.this$1.this$0.flag_masksensing && this.this$2.this$1.this$0.flag_maskalarm) {
                            this.this$2.this$1.this$0.tempmask3.setBackgroundResource(R.drawable.face_recognition_stop_bg);
                            if (this.this$2.this$1.this$0.flag_led_switch) {
                                this.this$2.this$1.this$0.gpioManager.pullUpRedLight();
                            }
                            Log.i("LOG/D", "--------------------Test1-2-red --------------------" + this.this$2.this$1.this$0.recog_index + ",  " + FaceSDKService.namedatabase[this.this$2.this$1.this$0.recog_index][1]);

                        } else {
                            this.this$2.this$1.this$0.tempmask3.setBackgroundResource(R.drawable.face_recognition_pass_bg);
                            if( DetectorActivity.flag_attendanceSystem ) {
                                this.this$2.this$1.this$0.show_attendanceScene_flg = true;
                            }
                            if (this.this$2.this$1.this$0.flag_led_switch) {
                                this.this$2.this$1.this$0.gpioManager.pullUpGreenLight();
                            }
                            Log.i("LOG/D", "--------------------Test1-2-green --------------------" + this.this$2.this$1.this$0.recog_index_qr);
                        }
                        this.this$2.this$1.this$0.temp_message3.setText((FaceSDKService.namedatabase[this.this$2.this$1.this$0.recog_index_qr][0] + this.this$2.this$1.this$0.getResources().getString(R.string.msg_to)));
                        ipass_th2.setImageResource(R.drawable.pass_thermometer_icon);
                        this.this$2.this$1.this$0.tempmask3.setVisibility(View.VISIBLE);
                        this.this$2.this$1.this$0.tempmask2.setVisibility(View.INVISIBLE);
                        this.this$2.this$1.this$0.tempmask4.setVisibility(View.INVISIBLE);

                    } else if (  this.this$2.this$1.this$0.flag_hi_low != 1) {

                        Log.i("LOG/D", "--------------------Test1-3 --------------------" + this.this$2.this$1.this$0.recog_index_qr +this.this$2.this$1.this$0.flag_hi_low);
                        if ( this.this$2.this$1.this$0.maskOnOff == 1) {
                            Log.i("LOG/D", "--------------------Test1-3" + "flag_gate_thermal " + " ----" + this.this$2.this$1.this$0.flag_gate_thermal );

                            // The gate image follows flag_gate_thermal or flag_gate_alarm_thermal.
                            // The background and light below follow flag_temp_check and
                            // flag_thermalalarm.
                            if (this.this$2.this$1.this$0.flag_gate_thermal || this.this$2.this$1.this$0.flag_gate_alarm_thermal ) {

                                door5.setImageResource(R.drawable.stop);
                                Log.i("LOG/D", "--------------------Test1-3-stop --------------------");
                            } else {

                                if( DetectorActivity.flag_attendanceSystem ) {
                                    this.this$2.this$1.this$0.show_attendanceScene_flg = true;
                                }

                                door5.setImageResource(R.drawable.pass);
                                Log.i("LOG/D", "--------------------Test1-3-pass --------------------");
                            }

                            if (this.this$2.this$1.this$0.flag_temp_check && this.this$2.this$1.this$0.flag_thermalalarm) {
                                this.this$2.this$1.this$0.tempmask4.setBackgroundResource(R.drawable.face_recognition_stop_bg);
                                if (this.this$2.this$1.this$0.flag_led_switch) {
                                    this.this$2.this$1.this$0.gpioManager.pullUpRedLight();
                                }
                                Log.i("LOG/D", "--------------------Test1-3-red --------------------");
                            } else {
                                this.this$2.this$1.this$0.tempmask4.setBackgroundResource(R.drawable.face_recognition_pass_bg);
                                if( DetectorActivity.flag_attendanceSystem ) {
                                    this.this$2.this$1.this$0.show_attendanceScene_flg = true;
                                }
                                if (this.this$2.this$1.this$0.flag_led_switch) {
                                    this.this$2.this$1.this$0.gpioManager.pullUpGreenLight();
                                }
                                Log.i("LOG/D", "--------------------Test1-3-green --------------------");
                            }

                            if(this.this$2.this$1.this$0.flag_hi_low == -1) {
                                this.this$2.this$1.this$0.temp_message2.setText((FaceSDKService.namedatabase[this.this$2.this$1.this$0.recog_index_qr][0] + this.this$2.this$1.this$0.getResources().getString(R.string.msg_to)));
                            } else if(this.this$2.this$1.this$0.flag_hi_low == 3) {
                                this.this$2.this$1.this$0.temp_message2.setText((FaceSDKService.namedatabase[this.this$2.this$1.this$0.recog_index_qr][0] + this.this$2.this$1.this$0.getResources().getString(R.string.msg_to)));
                            }else {
                                this.this$2.this$1.this$0.temp_message2.setText((FaceSDKService.namedatabase[this.this$2.this$1.this$0.recog_index_qr][0] + this.this$2.this$1.this$0.getResources().getString(R.string.msg_to)));
                            }
                            this.this$2.this$1.this$0.tempmask4.setVisibility(View.VISIBLE);
                            this.this$2.this$1.this$0.tempmask2.setVisibility(View.INVISIBLE);
                            this.this$2.this$1.this$0.tempmask3.setVisibility(View.INVISIBLE);
                        } else {
                            // Any one of the four gate or alarm flags is enough to show stop here.
                            if (this.this$2.this$1.this$0.flag_gate_thermal || this.this$2.this$1.this$0.flag_gate_mask || this.this$2.this$1.this$0.flag_gate_alarm_thermal ||
                                    this.this$2.this$1.this$0.flag_alarm_mask) {
                                door4.setImageResource(R.drawable.stop);
                                Log.i("LOG/D", "--------------------Test1-4-stop --------------------");

                            } else {

                                if( DetectorActivity.flag_attendanceSystem ) {
                                    this.this$2.this$1.this$0.show_attendanceScene_flg = true;
                                }

                                door4.setImageResource(R.drawable.pass);
                                Log.i("LOG/D", "--------------------Test1-4-pass --------------------");
                            }
                            // Red when either the thermal pair or the mask pair is fully enabled,
                            // green otherwise.
                            if ((this.this$2.this$1.this$0.flag_temp_check && this.this$2.this$1.this$0.flag_thermalalarm) ||
                                    (this.this$2.this$1.this$0.flag_masksensing && this.this$2.this$1.this$0.flag_maskalarm)) {
                                this.this$2.this$1.this$0.tempmask3.setBackgroundResource(R.drawable.face_recognition_stop_bg);
                                if (this.this$2.this$1.this$0.flag_led_switch) {
                                    this.this$2.this$1.this$0.gpioManager.pullUpRedLight();
                                }
                                Log.i("LOG/D", "--------------------Test1-4-red --------------------");

                            } else {
                                this.this$2.this$1.this$0.tempmask3.setBackgroundResource(R.drawable.face_recognition_pass_bg);
                                if( DetectorActivity.flag_attendanceSystem ) {
                                    this.this$2.this$1.this$0.show_attendanceScene_flg = true;
                                }
                                if (this.this$2.this$1.this$0.flag_led_switch) {
                                    this.this$2.this$1.this$0.gpioManager.pullUpGreenLight();
                                }
                                Log.i("LOG/D", "--------------------Test1-4-green --------------------");
                            }

                            this.this$2.this$1.this$0.temp_message3.setText((FaceSDKService.namedatabase[this.this$2.this$1.this$0.recog_index_qr][0] + this.this$2.this$1.this$0.getResources().getString(R.string.msg_to)));
                            ipass_th2.setImageResource(R.drawable.stop_thermometer_icon);
                            this.this$2.this$1.this$0.tempmask3.setVisibility(View.VISIBLE);
                            this.this$2.this$1.this$0.tempmask2.setVisibility(View.INVISIBLE);
                            this.this$2.this$1.this$0.tempmask4.setVisibility(View.INVISIBLE);
                        }
                    }
                    // On every accepted outcome the background images are made fully transparent
                    // and both human figures are hidden.
                    this.this$2.this$1.this$0.imgbackground.setImageAlpha(0);
                    this.this$2.this$1.this$0.imgbackground2.setImageAlpha(0);
                    this.this$2.this$1.this$0.human_b.setVisibility(View.INVISIBLE);
                    this.this$2.this$1.this$0.human_w.setVisibility(View.INVISIBLE);


                }

                // recog_index is copied from recog_index_qr only after the scene is built. Reads
                // of recog_index earlier in this method see the value it had before.
                this.this$2.this$1.this$0.recog_index = this.this$2.this$1.this$0.recog_index_qr;
                this.this$2.this$1.this$0.imageView_qrcode.setVisibility(View.INVISIBLE);
                this.this$2.this$1.this$0.imageView_passcode.setVisibility(View.INVISIBLE);
                this.this$2.this$1.this$0.imageView_passcode1.setVisibility(View.INVISIBLE);
                this.this$2.this$1.this$0.imageView_passcode2.setVisibility(View.INVISIBLE);

                // Both waits are released and the display flags set once the accepted scene is
                // fully in place.
                DetectorActivity.finish_wait2 = true;
                DetectorActivity.finish_wait = true;
                this.this$2.this$1.this$0.facedetected = true;
                this.this$2.this$1.this$0.showtime = true;

                if(DetectorActivity.flag_attendanceSystem){
                    this.this$2.this$1.this$0.flag_endof_passcode=0;
                }else{
                    this.this$2.this$1.this$0.flag_endof_passcode=0;
                }

                this.this$2.this$1.this$0.set_qrcode_icon = false;
                /*****
                 * For message display
                 * **/
                try {
                    // This last evaluation decides the sound and bottom-sheet text for the
                    // accepted path. It sets 50 when the row has a message and 5 otherwise,
                    // overriding any index set in the branches above.
                    this.this$2.this$1.this$0.withMsgUser = this.this$2.this$1.this$0.passingResult4Message &&
                            !FaceSDKService.namedatabase[this.this$2.this$1.this$0.recog_index_qr][11].equals("");

                }catch (NullPointerException e){
                    this.this$2.this$1.this$0.withMsgUser = false;
                    e.printStackTrace();
                }

                if( this.this$2.this$1.this$0.withMsgUser ) {
                    DetectorActivity.msgDisplay = FaceSDKService.namedatabase[this.this$2.this$1.this$0.recog_index_qr][11];
                    this.this$2.this$1.this$0.play_index = 50;
                    DetectorActivity.bottomSheetTxt = 50;
                    this.this$2.this$1.this$0.playf(50);

                }else{
                    this.this$2.this$1.this$0.play_index = 5;
                    DetectorActivity.bottomSheetTxt = 5;
                    this.this$2.this$1.this$0.playf(5);
                }

                // btn_open_bt_sheet may be null, and then no sheet is opened. play_index and
                // bottomSheetTxt are assigned before this click.
                if( this.this$2.this$1.this$0.btn_open_bt_sheet != null ) {
                    this.this$2.this$1.this$0.btn_open_bt_sheet.performClick();
                    Log.i("LOG/D", "--------------------Test6 end --------------------" + this.this$2.this$1.this$0.play_index +", " +this.this$2.this$1.this$0.msg_notice +" , " + DetectorActivity.bottomSheetTxt);
                }

                // The result screen stays up for int_display_period seconds, so 5 gives a delay of
                // 5000 ms. The product is an int, so anything above 2147483 seconds overflows. The
                // Handler posts to the Looper of the thread running this method.
                new Handler().postDelayed(new DetectorActivity$24$2$1$2(this), this.this$2.this$1.this$0.int_display_period * 1000);
            }else if ( this.this$2.this$1.this$0.flag_passcode_recovery ){

                this.this$2.this$1.this$0.tempmask2.setBackgroundResource(R.drawable.face_recognition_stop_bg);
                this.this$2.this$1.this$0.tempmask2.setVisibility(View.VISIBLE);
                // The looked-up views are stored in fields that the accepted path hides without a
                // fresh lookup.
                this.this$2.this$1.this$0.imageView_passcode = (ImageView) this.this$2.this$1.this$0.findViewById(R.id.passcode_icon);
                this.this$2.this$1.this$0.imageView_passcode.setVisibility(View.VISIBLE);
                this.this$2.this$1.this$0.imageView_qrcode = (ImageView) this.this$2.this$1.this$0.findViewById(R.id.qrcode_icon);
                this.this$2.this$1.this$0.imageView_qrcode.setVisibility(View.INVISIBLE);
                this.this$2.this$1.this$0.flag_qr_start=false;

                this.this$2.this$1.this$0.checkTimeout();
                this.this$2.this$1.this$0.play_index = 8;
                DetectorActivity.bottomSheetTxt = 8;
                this.this$2.this$1.this$0.playf(8);
                if( this.this$2.this$1.this$0.btn_open_bt_sheet != null ) {
                    this.this$2.this$1.this$0.btn_open_bt_sheet.performClick();
                    Log.i("LOG/D", "--------------------Test6 end pass--------------------" + this.this$2.this$1.this$0.play_index +", " +this.this$2.this$1.this$0.msg_notice +" , " + DetectorActivity.bottomSheetTxt);
                }
            } else {
                this.this$2.this$1.this$0.tempmask2.setBackgroundResource(R.drawable.face_recognition_stop_bg);
                this.this$2.this$1.this$0.tempmask2.setVisibility(View.VISIBLE);
                this.this$2.this$1.this$0.imageView_passcode = (ImageView) this.this$2.this$1.this$0.findViewById(R.id.passcode_icon);
                this.this$2.this$1.this$0.imageView_passcode.setVisibility(View.INVISIBLE);
                this.this$2.this$1.this$0.imageView_qrcode = (ImageView) this.this$2.this$1.this$0.findViewById(R.id.qrcode_icon);
                this.this$2.this$1.this$0.imageView_qrcode.setVisibility(View.INVISIBLE);
                this.this$2.this$1.this$0.flag_qr_start = false;
                DetectorActivity.finish_wait = true;
                DetectorActivity.finish_wait2 = true;
                this.this$2.this$1.this$0.flag_qr_start=false;

                this.this$2.this$1.this$0.checkTimeout();
                this.this$2.this$1.this$0.play_index = 8;
                DetectorActivity.bottomSheetTxt = 8;
                this.this$2.this$1.this$0.playf_r( this.this$2.this$1.this$0.play_index );

                // play_index is reset to 0 after the sound is started, while bottomSheetTxt keeps
                // 8. The log line below therefore prints 0 and 8.
                this.this$2.this$1.this$0.play_index = 0;
                if( this.this$2.this$1.this$0.btn_open_bt_sheet != null ) {
                    this.this$2.this$1.this$0.btn_open_bt_sheet.performClick();
                    Log.i("LOG/D", "--------------------Test6 qr  end --------------------" + this.this$2.this$1.this$0.play_index +", " +this.this$2.this$1.this$0.msg_notice +" , " + DetectorActivity.bottomSheetTxt);
                }

            }

        } else {


            // When the QR was not accepted, finish_wait2 is released only outside passcode
            // recovery. finish_wait is not touched on this path.
            if ( !this.this$2.this$1.this$0.flag_passcode_recovery) {
                DetectorActivity.finish_wait2 = true;
            }
            this.this$2.this$1.this$0.loadingProgressBar.setVisibility(View.INVISIBLE);
            this.this$2.this$1.this$0.loadingtxt.setText("");
            this.this$2.this$1.this$0.loadingtxt.setVisibility(View.INVISIBLE);
            this.this$2.this$1.this$0.showtime = true;

            // This true value does not last past this method. Both branches below set
            // flag_qr_start back to false.
            this.this$2.this$1.this$0.flag_qr_start=true;
            Log.d("Read_DB","timeout waiting... END 33  " + DetectorActivity.finish_wait +", " + DetectorActivity.finish_wait2);
            if(DetectorActivity.flag_attendanceSystem){
                this.this$2.this$1.this$0.flag_endof_qrcode = 0;
            }else{
                this.this$2.this$1.this$0.flag_endof_qrcode = 0;
            }

            // Same screen as passcode recovery on the accepted side: stop background with only the
            // passcode icon shown, then index 8 through playf_r and play_index back to 0.
            if ( this.this$2.this$1.this$0.flag_passcode_recovery) {
                this.this$2.this$1.this$0.tempmask2.setBackgroundResource(R.drawable.face_recognition_stop_bg);
                this.this$2.this$1.this$0.tempmask2.setVisibility(View.VISIBLE);
                this.this$2.this$1.this$0.imageView_passcode = (ImageView) this.this$2.this$1.this$0.findViewById(R.id.passcode_icon);
                this.this$2.this$1.this$0.imageView_passcode.setVisibility(View.VISIBLE);
                this.this$2.this$1.this$0.imageView_qrcode = (ImageView) this.this$2.this$1.this$0.findViewById(R.id.qrcode_icon);
                this.this$2.this$1.this$0.imageView_qrcode.setVisibility(View.INVISIBLE);
                this.this$2.this$1.this$0.flag_qr_start = false;
                this.this$2.this$1.this$0.checkTimeout();
                this.this$2.this$1.this$0.play_index = 8;
                DetectorActivity.bottomSheetTxt = 8;
                this.this$2.this$1.this$0.playf_r( this.this$2.this$1.this$0.play_index );
                this.this$2.this$1.this$0.play_index = 0;
                if( this.this$2.this$1.this$0.btn_open_bt_sheet != null ) {
                    this.this$2.this$1.this$0.btn_open_bt_sheet.performClick();
                    Log.i("LOG/D", "--------------------Test6 qr pass  end --------------------" + this.this$2.this$1.this$0.play_index +", " +this.this$2.this$1.this$0.msg_notice +" , " + DetectorActivity.bottomSheetTxt);
                }
            }else{
                this.this$2.this$1.this$0.tempmask2.setBackgroundResource(R.drawable.face_recognition_stop_bg);
                this.this$2.this$1.this$0.tempmask2.setVisibility(View.VISIBLE);
                this.this$2.this$1.this$0.imageView_passcode = (ImageView) this.this$2.this$1.this$0.findViewById(R.id.passcode_icon);
                this.this$2.this$1.this$0.imageView_passcode.setVisibility(View.INVISIBLE);
                this.this$2.this$1.this$0.imageView_qrcode = (ImageView) this.this$2.this$1.this$0.findViewById(R.id.qrcode_icon);
                this.this$2.this$1.this$0.imageView_qrcode.setVisibility(View.INVISIBLE);
                this.this$2.this$1.this$0.flag_qr_start = false;
                this.this$2.this$1.this$0.play_index = 8;
                DetectorActivity.bottomSheetTxt = 8;
                if( this.this$2.this$1.this$0.btn_open_bt_sheet != null ) {
                    this.this$2.this$1.this$0.btn_open_bt_sheet.performClick();
                    Log.i("LOG/D", "--------------------Test6 QR  end --------------------" + this.this$2.this$1.this$0.play_index +", " +this.this$2.this$1.this$0.msg_notice +" , " + DetectorActivity.bottomSheetTxt);
                }
            }
        }
        // seqEnd_QR marks the end of this QR sequence. It is set on every path except the
        // flagwindow return.
        this.this$2.this$1.this$0.seqEnd_QR = true;
    }
}
