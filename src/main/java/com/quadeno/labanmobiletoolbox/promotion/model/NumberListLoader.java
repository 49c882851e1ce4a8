/*
 * Loads the number list for one mobile operator from an encrypted asset. load reads the asset
 * named after the operator into one string, parseNumbers decrypts it and collects the "pn" value
 * of each JSON object, and the list is saved through PromoDatabase.saveNumbers under that
 * operator. Read, decrypt and parse failures give a shorter or empty list instead of an exception.
 */
package com.quadeno.labanmobiletoolbox.promotion.model;

import android.content.Context;
import android.text.TextUtils;

import com.quadeno.callsmsblocker.backend.SecretDecryptor;
import com.quadeno.callsmsblocker.model.MobileOperator;
import com.quadeno.labanmobiletoolbox.promotion.db.PromoDatabase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public final class NumberListLoader {

	// placeholder for the asset decryption key
	private static final byte[] key = new byte[]{
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0
	};

	/**
	 * The asset name comes from the enum constant's name, so a constant FOO reads "number_FOO".
	 * Decrypted numbers are saved under that operator. An I/O failure is swallowed and nothing is
	 * saved.
	 */
	public static void load(Context context, MobileOperator operator) {

		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(context.getAssets().open("number_" + operator.name()), "UTF-8"));

			StringBuilder builder = new StringBuilder();
			String line;
			do {
				line = reader.readLine();
				// Lines are joined without separators before decryption.
				if (line != null) builder.append(line);
			} while (line != null);
			ArrayList<String> numbers = parseNumbers(builder.toString());

			PromoDatabase promoDb = PromoDatabase.getInstance(context);
			promoDb.saveNumbers(numbers, operator);

		} catch (IOException e) {

		} finally {
			if (reader != null) try {
				reader.close();
			} catch (IOException e) {

			}
		}
	}

	private static ArrayList<String> parseNumbers(String cipher) {
		ArrayList<String> numbers = new ArrayList<String>();
		if (!TextUtils.isEmpty(cipher)) {
			JSONArray array = null;
			// The key bytes are turned into a String and passed along with the whole asset text.
			String body = new SecretDecryptor().deriveAndDecrypt(new String(key), cipher);
			try {
				// If the decrypted text is not a JSON array, array stays null and an empty list is
				// returned.
				array = new JSONArray(body);
			} catch (JSONException ignored) {

			}
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					try {
						// An element that is not an object, or that lacks "pn", is skipped, and
						// the remaining elements still load.
						numbers.add(array.getJSONObject(i).getString("pn"));
					} catch (JSONException ignored) {

					}
				}
				return numbers;
			}
		}
		return numbers;
	}
}
