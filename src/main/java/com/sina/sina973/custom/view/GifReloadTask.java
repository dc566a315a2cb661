/*
 * Runs on the UI thread after a GifLoadSubscriber result. It looks up the subscriber's URL in
 * Fresco's main disk cache again and passes the resource, possibly null, to showGifFromResource,
 * which ignores null.
 */
package com.sina.sina973.custom.view;

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.cache.disk.FileCache;
import com.facebook.drawee.backends.pipeline.Fresco;

class GifReloadTask implements Runnable {

    final com.sina.sina973.custom.view.GifLoadSubscriber subscriber;

    GifReloadTask(com.sina.sina973.custom.view.GifLoadSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void run() {
        FileCache fileCache = Fresco.getImagePipelineFactory().getMainFileCache();
        FileBinaryResource binaryResource = (FileBinaryResource) fileCache.getResource(new SimpleCacheKey(subscriber.url));
        subscriber.imgView.showGifFromResource(subscriber.gifTarget,binaryResource);
    }
}
