package com.obranix.novelmanager.manager;

import com.obranix.novelmanager.local.BookRepository;

/**
 * Answers whether a chapter's text is already kept in the local store.
 */
public class BookManager {
    private static final BookManager sInstance = new BookManager();

    public static BookManager getInstance() {
        return sInstance;
    }

    /**
     * Only checks that the file exists, without reading it. The arguments must match those used
     * when saving.
     */
    public boolean isChapterCached(String bookId, String md5Title, String sourceId) {
        return BookRepository.getInstance().hasChapterInfo(bookId, md5Title, sourceId);
    }
}
