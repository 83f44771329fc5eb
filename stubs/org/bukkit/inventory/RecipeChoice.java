// Stand-in for the server API: what an ingredient slot of a recipe accepts.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import org.bukkit.Material;

public interface RecipeChoice extends Predicate<ItemStack>, Cloneable {

	/** A representative stack for this choice. */
	ItemStack getItemStack();

	RecipeChoice clone();

	/** Accepts stacks similar (type and meta) to one of its items. */
	public static class ExactChoice implements RecipeChoice {

		private final List<ItemStack> choices;

		public ExactChoice(ItemStack stack) {
			this(Arrays.asList(stack));
		}

		/**
		 * An empty list is accepted here, unlike Bukkit, which rejects it; getItemStack then
		 * throws on choices.get(0).
		 */
		public ExactChoice(List<ItemStack> stacks) {
			this.choices = new ArrayList<>();
			for (ItemStack s : stacks) {
				this.choices.add(s.clone());
			}
		}

		public List<ItemStack> getChoices() {
			return choices;
		}

		@Override
		public ItemStack getItemStack() {
			return choices.get(0).clone();
		}

		@Override
		public boolean test(ItemStack stack) {
			for (ItemStack c : choices) {
				if (c.isSimilar(stack)) {
					return true;
				}
			}
			return false;
		}

		@Override
		public ExactChoice clone() {
			return new ExactChoice(choices);
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof ExactChoice && choices.equals(((ExactChoice) o).choices);
		}

		@Override
		public int hashCode() {
			return choices.hashCode();
		}

		@Override
		public String toString() {
			return "ExactChoice{choices=" + choices + "}";
		}
	}

	/** Accepts any stack of one of its materials. */
	public static class MaterialChoice implements RecipeChoice {

		private final List<Material> choices;

		public MaterialChoice(Material... materials) {
			this(Arrays.asList(materials));
		}

		/**
		 * An empty list is accepted here, unlike Bukkit, which rejects it; getItemStack then
		 * throws on choices.get(0).
		 */
		public MaterialChoice(List<Material> materials) {
			this.choices = new ArrayList<>(materials);
		}

		public List<Material> getChoices() {
			return choices;
		}

		@Override
		public ItemStack getItemStack() {
			return new ItemStack(choices.get(0));
		}

		@Override
		public boolean test(ItemStack stack) {
			return stack != null && choices.contains(stack.getType());
		}

		@Override
		public MaterialChoice clone() {
			return new MaterialChoice(choices);
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof MaterialChoice && choices.equals(((MaterialChoice) o).choices);
		}

		@Override
		public int hashCode() {
			return choices.hashCode();
		}

		@Override
		public String toString() {
			return "MaterialChoice{choices=" + choices + "}";
		}
	}
}
