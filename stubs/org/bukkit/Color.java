// Stand-in for the server API: an RGB colour.
package org.bukkit;

public final class Color {

	public static final Color WHITE = fromRGB(0xFF, 0xFF, 0xFF);
	public static final Color SILVER = fromRGB(0xC0, 0xC0, 0xC0);
	public static final Color GRAY = fromRGB(0x80, 0x80, 0x80);
	public static final Color RED = fromRGB(0xFF, 0, 0);
	public static final Color MAROON = fromRGB(0x80, 0, 0);
	public static final Color YELLOW = fromRGB(0xFF, 0xFF, 0);
	public static final Color OLIVE = fromRGB(0x80, 0x80, 0);
	public static final Color LIME = fromRGB(0, 0xFF, 0);
	public static final Color GREEN = fromRGB(0, 0x80, 0);
	public static final Color AQUA = fromRGB(0, 0xFF, 0xFF);
	public static final Color BLUE = fromRGB(0, 0, 0xFF);
	public static final Color ORANGE = fromRGB(0xFF, 0xA5, 0);

	private final int red;
	private final int green;
	private final int blue;

	private Color(int red, int green, int blue) {
		if (red < 0 || red > 255 || green < 0 || green > 255 || blue < 0 || blue > 255) {
			throw new IllegalArgumentException("colour component out of range: " + red + "," + green + "," + blue);
		}
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	public static Color fromRGB(int red, int green, int blue) {
		return new Color(red, green, blue);
	}

	public int getRed() {
		return red;
	}

	public int getGreen() {
		return green;
	}

	public int getBlue() {
		return blue;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Color c && c.red == red && c.green == green && c.blue == blue;
	}

	/**
	 * The hash is the packed 0xRRGGBB value itself, which toString prints; Bukkit's Color XORs
	 * that value with its class hash.
	 */
	@Override
	public int hashCode() {
		return (red << 16) | (green << 8) | blue;
	}

	@Override
	public String toString() {
		return "Color:[rgb0x" + Integer.toHexString(hashCode()).toUpperCase() + "]";
	}
}
