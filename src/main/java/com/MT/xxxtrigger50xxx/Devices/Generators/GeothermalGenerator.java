/*
 * Produces grid power from lava next to a smoker block by scaling a base power of 5 by three
 * factors. While a player is within the distant radius, each action checks for lava on both sides
 * and reads the kind of cut copper slab above. Every 30 such actions it also re-counts the
 * surrounding lava body. These results are kept in fields and reused unchanged while no player is
 * near. An action's power is base × side-and-slab efficiency × lava size / 50 × crowding factor,
 * truncated to int at each step, and updateUI shows that value and each penalty. addDevice
 * registers the device type, its technology, its menu entry and a crafting recipe.
 */
package com.MT.xxxtrigger50xxx.Devices.Generators;

import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Devices.Liquids.Pump;
import com.MT.xxxtrigger50xxx.Guide.ItemMenu;
import com.MT.xxxtrigger50xxx.Guide.MainMenu;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MinetorioListener;
import com.MT.xxxtrigger50xxx.Recipes.RecipeData;
import com.MT.xxxtrigger50xxx.Technology.TechTree;

import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Smoker;
import org.bukkit.block.data.Directional;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;

public class GeothermalGenerator extends Device
{
	private static final long serialVersionUID = -39294092254451315L;
	
	/**
	 * Transient, so it is null after loading, and action re-reads the facing from the smoker's
	 * block data on its first run.
	 */
	private transient BlockFace faceDir;
	
	/**
	 * Count of lava blocks found near the device, compared with requiredLaved; it is set at
	 * construction and refreshed by action while a player is near.
	 */
	private int lavaSize = 0;
	private int lastPower = 0;
	
	private static String classSpacedNamed = "Geothermal Generator";
	/**
	 * Lava block count at which the size factor reaches 1; 25 blocks gives a factor of 0.5.
	 */
	private static int requiredLaved = 50;
	
	public GeothermalGenerator(Location loc)
	{
		super(loc);
		setMaterial("SMOKER");
		this.deviceName = classSpacedNamed;
		
		setActionTimer(1);
		setOpenable(true);
		setGridRange(10);
		setStoreForm(false);
		setPowerGen(5);
		setUseUI(true);
		
		setDeviceCrowding(true);
		crowdingDistance = 10;
		
		lavaSize = Pump.calculateLiquidBlocks(loc, requiredLaved, Material.LAVA, 5);
	}

