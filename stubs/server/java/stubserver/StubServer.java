package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Stand-in for the app's backend (not the real service): a plain local HTTP server for runs and
 * tests. It answers a request path from the JSON files in its data folder, keeps what the app
 * posts so that the next list read shows it, issues and checks an SMS login code, and always
 * answers unpaid or refused for orders, pay results, wallet pay, gesture-password checks,
 * withdrawal, the game-licence check and cloud test play. The README tells how to fill the data
 * folder.
 */
public class StubServer {
    /** The one setting that all base URLs follow (read once by ApiUrls, ServerUrls, ...). */
    public static final String SETTING = "sina973.server";

    private static final String[] SESSION = {"guid", "gtoken", "deadline"};
    private static final TypeAdapter<JsonElement> JSON = new Gson().getAdapter(JsonElement.class);
    private static final Pattern PURCHASED = Pattern.compile(
            "(\"(?:isBuy|buy|isPurchased|purchased)\"\\s*:\\s*)(?:true|\"true\"|1|\"1\")(?=\\s*[,}])");

    private final File data;
    private final Random random = new Random();
    private final Map<String, byte[]> objects = new HashMap<>();
    private final Map<String, List<Post>> posts = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, JsonObject> users = new HashMap<>();
    private final Map<String, Integer> gestureTries = new HashMap<>();
    private final Map<String, Map<String, JsonObject>> tasksDone = new HashMap<>();
    private final Map<String, List<JsonObject>> packets = new HashMap<>();
    private final Map<String, JsonObject> saves = new HashMap<>();
    /** The absIds that deletes and 下线 took off, per family (the folder of the path they were posted to). */
    private final Map<String, List<String>> removed = new HashMap<>();
    private final Marks marks = new Marks((path, query) -> answer(new Request(path, query)));
    /** Edited items that a data file holds, by family and absId: the fields the edit changed. */
    private final Map<String, Map<String, JsonObject>> edits = new HashMap<>();
    /** The games added to an album, by the album's absId. */
    private final Map<String, List<JsonObject>> albumGames = new HashMap<>();
    /** Comments sent to the news API, by its path; and the praises of its comments, by comment id. */
    private final Map<String, List<Post>> newsComments = new HashMap<>();
    private final Map<String, Integer> agrees = new HashMap<>();
    private HttpServer http;
    private ExecutorService pool;
    private int ids;

    private static class Post {
        final Map<String, String> params;
        final JsonObject item;

        Post(Map<String, String> params, JsonObject item) {
            this.params = params;
            this.item = item;
        }
    }

    public StubServer(File dataFolder) {
        this.data = dataFolder;
    }

