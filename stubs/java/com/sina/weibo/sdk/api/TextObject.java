/* Stand-in for the old Weibo SDK API (com.sina.weibo.sdk) that the code uses, a sign-in and share service no registry serves at this API: Weibo is never installed here, so sign-in and share end as failed; stored tokens work. */
package com.sina.weibo.sdk.api;

/** Text to share. */
public class TextObject {
    public String text;
}
