/*
 * Adds no behavior; UrlRouter launches it for transparent pages.
 */
package com.sina.sina973.pageRouter;

public class FLBoostTranslucentActivity extends FLBoostActivity {
}
