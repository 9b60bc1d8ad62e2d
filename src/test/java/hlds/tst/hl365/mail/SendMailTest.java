/*
 * Checks two paths of SendMail: smtpServer() deriving a default server from the sender's address,
 * and execute() sending through the server named by the SERVER_PROPERTY system property. Here that
 * server is a one-shot SMTP stub on a loopback socket whose serveOne() runs on another thread and
 * returns every line the client sent, which the test searches for the recipient, subject and body.
 */
package hlds.tst.hl365.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A notice mail goes to the SMTP server the setting names, by default the sender's domain's. */
@RunWith(RobolectricTestRunner.class)
public class SendMailTest {
    @After
    public void clearServer() {
        // The property is global to the JVM, so removing it after each test keeps later tests on
        // the default server.
        System.clearProperty(SendMail.SERVER_PROPERTY);
    }

    @Test
    public void mailReachesTheConfiguredServer() throws Exception {
        assertEquals("smtp.example.co.jp:587", SendMail.smtpServer("gate@example.co.jp"));

        // Port 0 takes any free port, and a backlog of 1 covers the single connection.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty(SendMail.SERVER_PROPERTY, "127.0.0.1:" + server.getLocalPort());
            CompletableFuture<String> session = CompletableFuture.supplyAsync(() -> serveOne(server));

            // Both futures are bounded at 20 s, so a stalled dialogue fails the test instead of
            // hanging it.
            boolean sent = new SendMail().execute("gate@example.co.jp", "app-pw", "[Gate1] Fever",
                    "37.9 C at the gate", "admin@example.co.jp").get(20, TimeUnit.SECONDS);

            String dialogue = session.get(20, TimeUnit.SECONDS);
            assertTrue(sent);
            assertTrue(dialogue, dialogue.contains("RCPT TO:<admin@example.co.jp>"));
            assertTrue(dialogue, dialogue.contains("Subject: [Gate1] Fever"));
            assertTrue(dialogue, dialogue.contains("37.9 C at the gate"));
        }
    }

    /** Answers one SMTP session (no AUTH, no STARTTLS offered) and returns what the client sent. */
    public static String serveOne(ServerSocket server) {
        StringBuilder got = new StringBuilder();
        try (Socket s = server.accept()) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            OutputStream out = s.getOutputStream();
            out.write("220 localhost\r\n".getBytes());
            boolean data = false;
            for (String line; (line = in.readLine()) != null; ) {
                got.append(line).append('\n');
                String reply = null;
                // Lines between DATA and the lone dot are recorded without replies; the dot ends
                // the message with 250.
                if (data) {
                    if (line.equals(".")) { data = false; reply = "250 queued"; }
                } else if (line.startsWith("EHLO")) {
                    reply = "250 localhost";
                } else if (line.equals("DATA")) {
                    data = true;
                    reply = "354 go on";
                } else if (line.equals("QUIT")) {
                    out.write("221 bye\r\n".getBytes());
                    break;
                } else {
                    reply = "250 ok";
                }
                if (reply != null) out.write((reply + "\r\n").getBytes());
            }
        } catch (Exception e) {
            // A failure is appended to the returned text, so it shows in the test's assertion
            // message.
            got.append(e);
        }
        return got.toString();
    }
}
