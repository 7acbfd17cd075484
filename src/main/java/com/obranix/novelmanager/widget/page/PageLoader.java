/*
 * Reading state centres on mChapterList, mChapterPos, mPagePos and mCurPages, the pages of the
 * current chapter. changeChapter clears mCurPages, marks the page as loading, and asks the
 * listener to fetch that chapter and the one after it. openChapter then reads the stored text from
 * BookRepository, paginates it with the current paints and visible area, caches the result per
 * chapter and redraws. Any change to view size, text size, typeface or character set empties that
 * cache and re-paginates the open chapter. next, prev and scrollBy cross into neighbouring
 * chapters through changeChapter, and speech follows mCurPages, posting ReadStopEvent when a
 * page's utterance finishes.
 */
package com.obranix.novelmanager.widget.page;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;

import cn.droidlover.xdroidmvp.event.BusProvider;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

import com.obranix.novelmanager.Constant;
import com.obranix.novelmanager.bean.change.BookChapterBean;
import com.obranix.novelmanager.bean.change.BookRecordBean;
import com.obranix.novelmanager.bean.change.CollBookBean;
import com.obranix.novelmanager.event.BeginReadEvent;
import com.obranix.novelmanager.event.ReadStopEvent;
import com.obranix.novelmanager.local.BookRepository;
import com.obranix.novelmanager.manager.SettingManager;
import com.obranix.novelmanager.utils.SharedPreferencesUtil;
import com.obranix.novelmanager.utils.StringUtils;
import com.obranix.novelmanager.utils.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Lays a book out in pages and draws them on its PageView: opens the book at its saved record,
 * splits each stored chapter into pages for the view's size, text size and typeface, turns pages
 * and chapters, asks for missing chapter text through the listener, and reads pages aloud.
 */
public class PageLoader {
    //页面状态
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_FINISH = 2;
    public static final int STATUS_ERROR = 3;
    //翻页模式（SettingManager.getPageMode）
    public static final int PAGE_MODE_SLIDE = 0;
    public static final int PAGE_MODE_NONE = 1;
    public static final int PAGE_MODE_SCROLL = 2;
    /**
     * Voice mode is stored like the others, but only PAGE_MODE_SCROLL changes how this class pages
     * and draws.
     */
    public static final int PAGE_MODE_VOICE = 3;

    private static final String SYSTEM_FONT = "系统字体";

    private final PageView mPageView;
    private final Context mContext;
    private OnPageChangeListener mListener;

    private CollBookBean mCollBook;
    private String mSourceId = "";
    private List<TxtChapter> mChapterList = new ArrayList<>();
    /**
     * Pages by chapter index for the current layout, filled lazily by pagesOf and cleared whenever
     * the chapter list or any layout input changes.
     */
    private final Map<Integer, List<TxtPage>> mPageCache = new HashMap<>();
    /**
     * null while the current chapter is loading or has failed; paging and drawing test this first.
     */
    private List<TxtPage> mCurPages;
    private int mChapterPos;
    //当前页；小于0表示章节载入后停在最后一页
    private int mPagePos;
    private int mStatus = STATUS_LOADING;
    //当前章节已允许显示（openChapter）
    private boolean isChapterOpen;
    private boolean isClose;

    private int mPageMode;
    private boolean isNightMode;
    private boolean isTraditional;
    private int mBatteryLevel = 100;
    private int mTextSize;
    //滚动模式下当前页向上移出的高度
    private int mOffset;
    /**
     * Scroll pixels queued by AutoPager from another thread. It is 0 whenever no drain is pending
     * on the UI thread.
     */
    private final AtomicInteger mPendingScroll = new AtomicInteger();

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private final int mMarginWidth;
    private final int mMarginHeight;
    private int mVisibleWidth;
    private int mVisibleHeight;

    //语音朗读
    private TextToSpeech mTts;
    private volatile boolean isTtsReady;
    private volatile boolean isReading;
    private volatile boolean isPaused;
    private float mSpeechRate = 1f;
    private float mPitch = 1f;
    /**
     * Id of the latest utterance; onDone acts only on this id, so completion of an earlier,
     * replaced utterance is ignored.
     */
    private volatile int mUtterance;

