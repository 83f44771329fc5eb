/*
 * Turns a stored strike target into up to three delayed fireball strikes, paid for with artillery
 * shells from the input slots and with grid power. A target set through setTarget or setStriking
 * stays in strikeLoc until the next action. That action uses up shells, schedules one fireball per
 * shell 20 ticks apart and then clears the target. spawnArtilleryProjectile builds each fireball
 * above and behind the impact point, and addDevice registers the device, its technology, menu
 * entry and recipe.
 */
package com.MT.xxxtrigger50xxx.Devices.Defense;

import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.Guide.ItemMenu;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MinetorioListener;
import com.MT.xxxtrigger50xxx.Recipes.RecipeData;
import com.MT.xxxtrigger50xxx.Technology.TechTree;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Fireball;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.util.Vector;

public class ArtilleryDevice extends Device {

	private static final long serialVersionUID = -3922409112253171315L;
	private static String classSpacedNamed = "Artillery Device";
	/**
	 * Pending target, where null means no strike is queued; being transient, it is not kept when
	 * the device is serialized.
	 */
	private transient Location strikeLoc;

	public ArtilleryDevice(Location loc) {
		super(loc);

		setMaterial("DEEPSLATE_TILE_SLAB");
		deviceName = classSpacedNamed;
		setActionTimer(1);
		setOpenable(true);
		setStoreForm(true);
		setIdlePower(3);
		setActionPower(10);
		setUseUI(true);
		useAutoSlots();
		useAutoUI();

	}

	public ArrayList<String> stackDescription() {
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("- Can shoot artillery shells up to 500");
		lore.add("- blocks away using artillery beacons.");
		return lore;
	}

	public void updateUI() {
		useAutoUI();
	}

	public void visualUpdate(boolean nearbyPlayer) {
		visualIconUpdate(nearbyPlayer, Material.TNT, 1.0);
	}

	@Override
	public void action() {

		if (strikeLoc != null) {

			int strikes = 0;
			// Consume the ammo
			for (ItemStack checkStack : getInputItems()) {
				if (MineItems.isIndustrialComponent(checkStack, "Artillery Shell")) {
					while (checkStack.getAmount() > 0) {
						// The power needed grows with each shell, so the third shell needs three
						// times the action power. With 25 available and an action power of 10,
						// only two shells are taken.
						if (strikes < 3 && getGrid().hasPower(getActionPower() * (strikes + 1))) {
							checkStack.setAmount(checkStack.getAmount() - 1);
							strikes++;
						} else
							break;
					}
					if (strikes >= 3)
						break;
				}
			}

			final Location target = strikeLoc.clone();
			// Manhattan distance is divided by 50 before scaling. A target 250 blocks away gives a
			// 100-tick first delay and a scatter of up to 5 blocks on x and z; under 50 blocks
			// gives neither delay nor scatter.
			long travelTime = 20 * (TUMaths.getManhattanDistance(target, getLocation()) / 50);
			final double accuracy = (TUMaths.getManhattanDistance(target, getLocation()) / 50);
			while (strikes > 0) {
				strikes--;
				if (getGrid().hasPower(getActionPower()) == true) {
					Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {
						public void run() {
							spawnArtilleryProjectile(target.clone().add(TUMaths.rollRange(-accuracy, accuracy), 0,
									TUMaths.rollRange(-accuracy, accuracy)), getLocation());
						}
					}, travelTime);

					// Each later shell in the volley lands 20 ticks after the one before it.
					travelTime += 20;
					getGrid().consumePower(this, getActionPower());
					setConsumingPower(true);
				}
			}
			// Clearing the target means each setTarget call fires one volley at most.
			strikeLoc = null;
		}
	}

	/**
	 * Spawns the fireball 64 blocks back from the impact point, along the line from the device,
	 * and 32 blocks above the highest block in that column. It is then sent toward the impact
	 * point at speed 2.
	 */
	public static void spawnArtilleryProjectile(Location impactLocation, Location deviceLocation) {
		double spawnRadius = 64.0;

		Vector direction = impactLocation.toVector().subtract(deviceLocation.toVector()).normalize();

		Location spawnLocation = impactLocation.clone().subtract(direction.multiply(spawnRadius)).add(0, 32, 0);

		spawnLocation.setY((double) (spawnLocation.getWorld().getHighestBlockYAt(spawnLocation) + 32));

		Fireball fireball = (Fireball) impactLocation.getWorld().spawnEntity(spawnLocation, EntityType.FIREBALL);

		// Zero yield with incendiary on gives an explosion with no power that can still start
		// fire.
		fireball.setYield(0.0F);
		fireball.setIsIncendiary(true);

		// Adjust multiplier for speed
		Vector velocity = impactLocation.toVector().subtract(spawnLocation.toVector()).normalize().multiply(2);
		fireball.setVelocity(velocity);
		fireball.setMetadata("MT-GRENADE", new FixedMetadataValue(MineMain.getPlugin(), true));
	}

	/**
	 * Registers the class under its spaced name and adds the Artillery technology, which requires
	 * Rocket Silo. It lists the stack in the defense menu and builds the Advanced Assembler recipe
	 * only when no RecipeData exists for the stack.
	 */
	public static void addDevice() {
		MinetorioListener.deviceClasses.put(classSpacedNamed, ArtilleryDevice.class);
		TechTree.addTechnology(
				"Artillery", TechTree.getScienceStacks(100, 100, 0, 100, 0, 100, 100), TechTree
						.createRequirementList("Rocket Silo", null, null),
				"This unlocks a device that can launch artillery shells up to 500 blocks away using artillery beacons.",
				TUItems.basicLore(classSpacedNamed, "Artillery Shell"));
		ItemMenu.registerDeviceStack(classSpacedNamed, ItemMenu.Category.DEFENSE,
				new ArtilleryDevice(null).getDeviceStack(), false);

		ItemStack stack = new ArtilleryDevice(null).getDeviceStack();

		RecipeData data = RecipeData.getRecipeData(stack);
		if (data == null) {
			data = new RecipeData();

			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);

			recipe.shape("LPL", "EEE", "LLL");
			recipe.setIngredient('P', new RecipeChoice.ExactChoice(MineItems.getIndustrialComponent("Processing Unit")));
			recipe.setIngredient('L',
					new RecipeChoice.ExactChoice(MineItems.getIndustrialComponent("Low Density Structure")));

			recipe.setIngredient('E',
					new RecipeChoice.ExactChoice(MineItems.getIndustrialComponent("Electric Engine Unit")));
			data.setRecipe(recipe);

			data.setCraftingDevice("Advanced Assembler");
			data.setPremiumRecipe(true);

			data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
		}
	}

	public void setTarget(Location loc) {
		strikeLoc = loc;
	}

	/**
	 * True from setTarget until the next action fires and clears the target.
	 */
	public boolean isStriking() {
		if (strikeLoc != null)
			return true;
		return false;
	}

	public void setStriking(Location loc) {
		strikeLoc = loc;
	}

}
