/* Stand-in for the GDT ads SDK (com.qq.e), an ad service that no registry serves: every ad request is answered with "no ad". */
package com.qq.e.ads.banner;

/** Banner sizes. */
public enum ADSize {
    BANNER
}