    PageLoader(PageView pageView, Context context) {
        mPageView = pageView;
        mContext = context;
        mDensity = context.getResources().getDisplayMetrics().density;
        mMarginWidth = (int) (16 * mDensity);
        mMarginHeight = (int) (30 * mDensity);
        mTipPaint.setTextSize(12 * mDensity);
        mTitlePaint.setFakeBoldText(true);
        SettingManager setting = SettingManager.getInstance();
        mPageMode = setting.getPageMode();
        isTraditional = setting.getSimplifiedAndTraditional();
        isNightMode = SharedPreferencesUtil.getInstance().getBoolean("isNight", false);
        mTextSize = SharedPreferencesUtil.getInstance().getInt("textSize", 18);
        applyTextSize(mTextSize);
        String font = SharedPreferencesUtil.getInstance().getString("typeface", SYSTEM_FONT);
        // A saved font name maps to PATH_TXT + name + ".ttf"; if that file is missing, the paints
        // keep their default typeface.
        File fontFile = new File(Constant.PATH_TXT + font + ".ttf");
        // 上次选用的字体
        if (!SYSTEM_FONT.equals(font) && fontFile.isFile()) {
            applyTypeface(Typeface.createFromFile(fontFile));
        }
        applyColors();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mListener = listener;
    }

    /*****************************打开与关闭*****************************/

    /**
     * Opens the book at the chapter and page of its saved record; chapter text is read from
     * BookRepository under the given source.
     */
    public void openBook(CollBookBean book, String sourceId) {
        mCollBook = book;
        // A null source id is replaced so later repository calls and saveRecord never receive
        // null.
        mSourceId = sourceId == null ? "" : sourceId;
        isClose = false;
        BookRecordBean record = BookRepository.getInstance().getBookRecord(book.get_id());
        setChapters(book.getBookChapters());
        int chapter = record == null ? 0 : record.getChapter();
        int page = record == null ? 0 : record.getPagePos();
        // With no chapters, the error state is drawn and nothing is requested from the listener.
        if (mChapterList.isEmpty()) {
            mStatus = STATUS_ERROR;
            mPageView.postInvalidate();
            return;
        }
        // A saved chapter beyond the list is clamped; for example, chapter 120 of a 100-chapter
        // book opens chapter 99. The page is clamped here only to be at least 0, and to the
        // chapter's real count in showCurrent.
        chapter = Math.max(0, Math.min(chapter, mChapterList.size() - 1));
        changeChapter(chapter, Math.max(0, page));
    }

    public void setChapterList(List<BookChapterBean> chapters) {
        setChapters(chapters);
        if (!mChapterList.isEmpty()) {
            // Keeps the reader's place: because setChapters emptied the cache, the current chapter
            // (clamped if the list shrank) and page are requested again.
            changeChapter(Math.min(mChapterPos, mChapterList.size() - 1), mPagePos);
        }
    }

    private void setChapters(List<BookChapterBean> chapters) {
        mChapterList = new ArrayList<>();
        if (chapters != null) {
            for (BookChapterBean bean : chapters) {
                mChapterList.add(new TxtChapter(bean.getBookId(), bean.getLink(), bean.getTitle()));
            }
        }
        // Cached pages are indexed by chapter position, which may now refer to different chapters.
        mPageCache.clear();
        if (mListener != null) {
            mListener.onCategoryFinish(mChapterList);
        }
    }

    public void saveRecord() {
        if (mCollBook == null || mChapterList.isEmpty()) return;
        BookRepository.getInstance().saveBookRecord(
                new BookRecordBean(mCollBook.get_id(), mChapterPos, Math.max(0, mPagePos), mSourceId));
    }

    public void closeBook() {
        isClose = true;
        releaseRead();
        mChapterList = new ArrayList<>();
        mPageCache.clear();
        mCurPages = null;
        // Dropping the listener stops callbacks after close.
        mListener = null;
    }

    boolean isClose() {
        // Also true before any book has been opened.
        return isClose || mCollBook == null;
    }

    /*****************************章节*****************************/

    /** Shows the current chapter once its text has been stored. */
    public void openChapter() {
        if (isClose) return;
        isChapterOpen = true;
        // Any pages cached earlier for this chapter, for example by drawing a neighbour, are
        // dropped so the freshly stored text is read.
        mPageCache.remove(mChapterPos);
        showCurrent();
    }

