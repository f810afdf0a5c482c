package it.mahd.taxidriver.util;

import java.io.UnsupportedEncodingException;
import java.util.Random;

/**
 * The encoding of the profile requests and replies. A request picks a number (keyVirtual) and sends
 * it as "key"; both sides turn that number into the same key text (key), and each field is sent as
 * its UTF-8 bytes mixed with the key text (XOR, repeating the key), written as hex (dec2enc).
 * enc2dec turns the hex back into the field.
 */
public class Encrypt {

    private static final String KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final int KEY_LENGTH = 16;

    /**
     * Returns a number from 1000 to 9999 inclusive, sent as "key".
     */
    public static int keyVirtual() {
        return 1000 + new Random().nextInt(9000);
    }

    /**
     * The same num always yields the same 16-character key, which lets the reply be decoded with
     * the number that was sent.
     */
    public static String key(int num) {
        // java.util.Random gives the same sequence for the same seed on every Java platform
        Random random = new Random(num);
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < KEY_LENGTH; i++) {
            key.append(KEY_CHARS.charAt(random.nextInt(KEY_CHARS.length())));
        }
        return key.toString();
    }

    public static String dec2enc(String plain, String key) {
        byte[] data = utf8(plain);
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            // The & 0xff keeps b in 0..255, so each byte is always two hex digits. For example,
            // byte 0x41 XOR 'B' (0x42) = 0x03 gives "03".
            int b = (data[i] ^ key.charAt(i % key.length())) & 0xff;
            hex.append(Character.forDigit(b >> 4, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return hex.toString();
    }

    public static String enc2dec(String cipher, String key) {
        // Two hex digits per byte; an odd trailing digit is ignored. A non-hex pair throws
        // NumberFormatException.
        byte[] data = new byte[cipher.length() / 2];
        for (int i = 0; i < data.length; i++) {
            int b = Integer.parseInt(cipher.substring(2 * i, 2 * i + 2), 16);
            // Repeating the key from the same offset as dec2enc undoes the XOR.
            data[i] = (byte) (b ^ key.charAt(i % key.length()));
        }
        try {
            return new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] utf8(String s) {
        try {
            return s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
