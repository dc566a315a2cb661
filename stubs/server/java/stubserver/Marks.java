package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

/**
 * Part of the stand-in server (not the real service): what each signed-in user marks (a board or
 * a user followed, a topic or an album collected, a floor or an evaluation liked, a game
 * reserved), kept per user by kind and id, and the reads that a server answers from it: the
 * user's flag on each item, the item's count over all users, and the user's own lists of marked
 * items, whose items are read as the app reads each one (its info), on top of the data file's.
 */
class Marks {
    /**
     * The writes: the path, the parameter that names the ids (a comma list), then for each value
     * of {@code mark} the kind it sets (+) or takes back (-). A kind ending in ':' is kept apart
     * for each {@code type} the request names (a topic, a floor, an evaluation).
     */
    private static final String[][] WRITES = {
        {"bbs/follow/sectionAttention", "ids", "1+section", "0-section"},
        {"bbs/follow/topicAttention", "ids", "1+topic", "0-topic"},
        {"follow/userAttention", "ids", "1+user", "0-user"},
        {"follow/combineAlbumAttention", "absId", "1+album", "0-album"},
        {"follow/gameAppointment", "ids", "1+game", "0-game"},
        // a like (1, taken back by 2) or a dislike (5, taken back by 6)
        {"comment/user/follow", "absId", "1+agree:", "2-agree:", "5+cai:", "6-cai:"},
    };
    /**
     * The kinds: the flags that show the user's mark on an item, the item's counts (the first one
     * the item carries, or whose {@code stat} it carries, counts the marks), and the read of one
     * item by its id, for the lists.
     */
    private static final String[][] KINDS = {
        {"section", "attentioned", "stat.attention_count", "bbs/section/info?absId"},
        {"topic", "favorited", "stat.favoriteCount", "bbs/topic/info?absId"},
        {"user", "attentioned", "", "user/otherUserInfo?userid"},
        {"album", "favorited", "favoriteCount", "combineAlbum/info?absId"},
        {"game", "reserved", "", "game/gameInfo?gameid"},
        {"agree:", "agree hasZan", "stat.agreeCount agreeCount", ""}, // (an album's comments read hasZan)
        {"cai:", "cai", "stat.caiCount caiCount", ""},
    };
    /**
     * The reads: the path (and a parameter value it must carry), the kinds it shows (a kind
     * ending in ':' for the read's own {@code type}), and "list" where it lists the marked items
     * of its user ({@code userid}, else the signed-in user), "fans" the users who marked him.
     */
    private static final String[][] READS = {
        {"bbs/follow/userReservedSection", "section"},
        {"bbs/section/info", "section"},
        {"bbs/section/follow", "section", "list"},
        {"bbs/follow/userReservedTopic", "topic"},
        {"bbs/topic/info", "topic agree:topic cai:topic"},
        {"bbs/topic/ownerlist?type=favorite", "topic", "list"},
        {"follow/userFollowRelationship", "user"},
        {"user/UserFollowList", "user", "list"},
        {"user/UserFansList", "user", "fans"},
        {"combineAlbum/info", "album"},
        {"combineAlbum/userAlbumList?mark=1", "album", "list"},
        {"follow/userReservedGame", "game"},
        {"follow/userReservedGameList", "game", "list"},
        {"comment/follow/status", "agree: cai:"},
        {"bbs/comment/list", "agree:forum cai:forum"},
        {"comment/list", "agree:comment cai:comment"},
    };

    /** By user, by kind, by id: set (true) or taken back (false), against the data files' state. */
    private final Map<String, Map<String, LinkedHashMap<String, Boolean>>> marks = new HashMap<>();
    /** The server's own answer to a read (an item's info). */
    private final BiFunction<String, Map<String, String>, JsonObject> server;
    private boolean readingItem;

    Marks(BiFunction<String, Map<String, String>, JsonObject> server) {
        this.server = server;
    }

