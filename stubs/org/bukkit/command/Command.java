// Stand-in for the server API: a command.
package org.bukkit.command;

public abstract class Command {

	private String usageMessage;

	protected Command(String name) {
		this.usageMessage = "/" + name;
	}

	public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);

	public String getUsage() {
		return usageMessage;
	}

	public Command setUsage(String usage) {
		// Stores null as it is, so execute would fail on getUsage().length(); Bukkit stores an
		// empty string instead.
		this.usageMessage = usage;
		return this;
	}
}