    /**
     * Binds 127.0.0.1 on the port that the setting names, or on a free port that it then writes
     * into the setting; so start it before the app's ApiUrls is first read.
     */
    public StubServer start() throws IOException {
        int port = 0;
        Matcher m = Pattern.compile("http://(?:127\\.0\\.0\\.1|localhost):(\\d+)/?")
                .matcher(System.getProperty(SETTING, ""));
        if (m.matches()) {
            port = Integer.parseInt(m.group(1));
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        System.setProperty(SETTING, url());
        return this;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The server's root address, e.g. http://127.0.0.1:PORT/ (the value of the setting). */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The SMS inbox: the login code last sent to this phone, or null. */
    public synchronized String smsCode(String phone) {
        return codes.get(phone);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Request req = new Request(ex);
            String path = req.path;
            byte[] object;
            synchronized (this) {
                object = objects.get(path);
            }
            File raw = new File(data, path);
            if ("PUT".equals(req.method)) {
                synchronized (this) {
                    objects.put(path, req.body);
                }
                send(ex, 200, "application/json", envelope("200", "ok", new JsonObject()));
            } else if (object != null) {
                sendBytes(ex, req, object);
            } else if (!path.isEmpty() && raw.isFile()) {
                sendBytes(ex, req, Files.readAllBytes(raw.toPath()));
            } else if (path.endsWith("exam/handin") && handIn(req.params)) {
                ex.getResponseHeaders().set("Location", "quitbrowser?examfinish=1&nextstep=1");
                ex.sendResponseHeaders(302, -1);
            } else {
                for (Map.Entry<String, byte[]> file : req.files.entrySet()) {
                    String key = "upload/" + nextId() + "/" + file.getKey();
                    synchronized (this) {
                        objects.put(key, file.getValue());
                    }
                    req.params.put(req.fileFields.get(file.getKey()), url() + key);
                }
                JsonObject answer = answer(req);
                int status = answer.has("result") && "404".equals(answer.get("result").getAsString()) ? 404 : 200;
                String text = PURCHASED.matcher(answer.toString()).replaceAll("$1false");
                send(ex, status, "application/json;charset=UTF-8", text);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json", envelope("500", String.valueOf(e), null));
        } finally {
            ex.close();
        }
    }

    private synchronized JsonObject answer(Request req) {
        String path = req.path;
        Map<String, String> p = req.params;
        if (path.endsWith("app/user/getVcode")) {
            return sendCode(p.get("phone"));
        }
        if (path.endsWith("app/user/appLogin")) {
            return login(req);
        }
        // the promoter and tracker servers (api/cpa/) hold no app session: their guid is a promoter's tag
        String guid = path.contains("api/cpa/") ? null : p.get("guid");
        if (guid != null && !guid.isEmpty() && !validSession(p)) {
            return envelope("2003", "登录已失效，请重新登录", null);
        }
        JsonObject refused = refusal(path, p);
        if (refused != null) {
            return refused;
        }
        if (path.endsWith("app/user/status")) {
            return sessionStatus(guid);
        }
        if (path.endsWith("app/balance/checkPhoneCode")) {
            JsonObject check = new JsonObject();
            check.addProperty("checkResult", codeSent(p) ? 1 : 0);
            check.addProperty("seed", p.get("seed"));
            return envelope("200", "", check);
        }
        if (path.endsWith("app/balance/savePhoneAndGesturePassword") && !isEmpty(p.get("code")) && !codeSent(p)) {
            return envelope("401", "验证码错误", null);
        }
        String last = path.substring(path.lastIndexOf('/') + 1);
        String family = path.substring(0, path.lastIndexOf('/') + 1);
        JsonObject deleted = deletion(family, last, p, guid);
        if (deleted != null) {
            return deleted;
        }
        if (p.containsKey("action") && last.endsWith(".php")) {
            return action(path, p); // the operation is the action parameter (the news API)
        }
        if (last.equals("info") && p.containsKey("absId")) {
            // a stored post's own read: the info of its family by its absId
            for (Post post : posts.getOrDefault(family, new ArrayList<>())) {
                if (post.item.get("absId").getAsString().equals(p.get("absId"))) {
                    return envelope("200", "ok", post.item);
                }
            }
        }
        if (last.equals("add") || last.equals("edit") || last.equals("create") || last.equals("addComment") || last.equals("toUser")) {
            // the item: the posted fields less the session, and less the absId and type that
            // name what it is posted on (they stay with the post, for the lists that read it)
            JsonObject item = new JsonObject();
            for (Map.Entry<String, String> e : p.entrySet()) {
                if (!e.getKey().equals("gtoken") && !e.getKey().equals("deadline") && !e.getKey().equals("type")) {
                    item.add(e.getKey(), json(e.getValue()));
                }
            }
            // and what a server adds: a new id, the author, the time now, zero counts, the title
            // (the posted title or content) under the name the lists read
            item.addProperty("absId", nextId());
            Map<String, String> kept = new TreeMap<>(p);
            JsonObject user = guid == null ? null : users.get(guid);
            if (user != null) {
                JsonObject anchor = new JsonObject();
                anchor.addProperty("absId", guid);
                anchor.add("abstitle", user.get("name"));
                anchor.add("absImage", user.get("headUrl"));
                item.add("anchor", anchor);
                kept.putIfAbsent("userid", guid);
            }
            item.addProperty("updateTime", now());
            // (where the data files carry them: a forum item's in its stat, another's at its top)
            JsonObject stat = family.contains("bbs/") ? new JsonObject() : item;
            for (String count : new String[]{"browseCount", "replyCount", "agreeCount"}) {
                stat.addProperty(count, 0);
            }
            if (stat != item) {
                item.add("stat", stat);
            }
            if (!item.has("abstitle") && (p.containsKey("title") || p.containsKey("content"))) {
                item.addProperty("abstitle", p.containsKey("title") ? p.get("title") : p.get("content"));
            }
            if (!item.has("content") && item.has("medias") && item.get("medias").isJsonArray()) {
                // the excerpt the lists show: the text of its text medias
                StringBuilder text = new StringBuilder();
                for (JsonElement media : item.getAsJsonArray("medias")) {
                    if (media.isJsonObject() && media.getAsJsonObject().has("text")) {
                        text.append(media.getAsJsonObject().get("text").getAsString());
                    }
                }
                item.addProperty("content", text.toString());
            }
            if (p.containsKey("sectionid") || p.containsKey("topicid")) {
                // a topic's board, with its masters; a floor's: its topic's (kept or file)
                String bbs = family.replaceAll("\\w+/$", "");
                item.add("sectionInfo", board(bbs, p.containsKey("sectionid") ? p.get("sectionid") : boardOf(bbs, "topic/", p.get("topicid"))));
            }
            if (p.containsKey("topicid")) {
                // a topic reply's own answers: none yet; its topic (absId, abstitle), as a user's
                // 回帖 show it; a new one's floor: the next on its topic
                item.add("reply", JsonParser.parseString("{\"count\":0,\"list\":[]}"));
                JsonElement info = answer(new Request(family.replaceAll("\\w+/$", "") + "topic/info", Map.of("absId", p.get("topicid")))).get("data");
                JsonObject topic = info != null && info.isJsonObject() ? info.getAsJsonObject().deepCopy() : new JsonObject();
                topic.keySet().retainAll(List.of("absId", "abstitle"));
                item.add("topic", topic);
                if (!p.containsKey("absId")) {
                    item.addProperty("floor", nextFloor(family, p.get("topicid")));
                }
            }
            // a topic's board and a reply's topic are the absId its list is read by
            for (String parent : new String[]{"sectionid", "topicid"}) {
                if (p.containsKey(parent)) {
                    kept.putIfAbsent("absId", p.get(parent));
                }
            }
            if (last.equals("toUser")) {
                kept.putIfAbsent("absId", p.get("parentId")); // a reply to a floor: the floor's
            }
            Post on = "comment".equals(p.get("type")) ? listed(family, String.valueOf(p.get("absId"))) : null;
            if (on != null && "comment".equals(on.params.get("type"))) {
                // a comment on a reply (itself on a comment): listed with that reply's evaluation's, answering it
                kept.put("absId", on.params.get("absId"));
                JsonObject reply = on.item.deepCopy();
                reply.keySet().retainAll(List.of("absId", "anchor"));
                item.add("reply", reply);
            }
            boolean albumEdit = last.equals("add") && "1".equals(p.get("mark")) && p.containsKey("absid"); // combineAlbum/add's edit
            if (albumEdit) {
                asAlbum(path, p.get("absid"), item);
            }
            if (last.equals("edit") && edit(family, p.get("absId"), item) || albumEdit && edit(family, p.get("absid"), item)) {
                return envelope("200", "ok", item); // an edit of an item that exists: changed in its place
            }
            posts.computeIfAbsent(family, k -> new ArrayList<>()).add(0, new Post(kept, item));
            keepEvaluation(path, family, kept, item);
            return envelope("200", "ok", item);
        }
        if (path.endsWith("app/user/modifyUser") && guid != null) {
            // the app sends every field: only the one that mark names changes
            JsonObject user = users.get(guid);
            String mark = String.valueOf(p.get("mark"));
            String field = mark.equals("nick") ? "name" : mark.equals("avatar") ? "headUrl" : mark;
            if (p.containsKey(field)) {
                user.addProperty(field, p.get(field));
            }
            return envelope("200", "ok", user);
        }
        if (path.endsWith("app/task/addMCoin") && guid != null && !isEmpty(p.get("task_key"))) {
            // the user's progress on a daily task: done `times` more times, now
            Map<String, JsonObject> done = tasksDone.computeIfAbsent(guid, k -> new HashMap<>());
            JsonObject file = "sign_in".equals(p.get("task_key")) && !done.containsKey("sign_in")
                    ? readData(family + "getUsrTaskStatus", p) : null;
            if (file != null && file.get("data").isJsonObject() && file.getAsJsonObject("data").has("signIn")) {
                // none kept yet: the streak goes on from the user's signIn in the task status file
                done.put("sign_in", file.getAsJsonObject("data").getAsJsonObject("signIn"));
            }
            JsonObject state = done.computeIfAbsent(p.get("task_key"), k -> new JsonObject());
            int count = state.has("excuseCount") ? state.get("excuseCount").getAsInt() : 0;
            if ("sign_in".equals(p.get("task_key"))) {
                // the days signed in a row: one more after a sign-in yesterday, else a new run
                String before = state.has("lasttime_incycle") ? state.get("lasttime_incycle").getAsString() : "";
                int days = state.has("continueSignCycle") ? state.get("continueSignCycle").getAsInt() : 0;
                state.addProperty("continueSignCycle", before.startsWith(LocalDate.now().minusDays(1).toString()) ? days + 1
                        : before.startsWith(LocalDate.now().toString()) ? days : 1);
            }
            state.addProperty("key", p.get("task_key"));
            state.addProperty("excuseCount", count + Math.max(1, toInt(p.get("times"))));
            state.addProperty("lasttime_incycle", now());
        }
        if (path.endsWith("user/agree_protocol") && guid != null) {
            users.get(guid).addProperty("agreePromot", true);
        }
        boolean laterPage = laterPage(p);
        JsonObject answer = readData(path, p);
        boolean variant = answer != null && answer.has("variant");
        // a later page shows a file's items only when the file is that page's own (@page=, @max_id=)
        boolean ownPage = variant && List.of("page", "max_id").contains(answer.get("variant").getAsString());
        JsonObject known = variant && answer.get("variant").getAsString().equals("userid") ? null : users.get(p.get("userid"));
        if (answer != null) {
            answer.remove("variant");
        }
        answer = userSaves(path, guid, p, answer, laterPage);
        answer = known == null ? answer : asKnown(path, p, known, answer);
        if (path.endsWith("app/game/tagsGameList") && answer != null && !variant) {
            keepTagged(answer, p.get("tag_id"));
        }
        if (path.endsWith("app/task/addMCoin") && guid != null && answer != null && answer.get("data").isJsonObject()
                && tasksDone.containsKey(guid) && tasksDone.get(guid).containsKey(p.get("task_key"))) {
            // the reward: the task's amount in the task data, a sign-in's by its day in the seven-day cycle
            JsonObject data = readData(family + "getTaskData", p);
            JsonObject tasks = data != null && data.get("data").isJsonObject() ? data.getAsJsonObject("data") : new JsonObject();
            JsonArray all = tasks.has("daily") ? tasks.getAsJsonArray("daily").deepCopy() : new JsonArray();
            if (tasks.has("signIn")) {
                all.add(tasks.get("signIn"));
            }
            JsonObject state = tasksDone.get(guid).get(p.get("task_key"));
            String day = state.has("continueSignCycle") ? new String[] {"one", "two", "three", "four", "five", "six", "seven"}
                    [(state.get("continueSignCycle").getAsInt() + 6) % 7] : "";
            for (JsonElement task : all) {
                JsonObject t = task.getAsJsonObject();
                if (t.has("key") && t.get("key").getAsString().equals(p.get("task_key")) && t.has("amount")) {
                    answer.getAsJsonObject("data").add("amount", t.has("amountList") && t.getAsJsonObject("amountList").has(day)
                            ? t.getAsJsonObject("amountList").get(day) : t.get("amount"));
                }
            }
        }
        if (path.endsWith("app/task/getUsrTaskStatus") && guid != null && answer != null && tasksDone.containsKey(guid)
                && answer.get("data").isJsonObject()) {
            JsonObject status = answer.getAsJsonObject("data");
            JsonArray daily = status.has("daily") ? status.getAsJsonArray("daily") : new JsonArray();
            for (JsonObject state : tasksDone.get(guid).values()) {
                if ("sign_in".equals(state.get("key").getAsString())) {
                    status.add("signIn", state);
                } else {
                    daily.add(state);
                }
            }
            status.add("daily", daily);
        }
        if (path.endsWith("app/game/getLatestGameList") && answer != null && listIn(answer) != null) {
            // only the posted packages whose latest version is newer than the one posted
            Map<String, Integer> posted = new HashMap<>();
            for (JsonElement pkg : JsonParser.parseString(p.getOrDefault("packageInfo", "[]")).getAsJsonArray()) {
                posted.put(pkg.getAsJsonObject().get("packageName").getAsString(), pkg.getAsJsonObject().get("versionCode").getAsInt());
            }
            JsonArray games = listIn(answer);
            for (int i = games.size() - 1; i >= 0; i--) {
                JsonObject game = games.get(i).getAsJsonObject();
                Integer installed = posted.get(game.get("identifier").getAsString());
                if (installed == null || installed >= game.get("versionCode").getAsInt()) {
                    games.remove(i);
                }
            }
            answer.getAsJsonObject("data").addProperty("count", games.size());
        }
        if (path.endsWith("app/user/userInfo") && guid != null) {
            if (answer == null) {
                answer = envelope("200", "ok", new JsonObject());
            }
            JsonElement fileUser = answer.get("data");
            JsonObject user = fileUser != null && fileUser.isJsonObject() ? fileUser.getAsJsonObject() : new JsonObject();
            for (Map.Entry<String, JsonElement> e : users.get(guid).entrySet()) {
                user.add(e.getKey(), e.getValue());
            }
            if (!users.get(guid).has("introduction") && users.get(guid).has("intrduction")) {
                // the login's introduction, under the name the sync reads, where no edit has set one
                user.add("introduction", users.get(guid).get("intrduction"));
            }
            answer.add("data", user);
            return marks.apply(path, p, guid, answer, laterPage);
        }
        if (path.endsWith("app/envelope/generateNewRedEnvelope") && guid != null && answer != null && answer.get("data").isJsonObject()) {
            // a new red packet (the file's, e.g. its price) for the posted game, kept for its user:
            // ongoing for 24 hours (the list counts down from the server's time), no helpers yet
            JsonObject packet = answer.getAsJsonObject("data");
            JsonObject app = game(path.replace("envelope/generateNewRedEnvelope", "game/gameInfo"), p.get("gameid"));
            packet.addProperty("absId", nextId());
            packet.add("app", app);
            packet.addProperty("abstitle", app.has("abstitle") ? app.get("abstitle").getAsString() + "红包" : "红包");
            packet.addProperty("createtime", now());
            packet.addProperty("effectdeadline", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 24 * 3600 * 1000L)));
            packet.addProperty("status", "ongoing");
            packet.add("userList", new JsonArray());
            packet.addProperty("taskUrl", url() + "share/redpacket/" + packet.get("absId").getAsString());
            packets.computeIfAbsent(guid, k -> new ArrayList<>()).add(0, packet);
        }
        if (path.endsWith("app/envelope/userRedEnvelopeList") && guid != null && !laterPage && packets.containsKey(guid)
                && answer != null && listIn(answer) != null) {
            // the user's new red packets first, with the server's time now
            JsonArray list = listIn(answer);
            JsonArray file = list.deepCopy();
            while (list.size() > 0) {
                list.remove(0);
            }
            for (JsonObject packet : packets.get(guid)) {
                packet.addProperty("currenttime", now());
                list.add(packet);
            }
            list.addAll(file);
        }
        if (last.toLowerCase().contains("list") && !Marks.listsMarks(path, p)) {
            List<JsonObject> shown = new ArrayList<>();
            for (Post post : posts.getOrDefault(family, new ArrayList<>())) {
                if (!laterPage && matches(post.params, p)) {
                    shown.add(post.item);
                }
            }
            // a list read for a post that the stand-in made (its new absId): only what was posted under it,
            // without a file of its own in the shape of the file that lists that post
            Post made = made(p.get("absId"));
            JsonObject shape = made == null || answer != null ? null : readData(path, made.params);
            if (answer == null && (made != null || !shown.isEmpty())) {
                answer = envelope("200", "ok", shape == null ? new JsonArray() : emptied(shape.get("data")));
            }
            JsonArray list = answer == null ? null : listIn(answer);
            if (list != null) {
                JsonObject data = answer.get("data").isJsonObject() ? answer.getAsJsonObject("data") : new JsonObject();
                if (data.has("count")) { // the items in all: the posts shown too
                    data.addProperty("count", (made != null ? 0 : data.get("count").getAsInt()) + shown.size());
                }
                List<JsonElement> kept = new ArrayList<>();
                for (JsonElement e : list) {
                    kept.add(e);
                }
                while (list.size() > 0) {
                    list.remove(0);
                }
                for (JsonObject item : shown) {
                    list.add(item);
                }
                if (made == null && (!laterPage || ownPage)) {
                    for (JsonElement e : kept) {
                        list.add(e);
                    }
                }
                String sort = String.valueOf(p.get("sort"));
                if (sort.startsWith("time_") || sort.endsWith("update_reverse")) {
                    // as the sort asks: by time, the oldest first (time_positive) or the newest first (time_reverse,
                    // a board's update_reverse); a board's reply_update_reverse by its topics' last reply, the newest first
                    List<JsonElement> byTime = new ArrayList<>();
                    list.forEach(byTime::add);
                    Collections.reverse(byTime.subList(0, shown.size())); // the posts oldest first: equal times stay in the order posted
                    byTime.sort(Comparator.comparing((JsonElement e) -> sort.startsWith("reply_") ? lastReply(family, e.getAsJsonObject())
                            : String.valueOf(e.getAsJsonObject().get("updateTime"))));
                    for (int i = 0; i < byTime.size(); i++) {
                        list.set(i, byTime.get(sort.endsWith("_reverse") ? byTime.size() - 1 - i : i));
                    }
                }
                // a board's 精华 (type elite): its topics tagged 精华; 只看楼主 (anchorId): that author's floors
                for (int i = list.size() - 1; i >= 0; i--) {
                    JsonObject item = list.get(i).isJsonObject() ? list.get(i).getAsJsonObject() : new JsonObject();
                    boolean elite = item.get("tags") instanceof JsonArray && item.getAsJsonArray("tags").contains(new JsonPrimitive("精华"));
                    boolean byAnchor = item.get("anchor") instanceof JsonObject && item.getAsJsonObject("anchor").get("absId") != null
                            && item.getAsJsonObject("anchor").get("absId").getAsString().equals(p.get("anchorId"));
                    if ("elite".equals(p.get("type")) && !elite || !isEmpty(p.get("anchorId")) && !byAnchor) {
                        list.remove(i);
                    }
                }
            }
        }
        if (path.endsWith("app/comment/count") && answer != null && answer.get("data").isJsonObject()) {
            counted(family, p, answer.getAsJsonObject("data"), "count");
        }
        JsonObject game = path.endsWith("app/game/gameInfo") && answer != null && answer.get("data") instanceof JsonObject ? answer.getAsJsonObject("data") : new JsonObject();
        if (game.has("absId") && game.get("stat") instanceof JsonObject) { // its evaluations, the kept ones too
            counted(path.replace("game/gameInfo", "comment/"), Map.of("absId", game.get("absId").getAsString(), "type", "game"), game.getAsJsonObject("stat"), "review_count");
        }
        changes(path, family, p, answer); // what earlier edits and added games changed of this read
        shown(path, family, answer);
        topicCounts(family, answer);
        if (answer != null && p.containsKey("keyword")) {
            byKeyword(answer, p.get("keyword"));
        }
        answer = marks.apply(path, p, guid, answer, laterPage);
        return answer != null ? answer : envelope("404", "no data file for " + path, null);
    }

