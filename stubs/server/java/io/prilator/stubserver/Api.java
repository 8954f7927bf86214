// Stand-in for the app's REST server (NetApi): the endpoints over one in-memory store, served by LocalServer.
package io.prilator.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.prilator.stubserver.LocalServer.Reply;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Stands in for the app's REST server: the endpoints of NetApi over one in-memory store. Calls arrive from
 * {@link LocalServer}, one at a time (it locks this class).
 */
class Api {

    static String sBase;
    static final Map<String, byte[]> FILES = new HashMap<>();                   // Qiniu key -> bytes
    static final Set<String> UPLOAD_TOKENS = new HashSet<>();
    private static final Map<String, JSONObject> USERS = new LinkedHashMap<>();  // uid -> PersonalInfo
    private static final Map<String, String> TOKENS = new HashMap<>();           // token -> uid, "+mobile" until registry
    private static final Map<String, JSONObject> POSTS = new LinkedHashMap<>();  // oldest first
    private static final Map<String, JSONObject> COMMENTS = new LinkedHashMap<>();
    private static final Map<String, Set<String>> LIKES = new HashMap<>();       // post or comment id -> uids
    private static final List<JSONObject> REMINDERS = new ArrayList<>();
    private static final List<JSONObject> REPORTS = new ArrayList<>();
    static final Map<String, JSONObject> SETTINGS = new HashMap<>();
    private static final Map<String, Set<String>> HIDDEN = new HashMap<>();      // uid -> gids hidden from that user
    private static final Map<String, String> GIDS = new HashMap<>();             // "class/value" -> gid
    private static final Random RANDOM = new Random();
    private static long sNextId = 1;

    /** Profile lists of entities with ids. */
    private static final List<String> ENTITIES =
            Arrays.asList("house", "game", "star", "book", "movie", "travel", "education", "work");
    /** {list, field, circle class}: the traits a circle is made of, besides hometown and residence city. */
    private static final String[][] TRAITS = {{"education", "schoolName", "学校"}, {"work", "company", "公司"},
            {"house", "buildingName", "小区"}, {"game", "game", "游戏"}, {"star", "name", "明星"}, {"book", "book", "书"},
            {"movie", "film", "电影"}, {"travel", "destination", "旅行目的地"}};
    /** Hint type -> {list, field} whose values it suggests. */
    private static final Map<String, String[]> HINTS = new HashMap<>();

    static {
        HINTS.put("school", new String[]{"education", "schoolName"});
        HINTS.put("profession", new String[]{"work", "title"});
        HINTS.put("destination", new String[]{"travel", "destination"});
    }

