/*
 * Builds a six-row chest menu of pollution around the player. The top five rows are a 9 by 5 grid
 * of super chunks centred on the player's own, each drawn by createStack from that super chunk's
 * data, with a glow on the centre. The bottom row holds filler panes, a dissipation toggle, a back
 * arrow and an info icon. The toggle flips an interface tag and has every component redraw itself.
 * Icons rebuild their item on each update, so toggling and fresh data show without reopening.
 */
package com.MT.xxxtrigger50xxx.Pollution;

import com.MT.triggersUtility.TUInterface.TUIComponent;
import com.MT.triggersUtility.TUInterface.TUInterface;
import com.MT.triggersUtility.TUItems;
import com.MT.triggersUtility.TUMaths;
import com.MT.xxxtrigger50xxx.Guide.GuideMenu;
import com.MT.xxxtrigger50xxx.Guide.MainMenu;
import com.MT.xxxtrigger50xxx.MineItems;
import com.MT.xxxtrigger50xxx.MineUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PollutionMap
{
    public static void openPollutionMap(Player player)
    {
        TUInterface face = new TUInterface(MineItems.goldBold() + "Pollution Map", 6);
        // Fills the bottom row 45 to 53; the toggle, arrow and info components added later use 48,
        // 50 and 53 of it.
        for (int i = 45; i <= 53; i++)
        {
            face.addComponent(GuideMenu.pane(Material.ORANGE_STAINED_GLASS_PANE, i));
        }

        SuperChunk sc = SuperChunk.getSuperChunk(player.getLocation());
        String worldName = player.getLocation().getWorld().getName();

        // Slots run row by row: z from two north to two south, x from four west to four east,
        // giving slots 0 to 44. The player's own super chunk lands on slot 2*9+4 = 22.
        int slot = 0;
        for (int z = sc.z - 2; z <= sc.z + 2; z++)
        {
            for (int x = sc.x - 4; x <= sc.x + 4; x++)
            {
                TUIComponent comp = createPollutionIcon(face, x, z, worldName, slot, player);
                if (x == sc.x && z == sc.z)
                {
                    ItemStack stack = comp.getLinkedStack();
                    comp.setLinkedStack(TUMaths.addGlow(stack));
                    comp.createItemStack();
                    // onUpdate checks this tag to reapply the glow after a redraw.
                    comp.setTag("Glow");
                }
                face.addComponent(comp);
                slot++;
            }
        }

        face.addComponent(createDissButton());
        face.addComponent(createReturnArrow());
        face.addComponent(MineUtil.createInfoComponent(53, "The center icon is your current location! The top of chest UI is north, and the bottom of the UI is south! Each icon is a 3 chunks by 3 chunks, this is called a super chunk!"));
        face.openInterface(player);
    }

    private static TUIComponent createReturnArrow()
    {
        ItemStack itemStack = MainMenu.createReturnArrow();
        return new TUIComponent(50, itemStack)
        {
            public void onLeftClick(Player player)
            {
                player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1f, 1f);
                MainMenu.openGuideMenu(player, null);
            }
        };
    }

    private static TUIComponent createDissButton()
    {
        ItemStack itemStack = TUItems.createItem(Material.BIRCH_LOG, MineItems.goldBold() + "Toggle Dissapation", MineUtil.wrapText("When toggled item amounts represent dissapation of the super chunk. The higher the number the better the enviroment can remove pollution.", 45, ChatColor.WHITE));
        itemStack = TUItems.setModelData(itemStack, 9522);
        return new TUIComponent(48, itemStack)
        {
            public void onLeftClick(Player player)
            {
                player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1f, 1f);
                // The tag lives on the interface, so every icon's createStack sees it on the
                // onUpdate pass below.
                if (getTuface().hasTag("Show Diss"))
                    getTuface().removeTag("Show Diss");
                else
                    getTuface().addTag("Show Diss");
                for (TUIComponent comp : getTuface().getComponents())
                {
                    comp.onUpdate();
                }
            }
        };
    }

    /**
     * Captures the grid coordinates so onUpdate can rebuild the stack from current super chunk
     * data.
     */
    private static TUIComponent createPollutionIcon(TUInterface face, int scX, int scZ, String worldName, int slot, Player opener)
    {
        return new TUIComponent(slot, createStack(face, scX, scZ, worldName))
        {
            public void onUpdate()
            {
                ItemStack stack = PollutionMap.createStack(face, scX, scZ, worldName);
                if (getTag() != null)
                {
                    if (getTag().equals("Glow"))
                    {
                        stack = TUMaths.addGlow(stack);
                    }
                }
                setLinkedStack(stack);
                createItemStack();
            }
        };
    }

    /**
     * Colour is picked by pollution thresholds checked in order, the last match winning: 0 green,
     * 1 to 99 lime, 100 to 499 yellow, 500 to 999 orange, 1000 and up red, each with its own model
     * id. A super chunk that does not exist shows zero everything.
     */
    private static ItemStack createStack(TUInterface face, int scX, int scZ, String worldName)
    {
        Material mat = Material.GREEN_CONCRETE;
        int modelID = 9553;
        int pollution = 0;
        int dissapation = 0;
        int nests = 0;
        int evoPCT = 0;
        String pollLevel = ChatColor.DARK_GREEN + "" + ChatColor.BOLD + "No Pollution";
        ArrayList<String> biomes = new ArrayList<String>();

        if (SuperChunk.superChunkExists(scX, scZ))
        {
            SuperChunk sc = SuperChunk.getSuperChunk(scX, scZ, worldName);
            pollution = sc.getPollution();
            dissapation = sc.getDissapation();
            biomes = sc.getBiomes();
            nests = sc.getNestCount();
            evoPCT = sc.getEvolutionPercent();
            if (pollution > 0)
            {
                mat = Material.LIME_CONCRETE;
                pollLevel = ChatColor.GREEN + "" + ChatColor.BOLD + "Low Pollution";
                modelID = 9554;
            }
            if (pollution >= 100)
            {
                mat = Material.YELLOW_CONCRETE;
                pollLevel = ChatColor.YELLOW + "" + ChatColor.BOLD + "Moderate Pollution";
                modelID = 9555;
            }
            if (pollution >= 500)
            {
                mat = Material.ORANGE_CONCRETE;
                pollLevel = ChatColor.GOLD + "" + ChatColor.BOLD + "High Pollution";
                modelID = 9556;
            }
            if (pollution >= 1000)
            {
                mat = Material.RED_CONCRETE;
                pollLevel = ChatColor.RED + "" + ChatColor.BOLD + "Very High Pollution";
                modelID = 9557;
            }
        }
        ArrayList<String> lore = new ArrayList<String>();
        lore.add(MineUtil.colon("Pollution", pollution + ""));
        // Dissipation of zero or less is shown as Unknown.
        String dispStr = "Unknown";
        if (dissapation > 0)
        {
            dispStr = dissapation + "";
        }
        lore.add(MineUtil.colon("Dissapation", dispStr));
        // Evolution is capped at 100% for display only.
        if (evoPCT > 100)
            evoPCT = 100;
        lore.add(MineUtil.colon("Biter Evolution", evoPCT + "%"));
        if (nests > 0)
        {
            lore.add(" ");
            lore.add(ChatColor.RED + "" + nests + " nests detected!");
        }
        if (biomes.size() > 0)
        {
            // Tallies repeated biome names: [Plains, Forest, Plains] shows Plains x2 and Forest
            // x1, in HashMap order.
            HashMap<String, Integer> count = new HashMap<String, Integer>();
            for (String biome : biomes)
            {
                if (!count.containsKey(biome))
                {
                    count.put(biome, 1);
                }
                else
                {
                    count.put(biome, count.get(biome) + 1);
                }
            }
            lore.add(" ");
            lore.add(MineItems.goldBold() + "Notable Biomes");
            for (String biome : count.keySet())
            {
                lore.add(ChatColor.WHITE + "- " + biome + " x" + count.get(biome));
            }
        }
        // Any nest overrides the pollution colour but keeps the pollution model id.
        if (nests > 0)
            mat = Material.NETHER_WART_BLOCK;

        ItemStack itemStack = TUItems.createItem(mat, pollLevel, lore);

        // Stack amount doubles as a number: dissipation when toggled on and above 1. A nest count
        // above 1 overrides it in either mode.
        if (dissapation > 1 && face.hasTag("Show Diss"))
        {
            itemStack.setAmount(dissapation);
        }

        if (nests > 1)
            itemStack.setAmount(nests);

        return TUItems.setModelData(itemStack, modelID);
    }
}
