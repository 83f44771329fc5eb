/*
 * Makes a lightning rod device that earns grid power from random strikes during storms. On first
 * placement, postCreate decides once whether the spot can get rain and sets a height-based percent
 * chance. While the rod has full sky light and the world is storming, action rolls against that
 * chance, adds 500 power per strike and starts a 60-action cooldown. A delayed task clears the
 * producing flag one second after each strike.
 */
package com.MT.xxxtrigger50xxx.Devices.Generators;

import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Guide.MainMenu;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;
import com.MT.xxxtrigger50xxx.Recipes.RecipeData;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;

public class LightningGenerator extends Device{

	private static final long serialVersionUID = -2212409797254451315L;
	private boolean canRain = false;
	/**
	 * Percent chance per action, compared with a roll from 1 to 100; it stays 0 where rain is
	 * judged impossible.
	 */
	private int strikeChance=0;
	private int timesStruck=0;
	private int strikeBonus = 0;
	/**
	 * Number of actions still to skip after a strike.
	 */
	private int cooldown = 0;
	public LightningGenerator(Location loc) {
		super(loc);
		setMaterial("LIGHTNING_ROD");
		deviceName = "Lightning Generator";
		setActionTimer(1);
		setOpenable(true);
		setGridRange(5);
		setStoreForm(false);
		setPowerGen(500);
		setUseUI(true);
		// This later call replaces the timer of 1 set above.
		setActionTimer(5);
	}

	public ArrayList<String> stackDescription(){
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- This needs clear sky access! Light level 15!");
		lore.add("- Has a chance to be struck by lightning!");
		lore.add("- This can only happen when its storming!");
		lore.add("- Does not need the chunk loaded to work.");
		lore.add("- Needs to be placed in biomes where it storms.");
		lore.add("- Higher placement increases strike chance.");
		return lore;
	}
	
	@Override
	public void postCreate(boolean isFirstTime) {
		if(isFirstTime) {
			// Rain is assumed where humidity is above zero and temperature is at least 0.3. Biomes
			// whose names contain FROZEN or SNOWY are excluded, and in those cases canRain stays
			// false so action returns early.
			if(getLocation().getBlock().getHumidity()>0.0&&getLocation().getBlock().getTemperature()>=0.3) {
				//its rainin
				Biome biome = getLocation().getBlock().getBiome();
				if(biome.toString().contains("FROZEN"))return;
				if(biome.toString().contains("SNOWY"))return;
				canRain = true;
				strikeChance = 1;
				// At y=100, (100-62)/10 is 3.8, which the cast turns into 3, so the chance becomes
				// 4. Below y=62 the bonus is negative; it is not added to the chance, but the UI
				// still shows it.
				strikeBonus = (int) ((getLocation().getY()-62)/10);
				if(strikeBonus>0)strikeChance+=strikeBonus;
			}
		}
	}
	
	public void updateUI() {
		ArrayList<String> lore = TUItems.basicLore(MineUtil.colon(" Times Struck", timesStruck+""));
		lore.add(MineUtil.colon(" Strike Chance", strikeChance+""));
		lore.add(MineUtil.colon(" Height Bonus", strikeBonus+""));

		ItemStack powerStack = TUItems.createItem(Material.REDSTONE_LAMP, MineItems.goldBold()+"Device Info", lore);
		powerStack = TUItems.setModelData(powerStack, 9531);
		Inventory inv = getInventory();
		inv.setItem(13, powerStack);

		ItemStack gPane = MainMenu.createGoldPane();
		for(int i=0; i<=26;i++) {
			if(!(i==13)) {
				inv.setItem(i, gPane);
			}
		}
	}
	
	public void action() {
		if(getGrid()==null)return;
		// These early returns come before the producing flag is cleared, so they leave the flag as
		// it was.
		if(!(getLocation().getBlock().getLightFromSky()==15))return;
		if(!canRain)return;
		setProducingPower(false);
		
		World world = getLocation().getBlock().getWorld();
		// The cooldown counts down on every action that passes the checks above, whether or not a
		// storm is running.
		if(cooldown>0) {
			cooldown--;
			return;
		}
		if(strikeChance==0)return;
		if(!world.hasStorm())return;
		if(TUMaths.rollRange(1, 100)<=strikeChance) {
			timesStruck++;
			// The visible strike is made only when a player is within chunk view distance, but the
			// power is added either way.
			if(TUMaths.isPlayerNearby(getLocation(),MineMain.chunkViewDistance))world.strikeLightning(TUMaths.centerLocation(getLocation(),0));
			setProducingPower(true);
			cooldown+=60;
			getGrid().addPower(this, getPowerGen());
			
			// Twenty ticks later the flag drops, so the device shows as producing only briefly
			// after each strike.
			Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {
				@Override
				public void run() {
					setProducingPower(false);
				}
			}, 20L);

		}
	}
	
	public static void addRecipe() {
		ItemStack stack = new LightningGenerator(null).getDeviceStack();
		RecipeData data = RecipeData.getRecipeData(stack);
		if(data==null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(),data.getFileName()),stack);
			// The recipe is a lightning rod above redstone, made at a crafting table, and is built
			// only when no RecipeData exists yet.
			recipe.shape("L","R");
			recipe.setIngredient('L', Material.LIGHTNING_ROD);
			recipe.setIngredient('R', Material.REDSTONE);

			data.setRecipe(recipe);
			data.setCraftingDevice("Crafting Table");
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
			data.setPremiumRecipe(true);
		}
	}
}
