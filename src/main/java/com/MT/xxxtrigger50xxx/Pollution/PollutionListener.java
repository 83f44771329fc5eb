/*
 * Runs the pollution and biter-nest mechanics for the plugin. A once-per-second ServerTimeUpdate
 * ticks every BiterAttack and, for players who have moved far enough, scans nearby super chunks to
 * validate nests and tag them for dissipation. Pollution read from SuperChunk cancels crop growth
 * and animal breeding, and furnace smelting adds to it. Nests are built by spawnNest, which lays
 * the ground and then calls createBiterDome and addBiterDoor, recording each placed block in the
 * BiterNest. Removal reverts those blocks on a delayed schedule, and the shared nestRemoval list
 * suppresses their item drops until each one is reverted.
 */
package com.MT.xxxtrigger50xxx.Pollution;

import com.MT.triggersUtility.Events.ServerTimeUpdate;
import com.MT.triggersUtility.Events.TUEvents;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDropItemEvent;
import org.bukkit.event.block.BlockGrowEvent;
import org.bukkit.event.entity.EntityBreedEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.FurnaceSmeltEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.inventory.EquipmentSlotGroup;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class PollutionListener implements Listener {

    /**
     * Holds each player's position as recorded at the most recent 60-second mark. A player with no
     * entry is treated as having travelled 999 blocks, so their first pass always triggers a scan.
     */
    private static HashMap<UUID, Location> lastLocation = new HashMap<>();

    @EventHandler
    public void onSecond(ServerTimeUpdate event) {
        //Tick Routine for Biter Attack
        BiterAttack.tickAttackChunks();

        // Runs after tickAttackChunks on the same second, so each attack's tick sees the chunk
        // state already updated for this second.
        for (BiterAttack ba : BiterAttack.getAllAttacks()) {
            ba.tickAttack();
        }

        //Every 60 Seconds Scan Every Player Area
        for (Player player : Bukkit.getOnlinePlayers()) {
            // The 999 default lets a player with no recorded location pass the 32-block check
            // below.
            int travelDistance = 999;
            if (lastLocation.containsKey(player.getUniqueId())) {
                travelDistance = TUMaths.distanceNoY(player.getLocation(), lastLocation.get(player.getUniqueId()));
            }
            // Areas are only rescanned after the player has moved 32 or more blocks horizontally
            // since the last 60-second mark, so players standing still cost nothing here.
            if (travelDistance >= 32) {

                // Sample points are spaced 48 blocks apart from -128 to +128 on each axis. The
                // offsets are -128, -80, -32, 16, 64 and 112 (160 passes the bound), giving a 6 by
                // 6 grid of 36 points per player.
                int range = 128;
                for (int x = player.getLocation().getBlockX() - range; x <= player.getLocation().getBlockX() + range; x += 48) {
                    for (int z = player.getLocation().getBlockZ() - range; z <= player.getLocation().getBlockZ() + range; z += 48) {
                        SuperChunk sc = SuperChunk.getSuperChunk(new Location(player.getWorld(), x, 0, z));
                        // This runs inside the per-second movement check, so nests are validated
                        // only when a tick that is a multiple of 60 coincides with the player
                        // having moved 32 or more blocks since the previous 60-second mark.
                        if (TUMaths.isMultipleOf(TUEvents.serverTimeSeconds, 60)) {
                            sc.validateNests();
                        }
                    }
                }

                // Also inside the movement gate, so tagging happens only on seconds divisible by 5
                // for a player who has moved 32 or more blocks.
                if (TUMaths.isMultipleOf(TUEvents.serverTimeSeconds, 5)) {
                    // MineMain.chunkViewDistance is used directly as a block offset for the same
                    // 48-block stepping.
                    range = MineMain.chunkViewDistance;
                    for (int x = player.getLocation().getBlockX() - range; x <= player.getLocation().getBlockX() + range; x += 48) {
                        for (int z = player.getLocation().getBlockZ() - range; z <= player.getLocation().getBlockZ() + range; z += 48) {
                            // The existence check means only super chunks that already exist are
                            // tagged; locations without one are skipped.
                            if (SuperChunk.superChunkExists(new Location(player.getWorld(), x, 0, z))) {
                                SuperChunk sc = SuperChunk.getSuperChunk(new Location(player.getWorld(), x, 0, z));
                                sc.dissapationTagged = true;
                            }
                        }
                    }
                }
            }
            // The location is overwritten every 60 seconds, so travelDistance measures movement
            // since the last 60-second mark.
            if (TUMaths.isMultipleOf(TUEvents.serverTimeSeconds, 60)) {
                // Recorded whether or not a scan ran this second.
                lastLocation.put(player.getUniqueId(), player.getLocation());
            }
        }

    }

    @EventHandler
    public void onGrow(BlockGrowEvent event) {
        if (event.isCancelled()) return;
        if(MineMain.stuntPlants == false || MineMain.usePollution == false) return;
        if (SuperChunk.superChunkExists(event.getBlock().getLocation()) == false) return;

        SuperChunk sc = SuperChunk.getSuperChunk(event.getBlock().getLocation());
        if (sc.getPollution() <= 100) return;
        // The cast applies before the division, so this is integer division of the truncated
        // pollution. For example, a pollution of 2599.7 becomes 2599 and then 25, giving a 25 in
        // 100 chance to cancel. Values just above 100 give a 1 in 100 chance.
        int stopChance = (int) sc.getPollution() / 100;

        // A pollution of 10000 or more gives a stopChance of 100 or more, so growth is cancelled
        // without a roll.
        if (stopChance < 100) {
            if (TUMaths.rollRange(1, 100) <= stopChance) {
                event.setCancelled(true);
            }
        } else {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onBreed(EntityBreedEvent event) {
        if (event.isCancelled()) return;
        if(MineMain.stuntAnimals == false || MineMain.usePollution == false) return;
        if (SuperChunk.superChunkExists(event.getEntity().getLocation()) == false) return;

        SuperChunk sc = SuperChunk.getSuperChunk(event.getEntity().getLocation());
        if (sc.getPollution() <= 100) return;
        // Same scale as onGrow: pollution divided by 100 is the percent chance that the breeding
        // is cancelled, and 100 or more always cancels.
        int stopChance = (int) sc.getPollution() / 100;

        if (stopChance < 100) {
            if (TUMaths.rollRange(1, 100) <= stopChance) {
                event.setCancelled(true);
            }
        } else {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onFurnaceSmelt(FurnaceSmeltEvent event) {
        if(MineMain.usePollution == false) return;
        // Each finished smelt adds a flat 10 to the super chunk holding the furnace. Unlike
        // onGrow, there is no superChunkExists check before getSuperChunk.
        int pollutionSource = 10;
        SuperChunk sc = SuperChunk.getSuperChunk(event.getBlock().getLocation());
        sc.addPollution(pollutionSource);
    }

    @EventHandler
    public void onDamage(EntityDamageEvent event) {
        if (event.isCancelled()) return;

        if (event.getCause().equals(EntityDamageEvent.DamageCause.SUFFOCATION) == false) return;

        // spawnBiter tags every entity it creates with MT-Biter, so those entities take no
        // suffocation damage.
        if (event.getEntity().hasMetadata("MT-Biter")) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onDisable(PluginDisableEvent event) {
        // Other plugins disabling are ignored. When this plugin disables, every active attack is
        // ended.
        if (event.getPlugin().equals(MineMain.getPlugin())) {
            for (BiterAttack ba : BiterAttack.getAllAttacks()) {
                ba.endAttack();
            }
            return;
        }
    }

    @EventHandler
    public void onDeath(EntityDeathEvent event) {
        if (event.getEntity().hasMetadata("BITER-NEST") == false) return;
        // The first metadata value under BITER-NEST is cast to BiterNest, and the dead entity is
        // handed back to that nest.
        BiterNest bn = (BiterNest) event.getEntity().getMetadata("BITER-NEST").get(0).value();
        bn.killSpawnedBiter(event.getEntity());
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        // Only a left click on a block while holding a repair pack goes further.
        if (event.getClickedBlock() == null || event.getAction().equals(Action.LEFT_CLICK_BLOCK) == false || MineItems.isRepairPack(event.getItem()) == false) return;

        // Gathers blocks within 1 of the clicked block on its own layer and on the layers above
        // and below. The clicked block and its two vertical neighbours are also added explicitly.
        ArrayList<Block> blocks = new ArrayList<>(TUMaths.getNearbyBlocks(event.getClickedBlock(), 1));
        blocks.addAll(TUMaths.getNearbyBlocks(event.getClickedBlock().getLocation().add(0, 1, 0).getBlock(), 1));
        blocks.addAll(TUMaths.getNearbyBlocks(event.getClickedBlock().getLocation().add(0, -1, 0).getBlock(), 1));
        blocks.add(event.getClickedBlock());
        blocks.add(event.getClickedBlock().getRelative(BlockFace.DOWN));
        blocks.add(event.getClickedBlock().getRelative(BlockFace.UP));

        // Every gathered block is tried, even after one heals.
        boolean repairedAnything = false;
        for (Block block : blocks) {
            boolean healed = BiterAttack.healBlock(block);
            if (healed) {
                repairedAnything = true;
            }
        }

        // The item is damaged once per click, however many blocks healed. If nothing healed, the
        // pack is left untouched.
        if (repairedAnything == true) {
            event.getPlayer().playSound(event.getPlayer(), Sound.BLOCK_ANVIL_USE, 0.2f, 0.8f);
            MineUtil.damageItemStack(event.getItem(), event.getPlayer().getLocation(), event.getPlayer().getInventory());
        }

    }

    @EventHandler
    public void onBreak(BlockBreakEvent event) {
        if (event.isCancelled()) return;
        // Only survival-mode players carrying NestDebuff metadata are affected.
        if (event.getPlayer().getGameMode().equals(GameMode.SURVIVAL) == false) return;
        if (event.getPlayer().hasMetadata("NestDebuff") == false) return;

        if (event.getBlock().getType().equals(Material.COBWEB) == true) {
            // A roll of 25 or less out of 0 to 99 gives about a quarter chance. The poison lasts
            // 100 ticks, which is five seconds.
            if (TUMaths.rollRange(0, 99) <= 25) {
                event.getPlayer().addPotionEffect(new PotionEffect(PotionEffectType.POISON, 100, 0));
                MineUtil.sendWarning(event.getPlayer(), "Some of the webs fall on you, they burn!");
            }
        }

        // These are the two materials createBiterDome uses for the dome shell. Any block of either
        // type is unbreakable for a debuffed survival player, whether or not it belongs to a nest.
        if (event.getBlock().getType().equals(Material.CRIMSON_HYPHAE) == true || event.getBlock().getType().equals(Material.NETHER_WART_BLOCK) == true) {
            event.setCancelled(true);
            MineUtil.sendWarning(event.getPlayer(), "This is to strong to break!");
        }
    }

    /**
     * Blocks queued for reverting by removeNest or removeNestOld. Entries leave the list in
     * removeNestBlock, and while a block is listed onBlockDropItem cancels its drops.
     */
    private static ArrayList<Block> nestRemoval = new ArrayList<>();

    /**
     * Reverts every pending block at once, with deadDome false. Scheduled tasks still fire later,
     * but by then the converted types match no branch in removeNestBlock, so the task only calls
     * remove on the list again.
     */
    public static void doAllNestRemovals() {
        // removeNestBlock removes from nestRemoval, so iterate over a copy
        for (Block block : new ArrayList<>(nestRemoval)) {
            removeNestBlock(block, false);
        }
    }

    public static void removeNestOld(Location center) {

        if (TUMaths.isPlayerNearby(center, 16) == true) {
            center.getWorld().playSound(center, Sound.BLOCK_SOUL_SOIL_BREAK, 1f, 1f);
        }

        boolean deadDome = false;

        World world = center.getWorld();
        ArrayList<Block> nestBlocks = new ArrayList<>();
        for (int x = -7; x <= 7; x++) {
            for (int z = -7; z <= 7; z++) {
                for (int y = -11; y <= 6; y++) {
                    // Uses the getBlockAt location as an offset added to center. Because y runs
                    // from -11 to 6 and is negated, the vertical offsets span 6 below to 11 above
                    // center, over a 15 by 15 column area.
                    Block block = world.getBlockAt(x, y * -1, z).getLocation().add(center).getBlock();

                    // Vines are cleared immediately rather than being scheduled.
                    if (block.getType().equals(Material.WEEPING_VINES_PLANT) || block.getType().equals(Material.WEEPING_VINES)) {
                        block.setType(Material.AIR);
                        continue;
                    }

                    if (isNestBlock(block) == false) continue;

                    nestRemoval.add(block);
                    nestBlocks.add(block);
                }
            }
        }

        // The delay starts at 1 tick. On each block a coin flip decides whether to add another
        // roll of 0 or 1, so the delay grows by one on about a quarter of blocks. For example, 100
        // blocks spread out over roughly 25 ticks.
        long delay = 1;
        // Shuffling makes the removal order random across the area.
        Collections.shuffle(nestBlocks);
        for (Block block : nestBlocks) {
            if (TUMaths.rollRange(0, 1) == 0) {
                delay = delay + TUMaths.rollRange(0, 1);
            }
            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {
                @Override
                public void run() {
                    removeNestBlock(block, deadDome);
                }

            }, delay);
        }
    }


    public static void removeNest(BiterNest nest, Location center) {

        if (TUMaths.isPlayerNearby(center, 16) == true) {
            center.getWorld().playSound(center, Sound.ENTITY_SPIDER_DEATH, 1f, 0.5f);
        }

        boolean deadDome = false;

        // Entries that are no longer nest material are dropped from this list during the loop, so
        // the loop runs over a copy.
        ArrayList<Block> nestBlocks = nest.getNestBlocks();

        for (Block block : new ArrayList<>(nestBlocks)) {
            // The whole hanging vine column is cleared at once. That leaves this block as air, so
            // the isNestBlock check that follows drops it from nestBlocks.
            if (block.getType().equals(Material.WEEPING_VINES) || block.getType().equals(Material.WEEPING_VINES_PLANT))
                removeWeepingVinesFromBottom(block);
            if (isNestBlock(block) == false) {
                nestBlocks.remove(block);
            }
        }

        long delay = 10;
        // The negated squared distance sorts the farthest blocks first, so the nest is taken apart
        // from the outside in. The delay starts at 10 ticks and grows as in removeNestOld.
        nestBlocks.sort(Comparator.comparingDouble(block -> -block.getLocation().distanceSquared(center)));
        // Blocks are added before any task is scheduled, so their drops are suppressed from the
        // start.
        nestRemoval.addAll(nestBlocks);
        for (Block block : nestBlocks) {
            if (TUMaths.rollRange(0, 1) == 0) {
                delay = delay + TUMaths.rollRange(0, 1);
            }
            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {
                @Override
                public void run() {
                    removeNestBlock(block, deadDome);
                }

            }, delay);
        }
    }

    /**
     * Walks down from the block below to the first non-vine block, then steps back up to the
     * lowest vine. From there it clears upward until it meets a non-vine block. If the block below
     * is not a vine, the upward step lands on the given block itself, which is cleared along with
     * any vines above it.
     */
    public static void removeWeepingVinesFromBottom(Block block) {
        Block currentBlock = block.getRelative(BlockFace.DOWN);
        while (currentBlock.getType() == Material.WEEPING_VINES || currentBlock.getType() == Material.WEEPING_VINES_PLANT) {
            currentBlock = currentBlock.getRelative(BlockFace.DOWN);
        }
        currentBlock = currentBlock.getRelative(BlockFace.UP);
        while (currentBlock.getType() == Material.WEEPING_VINES || currentBlock.getType() == Material.WEEPING_VINES_PLANT) {
            currentBlock.setType(Material.AIR);
            currentBlock = currentBlock.getRelative(BlockFace.UP);
        }
    }

    /**
     * Matches nine materials: CRIMSON_NYLIUM, NETHERRACK, WARPED_FUNGUS, CRIMSON_ROOTS, COBWEB,
     * WEEPING_VINES, WEEPING_VINES_PLANT, NETHER_WART_BLOCK and CRIMSON_HYPHAE. Every other type,
     * including air, is rejected.
     */
    private static boolean isNestBlock(Block block) {
        Material type = block.getType();

        if (type.equals(Material.CRIMSON_NYLIUM) || block.getType().equals(Material.NETHERRACK)) return true;
        if (type.equals(Material.WARPED_FUNGUS) || block.getType().equals(Material.CRIMSON_ROOTS)) return true;
        if (type.equals(Material.COBWEB) || block.getType().equals(Material.WEEPING_VINES)) return true;
        if (type.equals(Material.WEEPING_VINES_PLANT) || block.getType().equals(Material.NETHER_WART_BLOCK)) return true;
        if (type.equals(Material.CRIMSON_HYPHAE)) return true;
        return false;
    }

    private static void removeNestBlock(Block block, boolean deadDome) {
        boolean removed = false;

        // Ground blocks revert to grass or dirt with equal odds. Each later check reads the new
        // type, so a converted block matches no later branch.
        if (block.getType().equals(Material.CRIMSON_NYLIUM) || block.getType().equals(Material.NETHERRACK)) {
            removed = true;
            switch (TUMaths.rollRange(0, 1)) {
                case 0:
                    block.setType(Material.GRASS_BLOCK);
                    break;
                case 1:
                    block.setType(Material.DIRT);
                    break;
            }
        }

        if (block.getType().equals(Material.WEEPING_VINES) || block.getType().equals(Material.WEEPING_VINES_PLANT)) {
            block.setType(Material.AIR);
            removed = true;
        }

        if (block.getType().equals(Material.WARPED_FUNGUS) || block.getType().equals(Material.CRIMSON_ROOTS) || block.getType().equals(Material.COBWEB)) {
            block.setType(Material.AIR);
            removed = true;
        }

        if (block.getType().equals(Material.NETHER_WART_BLOCK) || block.getType().equals(Material.CRIMSON_HYPHAE)) {
            // With deadDome, the dome block becomes one of four dead coral blocks and removed
            // stays false, so no break sound plays. Otherwise it becomes air.
            if (deadDome == true) {
                switch (TUMaths.rollRange(0, 3)) {
                    case 0:
                        block.setType(Material.DEAD_BRAIN_CORAL_BLOCK);
                        break;
                    case 1:
                        block.setType(Material.DEAD_TUBE_CORAL_BLOCK);
                        break;
                    case 2:
                        block.setType(Material.DEAD_BUBBLE_CORAL_BLOCK);
                        break;
                    case 3:
                        block.setType(Material.DEAD_HORN_CORAL_BLOCK);
                        break;
                }
            } else {
                removed = true;
                block.setType(Material.AIR);
            }
        }

        // The sound plays only for an actual removal, with a player within 16 blocks, and on one
        // roll in three.
        if (TUMaths.isPlayerNearby(block.getLocation(), 16) == true) {
            if (removed == true) {
                if (TUMaths.rollRange(0, 2) == 0) {
                    block.getWorld().playSound(block.getLocation(), Sound.BLOCK_WEEPING_VINES_BREAK, 1f, 0.5f);
                }
            }
        }

        // Once this runs, onBlockDropItem no longer cancels drops for this block.
        nestRemoval.remove(block);
    }

    @EventHandler
    public void onBlockDropItem(BlockDropItemEvent event) {
        if (nestRemoval.contains(event.getBlock())) {
            event.setCancelled(true);
        }
    }

    public static void spawnNest(BiterNest nest, Location center) {

        World world = center.getWorld();
        for (int x = -7; x <= 7; x++) {
            for (int z = -7; z <= 7; z++) {
                for (int y = -5; y <= 5; y++) {
                    // The scan covers 15 by 15 columns from 5 blocks below to 5 blocks above
                    // center.
                    Block block = world.getBlockAt(x, y * -1, z).getLocation().add(center).getBlock();

                    // The squared distance is zero only at center itself, so only the center block
                    // is skipped.
                    if (block.getLocation().distanceSquared(center) <= 0) continue;
                    // Blocks with a solid block on top are skipped, so only surface blocks are
                    // changed.
                    if (block.getRelative(BlockFace.UP).getType().isSolid() == true) continue;
                    if (block.getType().isAir()) continue;

                    int distance = TUMaths.getManhattanDistance(block.getLocation(), center);
                    // Blocks within Manhattan distance 3 are always converted. Beyond that, the
                    // skip chance is distance over 21 as a percent. For example, distance 7 gives
                    // 33, so a roll of 0 to 33 (34 of 100) skips the block. The farthest point, at
                    // 7 plus 7 plus 5 equals 19, gives 90.
                    if (distance > 3) {
                        int distanceCancel = (int) (((double) distance / 21) * 100);
                        if (TUMaths.rollRange(0, 99) <= distanceCancel) continue;
                    }

                    // The roll is above 25 about three times in four, giving crimson roots, and
                    // warped fungus otherwise. The block underneath becomes nylium and both blocks
                    // are recorded.
                    if (block.getType().equals(Material.TALL_GRASS) || block.getType().equals(Material.SHORT_GRASS)) {
                        if (TUMaths.rollRange(0, 99) > 25) {
                            block.setType(Material.CRIMSON_ROOTS);
                        } else {
                            block.setType(Material.WARPED_FUNGUS);
                        }
                        block.getRelative(BlockFace.DOWN).setType(Material.CRIMSON_NYLIUM);
                        nest.addNestBlock(block);
                        nest.addNestBlock(block.getRelative(BlockFace.DOWN));
                    }

                    if (block.getType().equals(Material.FERN)) {
                        if (TUMaths.rollRange(0, 99) > 25) {
                            block.setType(Material.CRIMSON_ROOTS);
                        } else {
                            block.setType(Material.WARPED_FUNGUS);
                        }
                        block.getRelative(BlockFace.DOWN).setType(Material.CRIMSON_NYLIUM);
                        nest.addNestBlock(block);
                        nest.addNestBlock(block.getRelative(BlockFace.DOWN));
                    }

                    // Ground becomes nylium. On one roll in three, a cobweb is added on top if the
                    // space above is air.
                    if (block.getType().equals(Material.GRASS_BLOCK) || block.getType().equals(Material.DIRT) || block.getType().equals(Material.STONE) || block.getType().equals(Material.SAND)) {
                        block.setType(Material.CRIMSON_NYLIUM);
                        nest.addNestBlock(block);
                        if (TUMaths.rollRange(0, 2) == 0) {
                            if (block.getRelative(BlockFace.UP).getType().isAir()) {
                                block.getRelative(BlockFace.UP).setType(Material.COBWEB);
                                nest.addNestBlock(block.getRelative(BlockFace.UP));
                            }
                        }
                    }

                }

            }
        }

        // The dome is built after the ground, with a fixed radius of 5.
        createBiterDome(nest, center, 5);
    }

    public static void createBiterDome(BiterNest nest, Location center, int radius) {
        World world = center.getWorld();
        int centerX = center.getBlockX();
        int centerY = center.getBlockY();
        int centerZ = center.getBlockZ();

        for (int x = centerX - radius; x <= centerX + radius; x++) {
            for (int y = centerY - radius; y <= centerY + radius; y++) {
                for (int z = centerZ - radius; z <= centerZ + radius; z++) {

                    double distance = Math.sqrt(Math.pow(centerX - x, 2) + Math.pow(centerY - y, 2) + Math.pow(centerZ - z, 2));


                    // Keeps only a one-block shell with distance above radius-1 and at most
                    // radius. For radius 5, the offset (5,0,0) at distance 5 is kept, (4,0,0) at
                    // distance 4 is not, and (3,3,0) at about 4.24 is kept.
                    if (distance <= radius && distance > radius - 1) {
                        Block block = world.getBlockAt(x, y, z);

                        // Only non-solid spots are filled, so existing solid terrain becomes part
                        // of the shell unchanged.
                        if (block.getType().isSolid() == false) {

                            // A roll of 0 to 25 (26 of 100) gives hyphae, and anything higher
                            // gives a nether wart block.
                            if (TUMaths.rollRange(0, 99) <= 25) {
                                block.setType(Material.CRIMSON_HYPHAE);
                            } else {
                                block.setType(Material.NETHER_WART_BLOCK);
                            }

                            nest.addNestBlock(block);

                            if (TUMaths.rollRange(0, 3) == 0) {
                                if (block.getRelative(BlockFace.UP).getType().isAir()) {
                                    block.getRelative(BlockFace.UP).setType(Material.COBWEB);
                                    nest.addNestBlock(block.getRelative(BlockFace.UP));
                                }
                            }

                            // Vines hang down at most 3 blocks. They stop at the first non-air
                            // block, or earlier on a one-in-four roll.
                            for (int i = 1; i <= 3; i++) {
                                if (!block.getRelative(0, (i * -1), 0).getType().isAir() || TUMaths.rollRange(0, 3) == 0) {
                                    break;
                                }
                                block.getRelative(0, (i * -1), 0).setType(Material.WEEPING_VINES);
                                nest.addNestBlock(block.getRelative(0, (i * -1), 0));
                            }

                            // Each of the 5 blocks below gets a cobweb on a one-in-four roll if it
                            // is air. Vines placed just above are not air, so they are skipped.
                            // This loop does not stop at obstructions, so webs can appear below
                            // them.
                            for (int i = 1; i <= 5; i++) {
                                if (block.getRelative(0, (i * -1), 0).getType().isAir() && TUMaths.rollRange(0, 3) == 0) {
                                    block.getRelative(0, (i * -1), 0).setType(Material.COBWEB);
                                    nest.addNestBlock(block.getRelative(0, (i * -1), 0));
                                }
                            }

                        }
                    }
                }
            }
        }

        // Places 1 to 4 doors, each on a randomly chosen side 4 blocks out along X or Z. The same
        // side can be chosen more than once, which runs addBiterDoor there again.
        int doors = TUMaths.rollRange(1, 4);
        for (int i = 1; i <= doors; i++) {
            switch (TUMaths.rollRange(1, 4)) {
                case 1:
                    addBiterDoor(nest, center, -4, 0);
                    break;
                case 2:
                    addBiterDoor(nest, center, 4, 0);
                    break;
                case 3:
                    addBiterDoor(nest, center, 0, 4);
                    break;
                case 4:
                    addBiterDoor(nest, center, 0, -4);
                    break;
            }
        }

    }

    private static void addBiterDoor(BiterNest nest, Location center, int x, int z) {

        // Location.add changes the location it is called on, so working on a clone keeps the
        // caller's center fixed between doors.
        center = center.clone();
        Location offset = center.add(x, 0, z);
        offset.getBlock().setType(Material.COBWEB);
        nest.addNestBlock(offset.getBlock());
        // The middle air block is recorded too. removeNest later drops it from the nest's list
        // because isNestBlock rejects air.
        offset.getBlock().getRelative(0, 1, 0).setType(Material.AIR);
        nest.addNestBlock(offset.getBlock().getRelative(0, 1, 0));
        offset.getBlock().getRelative(0, 2, 0).setType(Material.COBWEB);
        nest.addNestBlock(offset.getBlock().getRelative(0, 2, 0));

        // Solid blocks around the floor are opened: half become air and half become recorded
        // cobwebs.
        for (Block block : TUMaths.getNearbyBlocks(offset.getBlock(), 1)) {
            if (block.getType().isSolid() == false) continue;
            if (TUMaths.rollRange(0, 1) == 0) {
                block.setType(Material.AIR);
            } else {
                block.setType(Material.COBWEB);
                nest.addNestBlock(block);
            }
        }

        // Blocks around the middle layer become cobwebs whatever they held, except on a
        // one-in-nine roll, when they are set to air instead.
        for (Block block : TUMaths.getNearbyBlocks(offset.getBlock().getRelative(0, 1, 0), 1)) {
            if (TUMaths.rollRange(0, 8) == 0) {
                block.setType(Material.AIR);
            } else {
                block.setType(Material.COBWEB);
                nest.addNestBlock(block);
            }
        }
    }

    public static LivingEntity spawnBiter(Location spawnLocation, String biterType) {
        EntityType spawnType = EntityType.SPIDER;
        // Any type name containing Spitter spawns a cave spider. Every other name spawns a spider.
        if (biterType.contains("Spitter")) spawnType = EntityType.CAVE_SPIDER;
        LivingEntity lent = (LivingEntity) spawnLocation.getWorld().spawnEntity(spawnLocation, spawnType);

        lent.setMetadata("MT-Biter", new FixedMetadataValue(MineMain.getPlugin(), biterType));
        // Keeps the biter from being removed when no player is near.
        lent.setRemoveWhenFarAway(false);

        // Each call applies only when its target name equals biterType, so exactly one call
        // applies for a listed name. Names not listed get no modifiers.
        wrapBiter(lent, biterType, "Medium Biter", 8, 2, 0.25);
        wrapBiter(lent, biterType, "Big Biter", 16, 4, 0.50);
        wrapBiter(lent, biterType, "Behemoth Biter", 32, 4, 1);

        wrapBiter(lent, biterType, "Small Spitter", 0, 0, 0.10);
        wrapBiter(lent, biterType, "Medium Spitter", 4, 1, 0.20);
        wrapBiter(lent, biterType, "Big Spitter", 8, 2, 0.30);
        wrapBiter(lent, biterType, "Behemoth Spitter", 20, 3, 1);

        // Modifiers raise only maximum health, so the current health is set to the new maximum.
        // For example, a Big Biter gets 16 extra health, 4 extra attack damage and 0.5 added to
        // its scale.
        lent.setHealth(lent.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue());

        return lent;
    }

    /**
     * Keys shared by every biter. The plugin must already be available when this class loads,
     * because the keys are built in static initialisers.
     */
    private static NamespacedKey hpKey = new NamespacedKey(MineMain.getPlugin(), "BITER-HP");
    private static NamespacedKey dmgKey = new NamespacedKey(MineMain.getPlugin(), "BITER-DMG");
    private static NamespacedKey scaleKey = new NamespacedKey(MineMain.getPlugin(), "BITER-SCALE");

    /**
     * Only zero-valued bonuses are skipped. The scale modifier is added only when the running
     * server version reports that entity size can be modified.
     */
    private static void wrapBiter(LivingEntity lent, String type, String targetType, int bonusHP, int bonusDNG, double scale) {
        if (type.equals(targetType) == true) {
            if (bonusHP != 0) {
                AttributeModifier am = new AttributeModifier(hpKey, bonusHP, AttributeModifier.Operation.ADD_NUMBER, EquipmentSlotGroup.ANY);
                lent.getAttribute(Attribute.GENERIC_MAX_HEALTH).addModifier(am);
            }
            if (bonusDNG != 0) {
                AttributeModifier dm = new AttributeModifier(dmgKey, bonusDNG, AttributeModifier.Operation.ADD_NUMBER, EquipmentSlotGroup.ANY);
                lent.getAttribute(Attribute.GENERIC_ATTACK_DAMAGE).addModifier(dm);
            }
            if (MineMain.version.canModifyEntitySize() == true && scale != 0) {
                AttributeModifier ga = new AttributeModifier(scaleKey, scale, AttributeModifier.Operation.ADD_NUMBER, EquipmentSlotGroup.ANY);
                lent.getAttribute(Attribute.GENERIC_SCALE).addModifier(ga);
            }
        }
    }

}
