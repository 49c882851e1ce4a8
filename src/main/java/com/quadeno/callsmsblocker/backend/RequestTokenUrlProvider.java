/*
 * Builds the request-token endpoint by appending "/requesttoken" to the base URL from
 * BaseUrlProvider.
 */
package com.quadeno.callsmsblocker.backend;

public final class RequestTokenUrlProvider {

    private static String cachedUrl = "";

    public static String getRequestTokenUrl() {
        return new StringBuilder(String.valueOf(BaseUrlProvider.getBaseUrl())).append("/requesttoken").toString();
    }
}
