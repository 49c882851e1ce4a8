/*
 * Builds a block-list report: the constructor keeps the list and the telephony service,
 * preparePostInfo turns the list into one JSON body for the /reportblacklistnumber endpoint, and
 * the inherited report posts it. The body wraps every record's number and tag in reportInfos, next
 * to the device ID, stored token, request code and timestamp. Success and failure results are
 * ignored.
 */
package com.quadeno.callsmsblocker.backend.ws;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.quadeno.callsmsblocker.backend.BaseUrlProvider;
import com.quadeno.callsmsblocker.backend.Md5Hasher;
import com.quadeno.callsmsblocker.backend.TokenStore;
import com.quadeno.callsmsblocker.model.MessageRecord;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlacklistReportService extends AbstractReportService {

    private Context mContext;

    private TelephonyManager mTeleManager;

    /**
     * Elements must be MessageRecord instances, because the JSON builder casts each one.
     */
    private List mBlockItem;

    private String getReportBlockItemUrl() {
        return BaseUrlProvider.getBaseUrl() + "/reportblacklistnumber";
    }
    
    public BlacklistReportService(Context context, List blockItem) {
        mContext = context;
        mTeleManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        mBlockItem = blockItem;
    }
    
    @Override
    public PostInfo preparePostInfo() {
        PostInfo postInfo = new PostInfo();
        // A null or empty list yields null, so report sends nothing.
        if (mBlockItem != null && !mBlockItem.isEmpty()) {
            postInfo.url = getReportBlockItemUrl();
            postInfo.body = createJsonDataForBlockItemReport(mBlockItem);
        } else {
            postInfo = null;
        }
        return postInfo;
    }

    private String createJsonDataForBlockItemReport(List blockItem) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        JSONObject data = new JSONObject();
        JSONArray items = new JSONArray();

        for (Object blockItemObj : blockItem) {
            MessageRecord block = (MessageRecord) blockItemObj;
            JSONObject item = new JSONObject();
            try {
                // A JSONException on one record drops only that record from reportInfos; sms is
                // always sent empty.
                item.put("number", block.getAddress());
                item.put("tag", block.getTag());
                item.put("sms", "");
                items.put(item);
            } catch (JSONException e) {
                // not much to do here
            }
        }


        try {
            final long now = System.currentTimeMillis();
            final String imei = mTeleManager.getDeviceId();
            // The same now value feeds the request code and the tmp field, which carries it as
            // decimal milliseconds text.
            final String requestCode = Md5Hasher.md5Hash(imei, now);

            data.put("imei", imei);
            data.put("token", TokenStore.readToken(sp));
            data.put("rqc", requestCode);
            data.put("tmp", String.valueOf(now));
            data.put("reportInfos", items);
        } catch (JSONException e) {
            // If a put fails here, the fields already put are still sent.
            e.printStackTrace();
        }

        return data.toString();
    }

    @Override
    public void onSuccess(PostInfo postInfo) {
        // do nothing
    }

    @Override
    public void onFailure(Exception ex) {
        // do nothing
    }
}