	@Override
	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Needs lava on left and right side");
		lore.add("- Needs copper slab above it to work");
		lore.add("- Waxed copper is best!");
		lore.add("- This increases power efficiency");
		lore.add("- Works best in large bodies of lava.");
		return lore;
	}
	
	@Override
	public void updateUI()
	{
		ArrayList<String> lore = TUItems.basicLore(MineItems.whiteBold() + " " + lastPower + "/" + this.getPowerGen());
		
		// Penalty lines appear only when they apply, and lastEff shows the combined side-and-slab
		// multiplier unrounded.
		if (lavaSize < requiredLaved) lore.add(ChatColor.YELLOW  + " - Small lava source " + ChatColor.BOLD + "x" + TUMaths.roundDouble(lavaSize / (requiredLaved * 1.0), 2) + "⚡");
		if (missingLava) lore.add(ChatColor.YELLOW  + " - Missing lava on left or right side " + ChatColor.BOLD + "x" + lastEff + "⚡");
		
		if (missingCopper) lore.add(ChatColor.YELLOW  + " - Needs cut copper slab above " + ChatColor.BOLD + "x0.5⚡");
		else if (copperDebuff > 0) lore.add(ChatColor.YELLOW + " - Cut copper slab is not pure " + ChatColor.BOLD + "x" + copperDebuff + "⚡");
		
		if (this.getCrowdingEffeciency(0.25) != 1) lore.add(ChatColor.YELLOW + " - Geothermal device crowding " + ChatColor.BOLD + "x" + TUMaths.roundDouble(this.getCrowdingEffeciency(0.25),2) + "⚡");
		ItemStack powerStack = TUItems.createItem(Material.OBSERVER, MineItems.goldBold() + "Power Generation", lore);
		powerStack = TUItems.setModelData(powerStack, 9531);
		
		Inventory inv = getInventory();
		inv.setItem(13, powerStack);
		
		ItemStack gPane = MainMenu.createGoldPane();
		// Slots 0 to 26 of the 27-slot menu get gold panes, except slot 13, which keeps the info
		// item.
		for (int i=0;i<=26;i++)
		{
			if (i == 13) continue;
			
			inv.setItem(i, gPane);
		}
	}
	
	
	/**
	 * lastEff starts at 0 and is not transient, so a device that has never had a player nearby
	 * gives (int)(5 * 0) = 0 power until one comes within range.
	 */
	private double lastEff = 0;
	private double copperDebuff = 0;
	private boolean missingCopper = false;
	private boolean missingLava = false;
	/**
	 * Counts down only on actions with a player near; because it starts at 0, the first such
	 * action rescans at once.
	 */
	private int rescan = 0;
	@Override
	public void action() 
	{
		
		if(getGrid() != null)
		{
			Block block = getLocation().getBlock();
			this.setProducingPower(false);
			
			if (faceDir == null)
			{
				Smoker smoker = (Smoker)block.getState();
				Directional directionalData = (Directional) smoker.getBlockData();
				faceDir = directionalData.getFacing();
			}
			
			boolean isPlayerNear = TUMaths.isPlayerNearby(block.getLocation(), MineMain.distantDistance);
			
			//Check left and right sides, requires lava!
			if (isPlayerNear)
			{
				rescan--;
				if(rescan <= 0) 
				{
					lavaSize = Pump.calculateLiquidBlocks(block.getLocation(), requiredLaved, Material.LAVA, 5);
					rescan = 30;
				}
				Block leftBlock = block.getRelative(TUMaths.rotateBlockFace(faceDir, 90));
				Block rightBlock = block.getRelative(TUMaths.rotateBlockFace(faceDir, 270));
				Block upBlock = block.getRelative(BlockFace.UP);
				
				// Base 0.34 plus 0.33 for each lava side, so both sides give about 1.0, one side
				// 0.67 and none 0.34.
				double eff = 0.34;
				missingLava = false;
				if (leftBlock.getType().equals(Material.LAVA))
				{
					eff += 0.33;
				}
				else missingLava = true;
				
				if (rightBlock.getType().equals(Material.LAVA))
				{
					eff += 0.33;
				}
				else missingLava = true;
				
				//Check above, requires copper cut slab
				//Missing slab = 0.5x efficiency
				//Exposed = 0.8x efficiency
				//Weathered = 0.6x efficiency
				//Oxidized = 0.4x efficiency
				
				if (upBlock.getType().toString().contains("CUT_COPPER_SLAB"))
				{
					missingCopper = false;
					copperDebuff = 0;
					if (upBlock.getType().toString().contains("EXPOSED"))
					{
						eff *= 0.8;
						copperDebuff = 0.8;
					}
					if (upBlock.getType().toString().contains("WEATHERED"))
					{
						eff *= 0.6;
						copperDebuff = 0.6;
					}
					if (upBlock.getType().toString().contains("OXIDIZED"))
					{
						eff *= 0.4;
						copperDebuff = 0.4;
					}
				}
				else
				{
					eff = eff * 0.5;
					missingCopper = true;
				}
				lastEff = eff;
			}
			
			// Each (int) drops the fraction. With one lava side and no slab, eff is 0.335, so 5 *
			// 0.335 = 1.675 becomes 1; with 25 of 50 lava blocks, 1 * 0.5 = 0.5 then becomes 0.
			int powerGen = (int)(getPowerGen() * lastEff);
			powerGen = (int)(powerGen * (lavaSize / (requiredLaved * 1.0)));
			// The compound *= with a double factor casts the product back to int, so a crowding
			// factor of 0.5 turns 3 into 1.
			powerGen *= getCrowdingEffeciency(0.25);
			lastPower = powerGen;
			
			getGrid().addPower(this, powerGen);
			
			this.setProducingPower(true);
		}
	}
	
	/**
	 * Builds two devices with a null location only to get their item stack, and builds the recipe
	 * only when RecipeData has none for that stack yet.
	 */
	public static void addDevice()
	{
		MinetorioListener.deviceClasses.put(classSpacedNamed, GeothermalGenerator.class);
		TechTree.addTechnology("Geothermal Harvesting", TechTree.getScienceStacks(10, 0, 0, 0, 0, 0, 0), TechTree.createRequirementList(null, null, null), "Harvest power from lava using the unlocked device!", TUItems.basicLore(classSpacedNamed));
		ItemMenu.registerDeviceStack(classSpacedNamed, ItemMenu.Category.POWER, new GeothermalGenerator(null).getDeviceStack(), false);
		
		ItemStack stack = new GeothermalGenerator(null).getDeviceStack();
		RecipeData data = RecipeData.getRecipeData(stack);
		if (data == null)
		{
			data = new RecipeData();
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
			
			// Blackstone fills every slot except the middle of the top two rows, which take
			// exact-match Copper Cable components.
			recipe.shape(new String[] {"SCS","SCS","SSS"});
			recipe.setIngredient('S', Material.BLACKSTONE);
			recipe.setIngredient('C', new RecipeChoice.ExactChoice(MineItems.getIndustrialComponent("Copper Cable")));
			
			data.setRecipe(recipe);
			data.setCraftingDevice("Basic Assembler");
			
			data.setPremiumRecipe(true);
			
			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
		}
	}
}
