/*
 * Maps the ShadowLayout attribute set to integer ids: the ShadowLayout array lists the attribute
 * ids, and each ShadowLayout_ constant is an index into that array.
 */
package com.dd.shadow.layout;

public final class R$styleable {
    public static final int ShadowLayout_hl_bottomShow = 0;
    public static final int ShadowLayout_hl_cornerRadius = 1;
    public static final int ShadowLayout_hl_dx = 2;
    public static final int ShadowLayout_hl_dy = 3;
    public static final int ShadowLayout_hl_leftShow = 4;
    public static final int ShadowLayout_hl_rightShow = 5;
    public static final int ShadowLayout_hl_shadowBackColor = 6;
    public static final int ShadowLayout_hl_shadowColor = 7;
    public static final int ShadowLayout_hl_shadowLimit = 8;
    public static final int ShadowLayout_hl_topShow = 9;
    public static final int ShadowLayout_sl_cornerRadius = 10;
    public static final int ShadowLayout_sl_dx = 11;
    public static final int ShadowLayout_sl_dy = 12;
    public static final int ShadowLayout_sl_shadowColor = 13;
    public static final int ShadowLayout_sl_shadowRadius = 14;
    /**
     * Order matters: index 10 holds R$attr.sl_cornerRadius (2130969266), on through index 14,
     * which holds sl_shadowRadius, so reordering the array breaks every index constant.
     */
    public static final int[] ShadowLayout;

    static {
        ShadowLayout = new int[]{2130968946, 2130968947, 2130968948, 2130968949, 2130968950, 2130968951, 2130968952, 2130968953, 2130968954, 2130968955, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270};
    }

    private R$styleable() {
    }
}
