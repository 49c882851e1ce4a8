package com.quadeno.callsmsblocker.backend.ws;

/**
 * Wrapper for carrying data to be posted over to the server to be used by
 * {@link AbstractReportService}.
 */
public final class PostInfo {
    /**
     * report() uses url and body as given, so both must be set before it runs.
     */
    public String url;
    public String body;

}
