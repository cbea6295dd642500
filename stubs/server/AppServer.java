// Stand-in for the app's backend: a small HTTP server (JDK com.sun.net.httpserver) on 127.0.0.1 that
// serves the endpoints of the app's AppConfig (path = constant name in lower case, "_" -> "/") from
// in-memory state. Replies use the envelope {resultCode, resultMsg, data}; resultCode 0 means failure.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class AppServer {
    interface Handler {
        Object run(Map<String, String> p, JSONObject me, HttpExchange ex) throws Exception;
    }

    private static final String CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final Map<String, Handler> open = new HashMap<>();
    private final Map<String, Handler> authed = new HashMap<>();
    private final Map<String, JSONObject> users = new HashMap<>();     // userId -> LocalUser JSON
    private final Map<String, String> passwords = new HashMap<>();     // userId -> md5
    private final Map<String, String> phones = new HashMap<>();        // areaCode+telephone -> userId
    private final Map<String, String> tokens = new HashMap<>();        // access_token -> userId
    private final Map<String, String> imageCodes = new HashMap<>();    // areaCode+telephone -> code
    private final Map<String, String> smsCodes = new HashMap<>();      // areaCode+telephone -> SMS code
    private final Map<String, double[]> positions = new HashMap<>();   // userId -> {lat, lng}
    private final Map<String, Long> active = new HashMap<>();          // userId -> last call (s)
    private final Map<String, Double> balances = new HashMap<>();
    private final Set<String> follows = new HashSet<>();               // "from>to"
    private final Map<String, JSONObject> rooms = new HashMap<>();
    private final List<JSONObject> posts = new ArrayList<>();          // newest first
    private final Map<String, Integer> promotes = new HashMap<>();     // messageId -> total bid
    private final Map<String, String> tags = new HashMap<>();          // name -> tagId
    private final List<JSONObject> tagList = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<JSONObject> notes = new ArrayList<>();
    private final List<JSONObject> gifts = new ArrayList<>();
    private final List<JSONObject> links = new ArrayList<>();
    private final Map<String, List<String>> mailboxes = new HashMap<>(); // userId -> IM messages waiting
    private int seq = 100100;

    private AppServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", ex -> {
            try {
                handle(ex);
            } catch (Exception e) {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
        routes();
    }

    public static AppServer start(int port) {
        System.setProperty("java.awt.headless", "true");
        try {
            AppServer s = new AppServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) {
        AppServer s = start(Integer.getInteger("server.port", 8092));
        System.out.println("AppServer listening on 127.0.0.1:" + s.getPort());
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized void setBalance(String userId, double amount) {
        balances.put(userId, amount);
    }

    // Rooms, links and gifts have no endpoint that creates them; tests seed them here.
    public synchronized String addRoom(String ownerId, String name, String desc, double lat, double lng, int isNeedVerify) {
        String id = next();
        JSONObject r = new JSONObject(true);
        r.put("id", id);
        r.put("jid", UUID.randomUUID().toString().replace("-", ""));
        r.put("name", name);
        r.put("desc", desc);
        r.put("userId", ownerId);
        r.put("isNeedVerify", isNeedVerify);
        r.put("showRead", 0);
        r.put("allowSendCard", 1);
        r.put("allowConference", 1);
        r.put("allowSpeakCourse", 1);
        r.put("talkTime", 0L);
        r.put("createTime", now());
        r.put("loc", loc(lat, lng));
        r.put("members", new JSONArray());
        addMember(r, ownerId, 1);
        rooms.put(id, r);
        return id;
    }

    public synchronized void addUserLink(String name, String link, String pictureLink, String comment) {
        links.add(obj("id", next(), "name", name, "link", link, "pictureLink", pictureLink, "comment", comment));
    }

    public synchronized void addGift(String name, String photo) {
        gifts.add(obj("giftId", next(), "name", name, "photo", photo));
    }

    private void routes() {
        on(false, "USER_GETCODE_IMAGE", (p, me, ex) -> {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 4; i++) code.append(CHARS.charAt(random.nextInt(CHARS.length())));
            imageCodes.put(need(p, "telephone"), code.toString());
            send(ex, 200, "image/png", png(code.toString()));
            return null;
        });
        on(false, "VERIFY_TELEPHONE", (p, me, ex) -> {
            String key = need(p, "areaCode") + need(p, "telephone");
            if (phones.containsKey(key)) return fail("该手机号已注册");
            String img = p.get("imageCode");
            if (img != null && !img.equalsIgnoreCase(imageCodes.get(key))) return fail("图形验证码错误");
            return ok(null);
        });
        on(false, "SEND_AUTH_CODE", (p, me, ex) -> {
            String key = need(p, "areaCode") + need(p, "telephone");
            if ("1".equals(p.get("isRegister")) && phones.containsKey(key)) return fail("该手机号已注册");
            String img = p.get("imageCode");
            if (img != null && !img.equalsIgnoreCase(imageCodes.get(key))) return fail("图形验证失败，请刷新图形码");
            String code = String.format("%06d", random.nextInt(1000000));
            smsCodes.put(key, code);
            // In this stub no text message is sent; the six-digit code is only printed to standard
            // output, so a tester must read it from the server console.
            System.out.println("SMS to +" + key + ": " + code);
            return ok(null);
        });
        on(false, "USER_REGISTER", (p, me, ex) -> {
            String area = need(p, "areaCode"), tel = need(p, "telephone"), pw = need(p, "password");
            if (phones.containsKey(area + tel)) return fail("该手机号已注册");
            String sms = p.get("smsCode");
            if (sms != null && !sms.equals(smsCodes.get(area + tel))) return fail("验证码错误");
            String id = next();
            JSONObject u = obj("userId", id, "nickName", p.getOrDefault("nickname", tel), "telephone", tel,
                    "areaCode", area, "jmId", String.valueOf(Long.parseLong(id) + 7000000), "userType", 1);
            u.put("sex", num(p, "sex", 1));
            u.put("birthday", (long) num(p, "birthday", 0));
            u.put("description", p.getOrDefault("description", ""));
            u.put("createTime", now());
            users.put(id, u);
            passwords.put(id, pw.toLowerCase());
            phones.put(area + tel, id);
            return ok(login(id));
        });
        on(false, "USER_LOGIN", (p, me, ex) -> {
            String id = phones.get(need(p, "areaCode") + need(p, "telephone"));
            if (id == null || !passwords.get(id).equalsIgnoreCase(need(p, "password"))) return fail("账号或密码错误");
            return ok(login(id));
        });
        on(true, "USER_GET_URL", (p, me, ex) -> {
            JSONObject u = users.get(p.get("userId"));
            if (u == null) return fail("用户不存在");
            JSONObject o = (JSONObject) u.clone();
            o.put("friends", relation(me, u.getString("userId")));
            return ok(o);
        });
        on(true, "FRIENDS_ATTENTION_ADD", (p, me, ex) -> {
            String to = other(p, me);
            if (follows.add(id(me) + ">" + to)) followed(me, to);
            return ok(obj("type", status(id(me), to), "toUserId", to));
        });
        on(true, "FRIENDS_ATTENTION_DELETE", (p, me, ex) -> {
            String to = other(p, me);
            if (!follows.remove(id(me) + ">" + to)) return fail("未关注该用户");
            return ok(obj("type", status(id(me), to), "toUserId", to));
        });
        on(true, "Add_friends", (p, me, ex) -> {
            String to = other(p, me);
            follows.add(id(me) + ">" + to);
            follows.add(to + ">" + id(me));
            return ok(obj("type", status(id(me), to), "toUserId", to));
        });
        on(true, "ADDENTION_BATCH_ADD", (p, me, ex) -> {
            String[] ids = need(p, "toUserIds").split(",");
            for (String to : ids) if (!users.containsKey(to) || to.equals(id(me))) return fail("用户不存在: " + to);
            for (String to : ids) if (follows.add(id(me) + ">" + to)) followed(me, to);
            return ok(null);
        });
        // The registered users among the caller's address-book numbers (written without the caller's area code).
        on(true, "ADDRESSBOOK_UPLOAD", (p, me, ex) -> {
            List<Object> out = new ArrayList<>();
            for (String tel : p.getOrDefault("telephones", "").split(",")) {
                String to = phones.get(me.getString("areaCode") + tel);
                if (to != null && !to.equals(id(me))) out.add(obj("userId", id(me), "toUserId", to,
                        "toUserName", users.get(to).get("nickName"), "toTelephone", tel, "status", status(id(me), to)));
            }
            return ok(out);
        });
        // No endpoint puts anyone on a blacklist, so removal answers the relation that remains.
        on(true, "FRIENDS_BLACKLIST_DELETE", (p, me, ex) -> ok(relation(me, other(p, me))));
        on(true, "OPEN_MEET", (p, me, ex) -> {
            String to = other(p, me), a = id(me);
            String pair = a.compareTo(to) < 0 ? a + "-" + to : to + "-" + a;
            // In this stub nothing answers /meet/ paths, so a request to the returned meetUrl
            // falls through handle to its 404 "not found" reply. The pair is ordered by string
            // comparison, so both users get the same link.
            return ok(obj("meetUrl", "http://" + ex.getRequestHeaders().getFirst("Host") + "/meet/" + pair));
        });
        on(true, "ROOM_GET", (p, me, ex) -> {
            JSONObject r = rooms.get(p.get("roomId"));
            return r == null ? fail("群组不存在") : ok(r);
        });
        on(true, "ROOM_JOIN", (p, me, ex) -> {
            JSONObject r = rooms.get(p.get("roomId"));
            if (r == null) return fail("群组不存在");
            for (Object m : r.getJSONArray("members"))
                if (id(me).equals(((JSONObject) m).getString("userId"))) return ok(null);
            if (r.getIntValue("isNeedVerify") == 1) return fail("加入该群需要群主验证");
            addMember(r, id(me), 3);
            return ok(null);
        });
        on(true, "NEARBY_USER", (p, me, ex) -> {
            double[] at = at(p);
            List<String> ids = new ArrayList<>(positions.keySet());
            ids.remove(id(me));
            ids.sort(Comparator.comparingDouble(i -> dist(at, positions.get(i))));
            List<Object> out = new ArrayList<>();
            for (String i : page(ids, p, null)) {
                JSONObject u = users.get(i);
                double[] l = positions.get(i);
                out.add(obj("userId", i, "nickName", u.get("nickName"), "description", u.get("description"),
                        "sex", u.get("sex"), "birthday", u.get("birthday"), "active", active.get(i),
                        "loc", loc(l[0], l[1])));
            }
            return ok(out);
        });
        on(true, "NEARBY_ROOM", (p, me, ex) -> {
            double[] at = at(p);
            List<JSONObject> list = new ArrayList<>(rooms.values());
            list.sort(Comparator.comparingDouble(r -> dist(at, new double[]{
                    r.getJSONObject("loc").getDoubleValue("lat"), r.getJSONObject("loc").getDoubleValue("lng")})));
            return ok(page(list, p, null));
        });
        on(true, "MSG_ADD_NEAR_URL", (p, me, ex) -> publish(p, me));
        on(true, "MSG_NEAR_LIST", (p, me, ex) -> feed(p, me, m -> true));
        on(true, "MSG_MENEAR_LIST", (p, me, ex) -> {
            String uid = p.getOrDefault("userId", id(me));
            return feed(p, me, m -> uid.equals(m.getString("userId")));
        });
        on(true, "MSG_ATTENTIONNEAR_LIST", (p, me, ex) ->
                feed(p, me, m -> follows.contains(id(me) + ">" + m.getString("userId"))));
        on(true, "MSG_NEAR_FIND_PROMOTE", (p, me, ex) -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject m : posts) if (promotes.containsKey(m.getString("messageId"))) list.add(m);
            list.sort(Comparator.comparingInt(m -> -promotes.get(m.getString("messageId"))));
            return views(page(list, p, p.get("messageId")), me);
        });
        on(true, "MSG_NEAR_ADD_PROMOTE", (p, me, ex) -> {
            JSONObject m = post(p.get("msgId"));
            int money;
            try {
                money = Integer.parseInt(p.getOrDefault("money", ""));
            } catch (NumberFormatException e) {
                money = 0;
            }
            String err = m == null ? "动态不存在" : !id(me).equals(p.get("userId")) ? "用户不匹配"
                    : money <= 0 ? "金额错误" : pay(p, me, money);
            if (err != null) return obj("resultCode", 0, "resultMsg", err, "data", err);
            promotes.merge(m.getString("messageId"), money, Integer::sum);
            return obj("resultCode", 1, "resultMsg", "推广成功", "data", "推广成功");
        });
        on(true, "NEAR_CIRCLE_MSG_GET", (p, me, ex) -> {
            JSONObject m = post(p.get("messageId"));
            if (m == null) return fail("动态不存在");
            JSONArray viewers = m.getJSONArray("viewers");
            if (!viewers.contains(id(me))) viewers.add(id(me));
            m.getJSONObject("count").put("visits", viewers.size());
            return ok(view(m, me));
        });
        on(true, "NEAR_CIRCLE_MSG_COMMENT_LIST", (p, me, ex) -> {
            JSONObject m = post(p.get("messageId"));
            return m == null ? fail("动态不存在") : ok(m.getJSONArray("comments"));
        });
        on(true, "NEAR_CIRCLE_MSG_COMMENT_ADD", (p, me, ex) -> comment(p, me));
        on(true, "MSG_COMMENT_ADD", (p, me, ex) -> comment(p, me));
        on(true, "NEAR_CIRCLE_MSG_PRAISE_ADD", (p, me, ex) -> praise(p, me, true));
        on(true, "NEAR_CIRCLE_MSG_PRAISE_DELETE", (p, me, ex) -> praise(p, me, false));
        on(true, "GET_NEAR_MSG_TAG_LIST", (p, me, ex) -> ok(page(tagList, p, null)));
        on(true, "GET_LIVE_GIFT_LIST", (p, me, ex) -> ok(page(gifts, p, null)));
        on(true, "USER_LINKS", (p, me, ex) -> ok(links));
        on(true, "NOTE_ADD_NOTE", (p, me, ex) -> {
            if (p.containsKey("userId") && !id(me).equals(p.get("userId"))) return fail("用户不匹配");
            JSONObject n = obj("noteId", next(), "userId", id(me), "title", need(p, "title"));
            for (String k : new String[]{"createTime", "modifyTime", "synchroTime", "synchState", "author", "url"})
                n.put(k, p.get(k));
            notes.add(n);
            return ok(obj("noteId", n.get("noteId")));
        });
        // The IM stand-in's relay: messages wait here until their recipient fetches them.
        on(true, "IM_SEND", (p, me, ex) -> {
            relay(other(p, me), need(p, "body"));
            return ok(null);
        });
        on(true, "IM_FETCH", (p, me, ex) -> {
            List<String> waiting = mailboxes.remove(id(me));
            return ok(waiting == null ? new ArrayList<>() : waiting);
        });
        on(true, "UPLOAD_URL", (p, me, ex) -> {
            JSONArray images = new JSONArray(), others = new JSONArray();
            int total = 0;
            for (Map.Entry<String, String> e : p.entrySet()) {
                if (!e.getKey().startsWith("file:")) continue;
                String id = next(), name = e.getKey().substring(5);
                files.put(id, e.getValue().getBytes(StandardCharsets.ISO_8859_1));
                String url = "http://" + ex.getRequestHeaders().getFirst("Host") + "/files/" + id;
                JSONObject f = obj("oFileName", name, "oUrl", url, "tUrl", url);
                (name.toLowerCase().matches(".*\\.(jpe?g|png|gif|webp|bmp)") ? images : others).add(f);
                total++;
            }
            if (total == 0) return fail("没有上传文件");
            JSONObject r = ok(obj("images", images, "others", others));
            r.put("success", total);
            r.put("total", total);
            return r;
        });
    }

    private void on(boolean needsToken, String constant, Handler h) {
        (needsToken ? authed : open).put(constant.toLowerCase().replace('_', '/'), h);
    }

    private synchronized void handle(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath().substring(1);
        if (path.startsWith("files/") && files.containsKey(path.substring(6))) {
            send(ex, 200, "application/octet-stream", files.get(path.substring(6)));
            return;
        }
        Map<String, String> p = form(ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9), p);
        } else if (body.length > 0) {
            p.putAll(form(new String(body, StandardCharsets.UTF_8)));
        }
        Handler h = authed.get(path);
        JSONObject me = null;
        if (h != null) {
            me = users.get(tokens.get(p.get("access_token")));
            if (me == null) {
                reply(ex, fail("登录已过期，请重新登录"));
                return;
            }
        } else if ((h = open.get(path)) == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Object r;
        try {
            if (me != null) {
                active.put(id(me), now());
                if (p.containsKey("latitude") && p.containsKey("longitude")) positions.put(id(me), at(p));
            }
            r = h.run(p, me, ex);
        } catch (IllegalArgumentException e) {
            r = fail(e.getMessage());
        }
        if (r != null) reply(ex, r);
    }

    private JSONObject login(String id) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, id);
        JSONObject o = (JSONObject) users.get(id).clone();
        o.put("access_token", token);
        return o;
    }

    private JSONObject publish(Map<String, String> p, JSONObject me) {
        int type = num(p, "type", 0);
        JSONObject body = obj("text", p.getOrDefault("text", ""));
        for (String k : new String[]{"images", "audios", "videos", "files"}) {
            JSONArray a = new JSONArray();
            for (String u : p.getOrDefault(k, "").split(",")) if (!u.trim().isEmpty()) a.add(obj("originalUrl", u.trim()));
            body.put(k, a);
        }
        JSONObject red = null;
        if (type == 28) {
            double money;
            int count;
            try {
                money = Double.parseDouble(need(p, "redPacket.money"));
                count = Integer.parseInt(need(p, "redPacket.count"));
            } catch (NumberFormatException e) {
                return fail("红包金额或个数错误");
            }
            if (money <= 0 || count < 1 || money / count < 0.01) return fail("红包金额或个数错误");
            String err = pay(p, me, money);
            if (err != null) return fail(err);
            String greet = p.getOrDefault("redPacket.greetings", "");
            red = obj("id", next(), "userId", id(me), "userName", me.get("nickName"), "money", money,
                    "count", count, "greetings", greet, "type", num(p, "redPacket.type", 1), "sendTime", now());
            body.put("text", greet);
        } else if (type < 1 || body.getString("text").isEmpty() && body.getJSONArray("images").isEmpty()
                && body.getJSONArray("audios").isEmpty() && body.getJSONArray("videos").isEmpty()
                && body.getJSONArray("files").isEmpty()) {
            return fail("发布内容不能为空");
        }
        double[] at = positions.getOrDefault(id(me), new double[2]);
        String tag = p.getOrDefault("nearTag", "").trim();
        JSONObject m = obj("messageId", next(), "userId", id(me), "nickName", me.get("nickName"),
                "sex", me.get("sex"), "type", type, "time", now(), "body", body,
                "location", p.getOrDefault("location", ""), "latitude", at[0], "longitude", at[1]);
        m.put("nearTag", tag);
        m.put("count", obj("visits", 0));
        m.put("viewers", new JSONArray());
        m.put("praises", new JSONArray());
        m.put("comments", new JSONArray());
        if (red != null) {
            red.put("messageId", m.get("messageId"));
            m.put("redPacket", red);
        }
        if (!tag.isEmpty() && !tags.containsKey(tag)) {
            tags.put(tag, String.valueOf(tags.size() + 1));
            tagList.add(obj("tagId", tags.get(tag), "name", tag));
        }
        posts.add(0, m);
        return ok(red != null ? red : view(m, me));
    }

    private String pay(Map<String, String> p, JSONObject me, double money) {
        // In this stub the payment signature is only checked for presence: any non-empty or empty
        // secret and time pass, and the amount is taken from an in-memory balance that starts at 0
        // unless setBalance seeded it.
        if (p.get("secret") == null || p.get("time") == null) return "缺少支付签名";
        double left = balances.getOrDefault(id(me), 0.0);
        if (left < money) return "余额不足";
        balances.put(id(me), left - money);
        return null;
    }

    private JSONObject feed(Map<String, String> p, JSONObject me, Predicate<JSONObject> keep) {
        String tag = p.getOrDefault("nearTag", "").trim();
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject m : posts) if (keep.test(m) && (tag.isEmpty() || tag.equals(m.getString("nearTag")))) list.add(m);
        return views(page(list, p, p.get("messageId")), me);
    }

    private JSONObject views(List<JSONObject> list, JSONObject me) {
        JSONArray a = new JSONArray();
        for (JSONObject m : list) a.add(view(m, me));
        return ok(a);
    }

    private JSONObject view(JSONObject m, JSONObject me) {
        JSONObject o = (JSONObject) m.clone();
        o.remove("viewers");
        JSONArray praises = m.getJSONArray("praises");
        o.put("praise", praises.size());
        o.put("commnet", m.getJSONArray("comments").size());
        o.put("isPraise", praised(m, id(me)) >= 0 ? 1 : 0);
        o.put("isAttention", follows.contains(id(me) + ">" + m.getString("userId")) ? 1 : 0);
        return o;
    }

    private JSONObject comment(Map<String, String> p, JSONObject me) {
        JSONObject m = post(p.get("messageId"));
        if (m == null) return fail("动态不存在");
        String body = need(p, "body");
        JSONObject c = obj("commentId", next(), "messageId", m.get("messageId"), "userId", id(me),
                "nickName", me.get("nickName"), "body", body, "time", now());
        for (String k : new String[]{"toUserId", "toNickname", "toBody"}) c.put(k, p.getOrDefault(k, ""));
        m.getJSONArray("comments").add(0, c);
        notice(m, me, 302, body);
        return ok(c.getString("commentId"));
    }

    private JSONObject praise(Map<String, String> p, JSONObject me, boolean add) {
        JSONObject m = post(p.get("messageId"));
        if (m == null) return fail("动态不存在");
        int i = praised(m, id(me));
        if (add == i >= 0) return fail(add ? "已经赞过了" : "还没有赞过");
        if (add) {
            m.getJSONArray("praises").add(0, obj("praiseId", next(), "userId", id(me), "nickName", me.get("nickName")));
            notice(m, me, 301, null);
        }
        else m.getJSONArray("praises").remove(i);
        return ok(null);
    }

    private void relay(String toUserId, String body) {
        mailboxes.computeIfAbsent(toUserId, k -> new ArrayList<>()).add(body);
    }

    // As the IM server does: a follow message (type 503) to the user who is followed.
    private void followed(JSONObject me, String to) {
        relay(to, JSON.toJSONString(obj("packetId", UUID.randomUUID().toString().replace("-", ""), "type", 503,
                "fromUserId", id(me), "fromUserName", me.get("nickName"), "toUserId", to, "timeSend", now())));
    }

    // A notice to the post's author when another user likes (type 301) or comments on (302) it.
    private void notice(JSONObject m, JSONObject me, int type, String content) {
        if (id(me).equals(m.getString("userId"))) return;
        relay(m.getString("userId"), JSON.toJSONString(obj("type", type, "fromUserId", id(me), "fromUserName",
                me.get("nickName"), "messageId", m.get("messageId"), "content", content, "time", now())));
    }

    private int praised(JSONObject m, String userId) {
        JSONArray a = m.getJSONArray("praises");
        for (int i = 0; i < a.size(); i++) if (userId.equals(a.getJSONObject(i).getString("userId"))) return i;
        return -1;
    }

    private JSONObject post(String id) {
        for (JSONObject m : posts) if (m.getString("messageId").equals(id)) return m;
        return null;
    }

    private <T> List<T> page(List<T> list, Map<String, String> p, String afterMessageId) {
        int size = Math.max(1, num(p, "pageSize", 10)), from = num(p, "pageIndex", 0) * size;
        if (afterMessageId != null) {
            for (int i = 0; i < list.size(); i++)
                if (afterMessageId.equals(((JSONObject) list.get(i)).getString("messageId"))) from = i + 1;
        }
        return from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    private void addMember(JSONObject r, String userId, int role) {
        JSONObject u = users.get(userId);
        String nick = u == null ? userId : u.getString("nickName");
        r.getJSONArray("members").add(obj("roomId", r.get("id"), "userId", userId, "nickName", nick,
                "userName", nick, "remarkName", "", "role", role, "createTime", now()));
        r.put("userSize", r.getJSONArray("members").size());
    }

    private String other(Map<String, String> p, JSONObject me) {
        String to = need(p, "toUserId");
        if (!users.containsKey(to) || to.equals(id(me))) throw new IllegalArgumentException("用户不存在");
        return to;
    }

    private JSONObject relation(JSONObject me, String to) {
        return obj("userId", id(me), "toUserId", to, "status", status(id(me), to), "blacklist", 0);
    }

    private int status(String from, String to) {
        return !follows.contains(from + ">" + to) ? 0 : follows.contains(to + ">" + from) ? 2 : 1;
    }

    private static double dist(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static double[] at(Map<String, String> p) {
        try {
            return new double[]{Double.parseDouble(need(p, "latitude")), Double.parseDouble(need(p, "longitude"))};
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("位置错误");
        }
    }

    private static JSONObject loc(double lat, double lng) {
        return obj("lat", lat, "lng", lng);
    }

    private static String id(JSONObject me) {
        return me.getString("userId");
    }

    private String next() {
        return String.valueOf(++seq);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String need(Map<String, String> p, String k) {
        String v = p.get(k);
        if (v == null || v.isEmpty()) throw new IllegalArgumentException("缺少参数 " + k);
        return v;
    }

    private static int num(Map<String, String> p, String k, int dflt) {
        try {
            return p.containsKey(k) ? Integer.parseInt(p.get(k).trim()) : dflt;
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("参数错误 " + k);
        }
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static JSONObject ok(Object data) {
        return obj("resultCode", 1, "resultMsg", "成功", "data", data);
    }

    private static JSONObject fail(String msg) {
        return obj("resultCode", 0, "resultMsg", msg);
    }

    private static Map<String, String> form(String s) {
        Map<String, String> p = new HashMap<>();
        if (s == null) return p;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return p;
    }

    // Form fields go into p; each file goes in as "file:<file name>" with its bytes as ISO-8859-1 text.
    private static void multipart(byte[] body, String boundary, Map<String, String> p) {
        String s = new String(body, StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("name=\"([^\"]*)\""), file = Pattern.compile("filename=\"([^\"]*)\"");
        for (String part : s.split(Pattern.quote("--" + boundary.replace("\"", "")))) {
            int i = part.indexOf("\r\n\r\n");
            if (i < 0) continue;
            String head = part.substring(0, i), content = part.substring(i + 4, Math.max(i + 4, part.length() - 2));
            Matcher f = file.matcher(head), n = name.matcher(head);
            if (f.find()) p.put("file:" + f.group(1), content);
            else if (n.find()) p.put(n.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    private byte[] png(String code) throws IOException {
        BufferedImage img = new BufferedImage(120, 44, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 120, 44);
        for (int i = 0; i < 8; i++) {
            g.setColor(new Color(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
            g.drawLine(random.nextInt(120), random.nextInt(44), random.nextInt(120), random.nextInt(44));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
        for (int i = 0; i < code.length(); i++) {
            g.setColor(new Color(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
            g.drawString(String.valueOf(code.charAt(i)), 10 + i * 26, 32 + random.nextInt(6) - 3);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, Object r) throws IOException {
        send(ex, 200, "application/json;charset=utf-8", JSON.toJSONString(r).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }
}
