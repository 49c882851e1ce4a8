package com.quadeno.labanmobiletoolbox.promotion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadeno.callsmsblocker.model.MobileOperator;
import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.promotion.adapter.PromoListAdapter;
import com.quadeno.labanmobiletoolbox.promotion.model.Item;
import com.quadeno.labanmobiletoolbox.utils.CarrierNameUtils;

import java.util.Stack;

/**
 * Child 0 is always the home view, and each history item adds an arrow and an item view after it,
 * so the child count is 1 + 2 × history size.
 */
public class PathView extends LinearLayout {

	/**
	 * Package-private so the click listeners can filter and rewrite the history.
	 */
	PromoListAdapter		promoAdapter;
	private MobileOperator	networkProvider;
	Stack<Item>				history	= new Stack<>();

	public PathView(Context context) {
		super(context);
		init();
	}

	public PathView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	/**
	 * Initialize view
	 */
	private void init() {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		addView(createHomeView());
	}

	/**
	 * Set current's network provider.
	 *
	 * @param operator the current network provider.
	 */
	public void setNetworkProvider(MobileOperator operator) {
		// Stored even when null so createHomeView can use it after resetViews; a null operator
		// leaves the current home text as it is.
		networkProvider = operator;

		if (operator != null && getChildCount() > 0) {
			TextView home = (TextView) getChildAt(0);
			home.setText(CarrierNameUtils.getCarrierName(getContext(), operator));
		}
	}

	/**
	 * Set {@link PromoListAdapter} for path filtering functions
	 */
	public void setPromoItemAdapter(PromoListAdapter adapter) {
		this.promoAdapter = adapter;
	}

	/**
	 * Add given {@link Item} to history stack and update view.
	 */
	public final void pushItem(Item item) {
		history.push(item);
		addItemView(item);
	}

	/**
	 * Pop last item from path history
	 */
	public final Item popItem() {
		Item item = null;

		// On an empty history nothing is removed, so the home view always stays.
		if (!history.isEmpty()) {
			item = history.pop();
			// delete the arrow
			removeViewAt(getChildCount() - 1);
			// delete the item
			removeViewAt(getChildCount() - 1);
		}

		return item;
	}

	/**
	 * Reset path history
	 */
	public final void reset() {
		history.clear();
		resetViews();
	}

	/**
	 * Check if there is currently any item in path history
	 */
	public final boolean isPathEmpty() {
		return history.isEmpty();
	}

	/**
	 * Get last item of current history path
	 */
	public final Item peekItem() {
		// Callers check isPathEmpty first, because lastElement throws NoSuchElementException on an
		// empty stack.
		return history.lastElement();
	}

	/**
	 * Remove all view and recreate home item.
	 */
	public final void resetViews() {
		removeAllViews();
		addView(createHomeView());
	}

	final void addItemView(Item item) {
		// The arrow goes before the item view, and popItem relies on that order when it removes
		// the last two children.
		TextView arrow = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.layout_arrow, this, false);
		addView(arrow);
		TextView itemView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_path, this, false);
		itemView.setText(item.name);
		itemView.setOnClickListener(new PathItemClickListener(this, item));

		addView(itemView);
	}

	private View createHomeView() {
		TextView itemView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_path, this, false);

		if (networkProvider != null) {
			itemView.setText(CarrierNameUtils.getCarrierName(getContext(), networkProvider));
		}
		itemView.setOnClickListener(new HomeClickListener(this));
		return itemView;
	}
}
