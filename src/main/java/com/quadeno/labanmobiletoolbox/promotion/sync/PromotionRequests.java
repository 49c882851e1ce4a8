/*
 * Builds the three form-encoded POST requests the promotion sync sends: a full promotion sync, an
 * incremental number update and a single-command lookup. Each URL joins three parts: the decrypted
 * base string, a decrypted path segment and an optional suffix read from a system property (empty
 * when the property is unset). Each body starts with the shared list from buildCommonParams and
 * adds one field of its own. Every builder returns null when that shared list cannot be built or
 * the body cannot be encoded, so callers must check for null before executing.
 */
package com.quadeno.labanmobiletoolbox.promotion.sync;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.quadeno.callsmsblocker.backend.Md5Hasher;
import com.quadeno.callsmsblocker.backend.SecretDecryptor;
import com.quadeno.callsmsblocker.backend.TokenStore;
import com.quadeno.callsmsblocker.model.MobileOperator;
import com.quadeno.labanmobiletoolbox.promotion.db.PromotionPrefs;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public final class PromotionRequests {

    /**
     * Key material passed as a String to every deriveAndDecrypt call; the same key decrypts the
     * base URL field and each path segment.
     */
    private final static byte[] secretKey = "SECRET_KEY_PLACEHOLDER".getBytes();
    // encrypted base URL of the service
    private static String ecb = "B4AA1C82D2DB99A5B9946F22030CE60BD47C8B10F1EA57984D399D332A692260F2DC7619481D9EE17F1D667E28DAD7EE";
    
	/**
	 * Requests the full promotion data, sending as lastUpdateId the promo update id stored for
	 * this network, the same counter applyServerUpdates compares against the response's updateId.
	 * Returns null if building the URL throws a NullPointerException, if no IMEI is stored, or if
	 * form encoding fails.
	 */
	public static HttpPost createFullSyncRequest(Context context, MobileOperator network) {
		HttpPost request = null;
		SecretDecryptor decryptor = new SecretDecryptor();
		try {
			request = new HttpPost(decryptor.deriveAndDecrypt(new String(secretKey), ecb)
					+ decryptor.deriveAndDecrypt(new String(secretKey), "5A9D01440760235071D745B8BB49531C")
					+ System.getProperty("promotion.sync.url", ""));
		} catch (NullPointerException e) {
			return request;
		}
		List<NameValuePair> params = buildCommonParams(context, network);
		// A null list means no IMEI is stored; the flag then skips the body and the method falls
		// through to return null.
		boolean ok = params != null;
		if (ok) {
			PromotionPrefs appPref = PromotionPrefs.getInstance(context);
			int serverUpdateId = appPref.getPromoUpdateId(network);
			params.add(new BasicNameValuePair("lastUpdateId", Integer.toString(serverUpdateId)));
			try {
				request.setEntity(new UrlEncodedFormEntity(params));
			} catch (UnsupportedEncodingException e) {
				ok = false;
			}
		}
		if (ok) {
			return request;
		}
		
		return null;
	}

    /**
     * Same shape as the full sync, but it sends the separate number update counter, which
     * applyIncrementalUpdates compares and advances.
     */
    public static HttpPost createIncrementalRequest(Context context, MobileOperator network) {
        HttpPost request = null;
        SecretDecryptor decryptor = new SecretDecryptor();
        request = new HttpPost(decryptor.deriveAndDecrypt(new String(secretKey), ecb)
                + decryptor.deriveAndDecrypt(new String(secretKey), "2C7B5EB00169A035C8C3D0072AD12F0B")
                + System.getProperty("promotion.numbers.url", ""));
        List<NameValuePair> params = buildCommonParams(context, network);
        boolean ok = params != null;
        if (ok) {
            PromotionPrefs appPref = PromotionPrefs.getInstance(context);
            int serverUpdateId = appPref.getNumberUpdateId(network);
            params.add(new BasicNameValuePair("lastUpdateId", Integer.toString(serverUpdateId)));
            try {
                request.setEntity(new UrlEncodedFormEntity(params));
            } catch (UnsupportedEncodingException e) {
                ok = false;
            }
        }
        if (ok) {
            return request;
        }
        
        return null;
    }

    /**
     * Asks for one command by its md5, sent as ctC; a null or empty md5 returns null before any
     * URL or parameter work is done.
     */
    public static HttpPost createCommandRequest(Context context, String md5, MobileOperator network) {
        if (TextUtils.isEmpty(md5)) {
            return null;
        }
        HttpPost request = null;
        SecretDecryptor decryptor = new SecretDecryptor();
        request = new HttpPost(decryptor.deriveAndDecrypt(new String(secretKey), ecb)
                + decryptor.deriveAndDecrypt(new String(secretKey), "8B4012FCBD83A025623967125BC6F6A0")
                + System.getProperty("promotion.command.url", ""));
        List<NameValuePair> params = buildCommonParams(context, network);
        boolean ok = params != null;
        if (ok) {
            params.add(new BasicNameValuePair("ctC", md5));
            try {
                request.setEntity(new UrlEncodedFormEntity(params));
            } catch (UnsupportedEncodingException e) {
                ok = false;
            }
        }
        if (ok) {
            return request;
        }

        return null;
    }

	/**
	 * Returns the installed package's versionCode, or 0 when the package lookup fails;
	 * buildCommonParams sends the result as the v parameter.
	 */
	private static int getAppVersionCode(Context context) {
		int verCode = 0;
		try {
			verCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return verCode;
	}

	/**
	 * Builds the parameters every request shares. rqc is computed by Md5Hasher from the IMEI and
	 * the millisecond timestamp that is also sent as tmp, so both must come from the single clock
	 * reading taken here. network must be non-null because its name() is sent as tcN.
	 */
	private static List<NameValuePair> buildCommonParams(Context context, MobileOperator network) {
		PromotionPrefs appPref = PromotionPrefs.getInstance(context);

		String imei = appPref.getImei(context);
		// Without an IMEI no parameter list exists, and every public builder turns this null into
		// a null request.
		if (TextUtils.isEmpty(imei)) {
			return null;
		}

		long tmp = System.currentTimeMillis();
		String rqc = Md5Hasher.md5Hash(imei, tmp);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("imei", imei));
		params.add(new BasicNameValuePair("token", String.valueOf(TokenStore.loadToken(context))));
		params.add(new BasicNameValuePair("rqc", rqc));
		params.add(new BasicNameValuePair("tmp", Long.toString(tmp)));
		params.add(new BasicNameValuePair("tcN", network.name()));
		params.add(new BasicNameValuePair("v", String.valueOf(getAppVersionCode(context))));
		return params;
	}

	private PromotionRequests() {
	}

}
