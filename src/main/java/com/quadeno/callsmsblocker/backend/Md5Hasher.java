/*
 * Hashes a phone number joined with a timestamp: the joined string's bytes are bitwise inverted,
 * digested with MD5 and written as lowercase hex, while a missing algorithm or a null ends as an
 * empty string.
 */
package com.quadeno.callsmsblocker.backend;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Hasher {

    public static String md5Hash(String phoneNumber, long timestampSeconds) {
        try {

            // A null number becomes "null", and "555" with 42 gives "55542", encoded in the
            // platform charset.
            byte[] bytes = (new StringBuilder(String.valueOf(phoneNumber))
                    .append(timestampSeconds)).toString().getBytes();

            byte[] invertBytes = invertBytes(bytes);

            MessageDigest md5 = MessageDigest.getInstance("MD5");

            byte[] hashValue = md5.digest(invertBytes);
            return toHex(hashValue);

        } catch (NoSuchAlgorithmException e) {
            System.out.println(e.toString());
        } catch (NullPointerException e) {
            System.out.println(e.toString());
        }
        return "";
    }

    private static byte[] invertBytes(byte[] arrayBytes) {
        if (arrayBytes == null || arrayBytes.length == 0) {
            return null;
        }
        int length = arrayBytes.length;
        byte[] result = new byte[length];
        for (int i = 0; i < length; i++) {
            // Complements every bit, so 0x35 becomes 0xCA.
            result[i] = (byte) ~arrayBytes[i];
        }
        return result;
    }

    private static String toHex(byte[] bytesValue) {
        String res;
        StringBuilder sbBuilder = new StringBuilder();
        for (byte b : bytesValue) {

            res = Integer.toHexString(0xFF & b);

            // The mask above turns -1 into "ff", and padding turns 0x0a into "0a", so 16 digest
            // bytes always give 32 characters.
            if (res.length() == 1) {
                sbBuilder.append('0');
            }
            sbBuilder.append(res);
        }

        return sbBuilder.toString();
    }
}
