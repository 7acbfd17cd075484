// Stand-in for the app's unreachable backend (see NovelServer): its in-memory data, seeded from /server/seed.json.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;

/** The server's data: plain records seeded from seed.json, plus the views the replies are built from. */
public class Store {
    public static class User {
        String user_id, phone, password, nickname, avatar, birth = "", sex = "0", send_notice = "1", open_id, today = "";
        int tickets, chapters_read, today_chapters;
        List<String> shelf = new ArrayList<>();
        Map<String, String> categories = new HashMap<>(); // sex -> saved category order
    }
    public static class Chapter { String title; List<String> text; }
    public static class Book {
        String book_id, name, author, category, finish_type, star, create_date, last_update_time, description;
        int read_num, fav_num, recommend;
        Map<String, Integer> sources = new HashMap<>(); // source_id -> chapters that source carries
        List<Chapter> chapters;
    }
    public static class Category { String category_id, category_name, sex; }
    public static class Source {
        String source_id, name, site_url, encoding, create_date, reg_content, reg_title, replace_content, replace_title, page, para;
    }
    public static class Comment {
        String comment_id, book_id, user_id, star, title, content, create_date;
        boolean elite;
        Set<String> likes = new LinkedHashSet<>();
    }
    public static class Reply { String reply_id, comment_id, user_id, content, create_date; boolean seen; }
    public static class Ticket { String user_id, num, title, create_date; }
    public static class Font { String font_id, font_name, file, create_date; }
    public static class Message { String message_id, user_id, type, title, content, create_date; }
    public static class Feedback {
        String feedback_id, user_id, title, description, reply = "", create_date, reply_date = "", client_os, phone_type, client_ver;
        boolean reply_seen = true;
    }
    public static class Banner { String banner_id, title, book_id; }
    public static class Page { String title, content; }
    public static class Version { String args, content, url; }

    List<User> users = new ArrayList<>();
    List<Ticket> tickets = new ArrayList<>();
    List<Category> categories = new ArrayList<>();
    List<Source> sources = new ArrayList<>();
    List<Book> books = new ArrayList<>();
    List<Banner> banners = new ArrayList<>();
    List<Comment> comments = new ArrayList<>();
    List<Reply> replies = new ArrayList<>();
    List<Font> fonts = new ArrayList<>();
    List<Message> messages = new ArrayList<>();
    List<Feedback> feedback = new ArrayList<>();
    List<String> hot_words = new ArrayList<>();
    Map<String, Page> pages = new HashMap<>();
    Version version;

    // Runtime state, not in the seed.
    transient final Map<String, String> tokens = new HashMap<>();            // token -> user_id
    transient final Map<String, String> smsCodes = new HashMap<>();          // phone -> last code sent
    transient final Map<String, JsonObject> history = new HashMap<>();       // user_id/book_id -> reading record
    transient final Map<String, Integer> searches = new HashMap<>();         // search word -> count
    transient final Map<String, byte[]> uploads = new HashMap<>();           // image id -> bytes
    transient final SecureRandom random = new SecureRandom();

