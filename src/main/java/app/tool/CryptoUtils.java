package app.tool;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the client-event header: AES with the app's header key, as Base64 on one line.
 */
public class CryptoUtils {

    /**
     * The 16-byte AES key of the header; a placeholder, like the request signing secret.
     */
    public static final String HEADER_KEY = "YOUR_HEADER_KEY!";

    public static String encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(HEADER_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        byte[] data = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
