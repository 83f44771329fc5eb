/*
 * Processes uranium items from its input slots into its output slot once per action while its grid
 * has power. Ore refining takes priority: one ore becomes one Uranium 238, or rarely Uranium 235.
 * Only when no ore is present and the placer has the Uranium Reprocessing technology does it try,
 * in order, refuelling a used fuel cell or enriching Uranium 235, each costing 8 Uranium 238.
 * Action power is consumed only when one of these steps ran; otherwise a fail reason is set, which
 * updateUI shows in red on the info item in slot 13.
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
import com.MT.xxxtrigger50xxx.PlayerData;
import com.MT.xxxtrigger50xxx.Recipes.RecipeData;

import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;

public class Centrifuge extends Device{

	private static final long serialVersionUID = -39814092254499315L;

	public Centrifuge(Location loc) {
		super(loc);
		
		this.setMaterial("DARK_PRISMARINE_SLAB");
		
		this.deviceName = classSpacedNamed;
		
		
		
		this.setActionTimer(1);
		
		
		this.setOpenable(true);
		
		
		this.setGridRange(10);
		
		
		this.setIdlePower(3);
		this.setActionPower(20);
		
		this.setUseUI(true);
		
		useAutoSlots();
		
		useAutoUI();
		
		this.setUseUI(true);
	}
	
	public ArrayList<String> stackDescription(){
		ArrayList<String> lore = new ArrayList<String>();
		
		
		lore.add("- Extracts uranium 235 & 238 from uranium ore.");
		lore.add("- With Uranium Reprocessing you may also do the following.");
		lore.add("- Refuel Uranium Fuel Cells using 8 uranium 238.");
		lore.add("- Can enrich uranium by using one u235 and eight u238.");
		return lore;
	}
	
	public void updateUI() {
		
		useAutoUI();
		
		ArrayList<String> lore = new ArrayList();
		
		String failReason = getFailReason();
		String details = "This will extract u238 or u235 from uranium ore. The chance is 1 in 1000 to get u235. With Uranium Reprocessing unlocked you can input 1 u235 and 8 u238 to make 2 u235! You can also use 8 u238 and 1 used Uranium Fuel Cell to make a Uranium Fuel Cell.";
		
		// "None" is treated like null, meaning there is no failure to show.
		if(failReason!=null && !failReason.equals("None")){
			lore.add(ChatColor.RED+" "+failReason);
			lore.add(" ");
		}
			
		
		
		// The description is wrapped at 45 characters per lore line.
		for(String str: MineUtil.wrapText(details, 45)) {
			lore.add(" "+ChatColor.GRAY+str);
		}
		
		
		ItemStack powerStack = TUItems.createItem(Material.OBSERVER,MineItems.goldBold()+"Centrifuge Info",lore);
		powerStack = TUItems.setModelData(powerStack, 9531);
		
		Inventory inv = getInventory();
		
		inv.setItem(13, powerStack);
		
	}//end updateUI
	
	
	
	
	public void action() {
		// Nothing happens without a grid. A value of -1 from getOutputSlot means no output slot is
		// configured, and that is reported as the fail reason.
		if(this.getGrid()!=null) {
			if(this.getOutputSlot()==-1){
				setFailReason("No output slot");
				return;
			}
			if(getGrid().hasPower(this.getActionPower())) {
				ItemStack uraniumOre = null;
				ItemStack u238 = null;
				ItemStack u235 = null;
				ItemStack emptyCell = null;
				
				// The loop does not stop at the first match, so when several slots hold the same
				// item, the last one scanned is used.
				for(ItemStack stack: getInputItems()) {
					if(TUItems.isValid(stack)) {
						if(MineItems.isIndustrialComponent(stack, "Uranium Ore")) {
							uraniumOre = stack;
						}
						if(MineItems.isIndustrialComponent(stack, "Uranium 238")) {
							u238 = stack;
						}
						if(MineItems.isIndustrialComponent(stack, "Uranium 235")) {
							u235 = stack;
						}
						if(MineItems.isIndustrialComponent(stack, "Used Uranium Fuel Cell")) {
							emptyCell = stack;
						}					
					}//end if
				}//end for
				
				boolean usePower = false;
				
				if(uraniumOre!=null) {
					// One ore is taken before the roll.
					uraniumOre.setAmount(uraniumOre.getAmount()-1);
					ItemStack uranium = MineItems.getIndustrialComponent("Uranium 238");
					// Only a roll of 0 gives Uranium 235; any other value in the range gives
					// Uranium 238.
					if(TUMaths.rollRange(0, 499)<=0) {
						uranium = MineItems.getIndustrialComponent("Uranium 235");
					}//end if
					// setItem replaces whatever is in the output slot with the new single stack.
					this.getInventory().setItem(getOutputSlot(), uranium);
					usePower = true;
				}
				
				
				
				// Reprocessing runs only on ticks where no ore was refined, so ore refining and
				// reprocessing never happen in the same action.
				if(usePower == false) {
					PlayerData pd = PlayerData.getPlayerData(getPlacerUUIDString());
					
					if(pd.hasTech("Uranium Reprocessing")) {
						// Refuelling is checked before enrichment. With 8 u238, a used cell and a
						// u235 all present, the cell is refuelled and the u235 is left untouched.
						if(usePower == false && (emptyCell!=null && u238!=null) && (u238.getAmount()>=8)) {
							u238.setAmount(u238.getAmount()-8);
							emptyCell.setAmount(emptyCell.getAmount()-1);
							this.getInventory().setItem(getOutputSlot(), MineItems.getIndustrialComponent("Uranium Fuel Cell"));
							usePower = true;
						}
						
						// Enrichment turns 1 u235 and 8 u238 into 2 u235, a net gain of one u235.
						if(usePower == false && (u235!=null && u238!=null) && (u238.getAmount()>=8)) {
							u238.setAmount(u238.getAmount()-8);
							u235.setAmount(u235.getAmount()-1);
							ItemStack stack = MineItems.getIndustrialComponent("Uranium 235");
							stack.setAmount(2);
							this.getInventory().setItem(getOutputSlot(), stack);
							usePower = true;
						}
					}//end if
				}//end if
				
				
				// Power is consumed only for a completed step; an action that processes nothing
				// costs no action power.
				if(usePower) {
					getGrid().consumePower(this, this.getActionPower());
					setConsumingPower(true);
					
					
					if(TUMaths.isPlayerNearby(getLocation(), MineMain.nearDistance)) {
						getLocation().getWorld().playSound(getLocation(), Sound.BLOCK_FIRE_AMBIENT, 1f, 1f);
					}
				}//end if
				else {
					setFailReason("No refining possible");
				}
				
			}//end if
		}//end if
	}//end Action
	
	

	public void visualUpdate(boolean nearbyPlayer) {
		visualIconUpdate(nearbyPlayer,Material.LIME_CANDLE,.5);
	}
	
	private static String classSpacedNamed = "Centrifuge";
	
	public static void addDevice() {
		
		
		MinetorioListener.deviceClasses.put(classSpacedNamed, Centrifuge.class);
		
		ItemMenu.registerDeviceStack(classSpacedNamed, ItemMenu.Category.POWER, new Centrifuge(null).getDeviceStack(),false);
		
		
		ItemStack stack = new Centrifuge(null).getDeviceStack();
		
		RecipeData data = RecipeData.getRecipeData(stack);
		
		// Same once-only recipe registration: it is built only when the stack has no RecipeData
		// yet.
		if(data==null) {
			data = new RecipeData();
			
			
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(),data.getFileName()),stack);
			
			// Steel Plates fill the top row and both sides of the middle row; Processing Units
			// fill the centre and the bottom row.
			recipe.shape("SSS","SAS","AAA");
			recipe.setIngredient('A', new RecipeChoice.ExactChoice(MineItems.getIndustrialComponent("Processing Unit")));
			recipe.setIngredient('S', new RecipeChoice.ExactChoice(MineItems.getIndustrialComponent("Steel Plate")));
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Advanced Assembler");
			data.setPremiumRecipe(true);
			
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
		}
		
		
		
	}
}//end Centrifuge
