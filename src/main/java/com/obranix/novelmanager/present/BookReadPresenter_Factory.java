/*
 * Builds BookReadPresenter instances for Dagger. Each get() takes a Context and a BookApi from its
 * providers, constructs a new presenter and runs member injection on it before returning it.
 */
package com.obranix.novelmanager.present;

import android.content.Context;

import com.obranix.novelmanager.net.support.BookApi;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class BookReadPresenter_Factory implements Factory<BookReadPresenter> {
    private final MembersInjector<BookReadPresenter> membersInjector;

    private final Provider<Context> mContextProvider;

    private final Provider<BookApi> bookApiProvider;

    public BookReadPresenter_Factory(MembersInjector<BookReadPresenter> membersInjector, Provider<Context> mContextProvider, Provider<BookApi> bookApiProvider) {
        // These asserts reject null dependencies only when the JVM runs with assertions enabled;
        // otherwise a null is stored unchecked.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert mContextProvider != null;
        this.mContextProvider = mContextProvider;
        assert bookApiProvider != null;
        this.bookApiProvider = bookApiProvider;
    }

    @Override
    public BookReadPresenter get() {
        BookReadPresenter instance = new BookReadPresenter(mContextProvider.get(), bookApiProvider.get());
        // Member injection runs after the constructor, so injected fields are not yet set while
        // the constructor body runs.
        membersInjector.injectMembers(instance);
        return instance;
    }

    public static Factory<BookReadPresenter> create(MembersInjector<BookReadPresenter> membersInjector, Provider<Context> mContextProvider, Provider<BookApi> bookApiProvider) {
        return new BookReadPresenter_Factory(membersInjector, mContextProvider, bookApiProvider);
    }
}