    /** Shows the error page when the current chapter could not be loaded. */
    public void chapterError() {
        // An error arriving while pages are already showing leaves them in place.
        if (isClose || mCurPages != null) return;
        mStatus = STATUS_ERROR;
        mPageView.postInvalidate();
    }

    public int getChapterPos() {
        return mChapterPos;
    }

    public int getPageStatus() {
        return mStatus;
    }

    public void skipToChapter(int pos) {
        if (isClose || pos < 0 || pos >= mChapterList.size()) return;
        // A jump resets the scroll offset and opens at the first page.
        mOffset = 0;
        changeChapter(pos, 0);
    }

    public int skipPreChapter() {
        if (mChapterPos > 0) {
            skipToChapter(mChapterPos - 1);
        } else {
            ToastUtils.showSingleToast("已经是第一章了");
        }
        // Returns the chapter now current, which is unchanged at the first chapter.
        return mChapterPos;
    }

    public int skipNextChapter() {
        if (mChapterPos + 1 < mChapterList.size()) {
            skipToChapter(mChapterPos + 1);
        } else {
            ToastUtils.showSingleToast("已经是最后一章了");
        }
        return mChapterPos;
    }

    private void changeChapter(int pos, int page) {
        mChapterPos = pos;
        mPagePos = page;
        // With mCurPages null, draw shows the loading text and hasNextPage reports false until the
        // chapter opens.
        mCurPages = null;
        mStatus = STATUS_LOADING;
        isChapterOpen = false;
        if (mListener != null) {
            mListener.onChapterChange(pos);
        }
        mPageView.postInvalidate();
        // 第0项是要显示的章节，其后的只做缓存；章节内容存好后由openChapter显示
        List<TxtChapter> load = new ArrayList<>(mChapterList.subList(pos, Math.min(pos + 2, mChapterList.size())));
        if (mListener != null) {
            mListener.onLoadChapter(load, pos);
        }
    }

    //把已存好的当前章节分页显示
    private void showCurrent() {
        // pagesOf returns null while the text is not stored or the view size is unknown, and then
        // only a redraw happens.
        List<TxtPage> pages = pagesOf(mChapterPos);
        if (pages != null) {
            // opened is true when this call moves the page out of loading or error. Only then does
            // ongoing reading start speaking, so re-paginating an already shown chapter does not
            // restart speech.
            boolean opened = mStatus != STATUS_FINISH;
            mCurPages = pages;
            mStatus = STATUS_FINISH;
            // For example, a pending -1 or a saved page 12 in an 8-page chapter both land on page
            // 7.
            if (mPagePos < 0 || mPagePos >= pages.size()) {
                mPagePos = pages.size() - 1;
            }
            if (mListener != null) {
                mListener.onPageCountChange(pages.size());
                mListener.onPageChange(mPagePos);
            }
            if (opened && isReading && !isPaused) {
                speakPage();
            }
        }
        mPageView.postInvalidate();
    }

    private List<TxtPage> pagesOf(int chapter) {
        // mVisibleWidth stays 0 until setDisplaySize has run, so no pagination is possible before
        // then.
        if (mCollBook == null || chapter < 0 || chapter >= mChapterList.size() || mVisibleWidth <= 0) {
            return null;
        }
        List<TxtPage> pages = mPageCache.get(chapter);
        if (pages == null) {
            TxtChapter txtChapter = mChapterList.get(chapter);
            String text = BookRepository.getInstance().getChapterInfo(mCollBook.get_id(),
                    StringUtils.getMd5Value(txtChapter.getTitle()), mSourceId);
            // Text not stored yet: nothing is cached, so a later call tries again.
            if (text == null) return null;
            pages = paginate(convert(txtChapter.getTitle()), convert(text));
            mPageCache.put(chapter, pages);
        }
        return pages;
    }

