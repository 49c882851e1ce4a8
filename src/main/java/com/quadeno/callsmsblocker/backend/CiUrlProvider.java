/*
 * Builds the CI endpoint by appending "/ci" to a base URL that is decrypted once from its own
 * ciphertext and cached, or to the backend.url system property when decryption returns empty.
 */
package com.quadeno.callsmsblocker.backend;

public final class CiUrlProvider {

    private static String cachedBaseUrl = "";

    private static synchronized String loadBaseUrl() {
        if("".equals(cachedBaseUrl)) {

            final SecretDecryptor secretDecryptor = new SecretDecryptor();
            final String keyA = SecretDecryptor.getKeyA();
            final String base = "8C872B70D71EFD563EDC8840227E1C16EA3CADF783B3D84E5D01AC5B27316CFAE47EA93B9B887322295B680D6C552CED";

            cachedBaseUrl = secretDecryptor.deriveAndDecrypt(keyA, base);
        }

        return "".equals(cachedBaseUrl) ? System.getProperty("backend.url", "") : cachedBaseUrl;
    }

    public static String getCiUrl() {
        // If both the decryption and the system property give empty strings, the result is just
        // "/ci".
        return new StringBuilder(String.valueOf(loadBaseUrl())).append("/ci").toString();
    }
}
