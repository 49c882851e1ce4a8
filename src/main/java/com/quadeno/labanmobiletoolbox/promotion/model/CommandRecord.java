package com.quadeno.labanmobiletoolbox.promotion.model;

/**
 * Pairs a command and one of its functions with a timestamp. state starts at 0 and neither
 * constructor sets index.
 */
public final class CommandRecord {
	public int state = 0;
	public long timestamp;
	public CommandFunction function;
	public Command command;
	public int index;

	public CommandRecord() {
	}

	public CommandRecord(Command command, CommandFunction function, long timestamp) {
		this.command = command;
		this.function = function;
		this.timestamp = timestamp;
	}
}
