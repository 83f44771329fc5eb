// Stand-in for the server API: the server interface.
package org.bukkit;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.bukkit.block.data.BlockData;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {

	boolean addRecipe(Recipe recipe);

	BlockData createBlockData(Material material);

	Inventory createInventory(InventoryHolder holder, InventoryType type);

	Inventory createInventory(InventoryHolder holder, int size, String title);

	boolean dispatchCommand(CommandSender sender, String commandLine);

	OfflinePlayer getOfflinePlayer(UUID id);

	Collection<? extends Player> getOnlinePlayers();

	Player getPlayer(String name);

	Player getPlayer(UUID id);

	PluginManager getPluginManager();

	List<Recipe> getRecipesFor(ItemStack result);

	BukkitScheduler getScheduler();

	World getWorld(String name);

	List<World> getWorlds();

	Iterator<Recipe> recipeIterator();

	boolean removeRecipe(NamespacedKey key);

	ConsoleCommandSender getConsoleSender();

	ServicesManager getServicesManager();

	String getVersion();

	int getViewDistance();
}
