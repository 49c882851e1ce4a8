/*
 * Builds a spam SMS report for the /reportspamsms endpoint from a list of SmsRecord objects, which
 * the inherited report posts. The list can be swapped through the setter until report runs, since
 * preparePostInfo reads it at that point. Each record becomes from, timeStamp and message entries
 * inside reportInfos, next to the device ID, token, request code and timestamp.
 */
package com.quadeno.callsmsblocker.backend.ws;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.quadeno.callsmsblocker.backend.BaseUrlProvider;
import com.quadeno.callsmsblocker.backend.Md5Hasher;
import com.quadeno.callsmsblocker.backend.TokenStore;
import com.quadeno.callsmsblocker.model.SmsRecord;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpamSmsReportService extends AbstractReportService {

	private TelephonyManager mTeleManager;
	private Context mContext;
	/**
	 * Elements must be SmsRecord. Any other type throws ClassCastException out of report, because
	 * preparePostInfo runs before report's try block.
	 */
	private List mReportMessageItem;

	private String getReportSpamUrl() {
		return BaseUrlProvider.getBaseUrl() + "/reportspamsms";
	}

	public List getReportMessageItem() {
		return mReportMessageItem;
	}

	public void setReportMessageItem(List reportMessageItem) {
		this.mReportMessageItem = reportMessageItem;
	}

	public SpamSmsReportService(Context context, List reportMessageItem) {
		this.mReportMessageItem = reportMessageItem;
		this.mContext = context;
		this.mTeleManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
	}

    @Override
    public PostInfo preparePostInfo() {
        PostInfo postInfo = new PostInfo();
        // A null list or no stored token yields null, and nothing is sent. An empty list still
        // posts, with an empty reportInfos.
        if (mReportMessageItem == null || !TokenStore.hasToken()) {
            postInfo = null;
        } else {
            postInfo.url = getReportSpamUrl();
            postInfo.body = createJsonDataForSMSSpamReportFromItem(getReportMessageItem());
        }
        return postInfo;
    }
	
	@Override
    public void onSuccess(PostInfo postInfo) {
        // do nothing
    }

    @Override
    public void onFailure(Exception ex) {
        // do nothing
    }
    
	private String createJsonDataForSMSSpamReportFromItem(List mReportMessageItem) {
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		JSONObject data = new JSONObject();
		JSONArray items = new JSONArray();
		for (Iterator iterator = mReportMessageItem.iterator(); iterator.hasNext();) {
			SmsRecord smsRecord = (SmsRecord) iterator.next();
			JSONObject item = new JSONObject();
			try {
				item.put("from", smsRecord.getAddress());
				item.put("timeStamp", smsRecord.getDate());
				String textMessage = smsRecord.getBody();
				// A null or empty body is sent as an empty message string.
				if (TextUtils.isEmpty(textMessage)) {
					item.put("message", "");
				} else {
					item.put("message", textMessage);
				}
				items.put(item);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		try {
			final long now = System.currentTimeMillis();
			final String imei = mTeleManager.getDeviceId();
			// now is shared by rqc and tmp, so both refer to the same moment.
			final String requestCode = Md5Hasher.md5Hash(imei, now);
			
			data.put("imei", imei);
			data.put("token", TokenStore.readToken(sp));
			data.put("rqc", requestCode);
			data.put("tmp", String.valueOf(now));
			data.put("reportInfos", items);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return data.toString();
	}

}
