package com.quadeno.callsmsblocker.backend.ws;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * Base class for invoking some request to a back end service and processing the
 * response.
 */
public abstract class AbstractRequestService {

    // 0 or less falls back to 10 seconds
    protected int soTimeout = 0;
    protected int connectionTimeout = 0;
    
    protected HttpClient httpClient = new DefaultHttpClient();

    /**
     * Fixed order: build the request, POST it as a form, then call onResponse only on a 200. A
     * null request sends nothing.
     */
    public final void execute() {
        ServiceRequest serviceRequest = buildRequest();
        if (serviceRequest == null) {
            return;
        }

        BasicHttpParams params = new BasicHttpParams();
        HttpConnectionParams.setSoTimeout(params, soTimeout > 0 ? soTimeout : 10000);
        HttpConnectionParams.setConnectionTimeout(params, connectionTimeout > 0 ? connectionTimeout : 10000);
        HttpPost post = new HttpPost(serviceRequest.url);
        post.setParams(params);
        post.setHeader("Accept", "application/json");

        try {
            UrlEncodedFormEntity form = new UrlEncodedFormEntity(serviceRequest.params);
            post.setEntity(form);
            HttpResponse response = this.httpClient.execute(post);
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == 200) {
                // The body is read in chunks of up to 1024 bytes and decoded as a whole with the
                // platform default charset, so no character is split between chunks.
                InputStream content = response.getEntity().getContent();
                ByteArrayOutputStream responseBuilder = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int bytesRead = content.read(buffer);
                // read returns -1 at end of stream, which ends the loop.
                while (bytesRead > 0) {
                    responseBuilder.write(buffer, 0, bytesRead);
                    bytesRead = content.read(buffer);
                }
                serviceRequest.response = responseBuilder.toString();
                onResponse(serviceRequest);
            }
        } catch (Exception e) {
            // Errors are only logged and a non-200 status is skipped silently, so callers get no
            // failure signal.
            Log.e(getClass().getSimpleName(), e.toString());
        }
    }

    public abstract ServiceRequest buildRequest();

    public abstract void onResponse(ServiceRequest request);

}
