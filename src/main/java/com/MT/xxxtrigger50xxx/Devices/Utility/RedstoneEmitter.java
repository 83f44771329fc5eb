/*
 * Links a device block to remote redstone-driven blocks and, on each action while a player is near
 * and its grid can pay, forces every linked door, lamp, powerable block or wire into its on state.
 * Links persist as location strings in connectedLocations and are lazily turned into Location
 * objects in the transient bakedLocations, which action rebuilds whenever the two sets differ in
 * size. The inventory UI offers a clear button and a link button; the latter starts a right-click
 * block input and shows linked blocks to that player as fake yellow concrete. When power runs
 * short, links are cleared or the device is removed, every linked block is switched back off.
 * addDevice registers the class, its technology, menu stack and recipe.
 */
package com.MT.xxxtrigger50xxx.Devices.Utility;

import com.MT.triggersUtility.RightClickBlockInput;
import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Guide.ItemMenu;
import com.MT.xxxtrigger50xxx.Guide.MainMenu;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;
import com.MT.xxxtrigger50xxx.MinetorioListener;
import com.MT.xxxtrigger50xxx.Recipes.RecipeData;
import com.MT.xxxtrigger50xxx.Technology.TechTree;

import java.util.ArrayList;
import java.util.HashSet;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.data.AnaloguePowerable;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Lightable;
import org.bukkit.block.data.Openable;
import org.bukkit.block.data.Powerable;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;

public class RedstoneEmitter extends Device
{
	private static final long serialVersionUID = -3929409111254171315L;

	/**
	 * Total power drawn per action at the last getPowerNeeded call; shown in the UI and reset to 0
	 * when connections are cleared.
	 */
	private int lastPower = 0;

	private static String classSpacedNamed = "Redstone Emitter";

	/**
	 * Persisted set of linked block locations, one string per block from TUMaths.locationString,
	 * so linking the same block twice has no effect.
	 */
	private HashSet<String> connectedLocations = new HashSet<String>();

	/**
	 * Action power starts at 1 but is replaced by getPowerNeeded on every powered action;
	 * addDevice builds instances with a null location only to obtain the item stack.
	 */
	public RedstoneEmitter(Location loc)
	{
		super(loc);
		setMaterial("REDSTONE_LAMP");
		deviceName = classSpacedNamed;
		setActionTimer(1);
		setOpenable(true);
		setStoreForm(false);
		setIdlePower(0);
		setActionPower(1);
		setUseUI(true);
	}

	@Override
	public ArrayList<String> stackDescription()
	{
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- This device is linked to redstone.");
		lore.add("- Powers redstone if the device is powered.");
		lore.add("- Device power depends on distance to connected redstone.");
		lore.add("- Can have multiple connections.");
		return lore;
	}

