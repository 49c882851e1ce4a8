/*
 * Looks up one key on the CI endpoint and turns the JSON answer into a MatchInfo. getResult runs
 * the blocking execute from the base class, which calls buildRequest and, on HTTP 200, onResponse.
 * It then returns whatever onResponse stored.
 */
package com.quadeno.callsmsblocker.backend.ws;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.quadeno.callsmsblocker.backend.CiUrlProvider;
import com.quadeno.callsmsblocker.backend.TokenStore;
import com.quadeno.callsmsblocker.model.MatchInfo;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public final class LookupRequestService extends AbstractRequestService {

    private Context context;
    private String lookupKey;
    /**
     * Stays null unless a lookup succeeded. It is not reset between calls, so a reused instance
     * can return an earlier result.
     */
    private MatchInfo result;

    public LookupRequestService(Context context, String lookupKey) {
        this.context = context;
        this.lookupKey = lookupKey;
    }

    @Override
    public ServiceRequest buildRequest() {
        // Without a token no request is made, and getResult returns the current result.
        if (!TokenStore.hasToken()) {
            return null;
        }

        TelephonyManager manager =
            (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = manager.getDeviceId();
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this.context);
        params.add(new BasicNameValuePair("tok", String.valueOf(TokenStore.readToken(sp))));
        params.add(new BasicNameValuePair("dev", imei));
        params.add(new BasicNameValuePair("lk", lookupKey));

        ServiceRequest request = new ServiceRequest();
        request.url = CiUrlProvider.getCiUrl();
        request.params = params;
        return request;
    }

    @Override
    public void onResponse(ServiceRequest request) {
        String responseValue = request.response;
        // An empty JSON object means no match, and result stays unchanged.
        if (!"{}".equals(responseValue)) {
            try {
                JSONObject root = new JSONObject(responseValue);
                MatchInfo matchInfo = new MatchInfo();
                // label comes from pno, pattern from id and matchType from dc. A missing key
                // throws and leaves result untouched.
                matchInfo.label = root.getString("pno");
                matchInfo.pattern = root.getString("id");
                matchInfo.matchType = root.getInt("dc");
                result = matchInfo;
            } catch (JSONException ex) {
                Log.e(getClass().getSimpleName(), ex.toString());
            }
        }
    }

    public MatchInfo getResult() {
        execute();
        return this.result;
    }

}
