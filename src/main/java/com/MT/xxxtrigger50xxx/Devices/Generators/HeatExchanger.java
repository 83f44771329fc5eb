/*
 * Converts stored water into steam while heat remains and pushes stored steam out to connected
 * steam devices. Heat arrives through giveHeat and is capped at 25. Each action first shares out
 * any steam, then turns 60 water into 90 steam if at least 60 water is stored and heat remains;
 * otherwise it records a fail reason. Heat then drops by one per action, whether or not water was
 * used. updateUI shows heat, both tanks and the latest fail reason, and addDevice registers the
 * type, its menu entry and a crafting recipe.
 */
package com.MT.xxxtrigger50xxx.Devices.Generators;

import com.MT.triggersUtility.TUItems;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Devices.Liquids.LiquidUtil;
import com.MT.xxxtrigger50xxx.Guide.ItemMenu;
import com.MT.xxxtrigger50xxx.Guide.MainMenu;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;
import com.MT.xxxtrigger50xxx.MinetorioListener;
import com.MT.xxxtrigger50xxx.Recipes.RecipeData;

import java.util.ArrayList;
import java.util.HashSet;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;

public class HeatExchanger extends Device
{
	private static final long serialVersionUID = -39818092254951315L;
	
	private static String classSpacedNamed = "Heat Exchanger";
	
	public HeatExchanger(Location loc)
	{
		super(loc);
		setMaterial("REDSTONE_LAMP");
		this.deviceName = classSpacedNamed;
		
		setActionTimer(1);
		setOpenable(true);
		setGridRange(10);
		setStoreForm(false);
		setIdlePower(0);
		setActionPower(0);
		setUseUI(true);
		
		// Both tanks hold 100, matching the "/100" in the UI text, and each conversion takes 60
		// water and adds 90 steam.
		this.addLiquidType(LiquidType.WATER, 100);
		this.addLiquidType(LiquidType.STEAM, 100);
		
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Requires heat from adjacent nuclear reactor.");
		lore.add("- Produces steam from the heat using water.");
		return lore;
	}
	
	@Override
	public void updateUI()
	{
		ArrayList<String> lore = new ArrayList<String>();
		
		lore.add(MineUtil.colon("Heat", heatLeft + ""));
		lore.add(MineUtil.colon("Stored Water", this.getStoredLiquid(LiquidType.WATER) + "/100"));
		lore.add(MineUtil.colon("Stored Steam", this.getStoredLiquid(LiquidType.STEAM) + "/100"));
		
		// "None" counts as no reason, so only a real message is shown under the readings.
		if (this.getFailReason() != null && !this.getFailReason().equals("None"))
		{
			lore.add(" ");
			lore.add(" " + ChatColor.RED + this.getFailReason());
		}
		
		ItemStack powerStack = TUItems.createItem(Material.OBSERVER, MineItems.goldBold() + "Heat Info", lore);
		powerStack = TUItems.setModelData(powerStack, 9531);
		
		Inventory inv = getInventory();
		inv.setItem(13, powerStack);
		
		ItemStack gPane = MainMenu.createGoldPane();
		for (int i=0;i<=26;i++)
		{
			if (i == 13) continue;
			
			inv.setItem(i, gPane);
		}
	}
	
	@Override
	public void action()
	{
		if (getGrid() != null)
		{
			//Move steam to others
			//Turn water into steam while heat remains
			
			if(getStoredLiquid(LiquidType.STEAM) > 0) moveSteam();
			
			// Steam is pushed out first, so the tank has been emptied as far as the neighbours
			// allow before the new 90 units are added.
			if (getStoredLiquid(LiquidType.WATER) < 60) this.setFailReason("Need more water");
			else if (heatLeft > 0)
			{
				this.removeLiquid(LiquidType.WATER, 60);
				this.addLiquid(LiquidType.STEAM, 90);
			}
			else this.setFailReason("Need more heat");
			// Heat counts down even when water ran short, so a full 25 heat lasts at most 25
			// actions.
			if (heatLeft > 0) this.heatLeft--;
		}
	}
	
	private int heatLeft = 0;
	/**
	 * Adds heat and clamps it to 25: a stored 20 plus 10 gives 25, not 30.
	 */
	public void giveHeat(int amount)
	{
		heatLeft += amount;
		if (heatLeft > 25) heatLeft = 25;
	}
	
	
	private void moveSteam()
	{
		HashSet<Device> devices = LiquidUtil.getConnectedDevices(getLocation().getBlock(), LiquidType.STEAM);
		if (devices.size() > 0)
		{
			// The share is fixed once by integer division: with 90 steam and 4 devices each gets
			// 22, a device with room for only 10 takes 10, and steam not taken stays here instead
			// of going to the others. With more devices than steam units, each share is 0.
			int baseSteamEach = getStoredLiquid(LiquidType.STEAM) / devices.size();
			for (Device device : devices)
			{
				if (device.getStoredLiquid(LiquidType.STEAM) < device.getMaxLiquid(LiquidType.STEAM))
				{
					int liquidNeeded = device.getMaxLiquid(LiquidType.STEAM) - device.getStoredLiquid(LiquidType.STEAM);
					// Each device gets the smaller of its free space and the equal share, and this
					// tank drops by exactly that amount.
					if (liquidNeeded > baseSteamEach)
					{
						device.addLiquid(LiquidType.STEAM, baseSteamEach);
						this.setStoredLiquid(LiquidType.STEAM, this.getStoredLiquid(LiquidType.STEAM) - baseSteamEach);
					}
					else
					{
						device.addLiquid(LiquidType.STEAM, liquidNeeded);
						this.setStoredLiquid(LiquidType.STEAM, this.getStoredLiquid(LiquidType.STEAM) - liquidNeeded);
					}
				}
			}
		}
	}
	
	/**
	 * Registers the class by name and its menu stack, and builds the recipe only when RecipeData
	 * has none for the device stack; it is crafted in an Advanced Assembler.
	 */
	public static void addDevice()
	{
		MinetorioListener.deviceClasses.put(classSpacedNamed, HeatExchanger.class);
		ItemMenu.registerDeviceStack(classSpacedNamed, ItemMenu.Category.POWER, new HeatExchanger(null).getDeviceStack(), false);
		
		ItemStack stack = new HeatExchanger(null).getDeviceStack();
		RecipeData data = RecipeData.getRecipeData(stack);
		if (data == null)
		{
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			
			// Advanced Circuits fill the top row and the middle column, and exact-match Steel
			// Plates fill both sides of the lower two rows.
			recipe.shape(new String[] {"AAA","SAS","SAS"});
			recipe.setIngredient('A', new RecipeChoice.ExactChoice(MineItems.getIndustrialComponent("Advanced Circuit")));
			recipe.setIngredient('S', new RecipeChoice.ExactChoice(MineItems.getIndustrialComponent("Steel Plate")));
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Advanced Assembler");
			
			data.setPremiumRecipe(true);
			
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
		}
	}
}