	@Override
	public void updateUI()
	{
		ArrayList<String> lore = new ArrayList<String>();

		int connections = 0;
		// bakedLocations is null after loading until the first action bakes it, so the count shows
		// 0 in that window.
		if (bakedLocations != null) connections = bakedLocations.size();

		lore.add(MineUtil.colon(" Power Needed", lastPower + ""));
		lore.add(MineUtil.colon(" Connections", connections + ""));
		if (this.getFailReason() != null && !this.getFailReason().equals("None"))
		{
			lore.add(" ");
			lore.add(" " + ChatColor.RED + this.getFailReason());
		}

		ItemStack powerStack = TUItems.createItem(Material.OBSERVER, MineItems.goldBold() + "Power Usage",
				lore);

		powerStack = TUItems.setModelData(powerStack, 9531); // give custom model
															// data

		Inventory inv = this.getInventory();
		inv.setItem(13, powerStack);

		if (connections != 0)
		{
			lore = TUItems.basicLore(MineUtil.colon(" Click", "Clear Connections"));
			lore.add(" ");
			lore.add(ChatColor.WHITE + " Connections");
			int count = 0;
			int over = 0;
			// Only the first ten links are listed and the rest are counted; e.g. 13 links give ten
			// lines plus "3 more connections..". HashSet order decides which ten appear.
			for (Location loc : bakedLocations)
			{
				count++;
				if (count > 10)
				{
					over++;
				} else
				{
					lore.add(ChatColor.GRAY + "  > " + loc.getBlock().getType().toString() + " @ "
							+ TUMaths.locationStringBasic(loc));
				}
			}
			if (over > 0)
			{
				lore.add(ChatColor.GRAY + " > " + over + " more connections..");
			}
		} else
		{
			lore = TUItems.basicLore(ChatColor.GRAY + " No active connections");
		}

		ItemStack connectionsStack = TUItems.createItem(Material.GRAY_CONCRETE,
				MineItems.goldBold() + "Redstone Connections", lore);

		inv.setItem(11, connectionsStack);

		lore.clear();

		lore = TUItems.basicLore(MineUtil.colon(" Click", "Add/Remove redstone connection"));
		lore.add(" ");

		ArrayList<String> chatwrap = MineUtil.wrapText(
				"Can also be used to remove a connection, by selecting a connection that is already established. Active connections show up as yellow concrete! Once this is clicked!",
				45);
		for (String str : chatwrap)
		{
			lore.add(" " + ChatColor.GRAY + str);
		}

		ItemStack newConnectionStack = TUItems.createItem(Material.GREEN_CONCRETE,
				MineItems.goldBold() + "Change Redstone Connection", lore);

		inv.setItem(15, newConnectionStack);

		ItemStack gPane = MainMenu.createGoldPane();
		// Fills the 27-slot menu with gold panes, leaving only the three button slots.
		for (int i = 0; i <= 26; i++)
		{
			if (i == 13 || i == 11 || i == 15) continue;
			inv.setItem(i, gPane);
		}
	}

	@Override
	public void visualUpdate(boolean nearbyPlayer)
	{
		visualIconUpdate(nearbyPlayer, Material.REDSTONE_BLOCK, 1.0);
	}

	@Override
	public void action()
	{
		// Without a grid nothing runs: no power is drawn and linked blocks keep whatever state
		// they have.
		if (this.getGrid() == null) return;

		if (showConnections == null) showConnections = new HashSet<Player>();

		// A size mismatch means links were added, removed or cleared in the UI since the last
		// bake; the old baked blocks are switched off first so a dropped link does not stay
		// powered, then the set is rebuilt.
		if (bakedLocations != null && connectedLocations.size() != bakedLocations.size())
		{
			loseConnections();
			bakedLocations = null;
		}

		bakeLocations();

		showConnections();

		// Iterates a copy because hideConnections removes the player from showConnections inside
		// the loop.
		if (showConnections.size() > 0)
		{
			for (Player player : new HashSet<Player>(showConnections))
			{
				if (!TUMaths.isLocationNearby(player.getLocation(), this.getLocation(), MineMain.distantDistance))
				{
					hideConnections(player);
				}
			}
		}

		// Linked blocks are only driven while some player is within distantDistance; otherwise no
		// power is consumed and blocks keep their last state.
		if (TUMaths.isPlayerNearby(this.getLocation(), MineMain.distantDistance))
		{
			setConsumingPower(false);

			// getPowerNeeded is called twice here; each call recomputes the cost and also updates
			// lastPower and the action power.
			if (this.getGrid().hasPower(getPowerNeeded()))
			{
				this.getGrid().consumePower(this, getPowerNeeded());
				setConsumingPower(true);

				// Only the first matching kind applies, checked in this order, so a block that is
				// both Openable and Powerable is opened, not powered. The door sound plays only on
				// a closed-to-open change.
				for (Location loc : bakedLocations)
				{
					BlockData bd = loc.getBlock().getBlockData();

					if (bd instanceof Openable)
					{
						Openable openable = ((Openable) bd);

						if (!openable.isOpen())
						{
							loc.getWorld().playSound(loc, Sound.BLOCK_IRON_DOOR_OPEN, 1.0f, 1.0f);
						}

						openable.setOpen(true);
						loc.getBlock().setBlockData(openable);
					} else if (bd instanceof Lightable)
					{
						Lightable light = ((Lightable) bd);
						light.setLit(true);
						loc.getBlock().setBlockData(light);
					} else if (bd instanceof Powerable)
					{
						Powerable power = ((Powerable) bd);
						power.setPowered(true);
						loc.getBlock().setBlockData(power);
					} else if (loc.getBlock().getType().equals(Material.REDSTONE_WIRE))
					{
						// Redstone wire block data is AnaloguePowerable; 15 is its highest signal
						// level.
						AnaloguePowerable ap = ((AnaloguePowerable) bd);
						ap.setPower(15);
						loc.getBlock().setBlockData(ap);
					}
				}
			} else
			{
				// On a shortfall every linked block is switched off rather than left in its last
				// powered state.
				setFailReason("Not enough power");
				loseConnections();
			}
		}
	}

