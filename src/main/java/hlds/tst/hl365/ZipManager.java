/*
 * Creates and extracts AES-encrypted zip archives with the zip4j library, using one fixed password
 * in a static field so that archives written by zipDir can be opened by unzipDir. Both methods
 * start the zip4j work on zip4j's own thread. They then poll its ProgressMonitor every 100 ms and
 * post the percent done, as Message.what, to the caller's Handler until the monitor is READY. A
 * SUCCESS result is followed by a 30 s sleep before returning true. ERROR, CANCELLED or a thrown
 * exception return false.
 */
package hlds.tst.hl365;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.AesKeyStrength;
import net.lingala.zip4j.model.enums.CompressionLevel;
import net.lingala.zip4j.model.enums.EncryptionMethod;
import net.lingala.zip4j.progress.ProgressMonitor;

public class ZipManager {

    static char[] password = new char[]{'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R'};
    /**
     * Archives dir_root into zip_root + zip_filename + ".zip". zip_root is joined as is, so it
     * needs its trailing separator. The calling thread is blocked for the whole compression plus
     * the 30 s pause.
     */
    public static Boolean zipDir(String zip_root, String zip_filename, String dir_root, Handler progressHandler) throws Exception {

        String zip_name = zip_root + zip_filename + ".zip";

        try {
            ZipFile zipFile = new ZipFile(zip_name, password);
            ProgressMonitor progressMonitor = zipFile.getProgressMonitor();

            ZipParameters parameters = new ZipParameters();
            parameters.setEncryptFiles(true);

            // 128-bit AES with the fastest compression level.
            parameters.setEncryptionMethod(EncryptionMethod.AES);
            parameters.setAesKeyStrength(AesKeyStrength.KEY_STRENGTH_128);
            parameters.setCompressionLevel(CompressionLevel.FASTEST);

            // Add files to be zipped
            zipFile.setRunInThread(true);
            // With setRunInThread(true), addFolder returns at once while the work continues in the
            // background, which is why the loop below polls.
            zipFile.addFolder(new File(dir_root), parameters);

            while (!progressMonitor.getState().equals(ProgressMonitor.State.READY)) {
                Message msg = new Message();
                msg.what = progressMonitor.getPercentDone();
                progressHandler.sendMessage(msg);
                Thread.sleep(100);
            }
            if (progressMonitor.getResult().equals(ProgressMonitor.Result.SUCCESS)) {
                FileInputStream target_file = new FileInputStream(zip_name);
                // Syncing the finished file's descriptor asks the OS to flush it to storage before
                // success is reported.
                target_file.getFD().sync();
                target_file.close();
                Thread.sleep(30000);
                return true;
            } else if (progressMonitor.getResult().equals(ProgressMonitor.Result.ERROR)) {
                return false;
            } else if (progressMonitor.getResult().equals(ProgressMonitor.Result.CANCELLED)) {
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // Reached only for a result other than SUCCESS, ERROR or CANCELLED, which is then reported
        // as success.
        return true;
    }

    /**
     * Extracts zip_root + zip_filename + ".zip" into dir_root with the same password and reports
     * progress in the same way. Unlike zipDir, it does no file sync before the 30 s pause.
     */
    public static Boolean unzipDir( String zip_root, String zip_filename, String dir_root, Handler progressHandler ) throws Exception {

        String zip_name = zip_root + zip_filename + ".zip";

        try {
            ZipFile zipFile = new ZipFile(zip_name, password);

            ProgressMonitor progressMonitor = zipFile.getProgressMonitor();
            zipFile.setRunInThread(true);

            zipFile.extractAll(dir_root);
            // Each Message carries only the percent done in what, and the handler gets one every
            // 100 ms even when the value has not changed.
            while (!progressMonitor.getState().equals(ProgressMonitor.State.READY)) {
                Message msg = new Message();
                msg.what = progressMonitor.getPercentDone();
                progressHandler.sendMessage(msg);
                Thread.sleep(100);
            }
            if( progressMonitor.getResult().equals(ProgressMonitor.Result.SUCCESS)) {
                Thread.sleep(30000);
                return true;
            }
            else if( progressMonitor.getResult().equals( ProgressMonitor.Result.ERROR)) {
                return false;
            }
            else if( progressMonitor.getResult().equals( ProgressMonitor.Result.CANCELLED)) {
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }
}