    static Reply handle(String m, String[] p, Map<String, String> q, String token, JSONObject b) throws Exception {
        if (p[1].equals("hint")) {
            return hint(p[2], q.getOrDefault("keyword", ""));
        }
        if (p[1].equals("iploc")) {
            return ok(obj("city", System.getProperty("prilator.city", "北京")));
        }
        if (p[3].equals("flow")) {
            return flow(p[4], q, b);
        }
        String uid = p[4];
        JSONObject me = USERS.get(uid);
        if (me == null || !uid.equals(TOKENS.get(token))) {
            return envelope(403, false, "请重新登录", null);
        }
        String seg = p.length > 5 ? p[5] : "";
        String id = p.length > 6 ? p[6] : null;
        long now = System.currentTimeMillis();
        switch (m + " " + seg + (id == null ? "" : "/")) {
            case "GET ":
                return ok(me);
            case "PUT ":
                me.putAll(b);
                return ok(null);
            case "GET feed": { // my circles' posts, newest first
                Set<String> gids = new HashSet<>();
                for (JSONObject circle : circles(uid)) {
                    if (!circle.getBooleanValue("hide")) {
                        gids.add(circle.getString("gid"));
                    }
                }
                return ok(page(posts(post -> gids.contains(post.getString("parentId"))), q, uid));
            }
            case "GET group":
                return ok(circles(uid));
            case "PUT group": // {"<gid>": true} hides it from me, false shows it
                for (String gid : b.keySet()) {
                    if (b.getBooleanValue(gid)) {
                        hidden(uid).add(gid);
                    } else {
                        hidden(uid).remove(gid);
                    }
                }
                return ok(null);
            case "PUT concern": { // {"<label>": bool}
                JSONArray concerns = me.getJSONArray("concern");
                for (String thing : b.keySet()) {
                    concerns.removeIf(c -> thing.equals(((JSONObject) c).getString("thing")));
                    if (b.getBooleanValue(thing)) {
                        concerns.add(obj("id", sNextId++, "thing", thing));
                    }
                }
                return ok(null);
            }
            case "DELETE post/": {
                JSONObject post = POSTS.get(id);
                if (post == null || !uid.equals(post.getString("authorId"))) {
                    return fail("删除失败");
                }
                POSTS.remove(id);
                COMMENTS.values().removeIf(c -> id.equals(c.getString("rootId")));
                return ok(null);
            }
            case "DELETE comment/": {
                JSONObject comment = COMMENTS.get(id);
                if (comment == null || !uid.equals(comment.getString("authorId"))) {
                    return fail("删除失败");
                }
                COMMENTS.remove(id);
                return ok(null);
            }
            case "GET token": { // shaped as Qiniu's SDK parses it
                String deadline = obj("scope", "prilator", "deadline", now / 1000 + 3600).toJSONString();
                // Qiniu's own upload tokens join three parts with colons: the access key, the
                // URL-safe Base64 HMAC-SHA1 signature of the encoded put policy, and that encoded
                // policy. Here the middle part is a random UUID, so nothing is signed.
                // LocalServer's upload accepts a token only if it is one of those kept in
                // UPLOAD_TOKENS.
                String upToken = "prilator:" + UUID.randomUUID() + ":"
                        + Base64.getUrlEncoder().encodeToString(deadline.getBytes(StandardCharsets.UTF_8));
                UPLOAD_TOKENS.add(upToken);
                return ok(obj("token", upToken));
            }
            case "PUT avatar": { // an uploaded key becomes its URL, a preset path stays
                String key = b.getString("avatar");
                if (key == null) {
                    return fail("头像不能为空");
                }
                me.put("avatar", FILES.containsKey(key) ? url(key) : key);
                return ok(obj("avatar", me.getString("avatar")));
            }
            case "POST post": {
                JSONArray pictures = new JSONArray();
                for (Object key : b.containsKey("pictures") ? b.getJSONArray("pictures") : new JSONArray()) {
                    pictures.add(url((String) key));
                }
                JSONObject post = obj("id", String.valueOf(sNextId++), "authorId", uid,
                        "nickname", b.getString("nickname"), "avatar", url(b.getString("avatar")),
                        "parentId", b.getString("parentId"), "groupName", b.getString("groupName"),
                        "content", b.getString("content"), "createTimestamp", now, "updateTimestamp", now,
                        "status", 0, "type", 0, "pictures", pictures);
                POSTS.put(post.getString("id"), post);
                return ok(obj("id", post.get("id")));
            }
            case "GET post/":
                return ok(page(posts(post -> id.equals(post.getString("parentId"))), q, uid));
            case "GET post": {
                JSONObject post = POSTS.get(q.get("id"));
                return ok(post == null ? null : view(post, uid));
            }
            case "POST like": { // type 0 post, 1 comment
                String target = b.getString("parentId");
                JSONObject liked = (b.getIntValue("type") == 0 ? POSTS : COMMENTS).get(target);
                JSONObject post = POSTS.get(b.getString("rootId"));
                if (liked == null || post == null) {
                    return gone();
                }
                if (likes(target).add(uid) && !uid.equals(liked.getString("authorId"))) {
                    remind(liked.getString("authorId"), 0, uid, b, post,
                            liked == post ? "赞了你的帖子" : "赞了你的评论", liked.getString("content"));
                }
                return ok(obj("likeCount", likes(target).size()));
            }
            case "DELETE like/":
                if (!("0".equals(q.get("type")) ? POSTS : COMMENTS).containsKey(id)) {
                    return gone();
                }
                likes(id).remove(uid);
                return ok(obj("likeCount", likes(id).size()));
            case "GET nickname": { // my nickname and aliases from my circles
                JSONArray names = new JSONArray();
                names.add(me.getString("nickname"));
                for (JSONObject circle : circles(uid)) {
                    if (names.size() < 3) {
                        names.add(circle.getString("gname") + "的某人");
                    }
                }
                return ok(names);
            }
            case "GET comment/": { // oldest first
                if (!POSTS.containsKey(id)) {
                    return gone();
                }
                List<JSONObject> comments = new ArrayList<>();
                for (JSONObject comment : COMMENTS.values()) {
                    if (id.equals(comment.getString("rootId"))) {
                        comments.add(comment);
                    }
                }
                return ok(page(comments, q, uid));
            }
            case "POST comment": { // type 0 on the post, 1 a reply to a comment
                JSONObject post = POSTS.get(b.getString("rootId"));
                JSONObject parent = b.getIntValue("type") == 1 ? COMMENTS.get(b.getString("parentId")) : post;
                if (post == null || parent == null) {
                    return gone();
                }
                JSONObject comment = obj("id", String.valueOf(sNextId++), "authorId", uid,
                        "nickname", b.getString("nickname"), "avatar", url(b.getString("avatar")),
                        "parentId", b.getString("parentId"), "rootId", post.getString("id"),
                        "content", b.getString("content"), "createTimestamp", now, "updateTimestamp", now,
                        "status", 0, "type", b.getIntValue("type"),
                        "replyUser", parent == post ? null : parent.getString("nickname"));
                COMMENTS.put(comment.getString("id"), comment);
                if (!uid.equals(parent.getString("authorId"))) {
                    remind(parent.getString("authorId"), 1, uid, b, post, b.getString("content"),
                            parent.getString("content"));
                }
                return ok(obj("id", comment.get("id")));
            }
            case "GET message": { // newest first
                List<JSONObject> mine = new ArrayList<>();
                for (JSONObject reminder : REMINDERS) {
                    if (uid.equals(reminder.getString("targetUserId"))) {
                        mine.add(0, reminder);
                    }
                }
                return ok(mine);
            }
            case "PUT message":
                for (JSONObject reminder : REMINDERS) {
                    if (uid.equals(reminder.getString("targetUserId"))) {
                        reminder.put("read", true);
                    }
                }
                return ok(null);
            case "DELETE message": // one, or all without id
                REMINDERS.removeIf(r -> uid.equals(r.getString("targetUserId"))
                        && (!q.containsKey("id") || q.get("id").equals(r.getString("id"))));
                return ok(null);
            case "POST report":
                b.put("reporterId", uid);
                b.put("createTimestamp", now);
                REPORTS.add(b);
                return ok(null);
            case "POST settings":
                SETTINGS.computeIfAbsent(uid, k -> new JSONObject()).putAll(b);
                return ok(null);
            case "GET unread_msg": {
                int number = 0;
                for (JSONObject reminder : REMINDERS) {
                    if (uid.equals(reminder.getString("targetUserId")) && !reminder.getBooleanValue("read")) {
                        number++;
                    }
                }
                return ok(obj("number", number));
            }
            default:
                return entity(m, me, seg, id, b);
        }
    }

