// Stand-in for the app's unreachable backend (every host under /novel/index.php/): a small working replacement
// on the JDK's HTTP server over an in-memory Store seeded from /server/seed.json.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import server.Store.*;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Serves every path the app calls, under any host: everything up to and including "/index.php/" is dropped.
 * Run on its own: {@code java -cp <classes>:<gson.jar> server.NovelServer [port]} (default port 8421).
 */
public class NovelServer {
    static final int PAGE_SIZE = 20;

    private final HttpServer http;
    private final ExecutorService pool;
    final Store store;

    private NovelServer(int port) throws IOException {
        store = Store.load();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "novel-server"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free port. */
    public static NovelServer start(int port) {
        try {
            return new NovelServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the stand-in server on port " + port, e);
        }
    }

    public String origin() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    /** The last SMS code sent to a phone: what its owner reads in the message. */
    public String smsCode(String phone) { synchronized (store) { return store.smsCodes.get(phone); } }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        NovelServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8421);
        System.out.println(s.origin());
    }

    // ---- requests and replies ----
    static class Req {
        String method, base;
        List<String> seg = new ArrayList<>();
        Map<String, String> p = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        String arg(int i) { return i + 2 < seg.size() ? seg.get(i + 2) : ""; }
        int page(int i) {
            try { return Math.max(0, Integer.parseInt(arg(i).trim())); } catch (NumberFormatException e) { return 0; }
        }
        String p(String k) { String v = p.get(k); return v == null ? "" : v; }
        int formPage() {
            try { return Math.max(0, Integer.parseInt(p("page").trim())); } catch (NumberFormatException e) { return 0; }
        }
    }

    static class Resp {
        final int status; final String type; final byte[] body;
        Resp(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
    }

    private void handle(HttpExchange ex) throws IOException {
        Resp r;
        try {
            Req q = parse(ex);
            synchronized (store) { r = route(q); }
        } catch (Exception e) {
            e.printStackTrace();
            r = json(500, fail("服务器错误：" + e));
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(r.body); }
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req q = new Req();
        q.method = ex.getRequestMethod();
        String host = ex.getRequestHeaders().getFirst("Host");
        q.base = "http://" + (host == null ? "127.0.0.1:" + http.getAddress().getPort() : host) + "/novel/index.php/";
        String path = ex.getRequestURI().getRawPath();
        int i = path.indexOf("/index.php/");
        path = i >= 0 ? path.substring(i + "/index.php/".length()) : path.replaceFirst("^/+(novel/)?", "");
        for (String s : path.split("/", -1)) q.seg.add(dec(s.replace("+", "%2B")));
        form(ex.getRequestURI().getRawQuery(), q.p);
        byte[] body;
        try (InputStream in = ex.getRequestBody()) { body = in.readAllBytes(); }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) multipart(body, type, q);
        else if (body.length > 0) form(new String(body, StandardCharsets.UTF_8), q.p);
        return q;
    }

    static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int e = kv.indexOf('=');
            if (e < 0) into.put(dec(kv), "");
            else into.put(dec(kv.substring(0, e)), dec(kv.substring(e + 1)));
        }
    }

    /** Splits a multipart body: files by part name, plain parts into the parameters. */
    static void multipart(byte[] body, String type, Req q) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!bm.find()) return;
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length + 2; // skip the CRLF after the delimiter
            int next = indexOf(body, delim, start);
            if (next < 0 || start >= body.length) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            Matcher nm = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (nm.find()) {
                if (head.contains("filename=")) q.files.put(nm.group(1), data);
                else q.p.put(nm.group(1), new String(data, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    static JsonObject ok(String msg, Object... kv) {
        JsonObject o = Store.o(kv);
        JsonObject r = Store.o("result", "success", "msg", msg);
        for (String k : o.keySet()) r.add(k, o.get(k));
        return r;
    }
    static JsonObject fail(String msg, Object... kv) {
        JsonObject r = ok(msg, kv);
        r.addProperty("result", "failure");
        return r;
    }
    static Resp json(JsonObject o) { return json(200, o); }
    static Resp json(int status, JsonObject o) {
        return new Resp(status, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }
    static Resp html(String title, String body) {
        String s = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
        return new Resp(200, "text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }
    static Resp notFound() { return json(404, fail("没有找到")); }
    static Resp unauthorized() { return json(401, fail("登录已失效，请重新登录")); }

    static <T> List<T> page(List<T> all, int page) {
        int from = Math.min(all.size(), page * PAGE_SIZE);
        return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }
    /** Ids sent as "1,2", "[1, 2]" or "1 2". */
    static List<String> ids(String s) {
        List<String> r = new ArrayList<>();
        for (String t : s.split("[\\s,\\[\\]\"]+")) if (!t.isEmpty()) r.add(t);
        return r;
    }

    // ---- routing ----
    private Resp route(Req q) throws IOException {
        String c = q.seg.get(0), m = q.seg.size() > 1 ? q.seg.get(1) : "";
        switch (c) {
            case "user": return user(m, q);
            case "book": return book(m, q);
            case "bookshelf": return bookshelf(m, q);
            case "category": return category(m, q);
            case "banner": return "banner_list".equals(m) ? banners(q) : notFound();
            case "config": return config(m, q);
            case "font": return font(m, q);
            case "publish": return publish(m, q);
            case "pushs": return "get_all_list".equals(m) ? messages(q, null, q.arg(0), q.page(1)) : notFound();
            case "site": return site(q);
            case "img": return new Resp(200, "image/png", png(m, q.arg(0)));
            case "download": return new Resp(200, "application/vnd.android.package-archive", new byte[]{'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
            default: return notFound();
        }
    }

    // ---- user ----
    private Resp user(String m, Req q) {
        Store s = store;
        String base = q.base;
        switch (m) {
            case "is_user_exist":
                return s.userByPhone(q.arg(0)) != null ? json(ok("该手机号已注册")) : json(fail("该手机号未注册"));
            case "send_sms_code":
            case "send_forget_sms_code": {
                String phone = q.arg(0);
                boolean exists = s.userByPhone(phone) != null;
                if (m.equals("send_sms_code") == exists)
                    return json(fail(exists ? "该手机号已注册" : "该手机号未注册", "data", Store.o("code", "", "phone", "")));
                String code = String.valueOf(100000 + s.random.nextInt(900000));
                s.smsCodes.put(phone, code);
                return json(ok("验证码已发送", "data", Store.o("code", code, "phone", phone)));
            }
            case "check_sms_code": {
                String phone = q.arg(0), code = s.smsCodes.get(phone);
                User u = s.userByPhone(phone);
                if (code == null || !code.equals(q.arg(1)) || u == null) return json(400, fail("验证码错误"));
                s.smsCodes.remove(phone);
                return json(ok("验证成功", "data", Store.o("user_id", u.user_id, "token", s.newToken(u))));
            }
            case "register": {
                String phone = q.p("phone").trim(), pwd = q.p("password");
                if (phone.isEmpty() || pwd.isEmpty()) return json(fail("手机号和密码不能为空"));
                if (s.userByPhone(phone) != null) return json(fail("该手机号已注册"));
                User u = new User();
                u.user_id = s.nextId(s.users);
                u.phone = phone; u.password = pwd;
                u.nickname = "书友" + phone.substring(Math.max(0, phone.length() - 4));
                s.users.add(u);
                s.addTicket(u, 5, "注册赠送");
                return json(ok("注册成功", "data", Store.o("user_id", u.user_id, "phone", phone)));
            }
            case "login": {
                User u = s.userByPhone(q.p("phone").trim());
                if (u == null) return json(fail("该手机号未注册"));
                if (!u.password.equals(q.p("password"))) return json(fail("密码错误"));
                JsonObject d = s.userJson(u, base);
                d.addProperty("token", s.newToken(u));
                return json(ok("登录成功", "data", d));
            }
            case "deal_with_openid": {
                String openId = q.p("type") + ":" + q.p("open_id");
                User u = null;
                for (User x : s.users) if (openId.equals(x.open_id)) u = x;
                if (u == null) {
                    u = new User();
                    u.user_id = s.nextId(s.users);
                    u.open_id = openId;
                    u.nickname = q.p("nickname").isEmpty() ? "书友" + u.user_id : q.p("nickname");
                    u.avatar = q.p("avatar");
                    s.users.add(u);
                    s.addTicket(u, 5, "注册赠送");
                }
                JsonObject d = s.userJson(u, base);
                d.addProperty("token", s.newToken(u));
                return json(ok("登录成功", "data", d));
            }
            case "modify_password": {
                User u = s.auth(q.p("user_id"), q.p("token"));
                if (u == null) return unauthorized();
                String pwd = q.p("password");
                if (pwd.length() < 6) return json(fail("密码至少6位"));
                u.password = pwd;
                return json(ok("修改密码成功"));
            }
            case "get_user_info": {
                User u = s.auth(q.arg(0), q.arg(1));
                if (u == null) return unauthorized();
                return json(ok("获取成功", "data", infoJson(u, base)));
            }
            case "update_user_info": {
                User u = s.auth(q.p("user_id"), q.p("token"));
                if (u == null) return unauthorized();
                if (q.p.containsKey("sex")) u.sex = q.p("sex");
                if (!q.p("nickname").trim().isEmpty()) u.nickname = q.p("nickname").trim();
                if (!q.p("avatar").isEmpty()) u.avatar = q.p("avatar");
                if (q.p.containsKey("birth")) u.birth = q.p("birth");
                return json(ok("修改用户信息成功", "data", infoJson(u, base)));
            }
            case "get_user_rank": {
                User u = s.user(q.arg(0));
                return json(ok("", "data", Store.o("total_num", String.valueOf(u == null ? 0 : u.chapters_read),
                        "rank", Store.rank(u), "level", String.valueOf(Store.level(u)))));
            }
            case "read_a_chapter": {
                User u = s.user(q.arg(0));
                if (u == null) return json(fail("请先登录"));
                touchToday(u);
                u.chapters_read++;
                u.today_chapters++;
                return json(ok("", "data", Store.o("chapters_read", String.valueOf(u.chapters_read),
                        "today_chapters", String.valueOf(u.today_chapters))));
            }
            case "get_user_ticket_num":
            case "get_user_ticket": {
                User u = s.user(q.arg(0));
                List<JsonObject> list = new ArrayList<>();
                if (u != null && m.equals("get_user_ticket")) {
                    for (int i = s.tickets.size() - 1; i >= 0; i--) {
                        Ticket t = s.tickets.get(i);
                        if (t.user_id.equals(u.user_id))
                            list.add(Store.o("ticket_id", String.valueOf(i + 1), "num", t.num, "title", t.title, "create_date", t.create_date));
                    }
                    list = page(list, q.page(1));
                }
                return json(ok("", "num", u == null ? "" : String.valueOf(u.tickets), "data", list));
            }
            case "share_success": {
                User u = s.user(q.arg(0));
                if (u == null) return json(fail("请先登录"));
                s.addTicket(u, 1, "1".equals(q.arg(1)) ? "邀请好友奖励" : "分享书籍奖励");
                return json(ok("分享成功，获得1张书票"));
            }
            case "download_ticket_success": {
                User u = s.user(q.arg(0));
                if (u == null) return json(fail("请先登录"));
                if (u.tickets < 1) return json(fail("书票不足"));
                s.addTicket(u, -1, "缓存书籍");
                return json(ok("扣除成功", "num", String.valueOf(u.tickets)));
            }
            case "check_feedback": {
                int n = 0;
                for (Feedback f : s.feedback) if (f.user_id.equals(q.arg(0)) && !f.reply.isEmpty() && !f.reply_seen) n++;
                return json(ok("", "newcount", n));
            }
            case "check_comment_follow": {
                int n = 0;
                for (Reply r : followsOf(q.arg(0))) if (!r.seen) n++;
                return json(ok("", "newcount", n));
            }
            case "get_feedback": {
                List<JsonObject> list = new ArrayList<>();
                for (Feedback f : s.feedback) {
                    if (!f.user_id.equals(q.arg(0))) continue;
                    f.reply_seen = true;
                    list.add(Store.o("feedback_id", f.feedback_id, "user_id", f.user_id, "title", f.title,
                            "description", f.description, "content", f.description, "reply", f.reply,
                            "create_date", f.create_date, "reply_date", f.reply_date));
                }
                return json(ok("", "data", list));
            }
            case "create_feedback": {
                if (s.user(q.p("user_id")) == null) return json(fail("请先登录"));
                if (q.p("description").trim().isEmpty()) return json(fail("反馈内容不能为空"));
                Feedback f = new Feedback();
                f.feedback_id = s.nextId(s.feedback);
                f.user_id = q.p("user_id"); f.title = q.p("title"); f.description = q.p("description");
                f.client_os = q.p("client_os"); f.phone_type = q.p("phone_type"); f.client_ver = q.p("client_ver");
                f.create_date = Store.now();
                s.feedback.add(f);
                return json(ok("反馈成功", "data", Store.o("feedback_id", f.feedback_id)));
            }
            case "system_message":
                return messages(q, q.arg(0), null, q.page(1));
            case "get_user_notice_state": {
                User u = s.user(q.arg(0));
                return json(ok("", "data", Collections.singletonList(Store.o("send_notice", u == null ? "0" : u.send_notice))));
            }
            case "set_user_notice_state": {
                User u = s.user(q.arg(0));
                if (u == null) return json(fail("请先登录"));
                u.send_notice = "1".equals(q.arg(1)) ? "1" : "0";
                return json(ok("设置成功", "data", Collections.singletonList(Store.o("send_notice", u.send_notice))));
            }
            case "get_user_chapter_history": {
                JsonObject h = s.history.get(q.p("user_id") + "/" + q.p("book_id"));
                return json(ok("", "data", h == null ? Collections.emptyList() : Collections.singletonList(h)));
            }
            case "save_user_chapter_history": {
                User u = s.user(q.p("user_id"));
                Book b = s.book(q.p("book_id"));
                if (u == null || b == null) return json(fail("请先登录"));
                int pg;
                try { pg = Integer.parseInt(q.p("current_chapter_page").trim()); } catch (NumberFormatException e) { pg = 0; }
                JsonObject h = Store.o("book_id", b.book_id, "source_id", q.p("source_id"), "current_chapter", q.p("current_chapter"),
                        "current_chapter_page", pg, "current_title", q.p("current_title"), "update_time", Store.now());
                s.history.put(u.user_id + "/" + b.book_id, h);
                if (u.shelf.remove(b.book_id)) u.shelf.add(b.book_id); // most recently read comes first in order 0
                return json(ok("保存成功", "data", Collections.singletonList(h)));
            }
            default:
                return notFound();
        }
    }

    private void touchToday(User u) {
        if (!Store.today().equals(u.today)) { u.today = Store.today(); u.today_chapters = 0; }
    }

    private JsonObject infoJson(User u, String base) {
        touchToday(u);
        JsonObject d = store.userJson(u, base);
        d.addProperty("chapters_read", String.valueOf(u.chapters_read));
        d.addProperty("today_chatpers", String.valueOf(u.today_chapters));
        d.addProperty("today_chapters", String.valueOf(u.today_chapters));
        d.addProperty("ticket", String.valueOf(u.tickets));
        d.addProperty("level", String.valueOf(Store.level(u)));
        d.addProperty("rank", Store.rank(u));
        return d;
    }

    /** Replies by others to the user's reviews, newest first. */
    private List<Reply> followsOf(String userId) {
        List<Reply> r = new ArrayList<>();
        for (Reply x : store.replies) {
            Comment c = store.comment(x.comment_id);
            if (c != null && c.user_id.equals(userId) && !x.user_id.equals(userId)) r.add(0, x);
        }
        return r;
    }

    /** System messages for a user (userId given) or all messages of one type (pushs). */
    private Resp messages(Req q, String userId, String type, int page) {
        List<JsonObject> list = new ArrayList<>();
        for (int i = store.messages.size() - 1; i >= 0; i--) {
            Message msg = store.messages.get(i);
            if (userId != null && !msg.user_id.isEmpty() && !msg.user_id.equals(userId)) continue;
            if (type != null && !type.equals(msg.type)) continue;
            list.add(Store.o("message_id", msg.message_id, "type", msg.type, "title", msg.title, "content", msg.content,
                    "create_date", msg.create_date));
        }
        return json(ok("", "data", page(list, page)));
    }

    // ---- books ----
    private Resp book(String m, Req q) {
        Store s = store;
        String base = q.base;
        switch (m) {
            case "book_info_new": {
                Book b = s.book(q.arg(0));
                if (b == null)
                    return json(fail("书籍不存在", "data", Store.o("book_id", q.arg(0), "name", "", "author", "", "cover", "", "category", "",
                                    "description", "", "finish_type", "0", "star", "0", "read_num", "0", "fav_num", "0", "url", "",
                                    "last_update_content", "", "last_update_time", "", "is_fav", 0),
                            "comments_elite", new JsonArray(), "comments_num", new JsonArray(), "comments_time", new JsonArray()));
                b.read_num++;
                User u = s.user(q.arg(1));
                JsonObject d = s.bookJson(b, base);
                d.addProperty("url", base + "book/page/" + b.book_id);
                d.addProperty("is_fav", u != null && u.shelf.contains(b.book_id) ? 1 : 0);
                String viewer = q.arg(1);
                List<Comment> cs = s.commentsOf(b);
                return json(ok("", "data", d,
                        "comments_elite", comments(cs.stream().filter(c -> c.elite).collect(Collectors.toList()), "HOT", viewer, base, 5),
                        "comments_num", comments(cs, "HOT", viewer, base, 5),
                        "comments_time", comments(cs, "TIME", viewer, base, 5)));
            }
            case "page": { // the share link handed out as data.url
                Book b = s.book(q.arg(0));
                return b == null ? notFound() : html(b.name, "<p>" + b.author + " 著 · " + b.category + "</p><p>" + b.description + "</p>");
            }
            case "comment_list": {
                Book b = s.book(q.arg(1));
                if (b == null) return notFound();
                List<JsonObject> all = comments(s.commentsOf(b), q.arg(0), q.arg(2), base, Integer.MAX_VALUE);
                return json(ok("", "comments", page(all, q.page(3))));
            }
            case "comment_follow_list": {
                Comment c = s.comment(q.arg(0));
                if (c == null) return notFound();
                List<JsonObject> list = new ArrayList<>();
                for (Reply r : s.repliesOf(c)) list.add(s.replyJson(r, base));
                return json(ok("", "comment", s.commentJson(c, q.arg(1), base), "data", page(list, q.page(2))));
            }
            case "comment_like": {
                Comment c = s.comment(q.arg(1));
                if (c == null) return notFound();
                String uid = q.arg(0);
                if (s.user(uid) == null) return json(fail("请先登录"));
                if (uid.equals(c.user_id)) return json(fail("不能给自己的评论点赞"));
                if ("1".equals(q.arg(2))) {
                    c.likes.add(uid);
                    return json(ok("点赞成功", "like_num", String.valueOf(c.likes.size())));
                }
                c.likes.remove(uid);
                return json(ok("已取消点赞", "like_num", String.valueOf(c.likes.size())));
            }
            case "create_comment": {
                User u = s.user(q.p("user_id"));
                Book b = s.book(q.p("book_id"));
                if (u == null) return json(fail("请先登录"));
                if (b == null) return json(fail("书籍不存在"));
                if (q.p("content").trim().isEmpty()) return json(fail("评论内容不能为空"));
                if (!q.p("parent_id").isEmpty()) return reply(u, s.comment(q.p("parent_id")), q.p("content"), base);
                Comment c = new Comment();
                c.comment_id = s.nextId(s.comments);
                c.book_id = b.book_id; c.user_id = u.user_id; c.title = q.p("title"); c.content = q.p("content");
                double star;
                try { star = Math.max(0, Math.min(10, Double.parseDouble(q.p("star")))); } catch (NumberFormatException e) { star = 10; }
                c.star = star == Math.floor(star) ? String.valueOf((int) star) : String.valueOf(star);
                c.create_date = Store.now();
                s.comments.add(c);
                return json(ok("评论成功", "data", s.commentJson(c, u.user_id, base)));
            }
            case "create_comment_follow": {
                User u = s.user(q.p("user_id"));
                if (u == null) return json(fail("请先登录"));
                if (q.p("content").trim().isEmpty()) return json(fail("回复内容不能为空"));
                return reply(u, s.comment(q.p("comment_id")), q.p("content"), base);
            }
            case "user_comments": {
                List<Comment> mine = new ArrayList<>();
                for (Comment c : s.comments) if (c.user_id.equals(q.arg(0))) mine.add(c);
                return json(ok("", "data", page(comments(mine, "TIME", q.arg(0), base, Integer.MAX_VALUE), q.page(1))));
            }
            case "user_follows": {
                List<JsonObject> list = new ArrayList<>();
                for (Reply r : page(followsOf(q.arg(0)), q.page(1))) {
                    r.seen = true;
                    Comment c = s.comment(r.comment_id);
                    JsonObject j = s.replyJson(r, base);
                    j.addProperty("self_content", c.content);
                    j.addProperty("book_id", c.book_id);
                    j.addProperty("name", s.book(c.book_id).name);
                    list.add(j);
                }
                return json(ok("", "data", list));
            }
            case "search": {
                String word = q.p("word").trim().toLowerCase(Locale.ROOT);
                if (word.isEmpty()) return json(ok("请输入关键词", "data", new JsonArray()));
                s.searches.merge(q.p("word").trim(), 1, Integer::sum);
                List<Book> hit = new ArrayList<>();
                for (Book b : s.books)
                    if (b.name.toLowerCase(Locale.ROOT).contains(word) || b.author.toLowerCase(Locale.ROOT).contains(word)) hit.add(b);
                hit.sort(Comparator.comparingInt((Book b) -> b.name.equalsIgnoreCase(word) ? 0 : b.name.toLowerCase(Locale.ROOT).contains(word) ? 1 : 2)
                        .thenComparing(b -> -b.read_num));
                return books(hit, q.formPage(), base);
            }
            case "search_hot_words": {
                List<String> words = s.searches.entrySet().stream()
                        .sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
                        .limit(10).map(Map.Entry::getKey).collect(Collectors.toList());
                return json(ok("", "data", words));
            }
            case "category_list": {
                String sex = sexCode(q.p("sex")), cat = q.p("category").trim(), finish = q.p("finish_type").trim();
                List<Book> list = new ArrayList<>();
                for (Book b : s.books) {
                    if (!sex.isEmpty() && !sex.equals("0") && !sex.equals(s.sexOf(b))) continue;
                    if (!cat.isEmpty() && !cat.equals("全部") && !cat.equals(b.category) && !cat.equals(categoryId(b))) continue;
                    if (!finish.isEmpty() && !finish.equals(b.finish_type)) continue;
                    list.add(b);
                }
                list.sort(order(q.p("sort").trim()));
                return books(list, q.formPage(), base);
            }
            case "get_rank": {
                String type = q.arg(0);
                List<Book> list = new ArrayList<>(s.books);
                list.sort(order("2".equals(type) ? "fav_num" : "3".equals(type) ? "star" : "read_num"));
                return books(list, q.page(1), base);
            }
            case "page_rank_list":
                return json(ok("", "clicks", top("read_num", 6, base), "favs", top("fav_num", 6, base), "scores", top("star", 6, base)));
            case "category": {
                JsonObject r = ok("");
                for (String sex : new String[]{"1", "2"}) {
                    List<JsonObject> list = new ArrayList<>();
                    for (Category c : s.categories)
                        if (c.sex.equals(sex))
                            list.add(Store.o("category_id", c.category_id, "name", c.category_name, "cover", base + "img/category/" + c.category_id + ".png",
                                    "count", String.valueOf(count(c))));
                    r.add(sex.equals("1") ? "male" : "female", Store.el(list));
                }
                return json(r);
            }
            case "top": {
                User u = s.user(q.arg(0));
                String sex = sexCode(q.arg(1));
                Book best = null;
                for (Book b : s.books) {
                    if (b.recommend <= 0 || (!sex.equals("0") && !sex.isEmpty() && !sex.equals(s.sexOf(b)))) continue;
                    if (u != null && u.shelf.contains(b.book_id)) continue;
                    if (best == null || b.recommend > best.recommend) best = b;
                }
                if (best == null) for (Book b : s.books) if (best == null || b.recommend > best.recommend) best = b;
                return json(ok("", "data", s.bookJson(best, base)));
            }
            case "page_select_list":
                return json(ok("", "data", Arrays.asList(
                        Store.o("title", "重磅推荐", "type", "recommend", "books", bookList(recommended("0"), 0, base, 6)),
                        Store.o("title", "热门连载", "type", "hot", "books", bookList(sorted(b -> "0".equals(b.finish_type), "read_num"), 0, base, 6)),
                        Store.o("title", "完本精品", "type", "finish", "books", bookList(sorted(b -> "1".equals(b.finish_type), "star"), 0, base, 6)))));
            case "recommend": {
                if (q.seg.size() >= 5) return books(recommended(sexCode(q.arg(0)), q.arg(1)), q.page(2), base);
                String sex = sexCode(q.p("gender"));
                List<JsonObject> list = new ArrayList<>();
                for (Book b : recommended(sex)) {
                    JsonObject j = s.bookJson(b, base);
                    list.add(Store.o("_id", b.book_id, "title", b.name, "author", b.author, "shortIntro", b.description,
                            "cover", j.get("cover"), "lastChapter", j.get("last_update_content"), "updated", b.last_update_time,
                            "latelyFollower", s.favs(b), "retentionRatio", s.score(b) * 10, "chaptersCount", b.chapters.size()));
                }
                return json(ok("", "books", list));
            }
            case "site_list": {
                List<JsonObject> list = new ArrayList<>();
                for (Source src : s.sources) list.add(s.sourceJson(src));
                return json(ok("", "data", list));
            }
            case "get_source_list": {
                Book b = s.book(q.p("book_id"));
                List<JsonObject> list = new ArrayList<>();
                if (b != null)
                    for (Source src : s.sources)
                        if (s.chapterCount(b, src) > 0)
                            list.add(Store.o("source_id", src.source_id, "source_name", src.name, "site_url", src.site_url,
                                    "book_url", s.tocUrl(b, src, base), "chapter_num", String.valueOf(s.chapterCount(b, src)),
                                    "last_update_content", b.chapters.get(s.chapterCount(b, src) - 1).title));
                return json(ok("", "data", list));
            }
            case "get_source_all": {
                Book b = s.book(q.p("book_id"));
                String chapter = q.p("chapter_name").trim();
                List<JsonObject> good = new ArrayList<>(), bad = new ArrayList<>();
                if (b != null)
                    for (Source src : s.sources) {
                        int n = s.chapterCount(b, src), at = -1;
                        for (int i = 0; i < n; i++) if (b.chapters.get(i).title.trim().equals(chapter)) at = i;
                        JsonObject e = Store.o("book_url", s.tocUrl(b, src, base), "source", s.sourceJson(src),
                                "last_update_content", n > 0 ? b.chapters.get(n - 1).title : "");
                        if (at >= 0) {
                            e.add("item", Store.o("chapter_id", Store.chapterId(b, at), "content_urls", s.chapterUrl(b, src, at, base)));
                            good.add(e);
                        } else {
                            e.addProperty("item", "");
                            bad.add(e);
                        }
                    }
                return json(ok("", "data_success", good, "data_failure", bad));
            }
            case "download_all_chapters": {
                Book b = s.book(q.arg(0));
                return b == null ? notFound() : json(s.tocJson(b, s.sources.get(0), base));
            }
            default:
                return notFound();
        }
    }

    private Resp reply(User u, Comment c, String content, String base) {
        if (c == null) return notFound();
        Reply r = new Reply();
        r.reply_id = store.nextId(store.replies);
        r.comment_id = c.comment_id; r.user_id = u.user_id; r.content = content; r.create_date = Store.now();
        r.seen = u.user_id.equals(c.user_id);
        store.replies.add(r);
        return json(ok("回复成功", "data", store.replyJson(r, base)));
    }

    /** Reviews as JSON: "HOT" by likes then date, anything else newest first. */
    private List<JsonObject> comments(List<Comment> cs, String type, String viewer, String base, int limit) {
        List<Comment> l = new ArrayList<>(cs);
        Comparator<Comment> byDate = Comparator.comparing((Comment c) -> c.create_date).reversed();
        l.sort("HOT".equalsIgnoreCase(type) ? Comparator.comparingInt((Comment c) -> -c.likes.size()).thenComparing(byDate) : byDate);
        List<JsonObject> r = new ArrayList<>();
        for (Comment c : l.subList(0, Math.min(limit, l.size()))) r.add(store.commentJson(c, viewer, base));
        return r;
    }

    static String sexCode(String sex) {
        switch (sex == null ? "" : sex.trim()) {
            case "male": case "1": return "1";
            case "female": case "2": return "2";
            case "": return "";
            default: return "0";
        }
    }
    private String categoryId(Book b) {
        for (Category c : store.categories) if (c.category_name.equals(b.category)) return c.category_id;
        return "";
    }
    private int count(Category c) {
        int n = 0;
        for (Book b : store.books) if (b.category.equals(c.category_name)) n++;
        return n;
    }

    /** Sort keys the app sends (category_list sort, rank types); every order is descending. */
    private Comparator<Book> order(String key) {
        Store s = store;
        switch (key) {
            case "last_update_time": return Comparator.comparing((Book b) -> b.last_update_time).reversed();
            case "star": return Comparator.comparingDouble((Book b) -> -s.score(b));
            case "comment_num": return Comparator.comparingInt((Book b) -> -s.commentsOf(b).size());
            case "read_num": return Comparator.comparingInt((Book b) -> -b.read_num);
            case "fav_num": return Comparator.comparingInt((Book b) -> -s.favs(b));
            case "create_date": return Comparator.comparing((Book b) -> b.create_date).reversed();
            default: return Comparator.comparingInt((Book b) -> Integer.parseInt(b.book_id));
        }
    }
    private List<Book> sorted(Predicate<Book> keep, String key) {
        List<Book> l = store.books.stream().filter(keep).collect(Collectors.toList());
        l.sort(order(key));
        return l;
    }
    private List<JsonObject> top(String key, int n, String base) { return bookList(sorted(b -> true, key), 0, base, n); }
    private List<Book> recommended(String sex) { return recommended(sex, "0"); }
    /** Recommended books by weight; sex "0" means both, type "0" every category (else a category id or name). */
    private List<Book> recommended(String sex, String type) {
        List<Book> l = sorted(b -> b.recommend > 0 && (sex.isEmpty() || sex.equals("0") || sex.equals(store.sexOf(b)))
                && (type.isEmpty() || type.equals("0") || type.equals(b.category) || type.equals(categoryId(b))), "");
        l.sort(Comparator.comparingInt((Book b) -> -b.recommend));
        return l;
    }
    private List<JsonObject> bookList(List<Book> l, int page, String base, int limit) {
        List<JsonObject> r = new ArrayList<>();
        for (Book b : page(l, page)) if (r.size() < limit) r.add(store.bookJson(b, base));
        return r;
    }
    private Resp books(List<Book> l, int page, String base) {
        return json(ok("", "data", bookList(l, page, base, PAGE_SIZE)));
    }

    // ---- bookshelf ----
    private Resp bookshelf(String m, Req q) {
        Store s = store;
        switch (m) {
            case "get_books_list_order": {
                String uid = q.arg(1);
                if (uid.isEmpty()) return json(ok("请先登录", "data", new JsonArray()));
                User u = s.auth(uid, q.arg(2));
                if (u == null) return unauthorized();
                List<Book> l = new ArrayList<>();
                for (int i = u.shelf.size() - 1; i >= 0; i--) { Book b = s.book(u.shelf.get(i)); if (b != null) l.add(b); }
                String order = q.arg(0);
                if (order.equals("1")) l.sort(order("last_update_time"));
                else if (order.equals("2")) l.sort(Comparator.comparing((Book b) -> b.name));
                return books(l, q.page(3), q.base);
            }
            case "add_book": {
                User u = s.auth(q.arg(0), q.arg(1));
                if (u == null) return unauthorized();
                Book b = s.book(q.arg(2));
                if (b == null) return notFound();
                if (u.shelf.contains(b.book_id)) return json(ok("已在书架中"));
                u.shelf.add(b.book_id);
                return json(ok("加入书架成功"));
            }
            case "batch_delete_book": {
                User u = s.auth(q.p("user_id"), q.p("token"));
                if (u == null) return unauthorized();
                int n = 0;
                for (String id : ids(q.p("book_ids"))) if (u.shelf.remove(id)) n++;
                return json(ok("删除成功", "num", String.valueOf(n)));
            }
            default:
                return notFound();
        }
    }

    // ---- categories ----
    private Resp category(String m, Req q) {
        Store s = store;
        switch (m) {
            case "list_json":
            case "list_json_with_cover": {
                String sex = sexCode(q.arg(0));
                User u = s.user(q.arg(1));
                List<Category> l = new ArrayList<>();
                for (Category c : s.categories) if (c.sex.equals(sex)) l.add(c);
                if (u != null && u.categories.containsKey(sex)) {
                    List<String> saved = ids(u.categories.get(sex));
                    l.sort(Comparator.comparingInt(c -> { int i = saved.indexOf(c.category_id); return i < 0 ? Integer.MAX_VALUE : i; }));
                }
                List<JsonObject> list = new ArrayList<>();
                for (Category c : l)
                    list.add(Store.o("category_id", c.category_id, "category_name", c.category_name, "sex", c.sex,
                            "cover_url", q.base + "img/category/" + c.category_id + ".png", "count_num", String.valueOf(count(c))));
                return json(ok("", "data", list));
            }
            case "save_category": {
                User u = s.user(q.p("user_id"));
                if (u == null) return json(fail("请先登录"));
                String sex = sexCode(q.p("sex"));
                List<String> order = new ArrayList<>();
                for (String t : ids(q.p("category_ids")))
                    for (Category c : s.categories)
                        if (c.sex.equals(sex) && (t.equals(c.category_id) || t.equals(c.category_name)) && !order.contains(c.category_id))
                            order.add(c.category_id);
                u.categories.put(sex, String.join(",", order));
                return json(ok("保存成功"));
            }
            default:
                return notFound();
        }
    }

    private Resp banners(Req q) {
        List<JsonObject> list = new ArrayList<>();
        for (Banner b : store.banners) {
            String img = q.base + "img/banner/" + b.banner_id + ".png";
            list.add(Store.o("banner_id", b.banner_id, "title", b.title, "book_id", b.book_id, "img", img,
                    "url", q.base + "book/page/" + b.book_id));
        }
        return json(ok("", "data", list));
    }

    // ---- config pages, version ----
    private Resp config(String m, Req q) {
        Page p = store.pages.get(q.arg(0));
        switch (m) {
            case "json":
                if (p == null) return notFound();
                return json(ok("", "data", Store.o("key", q.arg(0), "title", p.title, "content", p.content,
                        "image", q.base + "img/page/" + q.arg(0) + ".png", "url", q.base + "config/html/" + q.arg(0))));
            case "html": {
                if (p == null) return notFound();
                User inviter = store.user(q.arg(1));
                return html(p.title, p.content + (inviter == null ? "" : "<p>邀请人：" + inviter.nickname + "</p>"));
            }
            case "get_version": {
                Version v = store.version;
                return json(ok("", "data", Store.o("args", v.args, "content", v.content, "url", q.base + v.url, "phone_type", q.arg(0))));
            }
            default:
                return notFound();
        }
    }

    // ---- fonts ----
    private Resp font(String m, Req q) throws IOException {
        switch (m) {
            case "list_json": {
                List<JsonObject> list = new ArrayList<>();
                for (Font f : store.fonts) {
                    File file = fontFile(f.file);
                    list.add(Store.o("font_id", f.font_id, "font_name", f.font_name,
                            "size", file == null ? "" : String.format("%.1fKB", file.length() / 1024.0),
                            "preview_img", q.base + "img/font/" + f.font_id + ".png",
                            "down_url", q.base + "font/file/" + f.font_id + ".ttf", "create_date", f.create_date));
                }
                return json(ok("", "data", page(list, q.page(1))));
            }
            case "file": {
                Font f = store.font(q.arg(0).replace(".ttf", ""));
                File file = f == null ? null : fontFile(f.file);
                return file == null ? notFound() : new Resp(200, "font/ttf", Files.readAllBytes(file.toPath()));
            }
            default:
                return notFound();
        }
    }

    /** The named font file under /usr/share/fonts, looked up when asked for; null when the machine has none. */
    static File fontFile(String name) {
        try (var walk = Files.walk(new File("/usr/share/fonts").toPath())) {
            return walk.filter(p -> p.getFileName().toString().equals(name)).map(java.nio.file.Path::toFile).findFirst().orElse(null);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    // ---- uploads ----
    private Resp publish(String m, Req q) {
        if ("upload_image".equals(m)) {
            byte[] img = q.files.get("UPLOAD_IMAGE");
            if (img == null || img.length == 0) return json(400, fail("没有收到图片"));
            String id = String.valueOf(store.uploads.size() + 1);
            store.uploads.put(id, img);
            String url = q.base + "publish/image/" + id;
            return json(ok("上传成功", "data", Store.o("url", url, "image_id", id)));
        }
        if ("image".equals(m)) {
            byte[] img = store.uploads.get(q.arg(0));
            return img == null ? notFound() : new Resp(200, sniff(img), img);
        }
        return notFound();
    }

    static String sniff(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P') return "image/png";
        if (b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) return "image/jpeg";
        return "application/octet-stream";
    }

    // ---- the sources' own sites: tables of contents and chapter pages ----
    private Resp site(Req q) {
        Source src = store.source(q.seg.size() > 1 ? q.seg.get(1) : "");
        Book b = store.book(q.arg(0));
        if (src == null || b == null) return notFound();
        String file = q.arg(1);
        if (file.equals("index.json")) return json(store.tocJson(b, src, q.base));
        Matcher mm = Pattern.compile("(\\d+)\\.html").matcher(file);
        if (!mm.matches()) return notFound();
        int i = Integer.parseInt(mm.group(1)) - 1;
        if (i < 0 || i >= store.chapterCount(b, src)) return notFound();
        Charset cs = Charset.forName(src.encoding);
        return new Resp(200, "text/html; charset=" + src.encoding, store.chapterPage(b, src, i).getBytes(cs));
    }

    // ---- placeholder images: one solid colour per name, with a darker band ----
    private final Map<String, byte[]> images = new HashMap<>();

    private byte[] png(String kind, String file) throws IOException {
        String key = kind + "/" + file;
        byte[] cached = images.get(key);
        if (cached != null) return cached;
        int w, h;
        switch (kind) {
            case "avatar": w = 64; h = 64; break;
            case "banner": w = 360; h = 160; break;
            case "font": w = 200; h = 40; break;
            default: w = 90; h = 120;
        }
        Color c = Color.getHSBColor((key.hashCode() & 0xffff) / 65535f, 0.45f, 0.85f);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(c);
        g.fillRect(0, 0, w, h);
        g.setColor(c.darker());
        g.fillRect(0, h * 2 / 3, w, h / 6);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        images.put(key, out.toByteArray());
        return out.toByteArray();
    }
}
