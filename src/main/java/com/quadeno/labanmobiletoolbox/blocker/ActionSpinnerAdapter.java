/*
 * Supplies the action names for the blocking options dialog's spinner with a one-line item layout,
 * and gives the closed spinner's row a fixed text color.
 */
package com.quadeno.labanmobiletoolbox.blocker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quadeno.labanmobiletoolbox.R;

final class ActionSpinnerAdapter extends ArrayAdapter<String> {
	final BlockingOptionsDialog owner;

	ActionSpinnerAdapter(BlockingOptionsDialog owner, Context context, String[] actions) {
		super(context, R.layout.spinner_item_1line, actions);
		this.owner = owner;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// The base adapter builds or recycles the row and binds the string, so this cast depends
		// on the spinner_item_1line layout being a TextView.
		TextView textView = (TextView) super.getView(position, convertView, parent);
		textView.setTextColor(0xff222222);
		return textView;
	}
}