    /** The calls made before there is a user. The app signs with md5(timestamp + "<TOKEN_SALT>" + mobile). */
    private static Reply flow(String what, Map<String, String> q, JSONObject b) throws Exception {
        String mobile = b.getString("mobile");
        boolean signed = md5((b.getLongValue("timestamp") + "<TOKEN_SALT>" + mobile).getBytes(StandardCharsets.UTF_8))
                .equalsIgnoreCase(b.getString(what.equals("sms") ? "privateToken" : "loginToken"));
        switch (what) {
            case "sms":
                if (!signed) {
                    return fail("校验失败");
                }
                LocalServer.sendSms(mobile, String.valueOf(1000 + RANDOM.nextInt(9000)));
                return ok(null);
            case "login": {
                if (!signed || !b.getString("smsCode").equals(LocalServer.smsCode(mobile))) {
                    return fail("验证码错误");
                }
                JSONObject user = null;
                for (JSONObject u : USERS.values()) {
                    if (mobile.equals(u.getJSONArray("contact").getJSONObject(0).getString("mobile"))) {
                        user = u;
                    }
                }
                String token = UUID.randomUUID().toString();
                TOKENS.put(token, user != null ? user.getString("uid") : "+" + mobile);
                return withToken(ok(user), token);
            }
            case "check":
                return nicknameTaken(q.get("nickname")) ? fail("昵称已被使用") : ok(null);
            case "registry": { // the login token becomes the user's
                String token = b.getString("loginToken");
                String pending = TOKENS.get(token);
                if (pending == null || !pending.startsWith("+")) {
                    return envelope(403, false, "请重新登录", null);
                }
                if (nicknameTaken(b.getString("nickname"))) {
                    return envelope(400, false, "Duplicate entry '" + b.getString("nickname")
                            + "' for key 'nickname_UNIQUE'", null);
                }
                String uid = String.valueOf(sNextId++);
                JSONObject user = obj("uid", uid, "nickname", b.getString("nickname"), "avatar", b.getString("avatar"),
                        "birthday", b.getString("birthday"), "gender", b.getString("gender"));
                user.put("contact", new JSONArray(Arrays.asList(obj("mobile", pending.substring(1)))));
                for (String list : ENTITIES) {
                    user.put(list, new JSONArray());
                }
                user.put("concern", new JSONArray());
                USERS.put(uid, user);
                TOKENS.put(token, uid);
                return withToken(ok(obj("uid", uid)), token);
            }
            default:
                return notFound();
        }
    }

