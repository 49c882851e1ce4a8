package com.quadeno.labanmobiletoolbox.promotion.model;

/**
 * Promotion is either category or promotion event
 */

public abstract class Item {
	/**
	 * Public fields set directly by subclass constructors. itemType starts as DEFAULT.
	 */
	public int categoryId;
	public int parentId;
	public String name;
	public int priority;
	public ItemType itemType = ItemType.DEFAULT;

	public boolean isCategory() {return false;}
}
