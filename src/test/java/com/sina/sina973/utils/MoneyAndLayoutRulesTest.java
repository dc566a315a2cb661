package com.sina.sina973.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Amounts in fen shown in yuan (withdraw, red packets) and grid item sizes from the screen. */
@RunWith(RobolectricTestRunner.class)
public class MoneyAndLayoutRulesTest {

    @Test
    public void fenAreShownAsYuanWithTwoDecimals() {
        assertEquals("12.34", MoneyFormatUtils.formatAmount(1234));
        assertEquals("0.05", MoneyFormatUtils.formatAmount(5));
        assertEquals("50.00", MoneyFormatUtils.format(5000));
    }

    @Test
    public void sharedTextYieldsItsLinksAndNicknamesLoseSymbols() {
        assertEquals(List.of("https://a.example/g?id=1", "http://b.example/x"),
                MoneyFormatUtils.extractUrls("拼团 https://a.example/g?id=1 快来 http://b.example/x"));
        assertEquals("猫爪Cat_9", MoneyFormatUtils.filterText("猫爪 Cat_9!\uD83D\uDE00"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void gridItemsShareTheWidthLeftByMarginsAndSpacing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DisplayUtils.initScreenSize(activity); // as the screens that use it do (an earlier test's size stays cached)
        // 1080 px at 3x: (1080 - 45 - 45 - 2 * 45) / 3 = 300 wide, square.
        assertArrayEquals(new int[]{300, 300}, DisplayUtils.calculateItemSize(activity, 1, 1, 3, 15, 15, 15));
        // One column with no margins keeps the 750:422 banner ratio: 1080 x 607.
        assertArrayEquals(new int[]{1080, 607}, DisplayUtils.calculateItemSize(activity, 750, 422, 1, 0, 0, 0));
    }
}