    //按可见区域把章节切成页，每行以"\n"结尾表示段落结束
    private List<TxtPage> paginate(String title, String text) {
        List<String> paras = new ArrayList<>();
        paras.add(title);
        for (String para : text.split("\n")) {
            para = para.replaceAll("^[\\s\u3000]+|[\\s\u3000]+$", "");
            if (para.length() > 0) paras.add("\u3000\u3000" + para);
        }
        List<TxtPage> pages = new ArrayList<>();
        TxtPage page = new TxtPage();
        // rest is the height still free on the page being filled.
        float rest = mVisibleHeight;
        for (int i = 0; i < paras.size(); i++) {
            boolean isTitle = i == 0;
            Paint paint = isTitle ? mTitlePaint : mTextPaint;
            String para = paras.get(i);
            while (para.length() > 0) {
                // A new page starts when less than one text size of height remains, but never
                // while the page is empty, so every page takes at least one line even in a tiny
                // area.
                if (rest < paint.getTextSize() && !page.lines.isEmpty()) {
                    pages.add(page);
                    page = new TxtPage();
                    rest = mVisibleHeight;
                }
                // breakText returns how many characters fit in the width; at least one is taken so
                // a too-narrow width still advances.
                int count = Math.max(1, paint.breakText(para, true, mVisibleWidth, null));
                // 标点不放在行首
                while (count > 1 && count < para.length() && "，。、；：？！”’）》".indexOf(para.charAt(count)) >= 0) count--;
                String line = para.substring(0, count);
                para = para.substring(count);
                // The last piece of a paragraph ends with "\n", which drawAt strips and uses to
                // add paragraph spacing.
                page.lines.add(para.length() == 0 ? line + "\n" : line);
                if (isTitle) page.titleLines++;
                // Each line costs 1.5 × text size, plus one more text size after a paragraph's
                // last line; for example, 48 px text uses 72 px per line and 120 px for a
                // paragraph end.
                rest -= paint.getTextSize() * 1.5f + (para.length() == 0 ? paint.getTextSize() : 0);
            }
        }
        // An empty chapter still yields one empty page, so the page list is never empty.
        if (!page.lines.isEmpty() || pages.isEmpty()) pages.add(page);
        return pages;
    }

    /*****************************翻页*****************************/

    boolean next() {
        if (mCurPages != null && mPagePos + 1 < mCurPages.size()) {
            mPagePos++;
            pageChanged();
            return true;
        }
        // At the last chapter, reading aloud stops as well.
        if (mChapterPos + 1 >= mChapterList.size()) {
            // The toast appears only when pages are showing and the book is open.
            if (!isClose() && mCurPages != null) ToastUtils.showSingleToast("已经是最后一页了");
            if (isReading) stopRead();
            return false;
        }
        // Moving into the next chapter returns true at once, although its first page appears only
        // after openChapter.
        changeChapter(mChapterPos + 1, 0);
        return true;
    }

    boolean prev() {
        if (mCurPages != null && mPagePos > 0) {
            mPagePos--;
            pageChanged();
            return true;
        }
        if (mChapterPos <= 0) {
            if (!isClose()) ToastUtils.showSingleToast("已经是第一页了");
            return false;
        }
        // -1 asks showCurrent to open the new chapter at its last page.
        changeChapter(mChapterPos - 1, -1);
        return true;
    }

    private void pageChanged() {
        if (mListener != null) mListener.onPageChange(mPagePos);
        // Reading aloud follows every page turn while it is active and not paused.
        if (isReading && !isPaused) speakPage();
        mPageView.postInvalidate();
    }

    boolean hasNextPage() {
        return mCurPages != null && (mPagePos + 1 < mCurPages.size() || mChapterPos + 1 < mChapterList.size());
    }

    boolean hasPrevPage() {
        // Parsed as (mCurPages != null && mPagePos > 0) || mChapterPos > 0, so an earlier chapter
        // counts even while pages are loading.
        return mCurPages != null && mPagePos > 0 || mChapterPos > 0;
    }

    /** Turns to the next page; false in scroll mode, where pages do not turn. */
    public boolean autoNextPage() {
        if (mPageMode == PAGE_MODE_SCROLL) return false;
        next();
        return true;
    }

    public boolean autoPrevPage() {
        if (mPageMode == PAGE_MODE_SCROLL) return false;
        prev();
        return true;
    }