	/**
	 * Resends the yellow overlay every action because the client view resets whenever the real
	 * block updates; null or offline players are dropped from the set.
	 */
	private void showConnections()
	{
		BlockData tagged = Bukkit.createBlockData(Material.YELLOW_CONCRETE);

		for (Player player : new HashSet<Player>(showConnections))
		{
			if (player == null || !player.isOnline())
			{
				showConnections.remove(player);
				continue;
			}

			for (Location loc : bakedLocations)
			{
				player.sendBlockChange(loc, tagged);
			}
		}
	}

	/**
	 * Restores the client's view by sending each linked block's real data, then stops showing
	 * links to that player.
	 */
	private void hideConnections(Player player)
	{
		if (bakedLocations != null) for (Location loc : bakedLocations)
		{
			player.sendBlockChange(loc, loc.getBlock().getBlockData());
		}

		showConnections.remove(player);
	}

	/**
	 * Each link costs 1 plus its 2D Manhattan distance divided by ten; e.g. links at distance 0
	 * and 20 cost 1 and 3, total 4. Needs bakedLocations already baked.
	 */
	private int getPowerNeeded()
	{
		int power = 0;
		for (Location loc : bakedLocations)
		{
			power += 1 + (TUMaths.get2DManhattanDistance(loc, this.getLocation()) / 10);
		}
		this.lastPower = power;
		setActionPower(lastPower);
		return power;
	}

	/**
	 * transient, so it is not saved and is null after loading; bakeLocations rebuilds it from
	 * connectedLocations.
	 */
	private transient HashSet<Location> bakedLocations = new HashSet<Location>();

	@Override
	public void onDeviceRemove()
	{
		// Switches linked blocks off so they do not stay open, lit or powered after the device is
		// gone.
		loseConnections();
	}

	/**
	 * Rebuilds only when null; callers set the field to null to force a fresh bake.
	 */
	private void bakeLocations()
	{
		if (bakedLocations == null)
		{
			bakedLocations = new HashSet<Location>();
			for (String strLoc : connectedLocations)
			{
				bakedLocations.add(TUMaths.getStringLocation(strLoc));
			}
		}
	}

	private void loseConnections()
	{
		// Baking first lets this work before any action has run since loading.
		bakeLocations();
		for (Location loc : bakedLocations)
		{
			loseConnection(loc);
		}
	}

	/**
	 * Unlike action's else-if chain, every matching branch runs here, so a block that is both
	 * Openable and Powerable is closed and unpowered.
	 */
	private void loseConnection(Location loc)
	{
		BlockData bd = loc.getBlock().getBlockData();

		if (bd instanceof Openable)
		{
			Openable openable = ((Openable) bd);

			if (openable.isOpen())
			{
				loc.getWorld().playSound(loc, Sound.BLOCK_IRON_DOOR_CLOSE, 1.0f, 1.0f);
			}

			openable.setOpen(false);
			loc.getBlock().setBlockData(openable);
		}
		if (bd instanceof Lightable)
		{
			Lightable light = ((Lightable) bd);
			light.setLit(false);
			loc.getBlock().setBlockData(light);
		}
		if (bd instanceof Powerable)
		{
			Powerable power = ((Powerable) bd);
			power.setPowered(false);
			loc.getBlock().setBlockData(power);
		}
		if (loc.getBlock().getType().equals(Material.REDSTONE_WIRE))
		{
			AnaloguePowerable ap = ((AnaloguePowerable) bd);
			ap.setPower(0);
			loc.getBlock().setBlockData(ap);
		}
	}

