/*
 * Pulls incremental changes to the whitelist and the server blacklist. buildRequest posts the
 * device ID, token, a request code and the last applied update id, kept in shared preferences
 * under last_glpn_updated_id. onResponse parses the wl and bl sections, each with uDt (added) and
 * rmDt (removed) arrays, and applies them to WhitelistCache and GlobalBlacklistDataHandler. It
 * then stores the response's updateId if that is higher, so the stored id acts as the cursor for
 * the next request.
 */
package com.quadeno.callsmsblocker.backend.ws;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.quadeno.callsmsblocker.backend.BaseUrlProvider;
import com.quadeno.callsmsblocker.backend.Md5Hasher;
import com.quadeno.callsmsblocker.backend.TokenStore;
import com.quadeno.callsmsblocker.WhitelistCache;
import com.quadeno.callsmsblocker.database.GlobalBlacklistDataHandler;
import com.quadeno.callsmsblocker.model.BlockRule;
import com.quadeno.callsmsblocker.model.NameNumberEntry;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GlpnUpdateService extends AbstractRequestService {
	private final static String TAG = GlpnUpdateService.class.getSimpleName();

	private Context context;
	
	public GlpnUpdateService(Context context) {
		this.context = context;
	}

	@Override
	public final ServiceRequest buildRequest() {
		final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Returning null here or below makes execute skip the network call entirely.
		if (tm == null) {
			Log.d(TAG, "Can not get TELEPHONY_SERVICE");
			return null;
		}

        final String imei = tm.getDeviceId();
        if (!TokenStore.hasToken() || TextUtils.isEmpty(imei)) {
            return null;
        }
        
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to 0 before any update has been stored, so the first request asks from the
        // start.
        final int lastUpdatedId = sp.getInt("last_glpn_updated_id", 0);

		long now = System.currentTimeMillis();
		String requestCode = Md5Hasher.md5Hash(imei, now);

		ServiceRequest request = new ServiceRequest();
		request.url = BaseUrlProvider.getBaseUrl() + "/update/glpn";
		request.params = new ArrayList<>();
		request.params.add(new BasicNameValuePair("rqc", requestCode));
		request.params.add(new BasicNameValuePair("imei", imei));
		request.params.add(new BasicNameValuePair("tmp", String.valueOf(now)));
		request.params.add(new BasicNameValuePair("token", String.valueOf(TokenStore.readToken(sp))));
		request.params.add(new BasicNameValuePair("lastId", String.valueOf(lastUpdatedId)));
		
		return request;
	}
	

	@Override
	public final void onResponse(ServiceRequest request) {
		try {
			String content = request.response;
			// An empty body or an empty JSON object means nothing changed, and the stored id is
			// left as is.
			if ("{}".equals(content) || TextUtils.isEmpty(content)) {
				return;
			}

			List<BlockRule> addWhitelist = new ArrayList<>();
			List<BlockRule> removeWhitelist = new ArrayList<>();
			List<NameNumberEntry> addBlacklist = new ArrayList<>();
			List<BlockRule> removeBlacklist = new ArrayList<>();

			// Fills the four lists in place and returns the response's update id, or 0 if parsing
			// threw.
			int updateId = parseUpdates(addWhitelist, removeWhitelist, addBlacklist, removeBlacklist, content);

			// Removals are applied before additions, for the whitelist here and for the blacklist
			// below.
			int removeCount = removeWhitelist.size();
			if (removeCount > 0) {
				for (int i = 0; i < removeCount; i++) {
					WhitelistCache.removeFromWhitelist(removeWhitelist.get(i).rule);
				}
			}

			int addCount = addWhitelist.size();
			if (addCount > 0) {
				for (int i = 0; i < addCount; i++) {
					WhitelistCache.addToWhitelist(addWhitelist.get(i).rule);
				}
			}

			// The server blacklist feeds server_blacklist.db, which NumberRuleFinder reads.
			GlobalBlacklistDataHandler blacklist = new GlobalBlacklistDataHandler(this.context);
			for (BlockRule rule : removeBlacklist) {
				blacklist.deleteEntries(rule.rule);
			}
			for (NameNumberEntry entry : addBlacklist) {
				blacklist.putEntry(entry);
			}


			final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this.context);
			final int lastUpdatedId = sp.getInt("last_glpn_updated_id", 0);
			// Only a higher id is stored, so an older or failed response never moves the cursor
			// back: with 40 stored, updateId 45 stores 45, while 38 or 0 keeps 40.
			if (lastUpdatedId < updateId) {
				sp.edit().putInt("last_glpn_updated_id", updateId).apply();
			}
		} catch (Exception ex) {
			Log.e(TAG, ex.toString());
		}
	}

	private static int parseUpdates(List<BlockRule> addWhitelist, List<BlockRule> removeWhitelist, List<NameNumberEntry> addBlacklist, List<BlockRule> removeBlacklist, String content) {
		int updateId = 0;
		try {
			JSONObject root = new JSONObject(content);
			// getString and getJSONObject throw when a key is missing, and the catch below turns
			// that into an update id of 0.
			String updateIdStr = root.getString("updateId");
			if (!TextUtils.isEmpty(updateIdStr)) {
				// A non-numeric updateId throws NumberFormatException, which is also caught below.
				updateId = Integer.valueOf(updateIdStr);
			}

			JSONObject wlNode = root.getJSONObject("wl");
			JSONArray addedWhitelist = wlNode.getJSONArray("uDt");
			JSONArray removedWhitelist = wlNode.getJSONArray("rmDt");

			JSONObject blNode = root.getJSONObject("bl");
			JSONArray addedBlacklist = blNode.getJSONArray("uDt");
			JSONArray removedBlacklist = blNode.getJSONArray("rmDt");
			
			if (addedWhitelist != null) {
				parseBlockEntries(addedWhitelist, addWhitelist);
			}
			
			if (removedWhitelist != null) {
				parseBlockEntries(removedWhitelist, removeWhitelist);
			}
			
			if (addedBlacklist != null) {
				parseReportedNumbers(addedBlacklist, addBlacklist);
			}
			
			if (removedBlacklist != null) {
				parseBlockEntries(removedBlacklist, removeBlacklist);
			}
			
		} catch (Exception ex) {
			Log.e(TAG, ex.toString());
			updateId = 0;
		}

		return updateId;
	}
	
	/**
	 * Each element's phoneNumber becomes a BlockRule with id 0L and the fixed remaining fields
	 * shown. An element without phoneNumber throws and ends the parse.
	 */
	private static void parseBlockEntries(JSONArray array, List<BlockRule> list) throws JSONException {
		int length = array.length();
		if (length <= 0) {
			return;
		}
		
		for (int i = 0; i < length; i++) {
			JSONObject item = array.getJSONObject(i);
			list.add(new BlockRule(0L, item.getString("phoneNumber"), "", 2, 3, 1));
		}
		
	}
	
	/**
	 * Each element supplies phoneNumber, cId and rpc. rpc arrives as a string and is parsed to an
	 * int, so a non-numeric value throws NumberFormatException.
	 */
	private static void parseReportedNumbers(JSONArray array, List<NameNumberEntry> list) throws JSONException {
		int length = array.length();
		if (length <= 0) {
			return;
		}
		
		for (int i = 0; i < length; i++) {
			JSONObject obj = array.getJSONObject(i);
			list.add(new NameNumberEntry(obj.getString("phoneNumber"),
					obj.getString("cId"),
					Integer.valueOf(obj.getString("rpc"))));
		}
	}
}
