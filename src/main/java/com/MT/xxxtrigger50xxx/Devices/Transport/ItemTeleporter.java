/*
 * Runs a block device that, each powered action, sends one item from its input slots into an
 * output slot of a linked ItemTeleporter. The link is kept as a location string with a lazily
 * parsed Location cache, set through setAttached(). The checks run in order: this device powered,
 * a linked ItemTeleporter present, an output slot free on the target, enough grid power for a cost
 * of half the Manhattan distance, and the target powered. Only when all of them pass does one item
 * move and power get consumed; otherwise the fail reason names the first check that failed.
 */
package com.MT.xxxtrigger50xxx.Devices.Transport;

import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;

import java.util.ArrayList;
import java.util.Iterator;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class ItemTeleporter extends Device {
    private static final long serialVersionUID = 7111973330728037017L;
    private transient Item item;
    /**
     * Price in power of the last attempted transfer, shown in the info lore; it is set once the
     * output slot check passes, even if the transfer then fails.
     */
    private int lastTPPrice = 0;

    public ItemTeleporter(Location loc) {
        super(loc);
        setMaterial("END_STONE_BRICK_SLAB");
        deviceName = "Item Teleporter";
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
        visualIconUpdate(nearbyPlayer, Material.ENDER_PEARL, 0.5d);
    }

    @Override
    public ArrayList<String> stackDescription() {
        ArrayList<String> lore = new ArrayList<>();
        lore.add("- Teleports input items to another item teleporter.");
        lore.add("- The items teleported go into the output slots of the target.");
        lore.add("- You can attach them using a wire tool!");
        lore.add("- Power usage changes based on distance.");
        lore.add("- Has a max range of 32 blocks.");
        return lore;
    }

    @Override
    public void updateUI() {
        useAutoUI();
    }

    @Override
    public ArrayList<String> extraInfoLore() {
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
     * Each failing check sets its own fail reason and moves nothing, so only one item leaves per
     * call.
     */
    @Override
    public void action() {
        if (isPowered()) {
            Location loc = getAttachedLocation();
            if (loc != null) {
                Device device = Device.getDevice(loc);
                if (device != null && device instanceof ItemTeleporter) {
                    ItemTeleporter it = (ItemTeleporter) device;
                    // A value of -1 from getOutputSlot() is treated as no room at the target.
                    if (it.getOutputSlot() != -1) {
                        // For example, targets 20 blocks apart by Manhattan distance cost 10
                        // power. The cost also becomes this device's action power.
                        int powerCost = TUMaths.getManhattanDistance(getLocation(), getAttachedLocation()) / 2;
                        setActionPower(powerCost);
                        lastTPPrice = powerCost;
                        // The grid is asked for the full cost before any item moves, so an
                        // underpowered grid leaves the input untouched.
                        if (getGrid().hasPower(powerCost)) {
                            if (it.isPowered()) {
                                boolean teled = false;
                                // The loop body ends in break, so it acts on the first input stack
                                // only and works as an "if any input exists" check.
                                Iterator iterator = getInputItems().iterator();
                                while (iterator.hasNext()) {
                                    ItemStack stack = (ItemStack) iterator.next();
                                    ItemStack teleStack = stack.clone();
                                    teleStack.setAmount(1);
                                    // A copy of one item is made first, then the source stack is
                                    // reduced by one, for example 5 becomes 4.
                                    stack.setAmount(stack.getAmount() - 1);
                                    // Puts the single-item copy into the slot chosen by the
                                    // target's getOutputSlot().
                                    it.getInventory().setItem(it.getOutputSlot(), teleStack);
                                    teled = true;
                                    getGrid().consumePower(this, powerCost);
                                    setConsumingPower(true);
                                    // Sounds play only when a player is within closeDistance,
                                    // checked separately at the sending and receiving ends.
                                    if (TUMaths.isPlayerNearby(getLocation(), MineMain.closeDistance)) {
                                        getLocation().getWorld().playSound(getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 0.5f, 0.9f);
                                    }
                                    if (TUMaths.isPlayerNearby(getAttachedLocation(), MineMain.closeDistance)) {
                                        getLocation().getWorld().playSound(getAttachedLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 0.5f, 0.9f);
                                    }
                                    break;
                                }
                                // Still false here only when the input list was empty.
                                if (!teled) {
                                    setFailReason("Nothing to teleport");
                                }
                            } else {
                                setFailReason("Linked isn't powered");
                            }
                        } else {
                            setFailReason("Need " + powerCost + " power");
                        }
                    } else {
                        setFailReason("No output space");
                    }
                } else {
                    setFailReason("No set teleporter");
                }
            } else {
                setFailReason("No set teleporter");
            }
        }
    }

    /**
     * Same scheme as the human teleporter: the string is kept through serialization, and the
     * transient Location is rebuilt from it by getAttachedLocation().
     */
    private transient Location attachedLoc = null;
    private String attached = null;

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
     * Clears the cached Location so the next lookup parses the new string; null unlinks.
     */
    public void setAttached(String attached) {
        this.attachedLoc = null;
        this.attached = attached;
    }

}
