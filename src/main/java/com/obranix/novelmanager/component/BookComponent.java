/*
 * Dagger component that takes its bindings from AppComponent and injects the search, reading and
 * book-detail activities. Each inject method returns the activity passed to it.
 */
package com.obranix.novelmanager.component;

import com.obranix.novelmanager.activity.ReadActivity;
import com.obranix.novelmanager.activity.SearchActivity;
import com.obranix.novelmanager.activity.detail.BookDetailActivity;

import dagger.Component;

@Component(dependencies = AppComponent.class)
public interface BookComponent {
    SearchActivity inject(SearchActivity activity);

    ReadActivity inject(ReadActivity activity);

    BookDetailActivity inject(BookDetailActivity activity);
}
