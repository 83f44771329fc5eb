/*
 * A power pylon whose grid range the player sets through a chat prompt, and whose running cost
 * grows with that range. The constructor fixes the defaults: a range of 10 and a cost of 2 per
 * action. updateUI draws a 27-slot menu with grid statistics in slot 13. Clicking that slot starts
 * the chat prompt. Its reply clamps the range, reprices the action and drops from the grid each
 * device linked through this substation, then redraws and reopens the menu. addDevice registers
 * the class, technology, menu entry and recipe.
 */
package com.MT.xxxtrigger50xxx.Devices;

import com.MT.triggersUtility.ChatInput;
import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Guide.ItemMenu;
import com.MT.xxxtrigger50xxx.Guide.MainMenu;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;
import com.MT.xxxtrigger50xxx.MinetorioListener;
import com.MT.xxxtrigger50xxx.PowerGrid;
import com.MT.xxxtrigger50xxx.Recipes.RecipeData;
import com.MT.xxxtrigger50xxx.Technology.TechTree;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;

public class PowerSubstation extends PowerPylon
{
	private static final long serialVersionUID = -3911232797254451315L;
	private static String classSpacedNamed = "Power Substation";
	
	public PowerSubstation(Location loc) {
		super(loc);
		
		setMaterial("OBSERVER");
		deviceName = classSpacedNamed;
		
		// A cost of 2 matches what inputAction charges for any range below 10, so the default
		// range of 10 is the only case where the two differ.
		setActionTimer(3);
		setActionPower(2);
		setOpenable(true);
		setGridRange(10);
		setUseUI(true);
		setStoreForm(false);
	}
	
	@Override
	public ArrayList<String> stackDescription()
	{
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- This device has a configurable power range.");
		lore.add("- Making it useful for power to other devices.");
		return lore;
	}
	
	@Override
	public void updateUI()
	{
		ArrayList<String> gridInfo = new ArrayList<String>();
		gridInfo.add(MineUtil.colon(" Click", "Change Range"));
		gridInfo.add(MineUtil.colon(" Configured Range", getGridRange()+""));
		gridInfo.add(" ");
		
		PowerGrid grid = getGrid();
		if (grid != null)
		{
			gridInfo.add(MineUtil.colon(" Power Production",(grid.getLastGenerate()+"")));
			gridInfo.add(MineUtil.colon(" Power Usage",(grid.getLastConsume()+""))); 
			
			// The net rate is generation minus consumption: 50 produced and 60 used gives -10. A
			// zero or negative rate has its green code stripped and a red one added.
			int netRate = getGrid().getLastGenerate()-grid.getLastConsume();
			String rate = ChatColor.GREEN+""+netRate;
			if (netRate <= 0) rate = ChatColor.RED+"" + ChatColor.stripColor(rate);
			
			gridInfo.add(MineUtil.colon(" Net Power", rate));
			
			int maxCap = getGrid().batteryMaxCapacity();
			int bat = grid.batteryPower();
			
			String capStr = maxCap+"";
			String batStr = bat+"";
			// Both values are simplified together, keyed on capacity alone, so "stored/capacity"
			// always shows in one format.
			if (maxCap > 1000) {
				 capStr = TUMaths.simplifyNumber(maxCap);
				 batStr = TUMaths.simplifyNumber(bat);
			}
			
			gridInfo.add(MineUtil.colon(" Stored Power", batStr+"/" + capStr ));
			gridInfo.add(MineUtil.colon(" Grid Power", getGrid().getPower()+""));
			gridInfo.add(MineUtil.colon(" Grid Connections", getGrid().gridSize()+""));
		}
		else {
			gridInfo.add(MineItems.redBold()+" No Grid Connection");
		}
		
		ItemStack powerStack = TUItems.setModelData(TUItems.createItem(Material.OBSERVER, MineItems.whiteBold()+"Grid Information", gridInfo), 9524);
		Inventory inv = this.getInventory();
		// Slot 13 holds the grid item that onUIClick listens for. The loop below skips it so the
		// panes don't cover it.
		inv.setItem(13, powerStack);

		// Fill the rest with gold panes
		ItemStack gPane = MainMenu.createGoldPane();
		for (int i = 0; i <= 26; i++)
		{
			if (i == 13) continue;
			inv.setItem(i, gPane);
		}
	}
	
