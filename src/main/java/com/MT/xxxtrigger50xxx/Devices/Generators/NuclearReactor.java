/*
 * Runs a beacon-block reactor that burns Uranium Fuel Cells into heat and passes that heat to
 * neighbouring HeatExchanger devices. Each action needs a grid, at least 10 water and a free
 * output slot. While heat remains, it uses 10 water and splits heat among the adjacent exchangers.
 * Otherwise it takes one fuel cell from the inputs, puts a Used Uranium Fuel Cell in the output
 * slot, removes 50 water and sets heat to 2000. addDevice registers the class, the Nuclear Power
 * technology, the menu stack and the recipe.
 */
package com.MT.xxxtrigger50xxx.Devices.Generators;

import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Guide.ItemMenu;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;
import com.MT.xxxtrigger50xxx.MinetorioListener;
import com.MT.xxxtrigger50xxx.Recipes.RecipeData;
import com.MT.xxxtrigger50xxx.Technology.TechTree;

import java.util.ArrayList;
import java.util.HashSet;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;

public class NuclearReactor extends Device{

	private static final long serialVersionUID = -39814092254451315L;
	private static String classSpacedNamed = "Nuclear Reactor";
	/**
	 * Heat still to hand out. It is set to 2000 per fuel cell, and a new cell is taken only once
	 * this is no longer positive.
	 */
	private int heatLeft = 0;
	public NuclearReactor(Location loc) {
		super(loc);
		setMaterial("BEACON");
		deviceName = classSpacedNamed;
		setActionTimer(1);
		setOpenable(true);
		setGridRange(10);
		setIdlePower(0);
		setActionPower(0);
		setUseUI(true);
		addLiquidType(LiquidType.WATER, 100);
		
		useAutoSlots();
		useAutoUI();
		setUseUI(true);
	}

	public ArrayList<String> stackDescription(){
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Requires water to keep the reactor cool.");
		lore.add("- Transfers heat to adjacent heat exchangers.");
		lore.add("- Requires Uranium Fuel Cells to run.");
		return lore;
	}
	
	public void updateUI() {
		// The automatic UI is drawn first, and then slot 13 is replaced by the heat and water
		// readout.
		useAutoUI();
		ArrayList<String> lore = TUItems.basicLore(MineUtil.colon(" Heat", heatLeft+"/2000"));
		lore.add(MineUtil.colon(" Stored Water", getStoredLiquid(LiquidType.WATER)+"/"+100));

		ItemStack powerStack = TUItems.createItem(Material.OBSERVER, MineItems.goldBold()+"Heat Generation", lore);
		powerStack = TUItems.setModelData(powerStack, 9531);
		Inventory inv = getInventory();
		inv.setItem(13, powerStack);

	}
	
