package hlds.tst.hl365.env;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Person and measurement photos are stored as text: Base64 of a 16-byte IV followed by the
 * AES-256-CBC (PKCS5) encryption of the PNG bytes. The files are text because the web server
 * sends them with readText and the slaves write what they receive with getBytes.
 * The key is a 32-byte placeholder in the form of FaceMigration's wowKey; a terminal's own key of
 * 32 bytes replaces it.
 */
public class AES256Cipher {
    private static final String TAG = "AES256Cipher";
    private static final int IV_SIZE = 16;

    static String key = "YOUR_AES_256_KEY_PLACEHOLDER_32B";

    private static SecretKeySpec secretKey() throws UnsupportedEncodingException, InvalidKeyException {
        byte[] keyBytes = key.getBytes("UTF-8");
        if (keyBytes.length != 32) throw new InvalidKeyException("no AES-256 key for the photo files");
        return new SecretKeySpec(keyBytes, "AES");
    }

    /** Writes the bitmap to path in the format AES_DecodeBitmap reads; ImageUtils calls it. */
    static void AES_EncodeBitmap(Bitmap bitmap, String path) throws IOException, NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] iv = new byte[IV_SIZE];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(png.toByteArray());
        byte[] out = Arrays.copyOf(iv, IV_SIZE + encrypted.length);
        System.arraycopy(encrypted, 0, out, IV_SIZE, encrypted.length);
        try (FileOutputStream fos = new FileOutputStream(path)) {
            fos.write(Base64.encode(out, Base64.NO_WRAP));
        }
    }

    /** Returns null when the file can't be read or its content is no image. */
    public static Bitmap AES_DecodeBitmap(String path) throws UnsupportedEncodingException, NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException {
        byte[] data;
        try {
            data = Base64.decode(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.US_ASCII), Base64.DEFAULT);
        } catch (IOException | IllegalArgumentException e) {
            Log.d(TAG, "cannot read " + path + ": " + e);
            return null;
        }
        if (data.length <= IV_SIZE) return null;
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKey(), new IvParameterSpec(data, 0, IV_SIZE));
        byte[] image = cipher.doFinal(data, IV_SIZE, data.length - IV_SIZE);
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }
}
