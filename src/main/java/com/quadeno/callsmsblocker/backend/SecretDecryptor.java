/*
 * Derives an AES key from a password string with PBKDF2-HMAC-SHA1 and a salt computed from a
 * built-in seed, then decrypts hex ciphertext into a string. getKeyA and getKeyB build the
 * passwords by shifting each stored character by a fixed amount, and every failure is logged and
 * ends as an empty string.
 */
package com.quadeno.callsmsblocker.backend;

import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public final class SecretDecryptor {

    private static final char[] shiftedKeyA = new char[]
            {'K', 'E', 'Y', '_', 'A', '_', 'P', 'L', 'A', 'C', 'E',
                    'H', 'O', 'L', 'D', 'E', 'R'};

    private static final char[] shiftedKeyB = new char[]
            {'K', 'E', 'Y', '_', 'B', '_', 'P', 'L', 'A', 'C', 'E',
                    'H', 'O', 'L', 'D', 'E', 'R'};

    private static final byte[] saltSeed = new byte[]
            {'S', 'A', 'L', 'T', '_', 'P', 'L', 'A', 'C', 'E',
                    'H', 'O', 'L', 'D', 'E', 'R'};

    public String deriveAndDecrypt(String keyHex, String cipherHex) {
        String plainText = "";

        try {
            //gen
            final char[] chKey = keyHex.toCharArray();
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            // 1000 iterations with a 256-bit length yield a 32-byte key, so decryption runs AES
            // with a 256-bit key.
            PBEKeySpec spec = new PBEKeySpec(chKey, buildSalt(), 1000, 256);

            final byte[] encoded = factory.generateSecret(spec).getEncoded();

            //decrypt
            byte[] decryptedBytes = aesDecrypt(encoded, hexToBytes(cipherHex));

            // A failed aesDecrypt returns null, and new String(null) throws, which the catch below
            // turns into the empty result.
            plainText = new String(decryptedBytes);
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), ex.toString());
        }
        return plainText;
    }

    private byte[] aesDecrypt(byte[] key, byte[] cipherBytes) {
        byte[] plainBytes = null;

        try {
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            // The bare name "AES" leaves the mode and padding to the provider's defaults.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);

            plainBytes = cipher.doFinal(cipherBytes);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), e.toString());
        }

        return plainBytes;
    }

    public static String getKeyA() {
        return getShiftedKey(shiftedKeyA, 5);
    }

    public static String getKeyB() {
        return getShiftedKey(shiftedKeyB, 3);
    }

    private static String getShiftedKey(char[] chKey, int shift) {
        final int len = chKey.length;
        StringBuilder sbKeyA = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // shiftChar computes (ch + shift) % 128, so 'A' with 5 gives 'F', and '~' (126) with 5
            // wraps to 3.
            sbKeyA.append(shiftChar(chKey[i], shift));
        }
        return sbKeyA.toString();
    }

    private static byte[] hexToBytes(String hexString) {
        // Reads two hex digits per byte, so "0AFF" gives {10, -1}, and an odd trailing digit is
        // ignored.
        final int len = hexString.length() / 2;
        final byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
        }
        return result;
    }

    private static char shiftChar(char ch, int shift) {
        return (char) ((ch + shift) % 128);
    }

    private static byte[] buildSalt() {
        final int len = saltSeed.length;
        byte[] salt = new byte[len];
        for (int i = 0; i < len; i++) {
            // Maps each seed byte into 0..25: for example 'Z' (90) plus 8 is 98, and 98 % 26 is
            // 20.
            salt[i] = (byte) (((saltSeed[i] + 8) % 26));
        }
        return salt;
    }
}
