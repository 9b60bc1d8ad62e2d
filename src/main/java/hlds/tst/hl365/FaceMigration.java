/*
 * Decrypts captured images and feature vectors with one fixed AES key. acsDecodeBitmap reads a
 * file from the ACS/Capture folder on external storage and copies its still-encrypted bytes to a
 * conv_ file. It then decrypts the whole content and decodes it as an image. acsDecodeDatabse
 * splits a hex string into IV and ciphertext, decrypts it in CBC mode and parses 512
 * comma-separated floats. Both methods catch their own failures and return null.
 */
package hlds.tst.hl365;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class FaceMigration {

    /**
     * getBytes() uses the platform default charset. The result must be 16, 24 or 32 bytes, or
     * cipher init throws InvalidKeyException, which ends in a null return.
     */
    static final String wowKey = "YOUR_AES_KEY_16B";

    public static Bitmap acsDecodeBitmap(String capture_path) throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        int len = 0;
        int maxLen = (64 * 1024);
        byte[] buffer = new byte[maxLen];
        // capture_path is a file name inside ACS/Capture. The copy is written beside it and
        // replaces any existing conv_ file of that name.
        String capture_pathIn = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ACS" + File.separator + "Capture" + File.separator + capture_path;
        String capture_pathEn = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ACS" + File.separator + "Capture" + File.separator + "conv_" + capture_path;
        try {
            FileInputStream fis = new FileInputStream(capture_pathIn);
            BufferedInputStream bis = new BufferedInputStream(fis);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(capture_pathEn);
                // Each chunk goes both to the conv_ copy and to the in-memory buffer that is
                // decrypted afterwards.
                while ((len = bis.read(buffer)) > 0) {
                    fos.write(buffer, 0, len);
                    bos.write(buffer, 0, len);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Rethrown so the outer IOException handler returns null. The finally still closes
                // the output even if closing the input throws.
                throw e;
            } finally {
                try {
                    bis.close();
                } finally {
                    if (fos != null) {
                        fos.close();
                    }
                }
            }

            bos.close();
            bis.close();
            fis.close();

            SecretKeySpec keySpec = new SecretKeySpec(wowKey.getBytes(), "AES");  //"AES": algorithm
            // ECB with NoPadding decrypts each 16-byte block on its own, with no IV. A file whose
            // length is not a multiple of 16 makes doFinal throw IllegalBlockSizeException, giving
            // null.
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            byte[] decrypted = cipher.doFinal(bos.toByteArray());

            // decodeByteArray yields null when the decrypted bytes are not a decodable image.
            return BitmapFactory.decodeByteArray(decrypted, 0, decrypted.length);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static float[] acsDecodeDatabse(String face_feature) throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {

        IvParameterSpec IV;
        byte[] recIv;
        byte[] featureInt;
        try {

            // first 32 hex chars are the IV, the rest after a separator is the encrypted feature
            String strIv = face_feature.substring(0, 32);
            // The character at index 32 is skipped as the separator. Input shorter than 33
            // characters throws StringIndexOutOfBoundsException and returns null. The 32 hex
            // characters give the 16-byte IV that CBC needs for AES.
            String strFe = face_feature.substring(33, face_feature.length());

            recIv = hexToByteArray(strIv);
            featureInt = hexToByteArray(strFe);

            SecretKeySpec keySpec = new SecretKeySpec(wowKey.getBytes(), "AES");  //"AES": algorithm
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IV = new IvParameterSpec(recIv);
            cipher.init(Cipher.DECRYPT_MODE, keySpec, IV);
            byte[] decrypted = cipher.doFinal(featureInt);
            String text = new String(decrypted, "UTF-8");
            String[] temp = text.split(",");
            float[] ok = new float[temp.length];
            // Only exactly 512 values are accepted, so 511 or 513 return null. An entry that
            // Float.parseFloat rejects also throws and ends in null.
            if (temp.length == 512) {
                for (int i = 0; i < temp.length; i++) {
                    ok[i] = Float.parseFloat(temp[i]);
                }
            } else {
                return null;
            }
            return ok;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Each pair of hex characters becomes one byte, so "0aff" gives {10, -1}, because 255 wraps to
     * -1 in the byte cast. An odd last character is dropped, an invalid pair silently stays 0, and
     * null or empty input returns null.
     */
    private static byte[] hexToByteArray(String hexString) {
        if (hexString == null || hexString.length() == 0) {
            return null;
        }

        int byteArraySize = hexString.length() / 2;
        byte[] byteArray = new byte[byteArraySize];
        for (int i = 0; i < byteArraySize; i++) {
            try {
                byteArray[i] = (byte) Integer.parseInt(hexString.substring(i * 2, (i * 2) + 2), 16);
            } catch (Exception e) {

            }
        }
        return byteArray;
    }

}
