/*
 * Holds integer resource ids for the five sl_ layout attributes, which also fill entries 10 to 14
 * of R$styleable.ShadowLayout.
 */
package com.dd.shadow.layout;

public final class R$attr {
    public static final int sl_cornerRadius = 2130969266;
    public static final int sl_dx = 2130969267;
    public static final int sl_dy = 2130969268;
    public static final int sl_shadowColor = 2130969269;
    public static final int sl_shadowRadius = 2130969270;

    private R$attr() {
    }
}
