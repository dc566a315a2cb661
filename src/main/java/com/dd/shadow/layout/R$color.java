/*
 * Holds resource ids for the default fill and shadow colors.
 */
package com.dd.shadow.layout;

public final class R$color {
    public static final int default_fill_color = 2131099788;
    public static final int default_shadow_color = 2131099791;

    private R$color() {
    }
}
