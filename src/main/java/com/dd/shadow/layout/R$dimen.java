/*
 * Holds resource ids for the default corner and shadow radius dimensions.
 */
package com.dd.shadow.layout;

public final class R$dimen {
    public static final int default_corner_radius = 2131165289;
    public static final int default_shadow_radius = 2131165293;

    private R$dimen() {
    }
}
