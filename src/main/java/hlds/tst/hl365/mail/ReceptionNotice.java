/*
 * Builds and sends a notice mail when a person is seen at the device, with separate wording for an
 * unconditional visitor notice, a recognized person and an unrecognized one. The caller constructs
 * it with the account, receiver, mode switches and category names, then asks judgement whether a
 * recognition result should be mailed. It fills per-event fields such as customer name, groups,
 * message, passing state and repeat count through the setters, then calls sendMail. The body also
 * depends on the static FaceSDKService.flagMailSendCondition1, which picks the recognized-person
 * heading and gates the user-info section. After the mail is passed to SendMail, the four group
 * fields are emptied.
 */
package hlds.tst.hl365.mail;

import android.util.Log;

import hlds.tst.hl365.DetectorActivity;
import hlds.tst.hl365.FaceSDKService;
import hlds.tst.hl365.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ReceptionNotice {
    /**
     * Category labels rebuilt on each user-info body from the configured names, with a placeholder
     * resource label used for any empty name.
     */
    String cName;
    String depName;
    String divName;
    String tName;

    String deviceName = "";
    String senderAccount = "";
    String applicationPW = "";
    String receiverAddress = "";
    /**
     * Optional free text for recognized, passing people; null or empty falls back to the
     * passage-result line.
     */
    String mailMessage = "";
    boolean modeRecognition = false;
    boolean modeRepeater = false;
    String repeatNumSetting = "";
    /**
     * Count printed in the repeater contents line; it only changes through setRepeatNum.
     */
    int repeatNum = 0;
    /**
     * Selects the passed or not-passed text in the body, and when false it also hides mailMessage.
     */
    boolean passing = false;
    boolean userInfo = false;
    boolean gateAlarm = false;
    String customerName = "";
    /**
     * Rebuilt from passing at the start of every body, so a value left from an earlier call never
     * reaches the mail.
     */
    String passResult = "";
    String companyName = "";
    String divisionName = "";
    String departmentName = "";
    String teamName = "";
    String group1 = "";
    String group2 = "";
    String group3 = "";
    String group4 = "";

    /**
     * Recognition types; judgement never approves Unconditional, though sendMail still builds a
     * visitor notice for it.
     */
    public static final int Unconditional = 0;
    public static final int RecognitionOK = 1;
    public static final int RecognitionNG = 2;

    public ReceptionNotice(
            String deviceName,
            String senderAccount,
            String applicationPW,
            String receiverAddress,
            boolean modeRecognition,
            boolean modeRepeater,
            String repeatNumSetting,
            boolean userInfo,
            String companyName,
            String divisionName,
            String departmentName,
            String teamName,
            boolean passing,
            boolean gateAlarm
    ) {
        this.deviceName = deviceName;
        this.senderAccount = senderAccount;
        this.applicationPW = applicationPW;
        this.receiverAddress = receiverAddress;
        this.modeRecognition = modeRecognition;
        this.modeRepeater = modeRepeater;
        this.repeatNumSetting = repeatNumSetting;
        this.userInfo = userInfo;
        this.companyName = companyName;
        this.divisionName = divisionName;
        this.departmentName = departmentName;
        this.teamName = teamName;
        this.passing = passing;
        this.gateAlarm = gateAlarm;
    }

    /**
     * Requires modeRecognition plus a match between type and result: RecognitionOK mails when
     * existRecognition is true, and RecognitionNG mails when it is false. For example,
     * modeRecognition true with RecognitionNG and existRecognition false returns true.
     * Unconditional and unknown types leave judRecognition false, so they return false.
     */
    public boolean judgement(int recognitionType, boolean existRecognition) {
        boolean judMode = modeRecognition;
        boolean judRecognition = false;
        switch(recognitionType) {
            case Unconditional :
                break;
            case RecognitionOK :
                judRecognition = existRecognition;
                break;
            case RecognitionNG :
                judRecognition = !existRecognition;
                break;
            default :
                break;
        }
        if (judMode && judRecognition) {
            return true;
        }
        return false;
    }

    public void sendMail(int recognitionType) {
        // The body is built before the group fields are cleared, because it reads group1 to
        // group4.
        String subject = selectSubject(recognitionType);
        String letterBody = selectLetterBody(recognitionType);
        SendMail sendMail = new SendMail();
        sendMail.execute(senderAccount, applicationPW, subject, letterBody, receiverAddress);
        // Clearing here keeps one notice's group values out of the next.
        group1 = "";
        group2 = "";
        group3 = "";
        group4 = "";
    }

    private String selectSubject(int recognitionType) {
        String subject = "";
        switch(recognitionType) {
            case Unconditional :
                subject = DetectorActivity.context.getString(R.string.txt_mail_visitor_notice);
                break;
            case RecognitionOK :
                // When repeater mode is on, a recognized person gets the repeater subject instead
                // of the recognition-OK subject.
                if(modeRepeater) {
                    subject = DetectorActivity.context.getString(R.string.txt_mail_repeater_notice);
                } else {
                    subject = DetectorActivity.context.getString(R.string.txt_mail_recog_ok_notice);
                }
                break;
            case RecognitionNG :
                subject = DetectorActivity.context.getString(R.string.txt_mail_recog_ng_notice);
                break;
            default :
                break;
        }
        // The device name is always prefixed in brackets; an unknown type leaves only that prefix.
        return "[" + deviceName + "]" + subject;
    }

    private String selectLetterBody(int recognitionType) {
        String recog = "";
        String contents = "";
        // Resolved first because the RecognitionOK contents read passResult.
        if(passing) {
            passResult = DetectorActivity.context.getString(R.string.txt_mail_passage_ok);
        } else {
            passResult = DetectorActivity.context.getString(R.string.txt_mail_passage_ng);
        }
        switch(recognitionType) {
            case Unconditional :
                recog = DetectorActivity.context.getString(R.string.txt_mail_visitor_here) + "\n";
                contents = DetectorActivity.context.getString(R.string.txt_mail_visitor_notice);
                contents = DetectorActivity.context.getString(R.string.txt_mail_contents) + ": " + contents;
                break;
            case RecognitionOK :
                // The shared flag selects the recognition heading; without it, a recognized person
                // is reported under the plain visitor heading.
                if(FaceSDKService.flagMailSendCondition1) {
                    recog = DetectorActivity.context.getString(R.string.txt_mail_recog_ok_detect) + "\n";
                } else {
                    recog = DetectorActivity.context.getString(R.string.txt_mail_visitor_here) + "\n";
                }
                Log.d("dbglog", "  receiverAddress : " + receiverAddress);
                Log.d("dbglog", "  mailMessage : " + mailMessage);
                // The message is shown only for a passing person with a non-empty message;
                // otherwise the passage result alone is used.
                if(mailMessage==null || mailMessage.equals("")||passing==false) {
                    contents = DetectorActivity.context.getString(R.string.txt_mail_passage)
                            + ": " + passResult;
                    // In repeater mode the contents are replaced rather than extended, so the
                    // passage line is dropped. With repeatNum 3, the contents label is followed by
                    // the first repeat text, then 3, then the second repeat text.
                    if(modeRepeater) {
                        String repText = "\n" + DetectorActivity.context.getString(R.string.txt_mail_repeat_num1)
                                + String.valueOf(repeatNum) + DetectorActivity.context.getString(R.string.txt_mail_repeat_num2);
                        contents = DetectorActivity.context.getString(R.string.txt_mail_contents) + ": " + repText;
                    }
                } else {
                    // Passage result and message share one contents value, split over two lines.
                    contents = DetectorActivity.context.getString(R.string.txt_mail_passage) + ": " + passResult + "\n" +
                            DetectorActivity.context.getString(R.string.txt_mail_message) + ": " + mailMessage + "";
                }
                break;
            case RecognitionNG :
                recog = DetectorActivity.context.getString(R.string.txt_abnrep_detect) + "\n";
                contents = DetectorActivity.context.getString(R.string.txt_mail_unregist_user);
                contents = DetectorActivity.context.getString(R.string.txt_mail_contents) + ": " + contents;
                // Overwrites the customerName field, so later notices keep the unregistered label
                // until setCustomerName is called again.
                customerName = DetectorActivity.context.getString(R.string.txt_mail_unregist_user);
                break;
            default :
                // recog is still empty here, so an unknown type gives just the contents label
                // followed by ": ".
                contents = DetectorActivity.context.getString(R.string.txt_mail_contents) + ": " + recog;
                break;
        }
        /** mail body */
        if((userInfo==true)&&(FaceSDKService.flagMailSendCondition1)){
            // An empty name is replaced in the field itself, so the unregistered label persists
            // into later notices.
            if("".equals(customerName)) {
                customerName = DetectorActivity.context.getString(R.string.txt_mail_unregist_user);
            }
            if("".equals(companyName)) {
                cName = DetectorActivity.context.getString(R.string.txt_major_category);
            } else {
                cName = companyName;
            }
            if("".equals(divisionName)) {
                divName = DetectorActivity.context.getString(R.string.txt_middle_category);
            } else {
                divName = divisionName;
            }
            if("".equals(departmentName)) {
                depName = DetectorActivity.context.getString(R.string.txt_sub_category);
            } else {
                depName = departmentName;
            }
            if("".equals(teamName)) {
                tName = DetectorActivity.context.getString(R.string.txt_detailed_category);
            } else {
                tName = teamName;
            }
            String mailBody = recog +
                    DetectorActivity.context.getString(R.string.txt_mail_name )         + ": " + customerName + "\n" +
                    cName                                                               + ": " + group1 + "\n" +
                    divName                                                             + ": " + group2 + "\n" +
                    depName                                                             + ": " + group3 + "\n" +
                    tName                                                               + ": " + group4 + "\n" +
                    DetectorActivity.context.getString(R.string.txt_csv_date)           + ": " + getNowDate() + "\n" +
                    DetectorActivity.context.getString(R.string.txt_mail_device)        + ": " + deviceName + "\n" +
                    contents    + "\n";
            return mailBody;
        } else {
            // This short form ends without a trailing newline, unlike the user-info form.
            String mailBody = recog +
                    DetectorActivity.context.getString(R.string.txt_csv_date)           + ": " + getNowDate() + "\n" +
                    DetectorActivity.context.getString(R.string.txt_mail_device)        + ": " + deviceName + "\n" +
                    contents;
            return mailBody;
        }
    }

    /**
     * Formats the current time in the default time zone as year.month.day hour:minute:second on a
     * 24-hour clock.
     */
    private String getNowDate() {
        long timeMillis = System.currentTimeMillis();
        Date date = new Date(timeMillis);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        String str = sdf.format(date);
        return str;
    }

    public String getReceiverAddress() {
        return receiverAddress;
    }

    /**
     * The receiver can change after construction; the next sendMail uses the new value.
     */
    public void setReceiverAddress(String receiverAddress) {
        this.receiverAddress = receiverAddress;
    }

    public String getMailMessage() {
        return mailMessage;
    }

    public void setMailMessage(String mailMessage) {
        this.mailMessage = mailMessage;
    }

    public int getRepeatNum() {
        return repeatNum;
    }

    public void setRepeatNum(int repeatNum) {
        this.repeatNum = repeatNum;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public boolean isPassing() {
        return passing;
    }

    public void setPassing(boolean passing) { this.passing = passing; }

    public String getGroup1() {
        return group1;
    }

    public void setGroup1(String group1) {
        this.group1 = group1;
    }

    public String getGroup2() {
        return group2;
    }

    public void setGroup2(String group2) {
        this.group2 = group2;
    }

    public String getGroup3() {
        return group3;
    }

    public void setGroup3(String group3) {
        this.group3 = group3;
    }

    public String getGroup4() {
        return group4;
    }

    public void setGroup4(String group4) {
        this.group4 = group4;
    }

    /**
     * gateAlarm is only stored and exposed here; nothing in this class's judgement or mail
     * building reads it.
     */
    public boolean isGatealarm() { return gateAlarm; }

    public void setGatealarm(boolean gateAlarm) { this.gateAlarm = gateAlarm; }
}
