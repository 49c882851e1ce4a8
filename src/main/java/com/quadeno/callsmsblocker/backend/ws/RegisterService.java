/*
 * Registers the device with the token service and stores the integer token it returns. register
 * runs its checks in order (network, telephony service, device ID, request code) and returns
 * quietly at the first that fails. It then posts rqc, imei, tmp and token as a form with 10 second
 * timeouts. Only an HTTP 200 with a body that parses as an integer leads to TokenStore.saveToken.
 */
package com.quadeno.callsmsblocker.backend.ws;

import android.content.Context;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.quadeno.callsmsblocker.backend.Md5Hasher;
import com.quadeno.callsmsblocker.backend.NetworkUtils;
import com.quadeno.callsmsblocker.backend.RequestTokenUrlProvider;
import com.quadeno.callsmsblocker.backend.SecretDecryptor;
import com.quadeno.callsmsblocker.backend.TokenStore;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public final class RegisterService {
    private Context context;
    /**
     * One client per instance, used for the registration post.
     */
    private HttpClient httpClient = new DefaultHttpClient();

    public RegisterService(Context context) {
        this.context = context;
    }

    public final void register() {
        // build the request and execute it
        if (!NetworkUtils.isNetworkAvailable(this.context)) {
            Log.d("RegisterService", "Network not available, can not register. Job finished.");
            return;
        }

        final TelephonyManager tm = (TelephonyManager)
            this.context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            Log.d("RegisterService", "Can not get TELEPHONY_SERVICE. Job finished.");
            return;
        }

        final String imei = tm.getDeviceId();
        if (TextUtils.isEmpty(imei)) {
            return;
        }

        final long now = System.currentTimeMillis();
        final String requestCode = Md5Hasher.md5Hash(imei, now);
        // An empty request code ends registration without contacting the server.
        if (TextUtils.isEmpty(requestCode)) {
            Log.d("RegisterService", "Failed to generate request code. Job finished.");
            return;
        }

        final BasicHttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 10000);
        HttpConnectionParams.setSoTimeout(params, 10000);

        final HttpPost post = new HttpPost(RequestTokenUrlProvider.getRequestTokenUrl());
        post.setParams(params);

        try {
            final ArrayList<NameValuePair> comps = new ArrayList<NameValuePair>();
            comps.add(new BasicNameValuePair("rqc", requestCode));
            comps.add(new BasicNameValuePair("imei", imei));
            comps.add(new BasicNameValuePair("tmp", String.valueOf(now)));
            // The token parameter is produced by SecretDecryptor from its key and the fixed
            // constant on this line, not from TokenStore.
            String token = new SecretDecryptor().deriveAndDecrypt(SecretDecryptor.getKeyB(), "14BF0633640A54F22AA8CEE04908F8FB");
            comps.add(new BasicNameValuePair("token", token));

            // add the params to the request
            final UrlEncodedFormEntity form = new UrlEncodedFormEntity(comps);
            post.setEntity(form);
            final HttpResponse response = this.httpClient.execute(post);
            int statusCode = response.getStatusLine().getStatusCode();
            // Any other status ends silently, with no log and no token change.
            if (statusCode != 200) {
                return;
            }

            final HttpEntity entity = response.getEntity();
            // Only an explicit length of 0 stops here; a negative, unknown length still reads the
            // body.
            if (entity.getContentLength() == 0) {
                Log.d("RegisterService", "Content length = 0. Job finished.");
                return;
            }

            BufferedReader reader = null;
            try {
                StringBuilder builder = new StringBuilder();
                reader = new BufferedReader(new InputStreamReader(entity.getContent()), 1024);
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // Lines are joined with no separator, so a body of 12345 followed by a newline
                    // yields 12345.
                    builder.append(line);
                }

                final String receivedToken = builder.toString();
                // A body that is not a plain integer throws NumberFormatException. The inner catch
                // logs it, and any stored token stays as it was.
                TokenStore.saveToken(
                    Integer.valueOf(receivedToken),
                    PreferenceManager.getDefaultSharedPreferences(this.context)
                );
            } catch (Exception ex) {
                Log.e("RegisterService", ex.toString());
            } finally {
                if (reader != null) {
                    // An error from close escapes the finally and is logged by the outer catch.
                    reader.close();
                }
            }
        } catch (Exception ex) {
            Log.e("RegisterService", ex.toString());
        }
    }

}
