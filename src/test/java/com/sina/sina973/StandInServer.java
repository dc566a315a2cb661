package com.sina.sina973;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

import com.sina.sina973.sharesdk.UserManager;

import stubserver.StubServer;

/**
 * The stand-in server on a data folder of the test's own: put the answers first, then start the
 * screen. await lets the main thread run until the screen shows what a request brought.
 */
public class StandInServer extends ExternalResource {
    private final TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;

    @Override
    protected void before() throws Throwable {
        folder.create();
        server = new StubServer(folder.getRoot()).start();
        // A new server knows no session: a user left signed in by an earlier test would send a
        // token it refuses. Each test starts as a new user.
        UserManager.getInstance().logout();
    }

    @Override
    protected void after() {
        server.stop();
        folder.delete();
    }

    /** Writes the whole answer for a request path (relative to the data folder). */
    public StandInServer put(String path, String json) throws IOException {
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        return this;
    }

    public StubServer server() {
        return server;
    }
}
