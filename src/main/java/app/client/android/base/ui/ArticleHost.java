package app.client.android.base.ui;

/**
 * A window whose content holds the article view: whether it draws its own toolbar, and told when
 * its navigation bar moved so the article view follows it.
 */
public interface ArticleHost {

    boolean hasOwnToolbar();

    void onNavigationStateChanged();
}
