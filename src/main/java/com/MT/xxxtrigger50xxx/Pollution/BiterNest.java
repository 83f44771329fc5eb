/*
 * Models a pollution-fed enemy nest as a Device whose action method runs on the device timer.
 * While a player is close, each call tops up the nest's quota of biters near it. It also siphons
 * pollution from its super chunk into two budgets and spends one of them on seeding new nests.
 * Every few calls it either grows the quota by buying a biter type from stored pollution or sends
 * one quota biter into an attack. Spawned entities live only in a transient set, carry metadata
 * pointing back to this nest, and are removed when players leave or the nest is removed.
 */
package com.MT.xxxtrigger50xxx.Pollution;

import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Devices.Device;
import com.MT.xxxtrigger50xxx.MineMain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.Plugin;

public class BiterNest extends Device
{

    private static final long serialVersionUID = -5552409797254451315L;
    /**
     * Pollution siphoned from the super chunk each action; getSpawnedType spends it to buy new
     * biter types.
     */
    private int storedPollution = 0;
    /**
     * Separate expansion budget; once it reaches MineMain.nestExpansionPrice the nest tries to
     * seed another nest and subtracts the price.
     */
    private int expansionPollution = 0;
    /**
     * Quota per biter type name: how many of each should be alive. Spawning tops up to these
     * counts, deaths and attacks lower them.
     */
    private HashMap<String, Integer> nestBiters = new HashMap<String, Integer>();
    /**
     * "Biter" or "Spitter"; picks the price table in getSpawnedType and which small type refills a
     * nearly empty nest.
     */
    private String nestType = "Biter";

    public BiterNest(Location loc, boolean spawnBlock)
    {
        super(loc);
        this.setMaterial("SPAWNER");
        deviceName = "Biter Nest";
        setActionTimer(1);
        setOpenable(false);
        this.setStoreForm(false);
        this.setPollutionGen(100);
        // Paired with PollutionListener.removeNest or removeNestOld in onDeviceRemove.
        PollutionListener.spawnNest(this, this.getLocation());

        if (spawnBlock)
            getLocation().getBlock().setType(Material.SPAWNER);

        SuperChunk sc = SuperChunk.getSuperChunk(getLocation());
        nestBiters.put("Small Biter", TUMaths.rollRange(3, 6));

        // Once the super chunk's evolution is at least 15%, a rollRange(0, 99) result of 25 or
        // less makes this a spitter nest. The small biter quota is then replaced by a small
        // spitter quota rather than added to.
        if (sc.getEvolutionPercent() >= 15 && TUMaths.rollRange(0, 99) <= 25)
        {
            nestType = "Spitter";
            nestBiters.put("Small Spitter", TUMaths.rollRange(2, 5));
            nestBiters.remove("Small Biter");
        }

    }

    public ArrayList<String> stackDescription()
    {
        ArrayList<String> lore = new ArrayList<String>();
        lore.add("- This creates and spawns biters!");
        return lore;
    }

    public void updateUI()
    {

    }

    /**
     * Nest blocks kept as location strings; onDeviceRemove uses whether this list is empty to
     * choose the removal routine.
     */
    private ArrayList<String> nestLocs = new ArrayList<String>();
    /**
     * Cached super chunk, transient so it is looked up again after deserialization.
     */
    private transient SuperChunk sc;

    public void addNestBlock(Block loc)
    {
        nestLocs.add(TUMaths.locationString(loc));
    }

    /**
     * Resolves every stored string back to a block on each call.
     */
    public ArrayList<Block> getNestBlocks()
    {
        ArrayList<Block> blocks = new ArrayList<Block>();
        for (String strLoc : nestLocs)
        {
            blocks.add(TUMaths.getStringLocation(strLoc).getBlock());
        }
        return blocks;
    }

    /**
     * Counts action calls; the grow-or-attack step runs at 60, or at 15 while biters are rendered,
     * then resets to 0.
     */
    private int spawnCoolDown = 0;
    /**
     * Transient, so it can be null after deserialization; action, bitersTargetPlayers,
     * releaseBiters and derenderBiters recreate it first.
     */
    private transient HashSet<LivingEntity> spawnedBiters = new HashSet<LivingEntity>();
    /**
     * Set the first time the nest's own super chunk offers no nest spot; nothing here clears it,
     * so later expansions go to neighbours.
     */
    private boolean localExpansionLocked = false;
    /**
     * Set while a neighbour pass finds no spot. While true, the whole expansion block is skipped,
     * and nothing outside that block clears it.
     */
    private boolean nearbyExpansionLocked = false;

