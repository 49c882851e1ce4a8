package com.quadeno.callsmsblocker.model;

/**
 * A name and a phone number with a count.
 */
public final class NameNumberEntry {

	public String name;

	public String number;

	public int count;

	/**
	 * Fields default to empty strings and zero, never null.
	 */
	public NameNumberEntry() {
		name = "";
		number = "";
		count = 0;
	}

	/**
	 * Note the argument order: number comes before name.
	 */
	public NameNumberEntry(String num, String name, int count) {
		this.name = name;
		this.number = num;
		this.count = count;
	}

}
