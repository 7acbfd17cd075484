/*
 * Keeps chapter text in UTF-8 files at files/chapters/<bookId>/<sourceId>_<md5Title>.txt, one file
 * per chapter. Reading records, read-chapter flags, collected books and chapter lists go to the
 * "book_record", "read_chapter" and "coll_book" preferences as Gson JSON. The one instance and its
 * Gson are built eagerly and shared by every caller.
 */
package com.obranix.novelmanager.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.obranix.novelmanager.App;
import com.obranix.novelmanager.bean.change.BookChapterBean;
import com.obranix.novelmanager.bean.change.BookRecordBean;
import com.obranix.novelmanager.bean.change.CollBookBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.List;

/**
 * Keeps the books' chapter text (one file per book, chapter title md5 and source under
 * files/chapters) and the reading records (SharedPreferences, as JSON).
 */
public class BookRepository {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final BookRepository sInstance = new BookRepository();
    private final Gson mGson = new Gson();

    public static BookRepository getInstance() {
        return sInstance;
    }

    private SharedPreferences prefs(String name) {
        return App.getsInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private File chapterFile(String bookId, String md5Title, String sourceId) {
        // Separators become underscores so the id makes a single folder, for example "a/b" becomes
        // "a_b"; String.valueOf turns null into "null".
        String book = String.valueOf(bookId).replace(File.separatorChar, '_');
        File dir = new File(new File(App.getsInstance().getFilesDir(), "chapters"), book);
        // A null source gives "" here, so the name becomes "_<md5Title>.txt"; source "3" gives
        // "3_<md5Title>.txt".
        return new File(dir, (sourceId == null ? "" : sourceId) + "_" + md5Title + ".txt");
    }

    /*章节内容*/
    public void saveChapterInfo(String bookId, String md5Title, String content, String sourceId) {
        File file = chapterFile(bookId, md5Title, sourceId);
        file.getParentFile().mkdirs();
        // Text is written to a temp file named with the thread id and then renamed, so threads
        // that write the same chapter never share a temp file. A half-written file never has the
        // chapter's name.
        File tmp = new File(file.getPath() + "." + Thread.currentThread().getId() + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            out.write(content.getBytes(UTF8));
        } catch (IOException e) {
            // A failed write removes the temp file and returns without an exception, and the
            // chapter stays uncached.
            tmp.delete();
            return;
        }
        if (!tmp.renameTo(file)) {
            tmp.delete();
        }
    }

    public String getChapterInfo(String bookId, String md5Title, String sourceId) {
        File file = chapterFile(bookId, md5Title, sourceId);
        // Returns null for a missing file and for a read error; an empty file gives "".
        if (!file.isFile()) return null;
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return new String(out.toByteArray(), UTF8);
        } catch (IOException e) {
            return null;
        }
    }

    public boolean hasChapterInfo(String bookId, String md5Title, String sourceId) {
        return chapterFile(bookId, md5Title, sourceId).isFile();
    }

    public void delteChapterInfo(String bookId, String md5Title, String sourceId) {
        chapterFile(bookId, md5Title, sourceId).delete();
    }

    /*阅读记录*/
    public BookRecordBean getBookRecord(String bookId) {
        String json = prefs("book_record").getString(bookId, null);
        // Returns null when no record was saved for the book.
        return json == null ? null : mGson.fromJson(json, BookRecordBean.class);
    }

    public void saveBookRecord(BookRecordBean bean) {
        prefs("book_record").edit().putString(bean.getBookId(), mGson.toJson(bean)).apply();
    }

    /*已读章节*/
    public void saveReadChapterRecord(String bookId, int pos) {
        // The key joins book and position, for example book "9" at position 4 gives "9_4"; only
        // true is ever stored.
        prefs("read_chapter").edit().putBoolean(bookId + "_" + pos, true).apply();
    }

    public boolean getReadChapterRecord(String bookId, int pos) {
        return prefs("read_chapter").getBoolean(bookId + "_" + pos, false);
    }

    /*书架与目录*/
    public void saveCollBookWithAsync(CollBookBean bean) {
        prefs("coll_book").edit().putString(bean.get_id(), mGson.toJson(bean)).apply();
    }

    public void saveBookChaptersWithAsync(List<BookChapterBean> beans) {
        // An empty list writes nothing. Otherwise the whole list is stored under the first
        // chapter's bookId plus "_chapters" and replaces the earlier one.
        if (beans.isEmpty()) return;
        prefs("coll_book").edit().putString(beans.get(0).getBookId() + "_chapters", mGson.toJson(beans)).apply();
    }
}