    /**
     * A search (searchGame, searchUser, searchCombine, a board search): of the answer's list (data,
     * or the first list in it) only the items whose name or text holds the keyword, and their
     * count; a game search's related tags (tagList) are those of the games found, and with none
     * found the data's other lists are empty too.
     */
    private static void byKeyword(JsonObject answer, String keyword) {
        JsonArray list = listIn(answer);
        if (list == null) {
            return;
        }
        for (int i = list.size() - 1; i >= 0; i--) {
            if (!holds(list.get(i), keyword)) {
                list.remove(i);
            }
        }
        if (answer.get("data").isJsonObject()) {
            JsonObject data = answer.getAsJsonObject("data");
            for (Map.Entry<String, JsonElement> e : data.entrySet()) {
                if (e.getKey().equals("tagList")) {
                    e.setValue(tagsOf(list));
                } else if (list.isEmpty() && e.getValue().isJsonArray()) {
                    e.setValue(new JsonArray());
                }
            }
            if (data.has("count")) {
                data.addProperty("count", list.size());
            }
        }
    }

    /** The tags of the games in the list, each once (by id), in the order the games give them. */
    private static JsonArray tagsOf(JsonArray games) {
        JsonArray tags = new JsonArray();
        List<String> ids = new ArrayList<>();
        for (JsonElement game : games) {
            JsonElement own = game.getAsJsonObject().get("tags");
            if (own == null) {
                continue;
            }
            for (JsonElement tag : own.getAsJsonArray()) {
                String id = tag.getAsJsonObject().get("id").getAsString();
                if (!ids.contains(id)) {
                    ids.add(id);
                    tags.add(tag);
                }
            }
        }
        return tags;
    }

