package com.sina.sina973.activity;

import com.google.gson.JsonObject;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;

/** The stand-in server on the run data, noting the keywords of the game searches it answers. */
class SearchServer extends StubServer {
    final List<String> gameKeywords = new CopyOnWriteArrayList<String>();

    SearchServer() {
        super(new File("stubs/server/data"));
    }

    @Override
    protected JsonObject refusal(String path, Map<String, String> p) {
        if (path.endsWith("search/searchGame")) {
            gameKeywords.add(String.valueOf(p.get("keyword")));
        }
        return super.refusal(path, p);
    }
}