    /**
     * A write of a signed-in user keeps the mark (answering its file, else 200); a read shows the
     * marks: a guest's only the counts. The server's own read of an item answers as it is.
     */
    JsonObject apply(String path, Map<String, String> p, String guid, JsonObject answer, boolean laterPage) {
        if (readingItem) {
            return answer;
        }
        guid = guid == null || guid.isEmpty() ? null : guid;
        for (String[] write : WRITES) {
            if (guid != null && path.endsWith("app/" + write[0])) {
                for (int i = 2; i < write.length; i++) {
                    if (write[i].startsWith(p.get("mark") + "+") || write[i].startsWith(p.get("mark") + "-")) {
                        mark(guid, key(write[i].substring(2), p), ids(p.get(write[1])), write[i].charAt(1) == '+');
                    }
                }
                return answer != null ? answer : StubServer.envelope("200", "操作成功", new JsonObject());
            }
        }
        // a user's own counts: those who follow him, and those he follows
        String user = path.endsWith("app/user/userInfo") ? guid : path.endsWith("app/user/otherUserInfo") ? p.get("userid") : null;
        if (user != null && answer != null && answer.get("data") != null && answer.get("data").isJsonObject()) {
            add(answer.getAsJsonObject("data"), "fansUserCount", delta(whoMarked(user, "user")));
            add(answer.getAsJsonObject("data"), "attentionUserCount", delta(of(user, "user")));
        }
        for (String[] read : READS) {
            String[] at = read[0].split("[?=]");
            if (answer == null && read.length > 2 && read[1].equals("user") && reads(read, path, p)) {
                // no file of the user's lists: an empty list, to which his follows, or his fans, are added below
                answer = StubServer.envelope("200", "", new JsonObject());
                answer.getAsJsonObject("data").add("list", new JsonArray());
            }
            if (answer != null && reads(read, path, p)) {
                String owner = p.get("userid") != null && !p.get("userid").isEmpty() ? p.get("userid") : guid;
                for (String kind : read[1].split(" ")) {
                    String key = key(kind, p);
                    if (p.containsKey("ids")) {
                        oneEachFor(answer, ids(p.get("ids")), kind(key)[1]);
                    }
                    if (read.length > 2 && !laterPage && owner != null) {
                        list(answer, path.substring(0, path.length() - at[0].length()), read[2].equals("fans") ? whoMarked(owner, key) : of(owner, key), key);
                    }
                    show(answer, guid, key);
                }
            }
        }
        JsonObject album = path.endsWith("app/combineAlbum/info") && guid != null && answer != null && answer.get("data") instanceof JsonObject
                ? answer.getAsJsonObject("data") : new JsonObject();
        if (album.get("anchor") instanceof JsonObject) {
            // an album's page: whether its user follows its author, as his follow list shows it
            JsonArray follows = StubServer.listIn(server.apply(path.replace("combineAlbum/info", "user/UserFollowList"), Map.of("userid", guid)));
            boolean followed = false;
            for (JsonElement follow : follows != null ? follows : new JsonArray()) {
                followed |= follow.isJsonObject() && String.valueOf(idOf(follow.getAsJsonObject())).equals(idOf(album.getAsJsonObject("anchor")));
            }
            album.addProperty("isAttention", followed);
        }
        return answer;
    }

    /** Whether the request is a read that lists its user's marked items (the posts kept go into no such list). */
    static boolean listsMarks(String path, Map<String, String> p) {
        for (String[] read : READS) {
            if (read.length > 2 && reads(read, path, p)) {
                return true;
            }
        }
        return false;
    }

    private static boolean reads(String[] read, String path, Map<String, String> p) {
        String[] at = read[0].split("[?=]");
        return path.endsWith("app/" + at[0]) && (at.length == 1 || at[2].equals(p.get(at[1])));
    }

    /** The kind's key: a kind ending in ':' takes the request's type. */
    private static String key(String kind, Map<String, String> p) {
        return kind.endsWith(":") ? kind + p.get("type") : kind;
    }

    private static String[] kind(String key) {
        for (String[] kind : KINDS) {
            if (kind[0].endsWith(":") ? key.startsWith(kind[0]) : key.equals(kind[0])) {
                return kind;
            }
        }
        throw new IllegalArgumentException(key);
    }

