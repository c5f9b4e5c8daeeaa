// Stub server (stands in for the app's social and shop backends): its copy of the request cipher of
// com.nornefen.utils.Utils, AES/ECB/PKCS5Padding with the 16-byte key "Nornefen#Xiugou!", text UTF-8,
// standard Base64 without line breaks.
package server;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class RequestCipher {

    private static final SecretKeySpec KEY = new SecretKeySpec("Nornefen#Xiugou!".getBytes(StandardCharsets.US_ASCII), "AES");

    public static String encrypt(String text) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, KEY);
        return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decrypt(String base64) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, KEY);
        return new String(c.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
    }
}
