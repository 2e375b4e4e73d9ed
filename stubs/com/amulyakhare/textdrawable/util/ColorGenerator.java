// Stand-in for TextDrawable's ColorGenerator (com.amulyakhare textdrawable, not served on Maven Central):
// picks a colour from a fixed palette by the key's hash, so equal keys always get the same colour.
package com.amulyakhare.textdrawable.util;

import java.util.List;

public class ColorGenerator {

    private final List<Integer> colors;

    private ColorGenerator(List<Integer> colors) {
        this.colors = colors;
    }

    public static ColorGenerator create(List<Integer> colorList) {
        return new ColorGenerator(colorList);
    }

    public int getColor(Object key) {
        return colors.get(Math.abs(key.hashCode() % colors.size()));
    }
}
