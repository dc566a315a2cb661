/* Replacement for AndroidVideoCache (com.danikula.videocache), which no registry serves: written from the app's callers, only the members they use. */
package com.danikula.videocache.file;

/** Names the cache file of a URL. */
public interface FileNameGenerator {
    String generate(String url);
}
