package com.MT.triggersUtility.Events;

import com.MT.triggersUtility.ChatInput;
import com.MT.triggersUtility.RightClickBlockInput;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Keeps the seconds counter, fires ServerTimeUpdate once a second, and hands chat lines and block
 * right-clicks to the ChatInput or RightClickBlockInput a player is answering.
 */
public class TUEvents implements Listener {

	/**
	 * Seconds since the plugin was enabled.
	 */
	public static int serverTimeSeconds = 0;

	private final Plugin plugin;

	public TUEvents() {
		// The plugin whose class loader loaded this class.
		plugin = JavaPlugin.getProvidingPlugin(TUEvents.class);
		// First run after 20 ticks, then every 20 ticks: one second at full tick rate, longer when
		// the server lags.
		new BukkitRunnable() {
			@Override
			public void run() {
				serverTimeSeconds++;
				Bukkit.getPluginManager().callEvent(new ServerTimeUpdate(serverTimeSeconds));
			}
		}.runTaskTimer(plugin, 20, 20);
	}

	/**
	 * The line is kept from the chat and answered on the main thread.
	 */
	@EventHandler
	public void onChat(AsyncPlayerChatEvent event) {
		ChatInput input = ChatInput.takeInput(event.getPlayer());
		if (input == null) {
			return;
		}
		// Keeps the line from being shown to other players.
		event.setCancelled(true);
		Player player = event.getPlayer();
		String message = event.getMessage();
		// The chat event runs off the main thread, so the answer is handed to the scheduler.
		Bukkit.getScheduler().runTask(plugin, () -> input.receive(player, message));
	}

	@EventHandler
	public void onInteract(PlayerInteractEvent event) {
		// Left-clicks and clicks on air leave the input waiting.
		if (event.getAction() != Action.RIGHT_CLICK_BLOCK || event.getClickedBlock() == null) {
			return;
		}
		RightClickBlockInput input = RightClickBlockInput.takeInput(event.getPlayer());
		if (input == null) {
			return;
		}
		event.setCancelled(true);
		// Interact events already run on the main thread.
		input.inputAction(event.getClickedBlock());
	}
}
