/*
 * Runs a smoker-block generator that turns stored steam into grid power. Each action, once the
 * device has a grid and at least 40 steam, it removes 40 steam, reads and caches the block's
 * facing, and checks the blocks on its two sides for grindstones that raise efficiency. It then
 * adds the resulting power to the grid. steamSmoke spawns particles only when a player is near.
 * addDevice registers the class and its menu stack, and builds its crafting recipe if none exists.
 */
package com.MT.xxxtrigger50xxx.Devices.Generators;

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

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Smoker;
import org.bukkit.block.data.Directional;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;

public class HeavySteamGenerator extends Device{

	private static final long serialVersionUID = -39294092888451315L;
	/**
	 * Cached facing of the smoker block. It is transient, so it is null after the device is
	 * restored and is read again from the block on the next action.
	 */
	private transient BlockFace faceDir;
	/**
	 * Used as the device name, as the key in the device class map and as the menu registration
	 * name.
	 */
	private static String classSpacedNamed = "Heavy Steam Generator";
	
	public HeavySteamGenerator(Location loc) {
		super(loc);
		setMaterial("SMOKER");
		deviceName = classSpacedNamed;
		setActionTimer(1);
		setOpenable(true);
		setGridRange(10);
		setStoreForm(false);
		setPowerGen(120);
		setUseUI(true);
		addLiquidType(LiquidType.STEAM, 100);
	}

	public ArrayList<String> stackDescription(){
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Convert mass steam into power.");
		lore.add("- Requires steam piping connection.");
		lore.add("- Placing grindstones on the left and right");
		lore.add("- Will increase power efficiency");
		return lore;
	}
	
	public void updateUI() {
		ArrayList<String> lore = new ArrayList<String>();
		// Steam is shown against the fixed capacity of 100 given to addLiquidType in the
		// constructor.
		lore.add(MineUtil.colon(" Stored Steam", getStoredLiquid(LiquidType.STEAM)+"/"+100));

		ItemStack powerStack = TUItems.createItem(Material.OBSERVER, MineItems.goldBold()+"Power Generation", lore);
		powerStack = TUItems.setModelData(powerStack, 9531);
		Inventory inv = getInventory();
		inv.setItem(13, powerStack);

		ItemStack gPane = MainMenu.createGoldPane();
		// Fills all 27 slots except 13 with gold panes, so slot 13 holds the only info item.
		for(int i=0; i<=26;i++) {
			if(!(i==13)) {
				inv.setItem(i, gPane);
			}
		}
	}
	
	public void action() {
		if(getGrid()==null)return;
		// The flag is cleared before the steam check, so it is true only on actions that actually
		// add power; the grid check above returns earlier and leaves the flag unchanged.
		setProducingPower(false);
		if(getStoredLiquid(LiquidType.STEAM)<40)return;

		Block block = getLocation().getBlock();
		removeLiquid(LiquidType.STEAM, 40);
		if(faceDir==null) {
			// These casts require the block at this location to still be a smoker whose data is
			// directional.
			Smoker smoker = (Smoker) block.getState();
			Directional directionalData = (Directional) smoker.getBlockData();
			faceDir = directionalData.getFacing();
		}
		// Base efficiency works out as (int)(120*0.34) = 40 power. One grindstone makes it 0.67,
		// giving 80, and two bring it to about 1.0, near the full 120.
		double eff = .34;
		boolean playerNear = TUMaths.isPlayerNearby(getLocation(), MineMain.nearDistance);
		boolean playerReallyClose = TUMaths.isPlayerNearby(getLocation(), MineMain.closeDistance);

		steamSmoke(block.getLocation(), playerNear);
		if(playerReallyClose)block.getWorld().playSound(block.getLocation(), Sound.BLOCK_SMOKER_SMOKE, 1, 1);
		
		// The faces rotated 90 and 270 degrees from the facing are the two sides that the item
		// description calls left and right.
		if(block.getRelative(TUMaths.rotateBlockFace(faceDir, 90)).getType().equals(Material.GRINDSTONE)) {
			eff+=.33;
			steamSmoke(block.getRelative(TUMaths.rotateBlockFace(faceDir, 90)).getLocation(), playerNear);
		}
		if(block.getRelative(TUMaths.rotateBlockFace(faceDir, 270)).getType().equals(Material.GRINDSTONE)) {
			eff+=.33;
			steamSmoke(block.getRelative(TUMaths.rotateBlockFace(faceDir, 270)).getLocation(), playerNear);
		}

		getGrid().addPower(this, (int)(getPowerGen()*eff));
		setProducingPower(true);
	}
	
	/**
	 * All three delayed tasks share and change the same Location, so each puff starts 0.33 higher
	 * than the last. From one block up, the offsets are 1.33, 1.66 and 1.99 at delays of 0, 10 and
	 * 20 ticks. A puff is skipped if its spot is solid.
	 */
	private void steamSmoke(Location loc, boolean nearby) {
		if(!nearby)return;
		loc.add(.5, 1, .5);
		for(int i=0; i<3; i++) {
			Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {
				@Override
				public void run() {
					loc.add(0, .33, 0);
					if(loc.getBlock().getType().isSolid()) return;
					loc.getWorld().spawnParticle(Particle.CAMPFIRE_COSY_SMOKE, loc, 1, 0, 0, 0,.00000000001);
				}
			}, 10L * i);
		}
	}
	
	public static void addDevice() {
		MinetorioListener.deviceClasses.put(classSpacedNamed, HeavySteamGenerator.class);
		ItemMenu.registerDeviceStack(classSpacedNamed , ItemMenu.Category.POWER, new HeavySteamGenerator(null).getDeviceStack(), false);
		
		// The recipe is built only when no RecipeData exists for the device stack. Its shape takes
		// four Electronic Circuits and five Steel Plates and is crafted in the Advanced Assembler.
		ItemStack stack = new HeavySteamGenerator(null).getDeviceStack();
		RecipeData data = RecipeData.getRecipeData(stack);
		if(data==null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(),data.getFileName()), stack);
			recipe.shape("EEE","SES","SSS");
			recipe.setIngredient('E', new RecipeChoice.ExactChoice(MineItems.getIndustrialComponent("Electronic Circuit")));
			recipe.setIngredient('S', new RecipeChoice.ExactChoice(MineItems.getIndustrialComponent("Steel Plate")));
			data.setRecipe(recipe);
			data.setCraftingDevice("Advanced Assembler");
			data.setPremiumRecipe(true);
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
		}
	}
}
