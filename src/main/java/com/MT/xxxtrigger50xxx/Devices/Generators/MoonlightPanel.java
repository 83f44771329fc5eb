/*
 * Makes a small amount of grid power at night. Each action needs a grid, a cached sky light of 15
 * and a cloud environment. It then takes 0 to 3 power from the world time, halves that in a storm,
 * and subtracts the storyteller's cloud level when the panel sits below the cloud height.
 * postCreate picks the environment from the block temperature, and action produces nothing until
 * that is set.
 */
package com.MT.xxxtrigger50xxx.Devices.Generators;

import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MinetorioListener;
import com.MT.xxxtrigger50xxx.StoryTeller;
import com.MT.xxxtrigger50xxx.Recipes.RecipeData;

import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;

/**
 * The night-time twin of the solar panel, placed as an inverted daylight detector. It follows the
 * solar panel's day curve shifted by 12000 ticks, so it peaks around midnight, with the same sky
 * light, storm and cloud rules.
 */
public class MoonlightPanel extends Device {

	private static final long serialVersionUID = -3929409797254451316L;
	/**
	 * Chosen in postCreate: COLD at temperature 0.3 or below, HOT at 1.0 or above, otherwise
	 * TEMPERATE.
	 */
	private StoryTeller.CloudEnviroment cEnv;

	public MoonlightPanel(Location loc) {
		super(loc);
		this.setMaterial("DAYLIGHT_DETECTOR");
		this.deviceName = "Moonlight Panel";
		this.setActionTimer(1);
		this.setOpenable(true);
		this.setGridRange(5);
		this.setStoreForm(false);
		this.setPowerGen(3);
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- This needs clear sky access! Light level 15!");
		lore.add("- Creates max power output during midnight.");
		lore.add("- Power generation can shift up and down.");
		lore.add("- This is due to cloud coverage.");
		lore.add("- This can be avoided by going above the clouds!");
		return lore;
	}

	@Override
	public void updateUI() {}

	/**
	 * Sky light is read again only while a player is within 8 blocks.
	 */
	private int lastLight = 0;

	@Override
	public void action() {
		this.setProducingPower(false);
		if (this.getGrid() == null) return;
		// With no player within 8 blocks, the cached value stays. A panel whose sky gets blocked
		// while nobody is near keeps producing on the old reading.
		if (MinetorioListener.isPlayerNearby2DOPT(this.getLocationREADONLY(), 8)) {
			lastLight = this.getLocationREADONLY().getBlock().getLightFromSky();
		}
		if (lastLight != 15 || this.cEnv == null) return;
		World world = this.getLocationREADONLY().getBlock().getWorld();
		// Night time mapped onto the solar day: 12000 becomes 0 and midnight (18000) becomes 6000.
		long time = (world.getTime() + 12000) % 24000;
		int power = 0;
		// Mapped time gives 1 below 2000, 2 below 4000, 3 below 8000, 2 below 10000 and 1 below
		// 12000; 12000 and above gives 0. Example: world time 6000 maps to 18000, so a panel makes
		// nothing at noon.
		if (time < 12000) {
			power = 1;
			if (time >= 2000) power = 2;
			if (time >= 4000) power = 3;
			if (time >= 8000) power = 2;
			if (time >= 10000) power = 1;
		}
		// Integer halving turns 3 into 1, and 2 or 1 into 1 or 0. A storm therefore stops output
		// entirely while the base value is 1.
		if (power > 0 && world.hasStorm()) {
			power = power / 2;
		}
		// The subtraction can push power to zero or below, and the check after it then skips
		// adding power.
		if (MineMain.cloudYLevel > this.getLocationREADONLY().getY()) {
			power -= MineMain.storyteller.getCurrentCloudLevel(this.getCloudEnviroment());
		}
		if (power > 0) {
			this.getGrid().addPower(this, power);
			this.setProducingPower(true);
		}
	}

	@Override
	public void postCreate(boolean isFirstTime) {
		// The environment is set only while it is missing, so later postCreate calls keep the
		// first choice. This also seeds the light cache so the first action has a reading.
		if (cEnv == null) {
			double temp = this.getLocation().getBlock().getTemperature();
			cEnv = StoryTeller.CloudEnviroment.TEMPERATE;
			if (temp <= 0.3) cEnv = StoryTeller.CloudEnviroment.COLD;
			if (temp >= 1.0) cEnv = StoryTeller.CloudEnviroment.HOT;
			lastLight = this.getLocation().getBlock().getLightFromSky();
		}
	}

	public StoryTeller.CloudEnviroment getCloudEnviroment() {
		return cEnv;
	}

	public static void addRecipe() {
		// A panel with no location exists only to produce the item used as recipe result and
		// lookup key.
		ItemStack stack = new MoonlightPanel(null).getDeviceStack();
		RecipeData data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			recipe.shape("GGG", "QDQ", "CRC");
			recipe.setIngredient('G', Material.GLASS);
			recipe.setIngredient('Q', Material.QUARTZ);
			recipe.setIngredient('D', Material.DAYLIGHT_DETECTOR);
			recipe.setIngredient('R', Material.REDSTONE);
			recipe.setIngredient('C', Material.COPPER_INGOT);
			data.setRecipe(recipe);
			// Unlike the crank generator's recipe, this one is crafted in a Basic Assembler.
			data.setCraftingDevice("Basic Assembler");
			data.setPremiumRecipe(true);
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
		}
	}
}
