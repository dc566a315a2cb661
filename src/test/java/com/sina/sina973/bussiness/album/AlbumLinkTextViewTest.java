/*
 * Checks AlbumLinkTextView.stripLinks on text with two anchors between words, on text with no
 * anchor and on the empty string.
 */
package com.sina.sina973.bussiness.album;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Link text keeps the words of each anchor and drops its markup, wherever the anchors stand. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlbumLinkTextViewTest {
    @Test
    public void anchorsAreReplacedByTheirTextAndTheRestIsKept() {
        // The anchors differ in data-type and data-param and have an empty href. Only their inner
        // words remain, and the text between and after them stays in order.
        assertEquals("看看冬日合集和综合讨论吧",
                AlbumLinkTextView.stripLinks("看看<a href=\"\" data-type=\"collect\" data-param=\"a1\">冬日合集</a>和"
                        + "<a href=\"\" data-type=\"section\" data-param=\"s1\">综合讨论</a>吧"));
        assertEquals("没有链接", AlbumLinkTextView.stripLinks("没有链接"));
        assertEquals("", AlbumLinkTextView.stripLinks(""));
    }
}
