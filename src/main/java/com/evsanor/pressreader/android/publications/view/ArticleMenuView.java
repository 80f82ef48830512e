/*
 * Holds a menu's listener and the CompositeDisposable for its subscriptions. The listener is told
 * either which Interest was chosen, or which InterestCellImageAction was picked, along with a
 * context id and an id.
 */
package com.evsanor.pressreader.android.publications.view;

import fl.Interest;

import app.publications.ui.InterestCellImageAction;

public final class ArticleMenuView {

    public final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    public MenuListener listener;

    public interface MenuListener {
        void onItemSelected(Interest interest);

        void onItemActionSelected(String contextId, int id, InterestCellImageAction localId);
    }
}
