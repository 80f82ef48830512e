/*
 * Pairs a toolbar item type with the view that shows it; the type is fixed, and the view may be
 * attached after construction.
 */
package app.session3;

import android.view.View;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

// 工具栏项目视图
public final class ToolbarItemView {
    public enum ToolbarItem {
        /**
         * Capitalised and lower-case names are separate constants, for example PageSlider and
         * pageSlider, so valueOf and ordinals depend on exact case.
         */
        Title, PageSlider, SetCurrentPage, PageMode, PageView, TextView, Radio,
        Font, FontIncrease, FontDecrease, More, Favorites, Share, Bookmarks,
        // The page-view toolbar's own buttons (PageViewToolbar posts these).
        home, back, pageSlider, pageMode, more, toc, listen, switchToSF, overflow, share, bookmark;

        /**
         * Built once from values(), so getEntries returns the same read-only list in declaration
         * order on every call.
         */
        private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

        public static EnumEntries<ToolbarItem> getEntries() {
            return $ENTRIES;
        }
    }

    public final ToolbarItem type;
    public View view;

    public ToolbarItemView(ToolbarItem type) {
        this.type = type;
    }

    public ToolbarItemView(ToolbarItem type, View view) {
        this(type);
        this.view = view;
    }
}
