// Stand-in for the server API: something that can run commands and receive messages.
package org.bukkit.command;

public interface CommandSender {

	void sendMessage(String message);

	boolean isOp();

	boolean hasPermission(String name);
}