    /** Whether the item's name or text (abstitle, title, name, introduction, content) holds the word, in any case. */
    private static boolean holds(JsonElement item, String keyword) {
        String word = keyword.toLowerCase(Locale.ROOT);
        for (String field : new String[] {"abstitle", "title", "name", "introduction", "content"}) {
            JsonElement value = item.isJsonObject() ? item.getAsJsonObject().get(field) : null;
            if (value != null && value.isJsonPrimitive() && value.getAsString().toLowerCase(Locale.ROOT).contains(word)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The fixed answer of a protected endpoint (never paid, never verified, never licensed), or
     * null for any other path. Only a test may override this to answer paid.
     */
    protected JsonObject refusal(String path, Map<String, String> p) {
        if (path.endsWith("app/pay/getPayResult")) {
            JsonObject order = new JsonObject();
            order.addProperty("orderNo", p.get("orderNo"));
            order.addProperty("orderStatus", "waitPay");
            return envelope("200", "订单未支付", order);
        }
        if (path.endsWith("app/pay/createShareBuyOrder") || path.endsWith("app/pay/joinShareBuyOrder")
                || path.endsWith("app/pay/createGameOrder")) {
            JsonObject file = readData(path, p);
            JsonObject order = file != null && file.has("data") && file.get("data").isJsonObject()
                    ? file.getAsJsonObject("data") : new JsonObject();
            order.addProperty("orderNo", "stub" + nextId());
            order.addProperty("orderStatus", "waitPay");
            return envelope("200", "ok", order);
        }
        if (path.endsWith("app/pay/payBillWithWallet")) {
            return envelope("403", "余额支付未成功", null);
        }
        if (path.endsWith("app/cash/submitMoneyRequest")) {
            return envelope("403", "提现申请未通过", null);
        }
        if (path.endsWith("app/balance/savePhoneAndGesturePassword") && "2".equals(p.get("mark"))) {
            // a change of the gesture checks the old one
            return envelope("403", "原手势密码错误", null);
        }
        if (path.endsWith("app/balance/verifyGesturePassword")) {
            int left = Math.max(0, gestureTries.getOrDefault(p.get("guid"), 5) - 1);
            gestureTries.put(p.get("guid"), left);
            JsonObject state = new JsonObject();
            state.addProperty("gestureState", 0);
            state.addProperty("availableTime", left);
            return envelope("200", "手势密码错误", state);
        }
        if (path.endsWith("app/pay/verifyPurchaseGame")) {
            JsonObject state = new JsonObject();
            state.addProperty("isPurchased", false);
            return envelope("200", "未购买", state);
        }
        if (path.endsWith("app/game/getGameTestPlayConnect")) {
            return envelope("403", "试玩暂不可用", null);
        }
        return null;
    }

    /**
     * Deletes and 下线, by a signed-in user: the posted {@code absId}s (comma-separated for 下线) go
     * off every list read in their family, the folder of the path they were posted to (for
     * {@code bbs/offlineContent}, by a master of the board in {@code bbs/section/info}, the folder
     * its {@code type} names: a topic, a floor ({@code review}) or a floor's reply), and its
     * subfolders; an {@code info} read of one answers 1003 (deleted), as the app reads a deleted
     * topic or album. Null for any other request.
     */
    private JsonObject deletion(String family, String last, Map<String, String> p, String guid) {
        boolean offline = last.equals("offlineContent");
        if ((last.equals("del") || last.equals("delete") || offline) && !isEmpty(p.get("absId"))) {
            if (guid == null) {
                return envelope("401", "请先登录", null);
            }
            if (offline) {
                String folder = Map.of("topic", "topic/", "review", "comment/", "reply", "reply/").get(String.valueOf(p.get("type")));
                boolean master = folder != null;
                for (String id : p.get("absId").split(",")) {
                    // a master of the board that each post is on
                    JsonElement masters = master ? board(family, boardOf(family, folder, id)).get("master") : null;
                    boolean his = false;
                    for (JsonElement m : masters != null && masters.isJsonArray() ? masters.getAsJsonArray() : new JsonArray()) {
                        his |= guid.equals(m.getAsJsonObject().get("absId").getAsString());
                    }
                    master &= his;
                }
                if (folder == null || !master) {
                    return envelope("403", "无权下线", null);
                }
                family += folder;
            }
            removed.computeIfAbsent(family, k -> new ArrayList<>()).addAll(List.of(p.get("absId").split(",")));
            return envelope("200", offline ? "已下线" : "删除成功", new JsonObject());
        }
        if (last.equals("info") && removedFrom(family).contains(p.get("absId"))) {
            return envelope("1003", "已删除", null);
        }
        return null;
    }

    /** A board as its topics carry it (sectionInfo): of its bbs/section/info, the absId, abstitle and masters. */
    private JsonObject board(String bbs, String absId) {
        JsonObject info = readData(bbs + "section/info", Map.of("absId", absId));
        JsonObject board = info != null && info.get("data").isJsonObject() ? info.getAsJsonObject("data").deepCopy() : new JsonObject();
        board.keySet().retainAll(List.of("absId", "abstitle", "master"));
        return board;
    }

    /** The board that a post is on: its own sectionInfo's, else that of the topic or floor it is posted on ("" if none). */
    private String boardOf(String bbs, String folder, String id) {
        JsonElement info = answer(new Request(bbs + folder + "info", Map.of("absId", id))).get("data");
        JsonObject post = info != null && info.isJsonObject() ? info.getAsJsonObject() : new JsonObject();
        if (post.has("sectionInfo")) {
            return post.getAsJsonObject("sectionInfo").get("absId").getAsString();
        }
        if (post.has("topicid") || post.has("topic")) {
            return boardOf(bbs, "topic/", post.has("topicid") ? post.get("topicid").getAsString() : post.getAsJsonObject("topic").get("absId").getAsString());
        }
        return post.has("parentId") ? boardOf(bbs, "comment/", post.get("parentId").getAsString()) : "";
    }

    /** A board's topic count ({@code stat.topic_count}, in a read of boards): the topics its list shows, the kept ones too. */
    private void topicCounts(String family, JsonElement json) {
        if (json != null && json.isJsonArray()) {
            json.getAsJsonArray().forEach(e -> topicCounts(family, e));
        } else if (json != null && json.isJsonObject() && family.endsWith("bbs/section/")) {
            JsonObject o = json.getAsJsonObject();
            if (o.has("absId") && o.has("stat") && o.get("stat").isJsonObject() && o.getAsJsonObject("stat").has("topic_count")) {
                JsonArray topics = listIn(answer(new Request(family.replaceAll("section/$", "topic/unStickTopList"), Map.of("absId", o.get("absId").getAsString()))));
                o.getAsJsonObject("stat").addProperty("topic_count", topics == null ? 0 : topics.size());
            }
            o.entrySet().forEach(e -> topicCounts(family, e.getValue()));
        }
    }

    /** A topic's last reply time: the newest of its floors' (bbs/comment/list, the kept ones too), its own while it has none. */
    private String lastReply(String family, JsonObject topic) {
        String last = String.valueOf(topic.get("updateTime"));
        JsonArray floors = listIn(answer(new Request(family.replaceAll("topic/$", "comment/list"), Map.of("absId", topic.get("absId").getAsString()))));
        for (JsonElement floor : floors == null ? new JsonArray() : floors) {
            String time = String.valueOf(floor.getAsJsonObject().get("updateTime"));
            last = time.compareTo(last) > 0 ? time : last;
        }
        return last;
    }

    /** What deletes and 下线 took off the reads of this folder (theirs and their parent folders'). */
    private List<String> removedFrom(String folder) {
        List<String> gone = new ArrayList<>();
        for (Map.Entry<String, List<String>> e : removed.entrySet()) {
            if (folder.startsWith(e.getKey())) {
                gone.addAll(e.getValue());
            }
        }
        return gone;
    }

    /**
     * The lists of a read as the server keeps them: without what was deleted or taken off, and a
     * topic's floors ({@code bbs/comment/list}) with the replies posted to each
     * ({@code bbs/reply/toUser}, newest first) in its {@code reply}.
     */
    private void shown(String path, String family, JsonObject answer) {
        JsonElement d = answer == null ? null : answer.get("data");
        List<JsonArray> lists = new ArrayList<>();
        if (d != null && d.isJsonArray()) {
            lists.add(d.getAsJsonArray());
        }
        for (Map.Entry<String, JsonElement> e : d != null && d.isJsonObject() ? d.getAsJsonObject().entrySet() : new JsonObject().entrySet()) {
            if (e.getValue().isJsonArray()) {
                lists.add(e.getValue().getAsJsonArray());
            }
        }
        List<String> gone = removedFrom(family);
        for (JsonArray list : lists) {
            for (int i = list.size() - 1; i >= 0; i--) {
                JsonObject item = list.get(i).isJsonObject() ? list.get(i).getAsJsonObject() : new JsonObject();
                if (item.has("absId") && gone.contains(item.get("absId").getAsString())) {
                    list.remove(i);
                    if (d.isJsonObject() && d.getAsJsonObject().has("count")) {
                        d.getAsJsonObject().addProperty("count", d.getAsJsonObject().get("count").getAsInt() - 1);
                    }
                } else if (path.endsWith("bbs/comment/list") && item.has("absId")) {
                    list.set(i, withReplies(item, family.replace("/comment/", "/reply/")));
                } else if (path.matches(".*app/comment/(user/game/)?list") && item.has("absId")) {
                    // an evaluation's or a comment's replies, on a copy (a kept post stays as posted)
                    list.set(i, item = item.deepCopy());
                    counted(path.replaceAll("(app/comment/).*", "$1"), Map.of("absId", item.get("absId").getAsString(), "type", "comment"), item, "replyCount");
                }
            }
        }
    }

    /** A copy of a floor (a stored one keeps its own empty list) with the replies posted to it first, less those deleted. */
    private JsonObject withReplies(JsonObject item, String replies) {
        JsonObject floor = item.deepCopy();
        JsonObject reply = floor.has("reply") ? floor.getAsJsonObject("reply") : new JsonObject();
        JsonArray shown = new JsonArray();
        for (Post post : posts.getOrDefault(replies, new ArrayList<>())) {
            if (item.get("absId").getAsString().equals(post.params.get("absId"))) {
                shown.add(post.item);
            }
        }
        int count = (reply.has("count") ? reply.get("count").getAsInt() : 0) + shown.size();
        shown.addAll(reply.has("list") ? reply.getAsJsonArray("list") : new JsonArray());
        for (int r = shown.size() - 1; r >= 0; r--) {
            if (removedFrom(replies).contains(shown.get(r).getAsJsonObject().get("absId").getAsString())) {
                shown.remove(r);
                count--;
            }
        }
        reply.addProperty("count", count);
        reply.add("list", shown);
        floor.add("reply", reply);
        return floor;
    }

    /**
     * A count of what users post on what the parameters name (a comment count's {@code count}, an
     * item's {@code replyCount}, a game's {@code review_count}): its file's, plus the posts kept, less those deleted.
     */
    private void counted(String family, Map<String, String> p, JsonObject holder, String count) {
        List<String> gone = removedFrom(family);
        long kept = posts.getOrDefault(family, List.of()).stream()
                .filter(post -> matches(post.params, p) && !gone.contains(post.item.get("absId").getAsString())).count();
        holder.addProperty(count, (holder.has(count) ? holder.get(count).getAsInt() : 0) + kept);
    }

    /** The post the stand-in made with this absId (not a data file's item), or null. */
    private Post made(String absId) {
        return posts.values().stream().flatMap(List::stream).filter(post -> post.item.get("absId").getAsString().equals(absId)).findFirst().orElse(null);
    }

    /**
     * The comment with this absId as it was posted (its {@code absId}: what it is on, its
     * {@code type}: "comment" when that is a comment), of the posts the stand-in made or of the
     * family's comment list files ({@code list@absId=...}); or null.
     */
    private Post listed(String family, String absId) {
        Post made = made(absId);
        return made != null ? made : filed(family, absId);
    }

    private Post filed(String family, String absId) {
        File[] files = new File(data, family).listFiles((dir, name) -> name.matches("list@absId=.+\\.json"));
        for (File file : files == null ? new File[0] : files) {
            String holder = file.getName().replaceAll("^list@absId=|\\.json$", "");
            JsonElement d = readData(family + "list", Map.of("absId", holder)).get("data");
            JsonArray items = new JsonArray(); // its hot and normal lists
            for (Map.Entry<String, JsonElement> list : d.isJsonObject() ? d.getAsJsonObject().entrySet() : new JsonObject().entrySet()) {
                items.addAll(list.getValue().isJsonArray() ? list.getValue().getAsJsonArray() : new JsonArray());
            }
            for (JsonElement item : items) {
                if (item.isJsonObject() && new JsonPrimitive(absId).equals(item.getAsJsonObject().get("absId"))) {
                    return new Post(Map.of("absId", holder, "type", filed(family, holder) != null ? "comment" : ""), item.getAsJsonObject());
                }
            }
        }
        return null;
    }

    /** A list answer's data with no items: its lists empty, its count 0. */
    private static JsonElement emptied(JsonElement data) {
        if (!data.isJsonObject()) {
            return new JsonArray();
        }
        JsonObject shape = new JsonObject();
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject().entrySet()) {
            if (e.getValue().isJsonArray() || e.getKey().equals("count")) {
                shape.add(e.getKey(), e.getValue().isJsonArray() ? new JsonArray() : new JsonPrimitive(0));
            }
        }
        return shape;
    }

    /**
     * The next floor on a topic: one past the highest of its floors so far, those posted and, for a
     * topic that the stand-in did not make, those of the floor list's file (the first reply: 1, 沙发).
     */
    private int nextFloor(String family, String topic) {
        JsonArray floors = new JsonArray();
        for (Post post : posts.getOrDefault(family, new ArrayList<>())) {
            if (topic.equals(post.params.get("absId"))) {
                floors.add(post.item);
            }
        }
        JsonObject file = made(topic) != null ? null : readData(family + "list", Map.of("absId", topic));
        if (file != null && listIn(file) != null) {
            floors.addAll(listIn(file));
        }
        int top = 0;
        for (JsonElement floor : floors) {
            if (floor.isJsonObject() && floor.getAsJsonObject().has("floor")) {
                top = Math.max(top, floor.getAsJsonObject().get("floor").getAsInt());
            }
        }
        return top + 1;
    }

    /**
     * An evaluation (a comment added on a game) is its author's too: kept as well in the folder of
     * his evaluations ({@code comment/user/game/list}, read by his {@code userid}), with its game.
     */
    private void keepEvaluation(String path, String family, Map<String, String> kept, JsonObject item) {
        if (path.endsWith("app/comment/add") && "game".equals(kept.get("type")) && kept.containsKey("userid")) {
            item.add("app", game(path.replace("comment/add", "game/gameInfo"), kept.get("absId")));
            posts.computeIfAbsent(family + "user/game/", k -> new ArrayList<>()).add(0, new Post(kept, item));
        }
    }

    /**
     * A user the stand-in knows (signed in), asked by {@code userid} with no file of his own
     * ({@code @userid=}): his page ({@code user/otherUserInfo}) from his own record (name, head,
     * introduction, counts), and his created albums ({@code combineAlbum/userAlbumList}) none of the
     * file's, only those he made (the posts, added to the list after this).
     */
    private JsonObject asKnown(String path, Map<String, String> p, JsonObject user, JsonObject answer) {
        if (path.endsWith("app/user/otherUserInfo")) {
            JsonObject shown = JsonParser.parseString("{\"headUrl\":\"\",\"introduction\":\"\",\"agreeCount\":0}").getAsJsonObject();
            shown.addProperty("userid", p.get("userid"));
            // the login's intrduction under the name the page reads, unless an edit has set an introduction
            for (String field : new String[]{"name", "headUrl", "intrduction", "introduction", "agreeCount", "fansUserCount", "attentionUserCount"}) {
                if (user.has(field)) {
                    shown.add(field.replace("intrduction", "introduction"), user.get(field));
                }
            }
            return envelope("200", "", shown);
        }
        if (path.endsWith("app/combineAlbum/userAlbumList") && !"1".equals(p.get("mark"))) {
            return envelope("200", "", JsonParser.parseString("{\"count\":0,\"list\":[]}"));
        }
        return answer;
    }

    /**
     * The session check (app/user/status, at the start and after a sign-in), answered by the
     * session: one the server keeps is a signed-in user in good standing (200, its guid), none is
     * signed out (2003, as an expired one; a session it does not keep never gets here).
     */
    private JsonObject sessionStatus(String guid) {
        if (isEmpty(guid)) {
            return envelope("2003", "登录已失效，请重新登录", null);
        }
        JsonObject state = new JsonObject();
        state.addProperty("guid", guid);
        return envelope("200", "ok", state);
    }

    /**
     * A tag's game list (app/game/tagsGameList) from the file of all games (a tag without a file of
     * its own): of its games, those whose tags hold the tag_id.
     */
    private static void keepTagged(JsonObject answer, String tagId) {
        JsonArray games = listIn(answer);
        if (games == null || isEmpty(tagId)) {
            return;
        }
        for (int i = games.size() - 1; i >= 0; i--) {
            boolean tagged = false;
            JsonElement tags = games.get(i).getAsJsonObject().get("tags");
            for (JsonElement tag : tags != null && tags.isJsonArray() ? tags.getAsJsonArray() : new JsonArray()) {
                tagged |= tag.isJsonObject() && tag.getAsJsonObject().has("id") && tagId.equals(tag.getAsJsonObject().get("id").getAsString());
            }
            if (!tagged) {
                games.remove(i);
            }
        }
    }

    private JsonObject sendCode(String phone) {
        if (isEmpty(phone)) {
            return envelope("400", "请输入手机号", null);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("stand-in SMS to " + phone + ": " + code);
        return envelope("200", "验证码已发送", new JsonObject());
    }

    private JsonObject login(Request req) {
        String phone = req.params.get("phone");
        String code = req.params.containsKey("code") ? req.params.get("code") : req.params.get("vcode");
        if (isEmpty(phone) || code == null || !code.equals(codes.get(phone))) {
            return envelope("401", "验证码错误", null);
        }
        codes.remove(phone);
        JsonObject file = readData(req.path, req.params);
        JsonObject user = file != null && file.has("data") && file.get("data").isJsonObject()
                ? file.getAsJsonObject("data") : new JsonObject();
        String guid = "u" + phone;
        JsonObject kept = users.get(guid);
        if (kept != null) {
            for (Map.Entry<String, JsonElement> e : kept.entrySet()) {
                user.add(e.getKey(), e.getValue());
            }
        }
        if (!user.has("name")) { // a phone of no file of its own: a user of its own, named by its last digits
            user.addProperty("name", "用户" + phone.substring(phone.length() - 4));
        }
        user.addProperty("guid", guid);
        user.addProperty("phone", phone);
        user.addProperty("gtoken", UUID.randomUUID().toString().replace("-", ""));
        user.addProperty("deadline", String.valueOf(System.currentTimeMillis() / 1000 + 30L * 24 * 3600));
        users.put(guid, user);
        return envelope("200", "登录成功", user);
    }

    /**
     * What a signed-in user saves, kept for that user when its file answers 200, and the reads that
     * show it: the withdrawal account ({@code app/cash/setBalancePayAccount}) goes, under review,
     * into the user that {@code app/user/userInfo} answers; a save with the phone's code
     * ({@code app/balance/savePhoneAndGesturePassword}) binds that phone ({@code getSafePhone}) and,
     * with a new gesture, marks it set ({@code hasGesturePassword}); a test-play task received, then
     * done ({@code app/event/receiveTestPlayTask}, {@code executeTestPlayTask}) has that status in
     * {@code getTestPlayGameTask}; a redeem ({@code app/redeem/userGetCode}) issues a new code of
     * its {@code codeList} item, listed first in {@code userCodeList}, hidden until its share is
     * reported ({@code viewCode}, which answers it).
     */
    private JsonObject userSaves(String path, String guid, Map<String, String> p, JsonObject answer, boolean laterPage) {
        if (guid == null || !users.containsKey(guid)) {
            return answer;
        }
        JsonObject kept = saves.computeIfAbsent(guid, k -> JsonParser.parseString("{\"balance\":{},\"tasks\":{},\"codes\":[]}").getAsJsonObject());
        JsonObject balance = kept.getAsJsonObject("balance");
        JsonObject tasks = kept.getAsJsonObject("tasks");
        JsonArray codes = kept.getAsJsonArray("codes");
        boolean saved = answer != null && "200".equals(answer.get("result").getAsString());
        String id = p.getOrDefault(path.endsWith("app/redeem/userGetCode") ? "id" : "absId", "");
        if (saved && path.endsWith("app/cash/setBalancePayAccount")) {
            JsonObject user = users.get(guid);
            user.addProperty("payAccount", p.get("payAccount"));
            user.addProperty("payRealName", p.get("payRealName"));
            user.addProperty("idNumber", p.get("payRealIdNumber"));
            user.addProperty("idReview", 1);
        } else if (saved && path.endsWith("app/balance/savePhoneAndGesturePassword") && codeSent(p)) {
            balance.addProperty("phone", p.get("phone"));
            if (!isEmpty(p.get("newgpw"))) {
                balance.addProperty("gestured", 1);
            }
        } else if ((path.endsWith("app/balance/hasGesturePassword") || path.endsWith("app/balance/getSafePhone")) && balance.size() > 0) {
            JsonObject data = answer != null && answer.get("data").isJsonObject() ? answer.getAsJsonObject("data") : new JsonObject();
            for (Map.Entry<String, JsonElement> e : balance.entrySet()) {
                data.add(e.getKey(), e.getValue());
            }
            answer = envelope("200", "", data);
        } else if (saved && path.endsWith("app/event/receiveTestPlayTask") && !id.isEmpty() && !tasks.has(id)) {
            tasks.addProperty(id, 1);
        } else if (saved && path.endsWith("app/event/executeTestPlayTask") && tasks.has(id)) {
            // the screenshots of a received task: the stand-in's review passes them at once
            tasks.addProperty(id, 2);
        } else if (path.endsWith("app/event/getTestPlayGameTask") && answer != null && answer.get("data").isJsonObject()
                && answer.getAsJsonObject("data").has("dataList")) {
            for (JsonElement game : answer.getAsJsonObject("data").getAsJsonArray("dataList")) {
                JsonElement steps = game.getAsJsonObject().get("childList");
                for (JsonElement step : steps != null && steps.isJsonArray() ? steps.getAsJsonArray() : new JsonArray()) {
                    JsonElement status = tasks.get(step.getAsJsonObject().get("absId").getAsString());
                    if (status != null) {
                        step.getAsJsonObject().add("status", status);
                    }
                }
            }
        } else if (saved && path.endsWith("app/redeem/userGetCode")) {
            JsonObject code = new JsonObject();
            JsonObject items = readData(path.replace("userGetCode", "codeList"), p);
            for (JsonElement item : items != null && listIn(items) != null ? listIn(items) : new JsonArray()) {
                if (id.equals(item.getAsJsonObject().get("absId").getAsString())) {
                    code = item.getAsJsonObject();
                }
            }
            code.addProperty("absId", id);
            code.addProperty("code", String.format("%04X-%04X-%04X", random.nextInt(65536), random.nextInt(65536), random.nextInt(65536)));
            code.addProperty("status", 0);
            JsonArray newestFirst = new JsonArray();
            newestFirst.add(code);
            newestFirst.addAll(codes);
            kept.add("codes", newestFirst);
        } else if (path.endsWith("app/redeem/viewCode")) {
            for (JsonElement code : codes) {
                if (id.equals(code.getAsJsonObject().get("absId").getAsString())) {
                    code.getAsJsonObject().addProperty("status", 1);
                    JsonObject shown = new JsonObject();
                    shown.add("code", code.getAsJsonObject().get("code"));
                    return envelope("200", "", shown);
                }
            }
        } else if (path.endsWith("app/redeem/userCodeList") && !laterPage && answer != null && listIn(answer) != null) {
            JsonArray list = listIn(answer);
            JsonArray all = new JsonArray();
            all.addAll(codes);
            all.addAll(list);
            for (int i = 0; i < all.size(); i++) {
                if (i < list.size()) {
                    list.set(i, all.get(i));
                } else {
                    list.add(all.get(i));
                }
            }
        }
        return answer;
    }

    /**
     * The exam page's hand-in, with the user and token that its address carries: a pass for that
     * user, which {@code app/user/userInfo} answers from then on ({@code examfinish}).
     */
    private synchronized boolean handIn(Map<String, String> p) {
        JsonObject user = users.get(p.get("uid"));
        if (user == null || !user.get("gtoken").getAsString().equals(p.get("token"))) {
            return false;
        }
        user.addProperty("examfinish", true);
        return true;
    }

    /** Whether the code is the one last sent to the phone (kept for the next step). */
    private boolean codeSent(Map<String, String> p) {
        String code = codes.get(p.get("phone"));
        return code != null && code.equals(p.get("code"));
    }

    private boolean validSession(Map<String, String> p) {
        JsonObject user = users.get(p.get("guid"));
        return user != null
                && user.get("gtoken").getAsString().equals(p.get("gtoken"))
                && user.get("deadline").getAsString().equals(p.get("deadline"))
                && Long.parseLong(p.get("deadline")) > System.currentTimeMillis() / 1000;
    }

    /** A post shows in a read when every parameter both carry agrees (an empty one of the read with any), paging and session aside. */
    private static boolean matches(Map<String, String> posted, Map<String, String> read) {
        for (Map.Entry<String, String> e : read.entrySet()) {
            String k = e.getKey();
            boolean ignored = k.equals("page") || k.equals("count") || k.equals("max_id") || e.getValue().isEmpty();
            for (String s : SESSION) {
                ignored |= k.equals(s);
            }
            if (!ignored && posted.containsKey(k) && !posted.get(k).equals(e.getValue())) {
                return false;
            }
        }
        return true;
    }

    /** The list that posts go into: data itself, the newest ({@code normal}, of a comment list's hot and normal), or the first list inside the data object. */
    static JsonArray listIn(JsonObject answer) {
        JsonElement d = answer.get("data");
        if (d != null && d.isJsonArray()) {
            return d.getAsJsonArray();
        }
        if (d != null && d.isJsonObject() && d.getAsJsonObject().has("normal") && d.getAsJsonObject().get("normal").isJsonArray()) {
            return d.getAsJsonObject().getAsJsonArray("normal");
        }
        if (d != null && d.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : d.getAsJsonObject().entrySet()) {
                if (e.getValue().isJsonArray()) {
                    return e.getValue().getAsJsonArray();
                }
            }
        }
        return null;
    }

    // ---- edits in place, games added to albums, the news API's comments ----

    /**
     * An edit of an item that exists (a post kept here, or an item of a data file in the same
     * folder or below it) changes that item in its place: its posted fields and text replace the
     * old ones; its id, author, time (its place in a list by time), counts and replies stay. The
     * answer then names the edited item.
     * Returns false for an edit of nothing known (kept as a new post).
     */
    private boolean edit(String family, String id, JsonObject edited) {
        if (isEmpty(id)) {
            return false;
        }
        JsonObject fields = new JsonObject();
        for (Map.Entry<String, JsonElement> e : edited.entrySet()) {
            if (!List.of("absId", "anchor", "stat", "reply", "mark", "guid", "updateTime", "browseCount", "replyCount", "agreeCount").contains(e.getKey())) {
                fields.add(e.getKey(), e.getValue());
            }
        }
        for (Post post : posts.getOrDefault(family, new ArrayList<>())) {
            if (post.item.get("absId").getAsString().equals(id)) {
                fields.entrySet().forEach(e -> post.item.add(e.getKey(), e.getValue()));
                edited.addProperty("absId", id);
                return true;
            }
        }
        try (Stream<Path> files = Files.walk(new File(data, family).toPath())) {
            for (Path file : (Iterable<Path>) files::iterator) {
                if (file.toString().endsWith(".json") && !withId(parse(file.toFile()), id, new ArrayList<>()).isEmpty()) {
                    edits.computeIfAbsent(family, k -> new HashMap<>()).merge(id, fields, (old, now) -> {
                        now.entrySet().forEach(e -> old.add(e.getKey(), e.getValue()));
                        return old;
                    });
                    edited.addProperty("absId", id);
                    return true;
                }
            }
        } catch (IOException e) {
            // no such folder: nothing there to edit
        }
        return false;
    }

    /**
     * What later reads of a family show of earlier changes: the edits of the data files' items
     * (in that folder or below it),
     * and the games added to an album (in its page's {@code medias} and its lists' {@code gameList}).
     * A game is added by {@code combineAlbum/addGameToAlbum} ({@code collectionId}, the game's
     * {@code absId}) when its file answers 200, with the game's title and image from its gameInfo.
     */
    private void changes(String path, String family, Map<String, String> p, JsonObject answer) {
        if (answer == null) {
            return;
        }
        String album = p.get("collectionId");
        if (path.endsWith("combineAlbum/addGameToAlbum") && "200".equals(answer.get("result").getAsString())
                && !isEmpty(album) && !isEmpty(p.get("absId"))) {
            JsonObject game = game(path.replace("combineAlbum/addGameToAlbum", "game/gameInfo"), p.get("absId"));
            List<JsonObject> games = albumGames.computeIfAbsent(album, k -> new ArrayList<>());
            if (!games.contains(game)) {
                games.add(game);
            }
        }
        for (Map.Entry<String, Map<String, JsonObject>> folder : edits.entrySet()) {
            for (Map.Entry<String, JsonObject> edit : family.startsWith(folder.getKey()) ? folder.getValue().entrySet() : Map.<String, JsonObject>of().entrySet()) {
                for (JsonObject item : withId(answer, edit.getKey(), new ArrayList<>())) {
                    edit.getValue().entrySet().forEach(e -> item.add(e.getKey(), e.getValue().deepCopy()));
                }
            }
        }
        for (Map.Entry<String, List<JsonObject>> added : family.endsWith("combineAlbum/") ? albumGames.entrySet() : Map.<String, List<JsonObject>>of().entrySet()) {
            for (JsonObject item : withId(answer, added.getKey(), new ArrayList<>())) {
                for (JsonObject game : added.getValue()) {
                    JsonObject media = new JsonObject();
                    media.addProperty("type", "game");
                    media.add("game", game.deepCopy());
                    for (String list : new String[]{"medias", "gameList"}) {
                        if (item.has(list) && item.get(list).isJsonArray()) {
                            item.getAsJsonArray(list).add(list.equals("medias") ? media : game.deepCopy());
                        }
                    }
                }
            }
        }
    }

    /**
     * An album's edit as its page and lists read the album: its cover as its image, its medias as
     * the page reads them (an image's url and size, a game's absId, abstitle and absImage of its
     * gameInfo), its games in gameList; the games added to it before are among its medias now.
     */
    private void asAlbum(String path, String absId, JsonObject album) {
        album.add("absImage", album.get("cover"));
        JsonArray games = new JsonArray();
        for (JsonElement e : album.get("medias") instanceof JsonArray ? album.getAsJsonArray("medias") : new JsonArray()) {
            JsonObject media = e.getAsJsonObject();
            if (media.has("img_id")) {
                media.add("image", JsonParser.parseString("{\"url\":" + media.remove("img_id") + ",\"width\":" + media.remove("img_width")
                        + ",\"height\":" + media.remove("img_height") + "}"));
            }
            if (media.has("gameid")) {
                media.add("game", game(path.replace("combineAlbum/add", "game/gameInfo"), media.remove("gameid").getAsString()));
                games.add(media.get("game").deepCopy());
            }
        }
        album.add("gameList", games);
        albumGames.remove(absId);
    }

    /** The objects in this JSON, at any depth, whose absId is the id. */
    private static List<JsonObject> withId(JsonElement json, String id, List<JsonObject> found) {
        if (json != null && json.isJsonArray()) {
            json.getAsJsonArray().forEach(e -> withId(e, id, found));
        } else if (json != null && json.isJsonObject()) {
            JsonObject o = json.getAsJsonObject();
            if (o.has("absId") && o.get("absId").isJsonPrimitive() && o.get("absId").getAsString().equals(id)) {
                found.add(o);
            }
            o.entrySet().forEach(e -> withId(e.getValue(), id, found));
        }
        return found;
    }

    /**
     * The news API ({@code 97973_api/newsApi.php}) names its operation in the {@code action}
     * parameter. {@code addComment} keeps the comment on what it names (the other parameters:
     * {@code type}, {@code absId} or {@code imageid}/{@code sid}), by the sender's {@code uid}, now,
     * no praise yet; {@code addAgree} counts one more praise for the comment {@code id};
     * {@code commentList} (its file's answer) lists the kept comments first in its first page's
     * {@code normal_list}, and each comment's praises. Other actions are answered from the files.
     */
    private JsonObject action(String path, Map<String, String> p) {
        String action = p.get("action");
        if (action.equals("addComment") && !isEmpty(p.get("content"))) {
            Map<String, String> on = new TreeMap<>(p);
            on.remove("action");
            JsonObject comment = new JsonObject();
            comment.addProperty("id", nextId());
            comment.addProperty("nickname", p.getOrDefault("uid", ""));
            comment.addProperty("logo", "");
            comment.addProperty("content", p.get("content"));
            comment.addProperty("time", now());
            comment.addProperty("agree", "0");
            comment.addProperty("area", "");
            comment.add("replydict", new JsonArray());
            newsComments.computeIfAbsent(path, k -> new ArrayList<>()).add(0, new Post(on, comment));
            return envelope("200", "ok", comment);
        }
        if (action.equals("addAgree") && !isEmpty(p.get("id"))) {
            agrees.merge(p.get("id"), 1, Integer::sum);
            return envelope("200", "ok", new JsonObject());
        }
        JsonObject answer = readData(path, p);
        if (answer != null) {
            answer.remove("variant");
        }
        if (action.equals("commentList")) {
            if (answer == null) {
                answer = envelope("200", "ok", JsonParser.parseString("{\"count\":0,\"hot_list\":[],\"normal_list\":[]}"));
            }
            JsonObject list = answer.getAsJsonObject("data");
            JsonArray normal = new JsonArray();
            for (Post comment : newsComments.getOrDefault(path, new ArrayList<>())) {
                if (!laterPage(p) && matches(comment.params, p)) {
                    normal.add(comment.item.deepCopy());
                }
            }
            int shown = normal.size();
            if (list.has("normal_list")) {
                normal.addAll(list.getAsJsonArray("normal_list"));
            }
            list.add("normal_list", normal);
            list.addProperty("count", (list.has("count") ? list.get("count").getAsInt() : 0) + shown);
            for (String name : new String[]{"hot_list", "normal_list"}) {
                for (JsonElement e : list.has(name) ? list.getAsJsonArray(name) : new JsonArray()) {
                    JsonObject comment = e.getAsJsonObject();
                    if (comment.has("id") && agrees.containsKey(comment.get("id").getAsString())) {
                        comment.addProperty("agree", String.valueOf(toInt(comment.get("agree").getAsString())
                                + agrees.get(comment.get("id").getAsString())));
                    }
                }
            }
        }
        return answer != null ? answer : envelope("404", "no data file for " + path, null);
    }

    /**
     * The answer file: {@code <path>@<name>=<value>.json} for the first request parameter (by
     * name) that has one, else {@code <path>.json}; null if neither exists. A variant is marked with its parameter's name.
     */
    private JsonObject readData(String path, Map<String, String> p) {
        try {
            for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
                File f = new File(data, path + "@" + e.getKey() + "=" + e.getValue() + ".json");
                if (f.isFile()) {
                    JsonObject o = parse(f);
                    o.addProperty("variant", e.getKey());
                    return o;
                }
            }
            File f = new File(data, path + ".json");
            return f.isFile() ? parse(f) : null;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private JsonObject parse(File f) throws IOException {
        String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        return JsonParser.parseString(text.replace("${server}", url())).getAsJsonObject();
    }

    /** The time now, as the app's lists read it. */
    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A posted value that is JSON text (a list or an object) as JSON, else as the text. */
    private static JsonElement json(String value) {
        if (value.startsWith("[") || value.startsWith("{")) {
            try {
                return JSON.fromJson(value);
            } catch (IOException | RuntimeException e) {
                // not JSON: kept as the text
            }
        }
        return new JsonPrimitive(value);
    }

    static JsonObject envelope(String result, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        o.addProperty("message", message);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    private synchronized String nextId() {
        return String.valueOf(++ids);
    }

    /** Whether a list read asks for a page after the first ({@code page} > 1, or a {@code max_id}). */
    private static boolean laterPage(Map<String, String> p) {
        return !isEmpty(p.get("max_id")) || (p.containsKey("page") && toInt(p.get("page")) > 1);
    }

    /** A game as the lists name it: its absId, and its gameInfo's (at that path) abstitle and absImage. */
    private JsonObject game(String gameInfo, String gameId) {
        JsonObject info = readData(gameInfo, Map.of("gameid", gameId));
        JsonObject game = new JsonObject();
        game.addProperty("absId", gameId);
        for (String name : new String[]{"abstitle", "absImage"}) {
            if (info != null && info.get("data").isJsonObject() && info.getAsJsonObject("data").has(name)) {
                game.add(name, info.getAsJsonObject("data").get(name));
            }
        }
        return game;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void send(HttpExchange ex, int status, String type, Object body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A file or stored object, whole or the byte range asked for (downloads resume by range). */
    private static void sendBytes(HttpExchange ex, Request req, byte[] bytes) throws IOException {
        int from = 0;
        int to = bytes.length - 1;
        int status = 200;
        Matcher m = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(req.range));
        if (m.matches()) {
            from = Integer.parseInt(m.group(1));
            if (!m.group(2).isEmpty()) {
                to = Math.min(to, Integer.parseInt(m.group(2)));
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        }
        String type = req.path.endsWith(".apk") ? "application/vnd.android.package-archive"
                : URLConnection.guessContentTypeFromName(req.path);
        ex.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
        int length = Math.max(0, to - from + 1);
        if ("HEAD".equals(req.method)) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes, from, length);
        }
    }
}
