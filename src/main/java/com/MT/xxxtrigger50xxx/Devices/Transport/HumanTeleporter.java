/*
 * Runs a block device that moves a player to another linked teleporter of the same kind. Linking
 * is done by right-clicking two teleporters in turn. A static map remembers which teleporter each
 * player picked first, and the second click stores the clicked block's location string on that
 * first teleporter. Each powered action() checks that something still exists at the stored
 * location and records half the Manhattan distance as the teleport price. teleport() then moves a
 * player on top of the linked block, while canTeleport() reports whether that linked teleporter is
 * powered.
 */
package com.MT.xxxtrigger50xxx.Devices.Transport;

import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;
import com.MT.xxxtrigger50xxx.MinetorioListener;
import com.MT.xxxtrigger50xxx.Recipes.RecipeData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;

public class HumanTeleporter extends Device {
    private static final long serialVersionUID = 7111971120728037017L;
    private transient Item item;
    public int lastTPPrice = 0;
    /**
     * Shared by every human teleporter: the same value is checked as a Manhattan distance when
     * linking and printed in the item lore.
     */
    public static int maxTeleportRange = 300;

    /**
     * Unlike the item teleporter, action() here never changes the action power, so it stays at the
     * 1 set below; the distance price is only recorded for display.
     */
    public HumanTeleporter(Location loc) {
        super(loc);
        setMaterial("CHISELED_STONE_BRICKS");
        deviceName = "Human Teleporter";
        setActionTimer(1);
        setGridRange(5);
        setUseUI(true);
        setRefreshInv(false);
        setIdlePower(3);
        setActionPower(1);
        useAutoSlots();
    }

    @Override
    public void visualUpdate(boolean nearbyPlayer) {
        visualIconUpdate(nearbyPlayer, Material.ENDER_PEARL, 1d);
    }

    @Override
    public ArrayList<String> stackDescription() {
        ArrayList<String> lore = new ArrayList<>();
        lore.add("- Teleports players from one portal to another.");
        lore.add("- You can attach them using a wire tool!");
        lore.add("- Power usage changes based on distance.");
        lore.add("- Has a max range of " + maxTeleportRange + " blocks.");
        return lore;
    }

    @Override
    public void updateUI() {
        useAutoUI();
    }

    @Override
    public ArrayList<String> extraInfoLore() {
        // Shows the price from the most recent powered action() that found a device at the linked
        // location; it reads 0 before that.
        ArrayList<String> lore = TUItems.basicLore(MineUtil.colon(" Teleport Power", lastTPPrice + ""));
        return lore;
    }

    @Override
    public void cleanup() {
        if (item != null) {
            item.remove();
        }
    }

    /**
     * Keyed by player UUID, valued with the teleporter that player clicked first; it is static, so
     * a pending selection is shared across all teleporters and survives until the player's next
     * right-click on a teleporter.
     */
    private static HashMap<UUID, HumanTeleporter> selecting = new HashMap<>();

    /**
     * Takes part in a two-click link: the first click records this teleporter, and the second
     * click, on a different device, tries to link and then always ends the selection. Returns true
     * whenever it cancels the event.
     */
    @Override
    public boolean onRightClick(PlayerInteractEvent event) {
        // The first click only stores the choice; it cancels the interaction and passes 20 to
        // MinetorioListener.delayRightClick for this player.
        if (!selecting.containsKey(event.getPlayer().getUniqueId())) {
            selecting.put(event.getPlayer().getUniqueId(), this);
            MineUtil.sendMessage(event.getPlayer(), "You have selected this teleporter, now select another teleporter to link it too. Right clicking anything will end this process.");
            event.setCancelled(true);
            MinetorioListener.delayRightClick(event.getPlayer(), 20L);
            return true;
        }else {
            // Clicking the teleporter that is already selected skips this branch, returns false
            // and leaves the selection in place.
            if (!this.equals(selecting.get(event.getPlayer().getUniqueId()))) {
                // The distance runs from the first-picked teleporter to the clicked block, for
                // example 200 blocks links but 301 aborts with the range warning.
                int distance = TUMaths.getManhattanDistance(selecting.get(event.getPlayer().getUniqueId()).getLocation(), event.getClickedBlock().getLocation());
                if (distance <= maxTeleportRange) {
                    Device device = Device.getDevice(event.getClickedBlock().getLocation());
                    if (device != null && device instanceof HumanTeleporter) {
                        HumanTeleporter teleporter = (HumanTeleporter) device;
                        // Only the first-picked teleporter gets the link, so travel is one-way; to
                        // link back, the pair must be clicked again in the other order.
                        selecting.get(event.getPlayer().getUniqueId()).setAttached(TUMaths.locationString(event.getClickedBlock().getLocation()));
                        MineUtil.sendMessage(event.getPlayer(), "You have linked the teleporters!");
                    } else {
                        MineUtil.sendWarning(event.getPlayer(), "This is not a human teleporter, proccess aborted.");
                    }
                }else{
                    MineUtil.sendWarning(event.getPlayer(), "Process aborted, this teleporter is " + distance + " blocks away, it needs to be within " + maxTeleportRange + " blocks.");
                }
                // Reached after a link, a wrong device or an out-of-range block alike, so any
                // second click on another device ends the selection.
                selecting.remove(event.getPlayer().getUniqueId());
                event.setCancelled(true);
                MinetorioListener.delayRightClick(event.getPlayer(), 20L);
                return true;
            }
        }
        return false;
    }

