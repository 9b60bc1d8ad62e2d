/*
 * Builds and sends an alert mail for a detected fever or missing-mask event. A caller creates one
 * instance with the device name, the mail account and receiver, the mode and mail switches for
 * each warning type, and the configured category names. For each event it calls judgement to
 * decide whether to mail. If so, it sets the customer name and the four group values and then
 * calls sendMail. sendMail builds a subject and body from resource strings and the current field
 * values, passes them to SendMail, and then empties the four group fields, so they must be set
 * again before every send.
 */
package hlds.tst.hl365.mail;

import hlds.tst.hl365.DetectorActivity;
import hlds.tst.hl365.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AbnormalityReport {
    /**
     * Category labels rebuilt by selectLetterBody on each user-info body: each holds the
     * configured name, or a generic placeholder resource label when that name is empty.
     */
    String cName;
    String depName;
    String divName;
    String tName;

    String deviceName = "";
    String senderAccount = "";
    String applicationPW = "";
    String receiverAddress = "";
    boolean modeFever = false;
    boolean modeMask = false;
    boolean mailFever = false;
    boolean mailNoMask = false;
    boolean userInfo = false;
    String customerName = "";
    String companyName = "";
    String divisionName = "";
    String departmentName = "";
    String teamName = "";
    /**
     * Per-event values printed after the four category labels; they are set through the setters
     * before sendMail and reset to empty once the mail has been handed off.
     */
    String group1 = "";
    String group2 = "";
    String group3 = "";
    String group4 = "";

    /**
     * Warning types accepted by judgement and sendMail; any other value gives no subject text, no
     * contents text and a false judgement.
     */
    public static final int FEVER = 0;
    public static final int NoMASK = 1;

    public AbnormalityReport(
            String deviceName,
            String senderAccount,
            String applicationPW,
            String receiverAddress,
            boolean modeFever,
            boolean modeMask,
            boolean mailFever,
            boolean mailNoMask,
            boolean userInfo,
            String companyName,
            String divisionName,
            String departmentName,
            String teamName
    ) {
        this.deviceName = deviceName;
        this.senderAccount = senderAccount;
        this.applicationPW = applicationPW;
        this.receiverAddress = receiverAddress;
        this.modeFever = modeFever;
        this.modeMask = modeMask;
        this.mailFever = mailFever;
        this.mailNoMask = mailNoMask;
        this.userInfo = userInfo;
        this.companyName = companyName;
        this.divisionName = divisionName;
        this.departmentName = departmentName;
        this.teamName = teamName;
    }

    /**
     * Both switches for the given type must be on and existMask must be false. For example, NoMASK
     * with modeMask and mailNoMask true and existMask false returns true, while the same call with
     * existMask true returns false. The existMask check applies to FEVER as well, and an unknown
     * type leaves both switches false.
     */
    public boolean judgement(int warningType, boolean existMask) {
        boolean judMode = false;
        boolean judMail = false;
        switch(warningType) {
            case FEVER :
                judMode = modeFever;
                judMail = mailFever;
                break;
            case NoMASK :
                judMode = modeMask;
                judMail = mailNoMask;
                break;
            default :
                break;
        }
        if (judMode && judMail && existMask == false) {
            return true;
        }
        return false;
    }

    public void sendMail(int warningType) {
        // Subject and body are built before the group fields are cleared, because the body reads
        // group1 to group4.
        String subject = selectSubject(warningType);
        String letterBody = selectLetterBody(warningType);
        SendMail sendMail = new SendMail();
        sendMail.execute(senderAccount, applicationPW, subject, letterBody, receiverAddress);
        // Clearing here keeps one event's group values out of the next report.
        group1 = "";
        group2 = "";
        group3 = "";
        group4 = "";
    }

    private String selectSubject(int warningType) {
        String subject = "";
        switch(warningType) {
            case FEVER :
                subject = DetectorActivity.context.getString(R.string.txt_mail_fever_notice);
                break;
            case NoMASK :
                subject = DetectorActivity.context.getString(R.string.txt_mail_no_mask_notice);
                break;
            default :
                break;
        }
        // The device name is always prefixed in brackets: with deviceName "Gate", a fever report's
        // subject is "[Gate]" followed by the fever notice text, and an unknown type gives just
        // "[Gate]".
        return "[" + deviceName + "]" + subject;
    }

    private String selectLetterBody(int warningType) {
        String contents = "";
        switch(warningType) {
            case FEVER :
                contents = DetectorActivity.context.getString(R.string.txt_mail_fever);
                break;
            case NoMASK :
                contents = DetectorActivity.context.getString(R.string.txt_mail_no_mask);
                break;
            default :
                break;
        }

        /** mail body */
        if(userInfo) {
            // This overwrites the customerName field itself, so the placeholder stays for later
            // reports until setCustomerName is called again.
            if("".equals(customerName)) {
                customerName = DetectorActivity.context.getString(R.string.txt_mail_unregist_user);
            }
            // An empty configured name falls back to a generic category label, so each group line
            // still has a heading.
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
            String mailBody = DetectorActivity.context.getString(R.string.txt_abnrep_detect) + "\n" +
                    DetectorActivity.context.getString(R.string.txt_mail_name )         + ": " + customerName + "\n" +
                    cName                                                               + ": " + group1 + "\n" +
                    divName                                                             + ": " + group2 + "\n" +
                    depName                                                             + ": " + group3 + "\n" +
                    tName                                                               + ": " + group4 + "\n" +
                    DetectorActivity.context.getString(R.string.txt_csv_date)           + ": " + getNowDate() + "\n" +
                    DetectorActivity.context.getString(R.string.txt_mail_device)        + ": " + deviceName + "\n" +
                    DetectorActivity.context.getString(R.string.txt_mail_contents)      + ": " + contents + "\n";
            return mailBody;
        } else {
            String mailBody = DetectorActivity.context.getString(R.string.txt_abnrep_detect) + "\n" +
                    DetectorActivity.context.getString(R.string.txt_csv_date)           + ": " + getNowDate() + "\n" +
                    DetectorActivity.context.getString(R.string.txt_mail_device)        + ": " + deviceName + "\n" +
                    DetectorActivity.context.getString(R.string.txt_mail_contents)      + ": " + contents + "\n";
            return mailBody;
        }
    }

    /**
     * Formats the current time in the default time zone as year.month.day hour:minute:second on a
     * 24-hour clock; a new formatter is created on each call.
     */
    private String getNowDate() {
        long timeMillis = System.currentTimeMillis();
        Date date = new Date(timeMillis);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        String str = sdf.format(date);
        return str;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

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

}
