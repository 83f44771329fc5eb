/*
 * Keeps a shared static list of the locations of powered blockers. Each action tick adds the
 * device's location while it is powered and removes it once it is not, so other code can check the
 * list. addDevice registers the class, a technology entry requiring Rocket Silo, the item menu
 * stack and a premium Advanced Assembler recipe. The UI is a 27-slot grid of panes with a single
 * info item showing the power state.
 */
package com.MT.xxxtrigger50xxx.Devices.Defense;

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

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;

public class MobBlocker extends Device{

	/**
	 * Raw ArrayList shared by all blockers; the contains checks in action keep each location in it
	 * at most once.
	 */
	public static ArrayList<Location> blockedLocations = new ArrayList();
	
	private static final long serialVersionUID = -3929409112253171315L;

	public MobBlocker(Location loc) {
		super(loc);
		
		this.setMaterial("SEA_LANTERN");
		
		// classSpacedNamed is a static field, so it is already set when any constructor runs even
		// though it is declared lower down.
		this.deviceName = classSpacedNamed;
		
		
		
		this.setActionTimer(1);
		
		
		this.setOpenable(true);
		
		
		this.setStoreForm(false);
		
		
		// Power is drawn as idle power of 60 rather than as action power, which is 0.
		this.setIdlePower(60);
		this.setActionPower(0);
		
		this.setUseUI(true);
	}
	
	public ArrayList<String> stackDescription(){
		ArrayList<String> lore = new ArrayList<String>();
		
		
		lore.add("- This device prevents hostile mobs");
		lore.add("- from spawning naturally. This will not stop");
		lore.add("- spawners, biters or other types of spawns.");
		return lore;
	}
	
	public void updateUI() {
		
		ItemStack powerStack = TUItems.createItem(Material.OBSERVER,MineItems.whiteBold()+"Device Information",TUItems.basicLore(MineUtil.colon(" Powered",""+isPowered())));
		powerStack = TUItems.setModelData(powerStack, 9531);
		
		Inventory inv = getInventory();
		
		inv.setItem(13, powerStack);
		
		ItemStack gPane = MainMenu.createGoldPane();
		
		// Fills slots 0 to 26 with gold panes, skipping 13 so the info item set above survives.
		for(int i = 0; i <= 26; i++) {
			if(i != 13) {
				inv.setItem(i, gPane);
			}
		}
		
	}//end updateUI
	
	
	
	public void visualUpdate(boolean nearbyPlayer) {
		visualIconUpdate(nearbyPlayer,Material.CREEPER_HEAD,1);
	}
	
	public void action() {
		if(isPowered()) {
			// Location equality decides membership, so two blockers at the same spot share one
			// entry.
			if(!MobBlocker.blockedLocations.contains(getLocation())) {
				MobBlocker.blockedLocations.add(getLocation());
			}
		}
		else if(MobBlocker.blockedLocations.contains(getLocation())) {
			MobBlocker.blockedLocations.remove(getLocation());
		}
	}

	private static String classSpacedNamed = "Mob Blocker";
	
	public static void addDevice() {
		
		
		MinetorioListener.deviceClasses.put(classSpacedNamed, MobBlocker.class);
		
		TechTree.addTechnology(classSpacedNamed, TechTree.getScienceStacks(100, 100, 0, 100, 0, 100, 100), TechTree.createRequirementList("Rocket Silo", null, null),
				"This unlocks a device that prevents hostile mobs from naturally spawning in a 100 block radius around it.",TUItems.basicLore(classSpacedNamed));
		
		ItemMenu.registerDeviceStack(classSpacedNamed, ItemMenu.Category.DEFENSE, new MobBlocker(null).getDeviceStack(),false);
		
		ItemStack stack = new MobBlocker(null).getDeviceStack();
		
		RecipeData data = RecipeData.getRecipeData(stack);
		
		// The recipe is built only when no RecipeData exists for this stack yet, so repeated calls
		// do not register it twice.
		if(data==null) {
			data = new RecipeData();
			
			
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(),data.getFileName()),stack);
			
			// The shape puts the Processing Unit top middle, the Electric Engine Unit in the
			// centre and Low Density Structures in the other seven slots.
			recipe.shape("LPL","LEL","LLL");
			
			recipe.setIngredient('P', new RecipeChoice.ExactChoice(MineItems.getIndustrialComponent("Processing Unit")));
			recipe.setIngredient('L', new RecipeChoice.ExactChoice(MineItems.getIndustrialComponent("Low Density Structure")));
			recipe.setIngredient('E', new RecipeChoice.ExactChoice(MineItems.getIndustrialComponent("Electric Engine Unit")));
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Advanced Assembler");
			data.setPremiumRecipe(true);
			
			// The recipe ID is the stack's display name with colour codes stripped.
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
		}
		
	}
	
}
