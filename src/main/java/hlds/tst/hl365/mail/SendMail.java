/*
 * Sends one SMTP mail off the main thread. doInBackground takes its five string parameters and
 * builds a JavaMail session that logs in with the account and password. It then sends a UTF-8 text
 * message and returns success as its Boolean result. smtpServer chooses the host and port the
 * session connects to.
 */
package hlds.tst.hl365.mail;

import android.os.AsyncTask;
import android.util.Log;

import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends one mail over SMTP with the sender account and its application password.
 * execute(senderAccount, applicationPassword, subject, body, receiverAddresses); the result is
 * true when the server accepted it. The server is "host[:port]" from the system property
 * hl365.smtp.server, by default smtp.<domain of the sender account>:587 with STARTTLS when offered.
 */
public class SendMail extends AsyncTask<String, Void, Boolean> {
    private static final String TAG = "SendMail";
    public static final String SERVER_PROPERTY = "hl365.smtp.server";

    /**
     * The domain is everything after the last '@', or the whole account when it has none; setting
     * the system property replaces the default for every account.
     */
    static String smtpServer(String senderAccount) {
        String domain = senderAccount.substring(senderAccount.lastIndexOf('@') + 1);
        return System.getProperty(SERVER_PROPERTY, "smtp." + domain + ":587");
    }

    @Override
    protected Boolean doInBackground(String... params) {
        final String account = params[0];
        final String password = params[1];
        String server = smtpServer(account);
        // host[:port] is split at the last colon; with no colon the port is 587.
        int colon = server.lastIndexOf(':');
        Properties props = new Properties();
        props.put("mail.smtp.host", colon < 0 ? server : server.substring(0, colon));
        props.put("mail.smtp.port", colon < 0 ? "587" : server.substring(colon + 1));
        props.put("mail.smtp.auth", "true");
        props.put("mail.smtp.starttls.enable", "true");
        // Connecting and reading each give up after 10000 ms, so an unresponsive server ends the
        // task with false instead of holding it.
        props.put("mail.smtp.connectiontimeout", "10000");
        props.put("mail.smtp.timeout", "10000");
        // The authenticator answers the server's login request with the same account that is set
        // as the From address.
        Session session = Session.getInstance(props, new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(account, password);
            }
        });
        try {
            MimeMessage message = new MimeMessage(session);
            message.setFrom(new InternetAddress(account));
            // params[4] may hold several comma-separated addresses; a malformed one throws
            // AddressException, which is a MessagingException, so the task returns false.
            message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(params[4]));
            message.setSubject(params[2], "UTF-8");
            message.setText(params[3], "UTF-8");
            message.setSentDate(new Date());
            Transport.send(message);
            return true;
        } catch (MessagingException | RuntimeException e) {
            // Only the exception text is logged, never the subject or body.
            Log.e(TAG, "sending failed: " + e);
            return false;
        }
    }
}