    private static List<String> ids(String list) {
        List<String> ids = new ArrayList<>();
        for (String id : String.valueOf(list).split(",")) {
            if (!id.trim().isEmpty() && !id.equals("null")) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    /** Sets the user's mark, or takes it off where it undoes the last one (back to the files' state). */
    private void mark(String guid, String key, List<String> ids, boolean set) {
        Map<String, Boolean> kept = marks.computeIfAbsent(guid, k -> new HashMap<>()).computeIfAbsent(key, k -> new LinkedHashMap<>());
        for (String id : ids) {
            Boolean before = kept.remove(id);
            if (before == null || before == set) {
                kept.put(id, set);
            }
        }
    }

    private Map<String, Boolean> of(String user, String key) {
        return marks.getOrDefault(user, new HashMap<>()).getOrDefault(key, new LinkedHashMap<>());
    }

    /** The users whose mark of the kind is on the id, with their mark. */
    private Map<String, Boolean> whoMarked(String id, String key) {
        Map<String, Boolean> fans = new LinkedHashMap<>();
        for (String user : marks.keySet()) {
            if (of(user, key).containsKey(id)) {
                fans.put(user, of(user, key).get(id));
            }
        }
        return fans;
    }

    /** What the marks add to a count: one for each set, less one for each taken back. */
    private static int delta(Map<String, Boolean> marks) {
        int delta = 0;
        for (boolean mark : marks.values()) {
            delta += mark ? 1 : -1;
        }
        return delta;
    }

    private static void add(JsonObject holder, String count, int delta) {
        holder.addProperty(count, Math.max(0, (holder.has(count) ? holder.get(count).getAsInt() : 0) + delta));
    }

    /** A read that names ids answers one entry for each: the file's for that id, else a new one with the flag off. */
    private static void oneEachFor(JsonObject answer, List<String> ids, String flag) {
        JsonArray list = StubServer.listIn(answer);
        if (list == null) {
            return;
        }
        List<JsonElement> entries = new ArrayList<>();
        for (String id : ids) {
            JsonObject entry = new JsonObject();
            for (JsonElement e : list) {
                if (e.isJsonObject() && id.equals(idOf(e.getAsJsonObject()))) {
                    entry = e.getAsJsonObject();
                }
            }
            entry.addProperty("absId", id);
            for (String each : flag.split(" ")) {
                if (!entry.has(each)) {
                    entry.addProperty(each, false);
                }
            }
            entries.add(entry);
        }
        replace(list, entries);
    }

    private static void replace(JsonArray list, List<JsonElement> items) {
        while (list.size() > 0) {
            list.remove(0);
        }
        for (JsonElement item : items) {
            list.add(item);
        }
    }

    /**
     * The owner's list: the file's items less those the owner took back, after the items the
     * owner marked (the latest first), each as its own read answers it. For a fan list, the marks
     * are those of the users who marked the owner.
     */
    private void list(JsonObject answer, String root, Map<String, Boolean> own, String key) {
        if (!answer.has("data") || answer.get("data").isJsonNull()) {
            answer.add("data", new JsonObject());
        }
        if (StubServer.listIn(answer) == null && answer.get("data").isJsonObject()) {
            answer.getAsJsonObject("data").add("list", new JsonArray());
        }
        JsonArray list = StubServer.listIn(answer);
        int size = list.size();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).isJsonObject() && own.get(idOf(list.get(i).getAsJsonObject())) == Boolean.FALSE) {
                list.remove(i);
            }
        }
        List<JsonElement> shown = new ArrayList<>();
        for (Map.Entry<String, Boolean> mark : own.entrySet()) {
            boolean listed = false;
            for (JsonElement e : list) {
                listed |= e.isJsonObject() && mark.getKey().equals(idOf(e.getAsJsonObject()));
            }
            JsonObject item = mark.getValue() && !listed ? item(root, kind(key)[3], mark.getKey()) : null;
            if (item != null) {
                shown.add(0, item);
            }
        }
        for (JsonElement e : list) {
            shown.add(e);
        }
        replace(list, shown);
        JsonObject data = answer.get("data").isJsonObject() ? answer.getAsJsonObject("data") : null;
        if (data != null && data.has("count") && data.get("count").isJsonPrimitive()) {
            data.addProperty("count", data.get("count").getAsInt() + list.size() - size);
        }
    }

    /** One item as its read answers it (e.g. bbs/section/info?absId=s2), under the names the lists read. */
    private JsonObject item(String root, String read, String id) {
        String[] at = read.split("\\?");
        Map<String, String> query = new HashMap<>();
        query.put(at[1], id);
        readingItem = true;
        JsonObject answer;
        try {
            answer = server.apply(root + at[0], query);
        } finally {
            readingItem = false;
        }
        if (answer == null || !"200".equals(answer.get("result").getAsString()) || !answer.get("data").isJsonObject()) {
            return null;
        }
        JsonObject item = answer.getAsJsonObject("data").deepCopy();
        item.addProperty("absId", id);
        for (String[] name : new String[][] {{"name", "abstitle"}, {"headUrl", "absImage"}}) {
            if (!item.has(name[1]) && item.has(name[0])) {
                item.add(name[1], item.get(name[0]));
            }
        }
        return item;
    }

    /** Every item of the kind in the answer: the user's flag, and its counts with every user's marks. */
    private void show(JsonElement e, String guid, String key) {
        if (e.isJsonArray()) {
            for (JsonElement child : e.getAsJsonArray()) {
                show(child, guid, key);
            }
            return;
        }
        if (!e.isJsonObject()) {
            return;
        }
        JsonObject o = e.getAsJsonObject();
        String id = idOf(o);
        if (id != null) {
            String[] kind = kind(key);
            Boolean mine = guid == null ? null : of(guid, key).get(id);
            for (String flag : mine != null ? kind[1].split(" ") : new String[0]) {
                o.addProperty(flag, mine);
            }
            int delta = delta(whoMarked(id, key));
            for (String count : kind[2].split(" ")) {
                String[] at = count.split("\\.");
                JsonObject holder = at.length == 2 && o.has(at[0]) && o.get(at[0]).isJsonObject() ? o.getAsJsonObject(at[0])
                        : at.length == 1 && o.has(at[0]) ? o : null;
                if (delta != 0 && holder != null) {
                    add(holder, at[at.length - 1], delta);
                    break;
                }
            }
        }
        for (Map.Entry<String, JsonElement> child : o.entrySet()) {
            show(child.getValue(), guid, key);
        }
    }

    private static String idOf(JsonObject o) {
        return o.has("absId") && o.get("absId").isJsonPrimitive() ? o.get("absId").getAsString() : null;
    }
}