    /**
     * Runs only while powered; besides keeping the link current, it updates the displayed teleport
     * price.
     */
    @Override
    public void action() {
        if (isPowered()) {
            Location attached = getAttachedLocation();
            if (attached != null) {
                Device device = Device.getDevice(attached);
                // Only checks that some device exists at the location, and clears the stored link
                // when none is found so later calls see no attachment.
                if (device == null) {
                    setAttached(null);
                    setFailReason("No attached teleporter");
                }else{
                    // Integer halving of the Manhattan distance, for example a teleporter 121
                    // blocks away gives a price of 60.
                    lastTPPrice = TUMaths.getManhattanDistance(getLocation(), getAttachedLocation())/2;
                }
            } else {
                setFailReason("No attached teleporter");
            }
        }
    }

    /**
     * The string form is the one kept when the device is serialized, because transient fields are
     * skipped; the Location is rebuilt from it on demand.
     */
    private transient Location attachedLoc = null;
    private String attached = null;

    /**
     * Returns the cached Location if present, otherwise parses the stored string once and caches
     * the result; with no link it returns null.
     */
    public Location getAttachedLocation() {
        if (attachedLoc != null) {
            return attachedLoc;
        }
        if (attached != null) {
            attachedLoc = TUMaths.getStringLocation(attached);
            return attachedLoc;
        }
        return null;
    }

    public String getAttached() {
        return attached;
    }

    /**
     * Clearing the cache first makes the next getAttachedLocation() parse the new string; passing
     * null removes the link.
     */
    public void setAttached(String attached) {
        this.attachedLoc = null;
        this.attached = attached;
    }

    /**
     * True only when a HumanTeleporter, not just any device, stands at the linked location;
     * instanceof is false for a null lookup.
     */
    public boolean isAttached(){
        Location attached = getAttachedLocation();
        if (attached != null) {
            Device device = Device.getDevice(attached);
            if (device instanceof HumanTeleporter) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both this teleporter's link and the linked teleporter's power must hold; this teleporter's
     * own power is not checked here.
     */
    public boolean canTeleport() {
        if (isAttached()) {
            Device device = Device.getDevice(getAttachedLocation());
            if (device instanceof HumanTeleporter teleporter) {
                return teleporter.isPowered();
            }
        }
            return false;
    }

    /**
     * Places the player at the centre of the block above the linked teleporter, keeping the
     * player's current yaw and pitch, and plays the enderman teleport sound at the arrival point.
     */
    public void teleport(Player who) {
        if (getAttachedLocation() != null) {
            Location tpLoc = getAttachedLocation().clone().add(0.5,1,0.5);
            tpLoc.setYaw(who.getEyeLocation().getYaw());
            tpLoc.setPitch(who.getEyeLocation().getPitch());
            who.teleport(tpLoc);
            who.getWorld().playSound(who.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 1, 1);
        }
    }

    /**
     * Builds the item from a teleporter with no location and registers its crafting data only when
     * no RecipeData exists yet for that item, so repeated calls do not add it twice.
     */
    public static void addRecipe(){
        ItemStack stack = new HumanTeleporter(null).getDeviceStack();
        RecipeData data = RecipeData.getRecipeData(stack);
        if (data == null) {
            data = new RecipeData();
            ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(MineMain.getPlugin(), data.getFileName()), stack);
            // Steel plates fill the border, an ender pearl sits top centre and an advanced circuit
            // in the middle; the recipe ID is the item's display name with colour codes stripped.
            recipe.shape("SES", "SAS", "SSS");
            recipe.setIngredient('A', new RecipeChoice.ExactChoice(MineItems.getIndustrialComponent("Advanced Circuit")));
            recipe.setIngredient('S', new RecipeChoice.ExactChoice(MineItems.getIndustrialComponent("Steel Plate")));
            recipe.setIngredient('E', Material.ENDER_PEARL);
            data.setRecipe(recipe);
            data.setCraftingDevice("Advanced Assembler");
            data.setRecipeID(ChatColor.stripColor(stack.getItemMeta().getDisplayName().toString()));
        }
    }

}