    /** Auto-read step from a timer thread: moves the text up by -dy pixels on the UI thread. */
    public void AutoPager(int dy) {
        // getAndAdd returns the previous total, and only when that was 0 is a drain posted. Calls
        // made before the drain runs only add to the total, which the UI thread takes and zeroes
        // in one step; for example, three calls with -3 queue 9 pixels and a single scrollBy(9).
        if (mPendingScroll.getAndAdd(-dy) == 0) {
            mPageView.post(new Runnable() {
                @Override
                public void run() {
                    scrollBy(mPendingScroll.getAndSet(0));
                }
            });
        }
    }

    //滚动：dy>0 内容上移
    void scrollBy(int dy) {
        int height = mPageView.getHeight();
        if (isClose() || height <= 0) return;
        mOffset += dy;
        // Whole page heights of offset become page turns; for example, height 1000 and offset 2300
        // turn two pages and leave 300.
        while (mOffset >= height && hasNextPage()) {
            mOffset -= height;
            next();
        }
        while (mOffset < 0 && hasPrevPage()) {
            mOffset += height;
            prev();
        }
        // The offset is reset when scrolling has gone back past the first page, or when no next
        // page exists to show below.
        if (mOffset < 0 || mOffset > 0 && !hasNextPage()) mOffset = 0;
        mPageView.postInvalidate();
    }

    /*****************************显示设置*****************************/

    public void setPageMode(int mode) {
        mPageMode = mode;
        mOffset = 0;
        // Saved as well, so every call persists the mode.
        SettingManager.getInstance().setPageMode(mode);
        mPageView.postInvalidate();
    }

    int getPageMode() {
        return mPageMode;
    }

    public void setNightMode(boolean nightMode) {
        isNightMode = nightMode;
        applyColors();
        mPageView.postInvalidate();
    }

    /** true shows the text in traditional characters. */
    public void setSimplifiedAndTraditional(boolean traditional) {
        isTraditional = traditional;
        SettingManager.getInstance().setSimplifiedAndTraditional(traditional);
        relayout();
    }

    /** May be called off the UI thread. */
    public void setTextTypeface(Typeface typeface) {
        applyTypeface(typeface);
        // The paints change at once on the calling thread, while relayout, which touches the page
        // list and the view, is posted to the UI thread.
        mPageView.post(new Runnable() {
            @Override
            public void run() {
                relayout();
            }
        });
    }

    /** Text size in sp, kept as "textSize". */
    public void setTextSize(int size) {
        mTextSize = size;
        // Saved under "textSize", which the constructor reads back.
        SharedPreferencesUtil.getInstance().putInt("textSize", size);
        applyTextSize(size);
        relayout();
    }

    public int getTextSize() {
        return mTextSize;
    }

    public void updateBattery(int level) {
        mBatteryLevel = level;
        mPageView.postInvalidate();
    }

    public void updateTime() {
        mPageView.postInvalidate();
    }

    void setDisplaySize(int width, int height) {
        // Margins come off both sides; for example, 1080 × 1920 px at density 3 leaves 1080 − 96 =
        // 984 wide and 1920 − 180 = 1740 high.
        mVisibleWidth = width - mMarginWidth * 2;
        mVisibleHeight = height - mMarginHeight * 2;
        relayout();
    }

    private void relayout() {
        mPageCache.clear();
        // Only an open chapter is re-paginated; a chapter still loading is paginated with the new
        // settings when openChapter runs.
        if (!isClose() && isChapterOpen) showCurrent();
        mPageView.postInvalidate();
    }

    private void applyTextSize(int sp) {
        // Converted from sp through scaledDensity so the system font scale applies; titles are 1.2
        // × the body size.
        float px = sp * mContext.getResources().getDisplayMetrics().scaledDensity;
        mTextPaint.setTextSize(px);
        mTitlePaint.setTextSize(px * 1.2f);
    }

    private void applyTypeface(Typeface typeface) {
        mTextPaint.setTypeface(typeface);
        mTitlePaint.setTypeface(typeface);
    }

    private void applyColors() {
        mTextPaint.setColor(isNightMode ? 0xFF6E6E6E : 0xFF333333);
        mTitlePaint.setColor(isNightMode ? 0xFF8C8C8C : 0xFF000000);
        mTipPaint.setColor(isNightMode ? 0xFF555555 : 0xFF8C8468);
    }

