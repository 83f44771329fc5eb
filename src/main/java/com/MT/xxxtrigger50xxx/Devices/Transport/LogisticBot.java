/*
 * Simulates a delivery drone that flies from its home Roboport to a ProviderChest, takes the
 * requested stack, puts it into a RequesterChest's output slots and flies home to dock. A
 * self-rescheduling compute() loop drives it through tick(). Each trip is a state machine: rise 5
 * blocks above the target's height, fly level to above the target, then descend. moveTowards()
 * moves the bot in small timed steps and calls tick(0) when done, which resumes compute(). A
 * separate timer drains a power counter every 10 ticks, and an exhausted bot flies slower. An
 * armor stand shows the bot only while a player is nearby.
 */
package com.MT.xxxtrigger50xxx.Devices.Transport;

import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.MineMain;
import com.MT.xxxtrigger50xxx.MineUtil;
import com.MT.xxxtrigger50xxx.PlayerData;

import java.util.ArrayList;
import java.util.Iterator;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class LogisticBot {
    /**
     * Phases of one trip: ASCEND and TRAVEL head for points at travelYLevel, DESCEND heads for the
     * target itself, and COMPLETE clears the trip.
     */
    enum TravelState{
        ASCEND,
        DESCEND,
        TRAVEL,
        COMPLETE
    }

    /**
     * Static registry to which every constructed bot adds itself.
     */
    public static ArrayList<LogisticBot> bots = new ArrayList<LogisticBot>();
    private Roboport homePort;
    private RequesterChest rc;
    private ProviderChest pc;
    private ItemStack carriedStack;
    private ItemStack targetStack;
    /**
     * Slot of the provider chest inventory to load from; it is -1 until a move order is given.
     */
    private int pcSlot = -1;
    private Location botLocation;
    private boolean removed = false;
    private boolean returnToPort = false;
    private String action;
    /**
     * Drained every 10 ticks by the timer started in the constructor; once it reaches 0 or below,
     * moveTowards() uses speed 2 instead of 8.
     */
    private int power = 100;
    /**
     * Exempts the bot from the first heavy drain under a solid block; after one such skip it is
     * false for good.
     */
    private boolean freePhase = true;
    /**
     * Starts at 1 and rises by one when the home port's placer has the "Logistic Robot Speed"
     * tech.
     */
    private int moveSpeed = 1;
    public ArmorStand visualEntity;

    /**
     * Starts at the centre of the home port's block, registers the bot, starts the power timer and
     * runs the first tick immediately.
     */
    public LogisticBot(Roboport homePort){
        this.homePort = homePort;
        setBotLocation(homePort.getLocation().add(0.5,0,0.5));
        this.bots.add(this);
        if (homePort.getPlacerUUIDString() != null) {
            PlayerData pd = PlayerData.getPlayerData(homePort.getPlacerUUIDString());
            if (pd != null) {
                if (pd.hasTech("Logistic Robot Speed")) {
                    setMoveSpeed(getMoveSpeed() + 1);
                }
            }
        }
        // Every 10 ticks while a trip is active, a bot within distantDistance of a player loses
        // 100 power when the block above it is solid; otherwise it loses 1. The timer cancels
        // itself once the bot is removed.
        new BukkitRunnable(){
            @Override
            public void run(){
                if (isRemoved()) {
                    cancel();
                    return;
                }
                if (travelState == null) return;
                if(TUMaths.isPlayerNearby(botLocation, MineMain.distantDistance) && botLocation.getBlock().getRelative(BlockFace.UP).getType().isSolid()){
                    if (freePhase){
                        freePhase = false;
                        return;
                    }
                    power -= 100;
                }else{
                    power--;
                }
            }
        }.runTaskTimer(MineMain.getPlugin(), 0, 10);
        tick(0);
    }

    /**
     * Schedules one compute() after the given delay. A removed bot instead drops its armor stand
     * and docks at its home port, and no further compute() is scheduled.
     */
    private void tick(long inTicks){
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {
            @Override
            public void run() {
                if (isRemoved()) {
                    if (visualEntity != null) visualEntity.remove();
                    homePort.dockDrone();
                    return;
                }
                compute();
            }
        }, inTicks);
    }

    /**
     * Only records the order and starts the flight to the provider chest; loading and drop-off
     * happen in later compute() calls.
     */
    public void giveLogisticMoveOrder(RequesterChest rc, ProviderChest pc, int outputSlot, ItemStack target){
        this.rc = rc;
        this.pc = pc;
        this.pcSlot = outputSlot;
        this.targetStack = target;
        action = "Logi Move";
        moveToAt(pc.getLocation());
    }

    /**
     * Runs one step of the bot. Each path out either schedules the next tick itself or leaves a
     * movement runnable or delayed task to do it, so exactly one continuation is pending.
     */
    public void compute(){
        // The armor stand is created when a player comes within distantDistance and removed when
        // none is, so out-of-sight bots cost no entity.
        if (TUMaths.isPlayerNearby(botLocation, MineMain.distantDistance)) {
            if (visualEntity == null) {
                visualEntity = (ArmorStand) botLocation.getWorld().spawnEntity(botLocation, EntityType.ARMOR_STAND);
                visualEntity.getEquipment().setHelmet(MineUtil.getLogiBot());
                visualEntity.setGravity(false);
                visualEntity.setCollidable(false);
                visualEntity.setInvulnerable(true);
                visualEntity.setInvisible(true);
            }
        }else if(visualEntity != null) {
            visualEntity.remove();
            visualEntity = null;
        }
        if (action != null){
            if (travelState != null){
                // Each state creates its checkpoint only when none is pending and names the state
                // to enter once it is reached, so the three legs run in order.
                if (travelState.equals(TravelState.ASCEND) && travelCheckpoint == null){
                    Location loc = getBotLocation().clone();
                    loc.setY(travelYLevel);
                    travelCheckpoint = loc;
                    nextState = TravelState.TRAVEL;
                }
                if(travelState.equals(TravelState.TRAVEL) && travelCheckpoint == null){
                    travelCheckpoint = travelTarget.clone();
                    travelCheckpoint.setY(travelYLevel);
                    nextState = TravelState.DESCEND;
                }
                if (travelState.equals(TravelState.DESCEND) && travelCheckpoint == null){
                    travelCheckpoint = travelTarget.clone();
                    nextState = TravelState.COMPLETE;
                }
                // A finished trip clears all travel fields; execution then falls through to the
                // order logic below within the same call.
                if (travelState.equals(TravelState.COMPLETE)) {
                    travelState = null;
                    travelTarget = null;
                    travelCheckpoint = null;
                }
            }
            // A checkpoint counts as reached once the bot is within 1 block of it when compute()
            // runs; the next leg then starts.
            if (travelCheckpoint != null) {
                moveTowards(travelCheckpoint);
                if (TUMaths.isLocationNearby(travelCheckpoint, botLocation, 1)) {
                    travelCheckpoint = null;
                    travelState = nextState;
                    nextState = null;
                }
                // No tick is scheduled here, because the runnable started by moveTowards() calls
                // tick(0) when its steps end.
                return;
            }
            // Within Manhattan distance 2 of home, the bot is marked removed after a 20-tick delay
            // and the following tick docks it; otherwise a flight home is started.
            if (returnToPort) {
                if (TUMaths.getManhattanDistance(homePort.getLocation(), getBotLocation()) <= 2) {
                    Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MineMain.getPlugin(), new Runnable() {
                        @Override
                        public void run() {
                            removed = true;
                            tick(0);
                        }
                    }, 20);
                } else {
                    moveToAt(homePort.getLocation());
                    tick(0);
                }
                return;
            }
            // Without a carried stack the bot works toward the provider chest, and with one toward
            // the requester chest; in both cases it acts when within Manhattan distance 1,
            // otherwise it starts a new trip.
            if (action.equals("Logi Move")){
                if (carriedStack == null){
                    if (TUMaths.getManhattanDistance(botLocation, pc.getLocation()) <= 1){
                        loadRequested();
                    }else{
                        moveToAt(pc.getLocation());
                    }
                }else{
                    if (TUMaths.getManhattanDistance(botLocation, rc.getLocation()) <= 1){
                        dropOffRequested();
                    }else{
                        moveToAt(rc.getLocation());
                    }
                }
                // Rechecks every 5 ticks while a move order is active.
                tick(5);
                return;
            }
        }
        // With no order the bot idles and polls once a second.
        tick(20);
    }

    private TravelState travelState = null;
    private Location travelTarget;
    private Location travelCheckpoint;
    private TravelState nextState = null;
    private double travelYLevel = -1;

    /**
     * Sets up a three-leg trip: for a target at Y 64, travelYLevel becomes 69 and the final point
     * is the target block's centre at Y 64.
     */
    private void moveToAt(Location target){
        travelState = TravelState.ASCEND;
        travelTarget = target.clone();
        travelTarget.add(0.5, 0, 0.5);
        travelYLevel = target.getY();
        travelYLevel += 5;
    }

    /**
     * Moves along the straight line to the target at 8 blocks per movement batch, or 2 when power
     * is exhausted. The batch is cut into more, shorter steps when players are near, so the
     * on-screen motion is smooth.
     */
    private void moveTowards(Location target){
        Vector disViect = target.toVector().subtract(botLocation.toVector());
        double speed = 8;
        if (power <= 0) {
            speed = 2;
        }
        Vector direction = disViect.clone().normalize().multiply(speed);
        int stepCount = 1;
        double spacing = 1;
        long intervel = 20;
        // Worked at speed 8: with no player nearby it is 1 step of 8 blocks after 20 ticks; within
        // distantDistance, 5 steps of 1.6 blocks every 4 ticks; also within farDistance, 10 steps
        // of 0.8 blocks every 2 ticks. Each case covers 8 blocks.
        if (TUMaths.isPlayerNearby(getBotLocation(), MineMain.distantDistance)) {
            stepCount = 5;
            spacing = 0.2;
            intervel = 4;
            if (TUMaths.isPlayerNearby(getBotLocation(), MineMain.farDistance)) {
                stepCount = 10;
                spacing = 0.1;
                intervel = 2;
            }
        }
        Vector scaledDirection = direction.multiply(spacing);
        int fStepCount = stepCount;
        new BukkitRunnable(){
            double travelDistance = disViect.length();
            int runCount = fStepCount;
            Vector adjustedDirection = scaledDirection;
            @Override
            public void run() {
                // Stops after the planned steps or when the remaining distance is within 0.1, then
                // resumes compute() through tick(0).
                if (runCount <= 0 || travelDistance <= 0.1) {
                    cancel();
                    tick(0);
                }else{
                    // When a step would overshoot, judged against the Manhattan distance to the
                    // target, the bot snaps onto the target instead.
                    if (adjustedDirection.length() > TUMaths.getManhattanDistance(botLocation, target)) {
                        botLocation = target;
                    }else {
                        botLocation = botLocation.add(adjustedDirection);
                    }
                    travelDistance -= adjustedDirection.length();
                    if (visualEntity != null) {
                        botLocation.setDirection(adjustedDirection);
                        visualEntity.teleport(botLocation);
                    }
                    runCount--;
                }
            }
        }.runTaskTimer(MineMain.getPlugin(), 0, intervel);
    }

    /**
     * Takes the whole stack only if the slot still holds exactly the ordered stack, type and
     * amount included, and empties the slot; if it does not, the bot gives up and heads home
     * empty.
     */
    public void loadRequested(){
        if(carriedStack == null && pc != null && !pc.isRemoved()){
            ItemStack stackInSlot = pc.getInventory().getItem(pcSlot);
            if (TUItems.isValid(stackInSlot) && stackInSlot.equals(targetStack)){
                carriedStack = stackInSlot.clone();
                stackInSlot.setAmount(0);
            }else{
                returnToPort = true;
            }
        }
    }

    /**
     * Fills the requester chest's output slots in iteration order, topping up similar stacks and
     * placing the rest into empty slots. Once nothing is left it releases its incoming reservation
     * on the chest and heads home.
     */
    public void dropOffRequested(){
        if(carriedStack != null){
            Iterator iterator = rc.getOutSlots().iterator();
            int outSlot;
            ItemStack outItem;
            while(iterator.hasNext()){
                outSlot = (int)iterator.next();
                outItem = rc.getInventory().getItem(outSlot);
                if(outItem != null) {
                    if (!outItem.isSimilar(carriedStack)) continue;
                    // For example, a slot holding 60 of a 64-item stack has space for 4, so
                    // carrying 10 fills it to 64 and leaves 6 for the next slot.
                    int space = outItem.getMaxStackSize() - outItem.getAmount();
                    if (carriedStack.getAmount() <= space) {
                        outItem.setAmount(outItem.getAmount() + carriedStack.getAmount());
                        carriedStack.setAmount(0);
                    } else {
                        outItem.setAmount(outItem.getAmount() + space);
                        carriedStack.setAmount(carriedStack.getAmount() - space);
                    }
                }else{
                    // An empty slot receives the carried stack in one go, after which the carried
                    // amount is set to 0.
                    rc.getInventory().setItem(outSlot, carriedStack);
                    carriedStack.setAmount(0);
                }
                // While items remain it tries the next slot. If every slot is full or holds another
                // item it keeps the rest and retries on a later tick.
                if (carriedStack.getAmount() > 0) continue;
                rc.removeIncomingItem(this, true);
                returnToPort = true;
                return;
            }
        }
    }

    public Roboport getHomePort() {
        return homePort;
    }

    public RequesterChest getRc() {
        return rc;
    }

    public void setRc(RequesterChest rc) {
        this.rc = rc;
    }

    public ProviderChest getPc() {
        return pc;
    }

    public ItemStack getCarriedStack() {
        return carriedStack;
    }

    public void setCarriedStack(ItemStack carriedStack) {
        this.carriedStack = carriedStack;
    }

    public int getPcSlot() {
        return pcSlot;
    }

    public ItemStack getTargetStack() {
        return targetStack;
    }

    public Location getBotLocation() {
        return botLocation;
    }

    public void setBotLocation(Location botLocation) {
        this.botLocation = botLocation;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    public int getMoveSpeed() {
        return moveSpeed;
    }

    public void setMoveSpeed(int moveSpeed) {
        this.moveSpeed = moveSpeed;
    }
}
