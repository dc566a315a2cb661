/* Replacement for AgentWeb's download module (com.just.agentweb.download), which no registry serves: written from the app's callers, only the members they use. */
package com.just.agentweb.download;

/** A running download, as handed to the listener while it runs. */
public interface DownloadingService {
    boolean isShutdown();
}
