/*
 * Loads the promotion category list from the encrypted "category_tree" asset. loadFromAssets reads
 * the whole asset into one string, parseCategories decrypts it and turns each JSON object into a
 * Category, and the list is then passed to PromoDatabase.saveCategories. Failures at each stage
 * are swallowed, so a bad asset gives an empty or shorter list rather than an exception. Two
 * categories are equal whenever their categoryId matches.
 */
package com.quadeno.labanmobiletoolbox.promotion.model;

import android.content.Context;
import android.text.TextUtils;

import com.quadeno.callsmsblocker.backend.SecretDecryptor;
import com.quadeno.labanmobiletoolbox.promotion.db.PromoDatabase;
import com.quadeno.labanmobiletoolbox.utils.JsonUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Category class contains static method to load promotion category
 * data from assets
 */

public final class Category extends Item {

	// placeholder for the asset decryption key
	private static final byte[] key = new byte[]{
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0
	};

	private ArrayList<Item> children = new ArrayList<Item>();

	/**
	 * Reads the "category_tree" asset, decrypts and parses it, then saves the result through
	 * saveCategories. An I/O failure is swallowed and nothing is saved.
	 */
	public static void loadFromAssets(Context context) {

		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(context.getAssets().open("category_tree"), "UTF-8"));

			StringBuilder builder = new StringBuilder();
			String line;
			// Lines are joined with no separator, so line breaks in the asset are dropped before
			// decryption.
			do {
				line = reader.readLine();
				if (line != null) builder.append(line);
			} while (line != null);
			ArrayList<Category> categories = parseCategories(builder.toString());

			PromoDatabase promoDb = PromoDatabase.getInstance(context);
			promoDb.saveCategories(categories);

		} catch (IOException e) {

		} finally {
			if (reader != null) try {
				reader.close();
			} catch (IOException e) {

			}
		}
	}

	private static ArrayList<Category> parseCategories(String cipher) {
		ArrayList<Category> categories = new ArrayList<Category>();
		if (!TextUtils.isEmpty(cipher)) {
			JSONArray array = null;
			String body = new SecretDecryptor().deriveAndDecrypt(new String(key), cipher);
			try {
				// If the decrypted text is not a JSON array, array stays null and an empty list is
				// returned.
				array = new JSONArray(body);
			} catch (JSONException ignored) {

			}
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					try {
						// An element that is not an object is skipped, and the remaining elements
						// still load.
						categories.add(new Category(array.getJSONObject(i)));
					} catch (JSONException ignored) {

					}
				}
				return categories;
			}
		}
		return categories;
	}

	public Category() {
		super();
	}

	public Category(JSONObject object) {
		super();
		if (object != null) {
			// JSON keys map to fields, with "pId" going to parentId and "icon" to itemType. A null
			// object keeps the Item defaults.
			categoryId = JsonUtils.getInt(object, "categoryId");
			parentId = JsonUtils.getInt(object, "pId");
			name = JsonUtils.getString(object, "categoryName");
			priority = JsonUtils.getInt(object, "priority");
			// Unknown or missing icon names fall back to ItemType.DEFAULT through parseType.
			itemType = ItemType.parseType(JsonUtils.getString(object, "icon"));
		}
	}

	@Override
	public final boolean isCategory() { return true; }

	@Override
	public final String toString() {
		String str = "";
		str += "id: " + categoryId;
		str += ", name:" + name;
		str += ", priority: " + priority;
		str += ", parent: " + parentId;
		return str;
	}

	@Override
	public final boolean equals(Object other) {
		// Name, priority and parent are ignored, so two entries with the same categoryId count as
		// equal.
		return other instanceof Category && categoryId == ((Category) other).categoryId;
	}
}
