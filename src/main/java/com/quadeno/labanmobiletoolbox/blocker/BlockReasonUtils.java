/*
 * Static helpers that turn blocking data into display text. One builds a reason list for pickers
 * by merging the fixed reasons with recent custom tags. One picks a title for a block rule from
 * its type, and one gives a readable label for a stored reason key.
 */
package com.quadeno.labanmobiletoolbox.blocker;

import android.content.Context;
import android.text.TextUtils;

import com.quadeno.callsmsblocker.database.CustomTagDataHandler;
import com.quadeno.callsmsblocker.model.BlockRule;
import com.quadeno.callsmsblocker.model.NumberKey;
import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.photo.ContactNames;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class BlockReasonUtils {
	public static List getReasonList(Context context) {
		List<String> reasons = new ArrayList<String>();

		String[] reasonArray = context.getResources().getStringArray(R.array.block_reasons);
		for (String reason : reasonArray) {
			reasons.add(reason);
		}

		// use blocker custom tag
		CustomTagDataHandler tagHandler = new CustomTagDataHandler(context);

		List<NumberKey> tagList = tagHandler.getRecentTags();

		// reverse list to show correct order
		Collections.reverse(tagList);

		for (NumberKey nk : tagList) {
			// After the reversal, each tag is inserted at index 1, which keeps the first fixed
			// reason on top and puts the tags back in their original order. For example, tags A,
			// B, C are reversed to C, B, A and then yield first, A, B, C, followed by the
			// remaining fixed reasons. Index 1 requires the block_reasons array to hold at least
			// one entry.
			reasons.add(1, nk.number);
		}

		return reasons;
	}

	public static String getRecordLabel(Context context, BlockRule rule) {
		String title = null;

		// Types 1 to 5 each pick a label; any other type leaves the result null.
		switch (rule.type) {
			case 1:
				title = rule.rule;
				break;

			case 3:
				title = context.getString(R.string.not_in_contact);
				break;

			case 4:
				title = context.getString(R.string.start_with_, rule.rule);
				break;
			case 5:
				title = context.getString(R.string.spam_blocker);
				break;

			case 2:
				title = ContactNames.getInstance().getLabel(context, rule.rule);

				break;
		}

		return title;
	}

	public static String getBlockReasonLabel(Context context, String reason) {
		if (TextUtils.isEmpty(reason)) {
			return "";
		} else if ("sales_advertisement".equals(reason)) {
			return context.getString(R.string.block_reason_sales_advertisement);
		} else if ("customers_services".equals(reason)) {
			return context.getString(R.string.block_reason_customer_service);
		} else if ("disturbing_number".equals(reason)) {
			return context.getString(R.string.block_reason_disturbing_number);
		} else if ("Black list".equals(reason)) {
			return "";
		}

		// Reasons that match no known key, such as custom tags, are shown unchanged.
		return reason;
	}
}
