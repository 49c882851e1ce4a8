/*
 * Holds a request's URL and form parameters, plus the response body once read.
 */
package com.quadeno.callsmsblocker.backend.ws;

import java.util.ArrayList;

public final class ServiceRequest {

    public String url;
    public ArrayList params;
    public String response;

}
