/*
 * Wraps one HttpProxyCacheServer that turns a remote video URL into a local proxy URL, so the
 * video is cached on disk while it plays. The lazily created instance builds the server in its
 * constructor from the application Context. Because of this, maxCacheFiles must be set before the
 * first getInstance call to have any effect. getProxyUrl hands back the input unchanged when it is
 * empty or caching is off.
 */
package app.cache.proxy;

import android.content.Context;
import android.text.TextUtils;

import com.android.overlay.RunningEnvironment;
import com.danikula.videocache.HttpProxyCacheServer;

import java.io.File;

public class ProxyCacheManager {
    public static int maxCacheFiles = 50;
    /**
     * Read on every getProxyUrl call, so changing it takes effect at once, while maxCacheFiles is
     * read only when the server is built.
     */
    public static boolean cacheEnabled = true;

    private HttpProxyCacheServer proxy;

    private static ProxyCacheManager instance;

    public static ProxyCacheManager getInstance() {
        if (instance == null) {
            synchronized (ProxyCacheManager.class) {
                if (instance == null) {
                    instance = new ProxyCacheManager();
                }
            }
        }
        return instance;
    }

    private ProxyCacheManager() {
        initProxy(RunningEnvironment.getInstance()
                .getApplicationContext());
    }

    /**
     * 获取视频缓存代理地址
     */
    public String getProxyUrl(String url) {
        if (!TextUtils.isEmpty(url) && cacheEnabled) {
            return proxy.getProxyUrl(url);
        }
        return url;
    }

    public void initProxy(Context context) {
        HttpProxyCacheServer.Builder builder = new HttpProxyCacheServer.Builder(context);
        // 600 * 1024 * 1024L is 629,145,600 bytes, that is 600 MiB; the long factor makes the
        // product a long.
        long x = 600 * 1024 * 1024L;
        builder.maxCacheSize(x);
        builder.maxCacheFilesCount(maxCacheFiles);
        File cacheFile = CacheCleanUtils.getVideoCacheDir(RunningEnvironment.getInstance().getApplicationContext());
        builder.cacheDirectory(cacheFile);
        builder.fileNameGenerator(new UrlHashNameGenerator());// 用的HashName
        proxy = builder.build();
    }
}