    public void action()
    {
        if (spawnedBiters == null)
            spawnedBiters = new HashSet<LivingEntity>();

        if (TUMaths.isPlayerNearby(getLocation(), MineMain.farDistance))
        {
            spawnRandomParticles(getLocation(), 7, 50);
        }

        // Biters exist only while a player is within twice MineMain.distantDistance; otherwise
        // derenderBiters drops those with no player within 48.
        boolean bitersRendered = TUMaths.isPlayerNearby(getLocation(), MineMain.distantDistance * 2);

        if (bitersRendered)
        {
            World world = getLocation().getWorld();
            for (String biterType : new ArrayList<String>(nestBiters.keySet()))
            {
                // Quota minus live count: a quota of 5 with 2 alive spawns 3. Each lands on the
                // highest block at a random point within 7 of the nest, raised 2 and centred.
                int needSpawning = nestBiters.get(biterType) - getSpawnedCount(biterType);
                if (needSpawning > 0)
                {
                    for (int i = 0; i < needSpawning; i++)
                    {
                        Location spawnLoc = world.getHighestBlockAt(TUMaths.getRandomLocationAroundLocation(getLocation(), 7)).getLocation().add(0, 2, 0);
                        spawnLoc = TUMaths.centerLocation(spawnLoc, 0);
                        LivingEntity lent = PollutionListener.spawnBiter(spawnLoc, biterType);
                        spawnedBiters.add(lent);
                        // Links the entity back to this nest; releaseBiters strips this key.
                        lent.setMetadata("BITER-NEST", new FixedMetadataValue(MineMain.getPlugin(), this));
                    }
                }
            }
            bitersTargetPlayers();
            // Tags players of this world within 32 blocks with NestDebuff and untags the rest.
            // This runs only while biters are rendered, so a tag stays once the nest leaves render
            // range.
            for (Player player : getLocation().getWorld().getPlayers())
            {
                if (TUMaths.isLocationNearby(player.getLocation(), getLocation(), 32))
                {
                    if (!player.hasMetadata("NestDebuff"))
                    {
                        player.setMetadata("NestDebuff", new FixedMetadataValue(MineMain.getPlugin(), "NestDebuff"));
                    }
                }
                else
                {
                    if (player.hasMetadata("NestDebuff"))
                    {
                        player.removeMetadata("NestDebuff", MineMain.getPlugin());
                    }
                }
            }
        }
        else
        {
            // Not forced, so only biters with no player within 48 are removed.
            derenderBiters(false);
        }

        if (sc == null)
            sc = SuperChunk.getSuperChunk(getLocation());
        // Takes 2% of the super chunk's pollution, truncated: 1000 moves 20, while anything under
        // 50 moves nothing.
        int pollToAdd = (int) (sc.getPollution() * .02); // 2%
        if (pollToAdd > 0)
        {
            sc.setPollution(sc.getPollution() - pollToAdd);
            storedPollution += pollToAdd;
        }

        // Nest Reproducing
        if (!nearbyExpansionLocked)
        {
            int expansionPrice = MineMain.nestExpansionPrice;
            // A price of -1 turns expansion off entirely.
            if (expansionPrice != -1)
            {
                if (expansionPollution < expansionPrice)
                {
                    // A second 2% draw from the already reduced pool: 1000 gives 20 to
                    // storedPollution, then 19.6 truncated to 19 here.
                    pollToAdd = (int) (sc.getPollution() * .02); // 2%
                    if (pollToAdd > 0)
                    {
                        sc.setPollution(sc.getPollution() - pollToAdd);
                        expansionPollution += pollToAdd;
                    }
                }
                else
                {
                    if (!localExpansionLocked)
                    {
                        // Own super chunk first; the first time it has no spot, expansion switches
                        // to neighbours for good.
                        Location possible = sc.getPossibleNestLocation(true);
                        if (possible != null)
                        {
                            TUMaths.dm("Local Expansion");
                            sc.attemptNestSpawn(true, true);
                            // The price is paid once a location exists, whatever attemptNestSpawn
                            // does.
                            expansionPollution -= expansionPrice;
                        }
                        else
                        {
                            localExpansionLocked = true;
                        }
                    }
                    // Runs in the same call once local is locked. The flag is set before the
                    // search so that finding no neighbour without a pollution source and with a
                    // spot leaves expansion off. The first success clears the flag and ends the
                    // search.
                    if (localExpansionLocked)
                    {
                        nearbyExpansionLocked = true;
                        for (SuperChunk nearbySC : sc.getNeibors(false))
                        {
                            if (!nearbySC.hasPollutionSource())
                            {
                                Location possible = nearbySC.getPossibleNestLocation(true);
                                if (possible != null)
                                {
                                    nearbySC.attemptNestSpawn(true, true);
                                    expansionPollution -= expansionPrice;
                                    nearbyExpansionLocked = false;
                                    TUMaths.dm("Nearby Expansion");
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }

        spawnCoolDown++;
        // Returns unless the counter hit 60, or 15 while biters are rendered.
        if (!(spawnCoolDown >= 60) && !(bitersRendered && spawnCoolDown >= 15))
            return;
        spawnCoolDown = 0;

        // Total quota across all types decides between growing and attacking.
        int nestAmount = 0;
        for (String type : new ArrayList<String>(nestBiters.keySet()))
        {
            nestAmount += nestBiters.get(type);
        }
        // At or below MineMain.defenderBiters the nest adds one biter of the priciest type it can
        // afford. With nothing affordable, it still adds a free small one of its nest type while
        // the total is under 3.
        if (nestAmount <= MineMain.defenderBiters)
        {
            String spawnedType = getSpawnedType();
            if (spawnedType != null)
            {
                if (!nestBiters.containsKey(spawnedType))
                {
                    nestBiters.put(spawnedType, 0);
                }
                nestBiters.put(spawnedType, nestBiters.get(spawnedType) + 1);
            }
            else
            {
                if (nestAmount < 3)
                {
                    if (nestType.equals("Spitter"))
                    {
                        spawnedType = "Small Spitter";
                    }
                    else
                    {
                        spawnedType = "Small Biter";
                    }
                    if (!nestBiters.containsKey(spawnedType))
                    {
                        nestBiters.put(spawnedType, 0);
                    }
                    nestBiters.put(spawnedType, nestBiters.get(spawnedType) + 1);
                }
            }
        }

        else
        {
            // Above the limit, a random type loses one quota and is sent to BiterAttack.joinAttack
            // at the nest; a type reaching 0 leaves the map.
            ArrayList<String> types = new ArrayList<String>(nestBiters.keySet());
            Collections.shuffle(types);
            String sent = types.get(0);
            nestBiters.put(sent, nestBiters.get(sent) - 1);
            if (nestBiters.get(sent) <= 0)
            {
                nestBiters.remove(sent);
            }
            BiterAttack.joinAttack(this.getLocation(), sent);
        }

    }

    /**
     * Lowers the quota for the entity's MT-Biter type so top-up does not replace it; untracked
     * entities change nothing. The quota can reach 0 and stay in the map.
     */
    public void killSpawnedBiter(LivingEntity lent)
    {
        if (spawnedBiters.contains(lent))
        {
            spawnedBiters.remove(lent);
            String type = lent.getMetadata("MT-Biter").get(0).asString();
            if (nestBiters.containsKey(type))
                nestBiters.put(type, nestBiters.get(type) - 1);
        }
    }

    /**
     * Counts tracked entities whose MT-Biter metadata contains the type, so a type name inside
     * another name would count both.
     */
    private int getSpawnedCount(String type)
    {
        int amount = 0;
        for (LivingEntity lent : new HashSet<LivingEntity>(spawnedBiters))
        {
            if (lent.hasMetadata("MT-Biter"))
            {
                if (lent.getMetadata("MT-Biter").get(0).asString().contains(type))
                {
                    amount++;
                }
            }
        }
        return amount;
    }

    /**
     * Forced derender removes every tracked entity regardless of nearby players.
     */
    public void cleanup()
    {
        derenderBiters(true);
    }

    @Override
    public void onDeviceRemove()
    {
        // Biters are detached from the nest and lose half their current health rather than being
        // removed.
        releaseBiters();
        // A nest with recorded blocks uses removeNest; one without any uses removeNestOld.
        if (nestLocs != null && nestLocs.size() > 0)
            PollutionListener.removeNest(this, this.getLocation());
        else
            PollutionListener.removeNestOld(this.getLocation());
        SuperChunk sc = SuperChunk.getSuperChunk(getLocation());
        sc.removeNestLocation(getLocation());
    }

    /**
     * Each tracked Monster with a player within 48 and no target gets the first survival-mode
     * player among entities within 30 on each axis.
     */
    private void bitersTargetPlayers()
    {
        if (spawnedBiters == null)
            spawnedBiters = new HashSet<LivingEntity>();

        for (LivingEntity lent : new HashSet<LivingEntity>(spawnedBiters))
        {
            if (TUMaths.isPlayerNearby(lent.getLocation(), 48))
            {
                if (lent instanceof Monster)
                {
                    Monster monsta = (Monster) lent;
                    if (monsta.getTarget() == null)
                    {
                        for (Entity et : lent.getNearbyEntities(30, 30, 30))
                        {
                            if (et instanceof Player)
                            {
                                Player player = (Player) et;
                                if (player.getGameMode().equals(GameMode.SURVIVAL))
                                {
                                    monsta.setTarget(player);
                                    break;
                                }
                            }

                        }
                    }
                }
            }
        }
    }

    private void releaseBiters()
    {
        if (spawnedBiters == null)
            spawnedBiters = new HashSet<LivingEntity>();
        Plugin plugin = MineMain.getPlugin();
        for (LivingEntity lent : new HashSet<LivingEntity>(spawnedBiters))
        {
            lent.removeMetadata("BITER-NEST", plugin);
            spawnedBiters.remove(lent);
            lent.damage(lent.getHealth() / 2);
        }
    }

    private void derenderBiters(boolean forced)
    {
        if (spawnedBiters == null)
            spawnedBiters = new HashSet<LivingEntity>();

        for (LivingEntity lent : new HashSet<LivingEntity>(spawnedBiters))
        {
            if (!TUMaths.isPlayerNearby(lent.getLocation(), 48) || forced)
            {
                lent.remove();
                spawnedBiters.remove(lent);
            }
        }
    }

    /**
     * Schedules amount smoke particles in batches, with the delay rising one tick on every fifth
     * particle. With 50, the first four fire at tick 0, then five per tick, the last one at tick
     * 10. Each particle sits at a random offset within radius on each axis, lifted 2.
     */
    private static void spawnRandomParticles(Location center, int radius, int amount)
    {
        World world = center.getWorld();
        if (world == null)
            return;

        int count = 0;
        long delay = 0;
        Random random = new Random();

        for (int i = 0; i < amount; i++)
        {
            count++;
            if (count >= 5)
            {
                count = 0;
                delay += 1; // 1 tick
            }
            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable()
            {
                public void run()
                {
                    // Generating random offsets within the specified radius
                    double offsetX = (random.nextDouble() * 2 - 1) * radius; // Random double in range [-radius, radius]
                    double offsetY = (random.nextDouble() * 2 - 1) * radius; // Random double in range [-radius, radius]
                    double offsetZ = (random.nextDouble() * 2 - 1) * radius; // Random double in range [-radius, radius]

                    // Calculate the particle location with the random offsets from the center
                    Location particleLocation = center.clone().add(offsetX, offsetY + 2, offsetZ);

                    // Spawning the particle at the calculated location
                    world.spawnParticle(MineMain.version.getSmokeParticle(), particleLocation, 1, 0.0, 0.0, 0.0, 0.00001);
                }
            }, 0 + delay);
        }
    }

    /**
     * Tiers are checked in rising order, so the last one met wins, and only that tier's price is
     * charged. A biter nest with multiplier 1, 800 stored and 35% evolution passes 180, 360 and
     * 720, buys a Big Biter for 720 and keeps 80. Returns null and charges 0 when no tier is met;
     * even the smallest spitter needs 15% evolution.
     */
    private String getSpawnedType()
    {
        String type = null;
        int poll = storedPollution;
        int price = 0;
        SuperChunk sc = SuperChunk.getSuperChunk(getLocation());
        if (nestType.equals("Spitter"))
        {
            if (poll >= 280 * MineMain.biterPriceMP && sc.getEvolutionPercent() >= 15)
            {
                type = "Small Spitter";
                price = (int) (280 * MineMain.biterPriceMP);
            }
            if (poll >= 460 * MineMain.biterPriceMP && sc.getEvolutionPercent() >= 20)
            {
                type = "Medium Spitter";
                price = (int) (460 * MineMain.biterPriceMP);
            }
            if (poll >= 820 * MineMain.biterPriceMP && sc.getEvolutionPercent() >= 40)
            {
                type = "Big Spitter";
                price = (int) (820 * MineMain.biterPriceMP);
            }
            if (poll >= 1540 * MineMain.biterPriceMP && sc.getEvolutionPercent() >= 70)
            {
                type = "Behemoth Spitter";
                price = (int) (1540 * MineMain.biterPriceMP);
            }
        }
        else
        {
            if (poll >= 180 * MineMain.biterPriceMP)
            {
                type = "Small Biter";
                price = (int) (180 * MineMain.biterPriceMP);
            }
            if (poll >= 360 * MineMain.biterPriceMP && sc.getEvolutionPercent() >= 10)
            {
                type = "Medium Biter";
                price = (int) (360 * MineMain.biterPriceMP);
            }
            if (poll >= 720 * MineMain.biterPriceMP && sc.getEvolutionPercent() >= 30)
            {
                type = "Big Biter";
                price = (int) (720 * MineMain.biterPriceMP);
            }
            if (poll >= 1440 * MineMain.biterPriceMP && sc.getEvolutionPercent() >= 60)
            {
                type = "Behemoth Biter";
                price = (int) (1440 * MineMain.biterPriceMP);
            }
        }
        storedPollution -= price;
        return type;
    }
}