    private String convert(String text) {
        if (!isTraditional || text == null) return text;
        try {
            return ZhConverterUtil.toTraditional(text);
        } catch (Exception e) {
            return text;
        }
    }

    /*****************************绘制*****************************/

    //dx：左右拖动的偏移
    void draw(Canvas canvas, int dx) {
        int width = mPageView.getWidth();
        int height = mPageView.getHeight();
        // The current page is shifted up by mOffset with the next page directly below it; for
        // example, height 1000 and offset 300 draw them at y -300 and 700.
        if (mPageMode == PAGE_MODE_SCROLL && mOffset > 0) {
            drawAt(canvas, 0, 0, -mOffset, width, height);
            drawAt(canvas, 1, 0, height - mOffset, width, height);
        } else if (dx != 0) {
            drawAt(canvas, 0, dx, 0, width, height);
            // Dragging left (dx < 0) shows the next page one width to the right of the current
            // one, and dragging right shows the previous page one width to the left.
            drawAt(canvas, dx < 0 ? 1 : -1, dx < 0 ? dx + width : dx - width, 0, width, height);
        } else {
            drawAt(canvas, 0, 0, 0, width, height);
        }
    }

    //which：-1 上一页，0 当前页，1 下一页
    private void drawAt(Canvas canvas, int which, int x, int y, int width, int height) {
        int chapter = mChapterPos;
        int index = mPagePos;
        List<TxtPage> pages = mCurPages;
        // A neighbour outside the current chapter comes from pagesOf on the adjacent chapter,
        // which may paginate and cache it here: its first page when going forward, its last page
        // when going back.
        if (which != 0 && (pages == null || index + which < 0 || index + which >= pages.size())) {
            chapter += which;
            pages = pagesOf(chapter);
            index = pages == null ? 0 : which > 0 ? 0 : pages.size() - 1;
        } else {
            index += which;
        }
        TxtPage page = pages == null || isClose() ? null : pages.get(index);
        canvas.save();
        canvas.translate(x, y);
        canvas.clipRect(0, 0, width, height);
        canvas.drawColor(isNightMode ? 0xFF151515 : 0xFFF5EFDC);
        boolean inBook = !isClose() && chapter >= 0 && chapter < mChapterList.size();
        float tip = mTipPaint.getTextSize();
        if (inBook) {
            String title = convert(mChapterList.get(chapter).getTitle());
            title = TextUtils.ellipsize(title, new android.text.TextPaint(mTipPaint), mVisibleWidth,
                    TextUtils.TruncateAt.END).toString();
            // The chapter title sits in the top margin, cut with an ellipsis to the visible width.
            canvas.drawText(title, mMarginWidth, mMarginHeight - tip, mTipPaint);
        }
        //电池与时间
        float bottom = height - mMarginHeight / 2f + tip / 2;
        float bw = 20 * mDensity, bh = tip * 0.8f;
        mTipPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(mMarginWidth, bottom - bh, mMarginWidth + bw, bottom, mTipPaint);
        mTipPaint.setStyle(Paint.Style.FILL);
        // The battery fill sits inside a 2 px inset; for example, level 50 with bw 60 fills (60 −
        // 4) × 0.5 = 28 px.
        canvas.drawRect(mMarginWidth + 2, bottom - bh + 2, mMarginWidth + 2 + (bw - 4) * mBatteryLevel / 100f, bottom - 2, mTipPaint);
        canvas.drawText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()),
                mMarginWidth + bw + 6 * mDensity, bottom, mTipPaint);
        if (page != null) {
            String num = (index + 1) + "/" + pages.size();
            canvas.drawText(num, width - mMarginWidth - mTipPaint.measureText(num), bottom, mTipPaint);
            float top = mMarginHeight;
            for (int i = 0; i < page.lines.size(); i++) {
                Paint paint = i < page.titleLines ? mTitlePaint : mTextPaint;
                String line = page.lines.get(i);
                // Each line advances by its size before drawing, to reach its baseline, and by
                // half a size after, the same 1.5 × used in paginate, plus a full size at
                // paragraph ends.
                top += paint.getTextSize();
                canvas.drawText(line.endsWith("\n") ? line.substring(0, line.length() - 1) : line, mMarginWidth, top, paint);
                top += paint.getTextSize() * 0.5f + (line.endsWith("\n") ? paint.getTextSize() : 0);
            }
        } else if (inBook) {
            // The failure text appears only on the current page in the error state; neighbours and
            // loading pages show the loading text.
            String msg = which == 0 && mStatus == STATUS_ERROR ? "加载失败" : "正在拼命加载中...";
            canvas.drawText(msg, (width - mTextPaint.measureText(msg)) / 2, height / 2f, mTextPaint);
        }
        canvas.restore();
    }

    /*****************************语音朗读*****************************/

    /** Starts the speech engine; posts BeginReadEvent with the result. */
    public void initTTS() {
        if (mTts != null) return;
        mTts = new TextToSpeech(mContext, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // Ready only if the engine started and Chinese is available; BeginReadEvent
                // carries the result either way.
                boolean ok = status == TextToSpeech.SUCCESS && mTts != null
                        && mTts.setLanguage(Locale.CHINA) >= TextToSpeech.LANG_AVAILABLE;
                isTtsReady = ok;
                BusProvider.getBus().post(new BeginReadEvent(ok));
                // If read() was called before the engine was ready, speaking starts here.
                if (ok && isReading && !isPaused) {
                    speakPage();
                }
            }
        });
        mTts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                // 读完一页，通知翻页
                if (isReading && !isPaused && String.valueOf(mUtterance).equals(utteranceId)) {
                    BusProvider.getBus().post(new ReadStopEvent());
                }
            }

            @Override
            public void onError(String utteranceId) {
            }
        });
    }

    /** Reads the current page aloud and goes on page by page; "3" is the male voice. */
    public void read(String voiceType) {
        // Any value other than "3" gets the higher pitch, 1.2.
        mPitch = "3".equals(voiceType) ? 0.7f : 1.2f;
        isReading = true;
        isPaused = false;
        // Without an engine, initTTS creates one and onInit starts speaking once it is ready.
        if (mTts == null) {
            initTTS();
        } else {
            speakPage();
        }
    }

    /** Speed "0".."10", 5 is normal. */
    public void readSpeed(String speed) {
        // For example, "5" gives 1.0, "10" gives 2.0, and "0" is raised to 0.1; a non-numeric
        // value throws NumberFormatException.
        mSpeechRate = Math.max(0.1f, Integer.parseInt(speed) / 5f);
    }

    public void pauseRead() {
        isPaused = true;
        if (mTts != null) mTts.stop();
    }

    public void resumeRead() {
        isPaused = false;
        // Speaks the current page again from its first line, since pausing stopped the utterance.
        if (isReading) speakPage();
    }

    public void stopRead() {
        isReading = false;
        isPaused = false;
        if (mTts != null) mTts.stop();
    }

    public void releaseRead() {
        stopRead();
        if (mTts != null) {
            // The engine is released and cleared, so a later read() creates a new one through
            // initTTS.
            mTts.shutdown();
            mTts = null;
            isTtsReady = false;
        }
    }

    private void speakPage() {
        if (!isTtsReady || mTts == null || mCurPages == null) return;
        StringBuilder text = new StringBuilder();
        // Lines are joined as stored, and paragraph-ending lines keep their "\n".
        for (String line : mCurPages.get(mPagePos).lines) {
            text.append(line);
        }
        mTts.setSpeechRate(mSpeechRate);
        mTts.setPitch(mPitch);
        // QUEUE_FLUSH drops whatever was still being spoken, and the incremented counter gives the
        // id that onDone compares.
        mTts.speak(text, TextToSpeech.QUEUE_FLUSH, new Bundle(), String.valueOf(++mUtterance));
    }

    static class TxtPage {
        final List<String> lines = new ArrayList<>();
        /**
         * Number of leading lines drawn with the title paint.
         */
        int titleLines;
    }

    public interface OnPageChangeListener {
        //章节切换
        void onChapterChange(int pos);

        //请求章节内容：第0项为要显示的章节
        void onLoadChapter(List<TxtChapter> chapters, int pos);

        //目录加载完成
        void onCategoryFinish(List<TxtChapter> chapters);

        //页数改变
        void onPageCountChange(int count);

        //页面改变
        void onPageChange(int pos);
    }
}
