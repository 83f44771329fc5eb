/*
 * Keeps a square of chunks around the device loaded by putting plugin chunk tickets on them while
 * its power grid can pay. The radius, changed by clicks on the settings item, drives
 * rebuildChunks, which fills the chunks set and releases tickets from the previous square. Each
 * action checks the grid for 5 power per chunk, tickets every chunk and records new tickets in
 * taggedChunks, or drops those tickets when power is short. addDevice registers the class, its
 * technology, menu entry and crafting recipe.
 */
package com.MT.xxxtrigger50xxx.Devices.Utility;

import com.MT.triggersUtility.TUItems;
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

import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;

public class ChunkLoader extends Device{

	private static final long serialVersionUID = -3929409111254171123L;
	
	/**
	 * Used as the device name and as the key under which addDevice registers the class and
	 * technology lore.
	 */
	private static String classSpacedNamed = "Chunk Loader";
	public ChunkLoader(Location loc) {
		super(loc);
		this.setMaterial("WAXED_COPPER_BULB");
		this.deviceName = classSpacedNamed;
		this.setActionTimer(1);
		this.setOpenable(true);
		this.setStoreForm(false);
		
		// Action power starts at 0 and is replaced in action by the chunk-based cost once the grid
		// can pay it.
		this.setIdlePower(1);
		this.setActionPower(0);
		
		this.setUseUI(true);
	}
	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- This device can load chunks around it.");
		lore.add("- The radius of chunks is configurable.");
		lore.add("- A higher radius will use more power!");
		return lore;
	}
	
	/**
	 * Radius around the device's own chunk, kept between 0 and 10 by onUIClick; a radius r covers
	 * a (2r+1) by (2r+1) square, so 0 is just the device's chunk and 2 is 25 chunks.
	 */
	private int radius = 0;
	
	@Override
	public void updateUI() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add(MineUtil.colon(" Chunk Radius", radius+""));

		// Shows 5 per chunk, e.g. 25 chunks at radius 2 need 125.
		lore.add(MineUtil.colon(" Power Needed", powerNeeded()+""));

		lore.add(MineUtil.colon(" Total Chunks", chunks.size()+""));
		lore.add(" ");
		lore.add(MineUtil.colon(" Left Click", "Increase Radius"));
		lore.add(MineUtil.colon(" Right Click", "Decrease Radius"));
		
		
		if(this.getFailReason() != null && !this.getFailReason().equals("None")) {
			lore.add(" ");
			lore.add(" "+ChatColor.RED+this.getFailReason());
		}
		
		ItemStack powerStack = TUItems.createItem(Material.OBSERVER, MineItems.goldBold()+"Power Usage", lore);
		
		Inventory inv = this.getInventory();
		
		// Slot 13 holds the one control; onUIClick reacts to that slot alone.
		inv.setItem(13, powerStack);
		
		ItemStack gPane = MainMenu.createGoldPane();
		// Fills slots 0 to 26 with gold panes, stepping over 13 so the settings item is not
		// overwritten.
		for (int i = 0; i <= 26; i++) {
			if (i == 13) {
				i++;
			}
			if (i <= 26) {
				inv.setItem(i, gPane);
			}
		}
		

	}
	/**
	 * Follows the last rebuilt set rather than radius directly: radius 10 gives 441 chunks and
	 * 2205 power.
	 */
	private int powerNeeded( ) {
		return chunks.size()*5;
	}
	@Override
	public void visualUpdate(boolean nearbyPlayer) {
		super.visualIconUpdate(nearbyPlayer, Material.GRASS_BLOCK, 1.0);
	}
	@Override
	public void action() {
		
		// The chunk sets are transient, so they are null after the device is deserialized, and
		// empty on a newly placed device; either way they are rebuilt from radius before use.
		if (chunks == null || chunks.isEmpty()) {
			rebuildChunks();
		}
		
		// With no grid there is nothing to pay from, so no tickets are added or removed this run.
		if (this.getGrid() == null) {
			return;
		}
		
		int powerNeeded = powerNeeded();
		
		if (this.getGrid().hasPower(powerNeeded)) {

			// addPluginChunkTicket returns true only when it adds a new ticket for this plugin, so
			// chunks already ticketed are not recorded again each run.
			for (Chunk c : chunks) {
				if (c.addPluginChunkTicket(MineMain.getPlugin())) {
					taggedChunks.add(c);
				}
			}
			// Records the cost as this device's action power and takes it from the grid.
			this.setActionPower(powerNeeded);
			getGrid().consumePower(this, powerNeeded);
			this.setConsumingPower(true);
		} else {
			
			// When the grid cannot cover the cost, the tickets this device placed are dropped so
			// those chunks are free to unload.
			for (Chunk c : taggedChunks) {
				c.removePluginChunkTicket(MineMain.getPlugin());
			}

			
		}
	}
	/**
	 * Target chunks for the current radius, filled only by rebuildChunks.
	 */
	private transient HashSet<Chunk> chunks = new HashSet<Chunk>();
	/**
	 * Chunks this device has put a plugin ticket on, kept so those tickets can be released later.
	 */
	private transient HashSet<Chunk> taggedChunks = new HashSet<Chunk>();

	private void rebuildChunks() {
		if (chunks == null) {
			chunks = new HashSet<Chunk>();
		}
		if (taggedChunks == null) {
			taggedChunks = new HashSet<Chunk>();
		}
		// Old tickets are released before the sets are cleared; otherwise chunks outside a smaller
		// new radius would keep tickets with no record left to remove them.
		if (taggedChunks.size() > 0) {
			for (Chunk c : taggedChunks) {
				c.removePluginChunkTicket(MineMain.getPlugin());
			}
		}
		

		
		chunks.clear();
		taggedChunks.clear();
		
		Chunk chunk = this.getLocation().getChunk();
		World world = chunk.getWorld();
		// The square is centred on the device's chunk coordinates, from x-radius to x+radius and
		// z-radius to z+radius inclusive.
		for (int x = chunk.getX()-radius; x <= chunk.getX()+radius; x++) {
			for (int z = chunk.getZ()-radius; z <= chunk.getZ()+radius; z++) {
				chunks.add(world.getChunkAt(x, z));
			}
		}
		
	}
	@Override
	public void onDeviceRemove() {
		// Releases tickets on removal so the chunks are not held loaded after the device is gone.
		if (taggedChunks != null) {
			for (Chunk c : taggedChunks) {
				c.removePluginChunkTicket(MineMain.getPlugin());
			}
			
		}
	}
	
	@Override
	public void onUIClick(InventoryClickEvent event) {
		if (event.getSlot() == 13) {
			if (event.isLeftClick()) {
				// Capped at 10 for everyone and further at MineMain.maxChunkLoaderRadius for
				// non-operators; e.g. with that limit at 3, a non-op at 3 clicks to 4 and is set
				// back to 3.
				radius++;
				if (radius > 10) {
					radius = 10;
				}
				if (!event.getWhoClicked().isOp() && radius > MineMain.maxChunkLoaderRadius) {
					radius = MineMain.maxChunkLoaderRadius;
				}
				
			}
			if (event.isRightClick()) {
				radius--;
				if (radius < 0) {
					radius = 0;
				}
			}
			// Rebuilding at once moves the tickets to the new square and updates the chunk count
			// used by powerNeeded and the UI.
			rebuildChunks();
			
			updateUI();
		}
	}
	
	/**
	 * Registers the device, adds the Chunk Loading technology requiring Logistics, lists the stack
	 * in the automation menu and builds a shaped recipe only when no RecipeData exists for the
	 * stack yet.
	 */
	public static void addDevice() {
		
		MinetorioListener.deviceClasses.put(classSpacedNamed, ChunkLoader.class);
		
		TechTree.addTechnology("Chunk Loading", TechTree.getScienceStacks(10, 10, 0, 0, 0, 0, 0),
				TechTree.createRequirementList("Logistics", null, null), 
				"This device unlocks the chunk loader which uses a lot of power to keep chunks loaded.", 
				TUItems.basicLore(classSpacedNamed));
		
		// A device made with a null location serves only to produce the item stack.
		ItemMenu.registerDeviceStack(classSpacedNamed, ItemMenu.Category.AUTOMATION, new ChunkLoader(null).getDeviceStack(), false);
		ItemStack stack = new ChunkLoader(null).getDeviceStack();
		RecipeData data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			
			// Quartz block, obsidian, quartz block in the top two rows over three blackstone.
			recipe.shape("QRQ", "QRQ" , "SSS");
			recipe.setIngredient('S', Material.BLACKSTONE);
			recipe.setIngredient('Q', Material.QUARTZ_BLOCK);
			recipe.setIngredient('R', Material.OBSIDIAN);
			
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Basic Assembler");
			data.setPremiumRecipe(true);
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
		}
	}
}