    public static Store load() {
        InputStream in = Store.class.getResourceAsStream("/server/seed.json");
        try {
            if (in == null) in = new FileInputStream("stubs/server/seed.json"); // run from the project root without resources
        } catch (FileNotFoundException e) {
            throw new IllegalStateException("seed.json is neither on the classpath (/server/seed.json) nor in stubs/server/", e);
        }
        Store s = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Store.class);
        for (int i = 0; i < s.hot_words.size(); i++) s.searches.put(s.hot_words.get(i), s.hot_words.size() - i);
        for (User u : s.users) if (u.shelf == null) u.shelf = new ArrayList<>();
        return s;
    }

    // ---- lookups ----
    User user(String id) { for (User u : users) if (u.user_id.equals(id)) return u; return null; }
    User userByPhone(String phone) { for (User u : users) if (phone.equals(u.phone)) return u; return null; }
    Book book(String id) { for (Book b : books) if (b.book_id.equals(id)) return b; return null; }
    Source source(String id) { for (Source s : sources) if (s.source_id.equals(id)) return s; return null; }
    Comment comment(String id) { for (Comment c : comments) if (c.comment_id.equals(id)) return c; return null; }
    Font font(String id) { for (Font f : fonts) if (f.font_id.equals(id)) return f; return null; }

    /** The user the id and token belong to, or null when the token was not given out for that user. */
    User auth(String userId, String token) {
        return token != null && userId != null && userId.equals(tokens.get(token)) ? user(userId) : null;
    }
    String newToken(User u) {
        String t = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(t, u.user_id);
        return t;
    }
    String nextId(List<?> list) { return String.valueOf(list.size() + 1); }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }
    static String today() { return now().substring(0, 10); }

    void addTicket(User u, int num, String title) {
        u.tickets += num;
        Ticket t = new Ticket();
        t.user_id = u.user_id; t.num = String.valueOf(num); t.title = title; t.create_date = now();
        tickets.add(t);
    }

    static final String[] RANKS = {"跑堂", "厨子", "酒保", "账房", "掌柜", "大掌柜"};
    static final int[] LEVEL_AT = {0, 50, 500, 1000, 2000, 5000};
    static int level(User u) {
        int l = 1;
        for (int i = 0; i < LEVEL_AT.length; i++) if (u != null && u.chapters_read >= LEVEL_AT[i]) l = i + 1;
        return l;
    }
    static String rank(User u) { return RANKS[level(u) - 1]; }

    // ---- derived numbers ----
    List<Comment> commentsOf(Book b) {
        List<Comment> r = new ArrayList<>();
        for (Comment c : comments) if (c.book_id.equals(b.book_id)) r.add(c);
        return r;
    }
    List<Reply> repliesOf(Comment c) {
        List<Reply> r = new ArrayList<>();
        for (Reply x : replies) if (x.comment_id.equals(c.comment_id)) r.add(x);
        return r;
    }
    int favs(Book b) {
        int n = b.fav_num;
        for (User u : users) if (u.shelf.contains(b.book_id)) n++;
        return n;
    }
    /** The seeded score counts as ten votes; every review's star is one more vote. */
    double score(Book b) {
        double sum = Double.parseDouble(b.star) * 10;
        int n = 10;
        for (Comment c : commentsOf(b)) { sum += Double.parseDouble(c.star); n++; }
        return Math.round(sum / n * 10) / 10.0;
    }
    String sexOf(Book b) {
        for (Category c : categories) if (c.category_name.equals(b.category)) return c.sex;
        return "0";
    }
    int chapterCount(Book b, Source s) {
        Integer n = b.sources.get(s.source_id);
        return n == null ? b.chapters.size() : Math.min(n, b.chapters.size());
    }
    static String chapterId(Book b, int index) { return b.book_id + String.format("%04d", index + 1); }

    // ---- JSON views (field names as the app's beans read them) ----
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], el(kv[i + 1]));
        return o;
    }
    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) a.add(el(x));
            return a;
        }
        return new JsonPrimitive(v.toString());
    }

    JsonObject bookJson(Book b, String base) {
        Chapter last = b.chapters.get(b.chapters.size() - 1);
        return o("book_id", b.book_id, "name", b.name, "author", b.author, "cover", base + "img/cover/" + b.book_id + ".png",
                "category", b.category, "sex", sexOf(b), "description", b.description, "finish_type", b.finish_type,
                "star", String.valueOf(score(b)), "read_num", String.valueOf(b.read_num), "fav_num", String.valueOf(favs(b)),
                "comment_num", String.valueOf(commentsOf(b).size()), "chapter_num", String.valueOf(b.chapters.size()),
                "last_update_content", last.title, "last_update_time", b.last_update_time, "create_date", b.create_date);
    }

    JsonObject userJson(User u, String base) {
        return o("user_id", u.user_id, "phone", u.phone == null ? "" : u.phone, "nickname", u.nickname,
                "avatar", u.avatar != null && !u.avatar.isEmpty() ? u.avatar : base + "img/avatar/" + u.user_id + ".png",
                "birth", u.birth, "sex", u.sex);
    }

    JsonObject commentJson(Comment c, String viewer, String base) {
        User u = user(c.user_id);
        Book b = book(c.book_id);
        JsonObject j = userJson(u, base);
        j.remove("phone");
        j.addProperty("comment_id", c.comment_id);
        j.addProperty("book_id", c.book_id);
        j.addProperty("name", b.name);
        j.addProperty("cover", base + "img/cover/" + b.book_id + ".png");
        j.addProperty("user_rank", rank(u));
        j.addProperty("star", c.star);
        j.addProperty("title", c.title);
        j.addProperty("content", c.content);
        j.addProperty("create_date", c.create_date);
        j.addProperty("like_num", String.valueOf(c.likes.size()));
        j.addProperty("comment_num", String.valueOf(repliesOf(c).size()));
        j.addProperty("is_like", c.likes.contains(viewer) ? "1" : "0");
        return j;
    }

    JsonObject replyJson(Reply r, String base) {
        User u = user(r.user_id);
        JsonObject j = userJson(u, base);
        j.remove("phone");
        j.addProperty("reply_id", r.reply_id);
        j.addProperty("comment_id", r.comment_id);
        j.addProperty("user_rank", rank(u));
        j.addProperty("content", r.content);
        j.addProperty("create_date", r.create_date);
        return j;
    }

    JsonObject sourceJson(Source s) {
        return o("source_id", s.source_id, "name", s.name, "site_url", s.site_url, "table_name", "book_" + s.source_id,
                "encoding", s.encoding, "chapter_table_name", "chapter_" + s.source_id, "create_date", s.create_date,
                "reg_content", s.reg_content, "reg_title", s.reg_title, "replace_content", s.replace_content,
                "replace_title", s.replace_title, "reg_content_ios", s.reg_content, "reg_title_ios", s.reg_title,
                "replace_content_ios", s.replace_content, "replace_title_ios", s.replace_title, "sample", "");
    }

    String tocUrl(Book b, Source s, String base) { return base + "site/" + s.source_id + "/" + b.book_id + "/index.json"; }
    String chapterUrl(Book b, Source s, int i, String base) { return base + "site/" + s.source_id + "/" + b.book_id + "/" + (i + 1) + ".html"; }

    JsonObject tocJson(Book b, Source s, String base) {
        List<JsonObject> list = new ArrayList<>();
        for (int i = 0; i < chapterCount(b, s); i++)
            list.add(o("chapter_id", chapterId(b, i), "title", b.chapters.get(i).title,
                    "content_urls", Collections.singletonList(chapterUrl(b, s, i, base))));
        return o("result", "success", "msg", "", "book_id", b.book_id, "source_id", s.source_id, "chapters", list);
    }

    /** The chapter as the source's own site would show it; the app cuts the text out with the source's rules. */
    String chapterPage(Book b, Source s, int i) {
        Chapter c = b.chapters.get(i);
        StringBuilder content = new StringBuilder();
        for (String p : c.text) content.append(s.para.replace("{p}", p));
        return s.page.replace("{book}", b.name).replace("{title}", c.title).replace("{content}", content);
    }
}
