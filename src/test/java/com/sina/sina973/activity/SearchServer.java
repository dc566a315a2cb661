package com.sina.sina973.activity;

import com.google.gson.JsonObject;
import com.sina.sina973.start.AppDriver;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/**
 * The stand-in server on the run data, whose game search answers only when the test lets it: on
 * a phone the answer comes after the result pages are laid out. It notes the keywords searched.
 */
class SearchServer extends StubServer {
    final List<String> gameKeywords = new CopyOnWriteArrayList<String>();
    private final Semaphore gameAnswers = new Semaphore(0);

    SearchServer() {
        super(new File("stubs/server/data"));
    }

    @Override
    protected JsonObject refusal(String path, Map<String, String> p) {
        if (path.endsWith("search/searchGame")) {
            gameKeywords.add(String.valueOf(p.get("keyword")));
            try {
                gameAnswers.tryAcquire(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return super.refusal(path, p);
    }

    /** Lets the app lay out what the search opened, then lets the game search answer. */
    void answerGameSearch(AppDriver app) {
        app.settle(300);
        gameAnswers.release();
    }
}
