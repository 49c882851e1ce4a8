/*
 * Lazily decrypts a fixed ciphertext into the backend base URL, caches it statically, and falls
 * back to the backend.url system property when decryption yields nothing.
 */
package com.quadeno.callsmsblocker.backend;

import android.text.TextUtils;

public final class BaseUrlProvider {

    private static String baseUrl = "";

    public static synchronized String getBaseUrl() {
        // An empty cache means either not yet set or failed, so a failed decryption is retried on
        // every call.
        if (TextUtils.isEmpty(baseUrl)) {

            final SecretDecryptor secretDecryptor = new SecretDecryptor();
            final String keyA = SecretDecryptor.getKeyA();
            final String base = "8C872B70D71EFD563EDC8840227E1C163309C133ADE3D5046DFCE32C1627C4ED2E2E1B5E44FE2E20D8D611FA33D377CC";

            baseUrl = secretDecryptor.deriveAndDecrypt(keyA, base);
        }
        return TextUtils.isEmpty(baseUrl) ? System.getProperty("backend.url", "") : baseUrl;
    }
}
