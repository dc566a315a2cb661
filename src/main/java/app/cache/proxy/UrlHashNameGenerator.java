/*
 * Names each cache file by the MD5 hash of its whole URL, so a given URL always maps to the same
 * file.
 */
package app.cache.proxy;

import com.danikula.videocache.file.FileNameGenerator;
import com.danikula.videocache.ProxyCacheUtils;

public class UrlHashNameGenerator implements FileNameGenerator {
    @Override
    public String generate(String url) {
        return ProxyCacheUtils.computeMD5(url);
    }
}
