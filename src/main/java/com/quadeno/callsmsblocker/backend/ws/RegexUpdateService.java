/*
 * Keeps the regex filters in step with the server. buildRequest posts the device ID, token,
 * request code and the last applied id from last_regex_updated_id. onResponse walks the returned
 * array and adds or removes each regx through RegexFilter according to effect. Once the whole
 * array has been applied, it stores the highest updateId seen.
 */
package com.quadeno.callsmsblocker.backend.ws;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.quadeno.callsmsblocker.model.RegexFilter;
import com.quadeno.callsmsblocker.backend.BaseUrlProvider;
import com.quadeno.callsmsblocker.backend.Md5Hasher;
import com.quadeno.callsmsblocker.backend.TokenStore;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RegexUpdateService extends AbstractRequestService {
    private Context context;

    public RegexUpdateService(Context context) {
        this.context = context;
    }

    @Override
    public ServiceRequest buildRequest() {
        // Any null return makes execute skip the request; the token is checked before the
        // telephony service and the device ID.
        if (!TokenStore.hasToken()) {
            return null;
        }

        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this.context);
        final int lastUpdatedId = sp.getInt("last_regex_updated_id", 0);

        final TelephonyManager tm = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            Log.d("RegexUpdateService", "Can not get TELEPHONY_SERVICE");
            return null;
        }

        final String imei = tm.getDeviceId();
        if (TextUtils.isEmpty(imei)) {
            Log.d("RegexUpdateService", "Can not get device ID (imei)");
            return null;
        }

        // One now value feeds both the request code and tmp, so both describe the same moment.
        long now = System.currentTimeMillis();
        String requestCode = Md5Hasher.md5Hash(imei, now);
        ServiceRequest request = new ServiceRequest();
        request.url = BaseUrlProvider.getBaseUrl() + "/updateregx";
        request.params = new ArrayList<>();
        request.params.add(new BasicNameValuePair("rqc", requestCode));
        request.params.add(new BasicNameValuePair("imei", imei));
        request.params.add(new BasicNameValuePair("tmp", String.valueOf(now)));
        request.params.add(new BasicNameValuePair("token", String.valueOf(TokenStore.readToken(sp))));
        request.params.add(new BasicNameValuePair("lastUpdateId", String.valueOf(lastUpdatedId)));

        return request;
    }

    @Override
    public void onResponse(ServiceRequest request) {
        try {
            String content = request.response;
            // An empty array or an empty body means no changes.
            if (!"[]".equals(content) && !TextUtils.isEmpty(content)) {
                try {
                    JSONArray root = new JSONArray(content);
                    // An update that starts the process can come before the start-up loader has
                    // set up the filters that addFilter and removeFilter change.
                    RegexFilter.load(context);
                    int length = root.length();
                    // Tracks the largest updateId in the array, whatever the item order: ids 7, 9
                    // and 8 give 9.
                    int updateId = 0;

                    for (int i = 0; i < length; i++) {
                        JSONObject item = root.getJSONObject(i);
                        int id = item.getInt("updateId");
                        if (id > updateId) {
                            updateId = id;
                        }

                        String regex = item.getString("regx");
                        // Items with an empty regx change no filter but still count toward
                        // updateId.
                        if (!TextUtils.isEmpty(regex)) {
                            int effect = item.getInt("effect");
                            // 1 adds the filter, any other value removes it
                            if (effect == 1) {
                                RegexFilter.addFilter(regex);
                            } else {
                                RegexFilter.removeFilter(regex);
                            }
                        }
                    }

                    final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this.context);
                    final int lastUpdatedId = sp.getInt("last_regex_updated_id", 0);
                    // This is reached only if every item parsed. A JSONException mid-array keeps
                    // the filter changes already made but leaves the stored id unchanged, so the
                    // next request asks again from the old id.
                    if (updateId > lastUpdatedId) {
                        sp.edit().putInt("last_regex_updated_id", updateId).apply();
                    }
                } catch (JSONException ex) {
                    Log.e("RegexUpdateService", ex.toString());
                }
            }
        } catch (Exception ex) {
            // Catches any other exception, so onResponse never throws back into execute.
            Log.e("RegexUpdateService", ex.toString());
        }

    }
}