    /** Adds (answers {id}), edits or deletes an entity of the profile. */
    private static Reply entity(String m, JSONObject me, String list, String id, JSONObject b) {
        if (!ENTITIES.contains(list)) {
            return notFound();
        }
        JSONArray items = me.getJSONArray(list);
        if (m.equals("POST") && id == null) {
            b.put("id", sNextId++);
            b.put("uid", me.getString("uid"));
            items.add(b);
            return ok(obj("id", b.get("id")));
        }
        for (Object o : items) {
            JSONObject item = (JSONObject) o;
            if (item.getString("id").equals(id) && m.equals("PUT")) {
                item.putAll(b);
                return ok(obj("id", item.get("id")));
            }
            if (item.getString("id").equals(id) && m.equals("DELETE")) {
                items.remove(item);
                return ok(null);
            }
        }
        return notFound();
    }

    /** Hints: not an envelope; the values held for that kind that contain the keyword. */
    private static Reply hint(String type, String keyword) {
        String[] source = HINTS.get(type);
        if (source == null) {
            return notFound();
        }
        Set<String> results = new TreeSet<>();
        for (JSONObject user : USERS.values()) {
            for (Object o : user.getJSONArray(source[0])) {
                String value = ((JSONObject) o).getString(source[1]);
                if (value != null && value.contains(keyword)) {
                    results.add(value);
                }
            }
        }
        return new Reply(200, obj("results", results).toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    /** One circle per trait value of the user's profile; the gid of a value is the same for everyone. */
    private static List<JSONObject> circles(String uid) {
        JSONObject user = USERS.get(uid);
        List<String[]> traits = new ArrayList<>();
        traits.add(new String[]{"家乡", user.getString("hometownCity")});
        traits.add(new String[]{"城市", user.getString("city")});
        for (String[] trait : TRAITS) {
            for (Object o : user.getJSONArray(trait[0])) {
                traits.add(new String[]{trait[2], ((JSONObject) o).getString(trait[1])});
            }
        }
        Map<String, JSONObject> circles = new LinkedHashMap<>();
        for (String[] trait : traits) {
            if (trait[1] != null && !trait[1].isEmpty()) {
                String gid = GIDS.computeIfAbsent(trait[0] + "/" + trait[1], k -> "g" + (GIDS.size() + 1));
                circles.put(gid, obj("gid", gid, "gname", trait[1], "gclass", trait[0],
                        "logo", sBase + "/logo/" + gid + ".png", "hide", hidden(uid).contains(gid)));
            }
        }
        return new ArrayList<>(circles.values());
    }

    private static void remind(String to, int type, String from, JSONObject b, JSONObject post, String content,
                               String sourceContent) {
        JSONArray pictures = post.getJSONArray("pictures");
        long now = System.currentTimeMillis();
        REMINDERS.add(obj("id", (int) sNextId++, "type", type, "source", post.getString("id"), "createTimestamp", now,
                "timestamp", now, "fromUserId", from, "targetUserId", to, "fromUserNickname", b.getString("nickname"),
                "fromUserAvatar", url(b.getString("avatar")), "content", content,
                "sourcePicture", pictures.isEmpty() ? null : pictures.get(0), "sourceContent", sourceContent,
                "read", false));
    }

    private static List<JSONObject> posts(Predicate<JSONObject> filter) {
        List<JSONObject> posts = new ArrayList<>();
        for (JSONObject post : POSTS.values()) {
            if (filter.test(post)) {
                posts.add(0, post);
            }
        }
        return posts;
    }

    private static List<JSONObject> page(List<JSONObject> all, Map<String, String> q, String viewer) {
        int offset = Math.min(all.size(), Integer.parseInt(q.getOrDefault("offset", "0")));
        int end = Math.min(all.size(), offset + Integer.parseInt(q.getOrDefault("limit", "10")));
        List<JSONObject> page = new ArrayList<>();
        for (JSONObject item : all.subList(offset, end)) {
            page.add(view(item, viewer));
        }
        return page;
    }

    /** A post or comment as this viewer sees it: counts and isLike filled in. */
    private static JSONObject view(JSONObject item, String viewer) {
        JSONObject view = (JSONObject) item.clone();
        String id = item.getString("id");
        view.put("likeCount", likes(id).size());
        view.put("isLike", likes(id).contains(viewer));
        view.put("commentCount", COMMENTS.values().stream().filter(c -> id.equals(c.getString("rootId"))).count());
        return view;
    }

    private static Set<String> likes(String id) {
        return LIKES.computeIfAbsent(id, k -> new HashSet<>());
    }

    private static Set<String> hidden(String uid) {
        return HIDDEN.computeIfAbsent(uid, k -> new HashSet<>());
    }

    private static boolean nicknameTaken(String nickname) {
        return USERS.values().stream().anyMatch(u -> u.getString("nickname").equals(nickname));
    }

    /** A stored key or an avatar path as a full URL on this server. */
    private static String url(String path) {
        return path == null || path.startsWith("http") ? path : sBase + "/" + path.replaceFirst("^/", "");
    }

    static String md5(byte[] bytes) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
    }

    static JSONObject obj(Object... keysAndValues) {
        JSONObject object = new JSONObject(true);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            object.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return object;
    }

    /** The app's envelope; code is 0 when done, else the HTTP status (1 for a refusal sent with 200). */
    static Reply envelope(int status, boolean success, String message, Object data) {
        JSONObject body = obj("success", success, "code", success ? 0 : status == 200 ? 1 : status,
                "message", message, "data", data);
        return new Reply(status, body.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static Reply ok(Object data) {
        return envelope(200, true, "OK", data);
    }

    private static Reply fail(String message) {
        return envelope(200, false, message, null);
    }

    private static Reply gone() {
        return envelope(400, false, "帖子已删除", null);
    }

    private static Reply notFound() {
        return envelope(404, false, "not found", null);
    }

    private static Reply withToken(Reply reply, String token) {
        reply.headers = "X-ACCESS-TOKEN: " + token + "\r\n";
        return reply;
    }
}