	@Override
	public void onUIClick(InventoryClickEvent event)
	{
		Sound sound = null;
		// Slot 11 is the connections button; blocks are switched off before the strings are
		// cleared so they are still known.
		if (event.getSlot() == 11)
		{
			sound = Sound.BLOCK_FIRE_EXTINGUISH;
			loseConnections();
			connectedLocations.clear();
			this.updateUI();
			MineUtil.sendMessage(event.getWhoClicked(), "Connections have been cleared.");
			lastPower = 0;
		}

		if (event.getSlot() == 15)
		{
			Player player = (Player) event.getWhoClicked();

			if (showConnections == null) showConnections = new HashSet<Player>();

			// A player who is already picking a block only gets the menu closed, so a second pick
			// session is not started.
			if (showConnections.contains(player))
			{
				player.closeInventory();
				return;
			}

			player.closeInventory();
			showConnections.add(player); // shown until they move away or log out

			// inputAction receives the block the player right-clicks: an unlinked block is added
			// if it is one of the four kinds action can drive, a linked one is removed; either way
			// the overlay is then hidden for that player.
			class blockInput extends RightClickBlockInput
			{

				public blockInput(String startMessage)
				{
					super(startMessage);
				}

				@Override
				public void inputAction(Block block)
				{
					String strLoc = TUMaths.locationString(block);

					if (!connectedLocations.contains(strLoc)) // adding a
																// connection!
					{
						// check valid
						boolean valid = false;
						BlockData bd = block.getBlockData();
						if (bd instanceof Lightable || bd instanceof Powerable
								|| bd instanceof Openable || block.getType().equals(Material.REDSTONE_WIRE))
						{
							valid = true;
						}

						if (valid)
						{
							connectedLocations.add(strLoc);
							MineUtil.sendMessage(player, "Connection has been added!");
						} else
						{
							MineUtil.sendWarning(player, "This block cannot be linked, process aborted.");
						}
					} else
					{
						MineUtil.sendWarning(player, "Connection removed");
						connectedLocations.remove(strLoc);
						// Switched off at once because the next rebake drops this location and
						// action never touches it again.
						loseConnection(block.getLocation());
					}

					hideConnections(player);
				}
			}
			;

			blockInput input = new blockInput(
					ChatColor.GREEN + "Right click a powerable block to add a connection!");
			input.start(player);
		}

		// Only the clear button sets sound, so only that click plays the button sound.
		if (sound != null)
		{
			((Player) event.getWhoClicked()).playSound(((Player) event.getWhoClicked()),
					Sound.UI_BUTTON_CLICK, 0.5f, 1.0f);
		}
	}

	private transient HashSet<Player> showConnections = new HashSet<Player>();

	public static void addDevice()
	{
		// Registered under the display name, which is also the deviceName set in the constructor.
		MinetorioListener.deviceClasses.put(classSpacedNamed, RedstoneEmitter.class);

		TechTree.addTechnology("Wireless Redstone",
				TechTree.getScienceStacks(10, 10, 0, 0, 0, 0, 0),
				TechTree.createRequirementList("Logistics", "Timings Technology", null),
				"The unlocks a device to transmit power wirelessly.",
				TUItems.basicLore(classSpacedNamed));

		ItemMenu.registerDeviceStack(classSpacedNamed, ItemMenu.Category.LOGISTICS,
				new RedstoneEmitter(null).getDeviceStack(), false);

		ItemStack stack = new RedstoneEmitter(null).getDeviceStack();

		RecipeData data = RecipeData.getRecipeData(stack);

		// A recipe is only built when none exists yet for this device's item stack.
		if (data == null)
		{
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(
					new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			// Quartz on both sides of a middle column of redstone blocks, over a row of smooth
			// stone.
			recipe.shape("QRQ", "QRQ", "SSS");
			recipe.setIngredient('S', Material.SMOOTH_STONE); // frame
			recipe.setIngredient('Q', Material.QUARTZ);
			recipe.setIngredient('R', Material.REDSTONE_BLOCK);

			data.setRecipe(recipe);
			data.setCraftingDevice("Basic Assembler");
			data.setPremiumRecipe(true);
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
		}
	}
}