	@Override
	public void action()
	{
		// Power is drawn only when the grid can cover the whole action cost. Otherwise nothing is
		// consumed this action.
		if (this.getGrid() != null && this.getGrid().hasPower(getActionPower()))
		{
			this.getGrid().consumePower(this, getActionPower());
		}
	}
	
	@Override
	public void onUIClick(InventoryClickEvent event)
	{
		Player player = (Player)event.getWhoClicked();
		if (event.getSlot() == 13)
		{
			player.closeInventory();
			
			player.closeInventory();
			// The local class reads the clicked player and the substation's own state. Its
			// inputAction runs later, when the player answers the prompt.
			class chatInput extends ChatInput
			{
				public chatInput(String startMessage, boolean numbersonly)
				{
					super(startMessage,numbersonly);
				}
				@Override
				public void inputAction(String message)
				{
					// Only the upper bound is clamped. Values above 100 become 100, and anything
					// under 10, negatives included, costs 2.
					int range = Integer.valueOf(message);
					if (range > 100) range = 100;
					// Set the cost of running the power substation
					if (range < 10) setActionPower(2);
					else {
						// The cost is range / 5 with integer division: 45 gives 9, 12 gives 2, and
						// the 100 cap gives 20.
						setActionPower(range / 5); // (max 20)
					}
					
					
					setGridRange(range);
					
					// Disconnect the devices that were connected through this substation
					PowerGrid grid = getGrid();
					// The map pairs each device with the device it connected through. With no grid
					// an empty map is used, so the loop does nothing.
					HashMap<Device,Device> connected = grid != null ? grid.getConnectedDevices() : new HashMap<Device,Device>();
					for (Device device : connected.keySet())
					{
						if (connected.get(device) != null)
						{
							if (connected.get(device).equals(PowerSubstation.this))
							{
								// Devices joined through this substation are dropped here because
								// they were linked under the old range.
								grid.removeDevice(device);
							}
						}
					}
					
					
					MineUtil.sendMessage(player, "Desired range has been configured!");
					updateUI();
					player.openInventory(getInventory());
				}
			};
			chatInput input = new chatInput("Enter the desired range you want now! Note the max range is 100.", true);
			input.start(player);
		}
	}
	
	@Override
	public void visualUpdate(boolean nearbyPlayer)
	{
		visualIconUpdate(nearbyPlayer,Material.BEACON,1.0);
	}
	
	public static void addDevice()
	{
		// The spaced name is the key that links this class to its tech unlock, menu entry and
		// recipe.
		MinetorioListener.deviceClasses.put(classSpacedNamed, PowerSubstation.class);
		
		// Tech and Unlocks
		TechTree.addTechnology("Power Transmission II", TechTree.getScienceStacks(20, 20, 0, 20, 0, 0, 0),
				TechTree.createRequirementList("Wireless Redstone", "Power Transmission I", null)
				, "This unlocks a device that can have its grid range changed!",
				TUItems.basicLore(classSpacedNamed, "Power Reciever"));
		
		// ItemMenu
		ItemMenu.registerDeviceStack(classSpacedNamed, ItemMenu.Category.POWER, new PowerSubstation(null).getDeviceStack(), false);
		
		// Recipe
		ItemStack stack = new PowerSubstation(null).getDeviceStack();
		RecipeData data = RecipeData.getRecipeData(stack);
		// A recipe is built only when none exists yet for the device stack. The shape puts two
		// advanced circuits around a pylon, with an engine unit below.
		if (data == null)
		{
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(),data.getFileName()), stack);
			recipe.shape(new String[] {"APA"," U "});
			recipe.setIngredient('P', new RecipeChoice.ExactChoice(new PowerPylon(null).getDeviceStack()));
			recipe.setIngredient('A', new RecipeChoice.ExactChoice(MineItems.getIndustrialComponent("Advanced Circuit")));
			recipe.setIngredient('U', new RecipeChoice.ExactChoice(MineItems.getIndustrialComponent("Engine Unit")));
			data.setRecipe(recipe);
			// The recipe is restricted to the Advanced Assembler and flagged premium. Its ID is
			// the stack's display name with colour codes removed.
			data.setCraftingDevice("Advanced Assembler");
			data.setPremiumRecipe(true);
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
		}
	}
}
