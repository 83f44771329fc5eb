package com.MT.triggersUtility;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/**
 * Asks a player for one line of chat. TUEvents takes the player's next chat line out of the chat
 * and hands it to inputAction on the main thread. All fields stay private, so the classes that
 * extend this one keep seeing the names of their own surroundings.
 */
public abstract class ChatInput {

	/**
	 * The input each player is answering. The chat event comes from another thread.
	 */
	private static final Map<UUID, ChatInput> waiting = new ConcurrentHashMap<UUID, ChatInput>();

	private final String startMessage;
	private final boolean numbersOnly;
	/**
	 * Only read when numbersOnly is set.
	 */
	private boolean ignorePeriod = false;

	/**
	 * With numbersOnly, only a whole number of up to 9 digits reaches inputAction; any other line
	 * ends the input with a warning.
	 */
	public ChatInput(String startMessage, boolean numbersOnly) {
		this.startMessage = startMessage;
		this.numbersOnly = numbersOnly;
	}

	public abstract void inputAction(String message);

	/**
	 * With numbersOnly, also accepts a number with a decimal point, such as 0.01. Free text input
	 * always keeps its periods.
	 */
	public void setIgnorePeriod(boolean ignorePeriod) {
		this.ignorePeriod = ignorePeriod;
	}

	/**
	 * Shows the start message and waits for the player's next chat line. A later start for the
	 * same player replaces this one.
	 */
	public void start(Player player) {
		waiting.put(player.getUniqueId(), this);
		player.sendMessage(startMessage);
	}

	/**
	 * Removes and returns the input the player is answering, or null.
	 */
	public static ChatInput takeInput(Player player) {
		// The entry is removed on the first line, so a rejected number also ends the input.
		return waiting.remove(player.getUniqueId());
	}

	/**
	 * Checks the line and passes it to inputAction. Runs on the main thread.
	 */
	public void receive(Player player, String message) {
		if (numbersOnly) {
			// Only number input is trimmed; free text reaches inputAction as typed.
			message = message.trim();
			// Nine digits at most keep the value within int range. "42" passes, "1234567890" and
			// "-5" fail; with ignorePeriod "0.01" and ".5" pass but "5." fails.
			String pattern = ignorePeriod ? "\\d{1,9}(\\.\\d+)?|\\.\\d+" : "\\d{1,9}";
			if (!message.matches(pattern)) {
				player.sendMessage(ChatColor.RED + "Only numbers are accepted here, so the input was cancelled.");
				return;
			}
		}
		inputAction(message);
	}
}