	/**
	 * Transient, so it is null after the device is restored and action re-creates it empty. Until
	 * a player comes near enough to trigger a rescan, heat then only decays by 1 per action.
	 */
	private transient HashSet<HeatExchanger> exchangers = new HashSet<HeatExchanger>();
	public void action() {
		if(getGrid()==null)return;
		if(exchangers==null)exchangers = new HashSet<HeatExchanger>();
		if(getStoredLiquid(LiquidType.WATER)<10) {
			setFailReason("Need more water");
			return;
		}
		// This check comes before the heat phase, so a full output halts heat transfer as well as
		// refuelling.
		if(getOutputSlot()==-1) {
			setFailReason("No output space");
			return;
		}
		if(heatLeft>0) {
			removeLiquid(LiquidType.WATER, 10);

			// The six neighbours are rescanned only while a player is within distantDistance;
			// otherwise the set found last time is reused.
			if(TUMaths.isPlayerNearby(getLocation(), MineMain.distantDistance)) {
				exchangers.clear();

				Block block = getLocation().getBlock();
				Device nDevice = Device.getDevice(block.getRelative(BlockFace.NORTH));
				Device sDevice = Device.getDevice(block.getRelative(BlockFace.SOUTH));
				Device eDevice = Device.getDevice(block.getRelative(BlockFace.EAST));
				Device wDevice = Device.getDevice(block.getRelative(BlockFace.WEST));
				Device dDevice = Device.getDevice(block.getRelative(BlockFace.DOWN));
				Device uDevice = Device.getDevice(block.getRelative(BlockFace.UP));
				
				if(nDevice!=null)
					if(nDevice instanceof HeatExchanger he)
						exchangers.add(he);
				if(sDevice!=null)
					if(sDevice instanceof HeatExchanger he)
						exchangers.add(he);
				if(eDevice!=null)
					if(eDevice instanceof HeatExchanger he)
						exchangers.add(he);
				if(wDevice!=null)
					if(wDevice instanceof HeatExchanger he)
						exchangers.add(he);
				if(dDevice!=null)
					if(dDevice instanceof HeatExchanger he)
						exchangers.add(he);
				if(uDevice!=null)
					if(uDevice instanceof HeatExchanger he)
						exchangers.add(he);
			}
			boolean sentHeat = false;
			for(HeatExchanger he : exchangers) {
				// Each exchanger gets 2 heat while more than 2 remain, and 1 otherwise. With three
				// exchangers, 2000 heat lasts about 333 actions and about 3330 water.
				if(heatLeft>2) {
					he.giveHeat(2);
					heatLeft-=2;
					sentHeat=true;
				}
				else {
					he.giveHeat(1);
					heatLeft-=1;
					sentHeat=true;
				}
			}
			// With no exchangers, heat only decays by 1, so one cell keeps the reactor using 10
			// water per action for 2000 actions.
			if(!sentHeat)heatLeft--;
			return;
		}
		
		ItemStack fuelCell = null;
		// Takes the first valid Uranium Fuel Cell found among the input items.
		for(ItemStack stack : getInputItems()) {
			if(TUItems.isValid(stack)) {
				if(MineItems.isIndustrialComponent(stack, "Uranium Fuel Cell")) {
					fuelCell = stack;
					break;
				}
			}
		}
		
		if(fuelCell!=null)	{
			// One cell is consumed by lowering the amount of the input stack in place.
			fuelCell.setAmount(fuelCell.getAmount()-1);
			getInventory().setItem(getOutputSlot(), MineItems.getIndustrialComponent("Used Uranium Fuel Cell"));
			removeLiquid(LiquidType.WATER, 50);
			heatLeft = 2000;
		}
		else setFailReason("Need Uranium Fuel Cell");
	}
	
	public static void addDevice() {
		MinetorioListener.deviceClasses.put(classSpacedNamed, NuclearReactor.class);
		// Adds the Nuclear Power technology behind Chemical Science, listing this reactor and the
		// other names shown with it.
		TechTree.addTechnology("Nuclear Power", TechTree.getScienceStacks(100,100,0,100,0,0,0),
				TechTree.createRequirementList("Chemical Science",null,null)
				, "Harvest the ultimate power.",
				TUItems.basicLore(classSpacedNamed,"Heat Exchanger","Heavy Steam Generator","Centrifuge","Uranium Fuel Cell"));
		ItemMenu.registerDeviceStack(classSpacedNamed , ItemMenu.Category.POWER, new NuclearReactor(null).getDeviceStack(), false);

		ItemStack stack = new NuclearReactor(null).getDeviceStack();
		RecipeData data = RecipeData.getRecipeData(stack);
		if(data==null) {
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(),data.getFileName()), stack);
			// The recipe takes five Processing Units and four Steel Plates and is crafted in the
			// Advanced Assembler; it is built only when no RecipeData exists.
			recipe.shape("AAA","SAS","SAS");
			recipe.setIngredient('A', new RecipeChoice.ExactChoice(MineItems.getIndustrialComponent("Processing Unit")));
			recipe.setIngredient('S', new RecipeChoice.ExactChoice(MineItems.getIndustrialComponent("Steel Plate")));
			data.setRecipe(recipe);
			data.setCraftingDevice("Advanced Assembler");
			data.setPremiumRecipe(true);
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
		}
	}
}
