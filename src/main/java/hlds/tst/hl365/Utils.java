/*
 * Static helpers for small file I/O: readGpioPG reads the start of a file, and writeStringFileFor7
 * overwrites a file with a string. Both handle errors only by printing a stack trace.
 */
package hlds.tst.hl365;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class Utils {
    /**
     * Makes a single read() into a 16-byte buffer and converts the whole buffer with the default
     * charset. A shorter file leaves trailing NUL characters and a longer one is cut at 16 bytes.
     * Returns an empty string if opening or reading fails.
     */
    public static String readGpioPG(String filePath){
        File ff = new File(filePath);
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(ff);
            byte[] b = new byte[16];
            fileInputStream.read(b);
            fileInputStream.close();
            return new String(b);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }
    public static void writeStringFileFor7 (File targetFileName, String content){
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(targetFileName);
            // getBytes uses the platform default charset. The stream is opened without append, so
            // the previous contents are replaced.
            fileOutputStream.write(content.getBytes());
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the stream if the write or the first close threw. It also runs after a normal
            // close.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
