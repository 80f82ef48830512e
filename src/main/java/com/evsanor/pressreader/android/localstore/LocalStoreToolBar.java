package com.evsanor.pressreader.android.localstore;

import com.evsanor.arkansas.android.R;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The bar over the store's and the library's pages: home (the menu, or back while pages are
 * stacked), the trail of page titles on tablets or one centred title on phones, and the page
 * actions. The hosts override the on*Clicked hooks.
 */
public class LocalStoreToolBar extends LinearLayout {

    public final ImageButton homeButton;
    public final LinearLayout titleViews;
    public final TextView centerTitle;
    public final ImageView centerTitleMoreIcon;
    public final ImageView hotSpotView;
    public final ImageButton filterButton;
    public final ImageButton editButton;
    public final ImageButton transferButton;
    public final ImageButton moreButton;

    public LocalStoreToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(actionBarSize(context));
        setBackgroundResource(R.color.white);

        homeButton = button(R.drawable.ic_menu_24dp);
        homeButton.setOnClickListener(v -> onHomeClicked());

        titleViews = new LinearLayout(context);
        titleViews.setOrientation(HORIZONTAL);
        addView(titleViews, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));

        // On phones the centred title opens the page's menu, as its arrow shows.
        centerTitle = new TextView(context);
        centerTitle.setGravity(Gravity.CENTER);
        centerTitle.setTextAppearance(context, R.style.TextAppearance_AppCompat_Widget_ActionBar_Title);
        centerTitle.setOnClickListener(v -> {
            onMoreClicked(v);
            onTitleClick();
        });
        titleViews.addView(centerTitle, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        centerTitleMoreIcon = new ImageView(context);
        centerTitleMoreIcon.setImageResource(R.drawable.ic_dropdown_arrow_semi);
        centerTitleMoreIcon.setVisibility(GONE);
        titleViews.addView(centerTitleMoreIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        hotSpotView = new ImageView(context);
        hotSpotView.setImageResource(R.drawable.i_hotspot);
        hotSpotView.setVisibility(GONE);
        addView(hotSpotView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        filterButton = button(android.R.drawable.ic_menu_sort_by_size);
        filterButton.setOnClickListener(v -> {
            onFilterClicked();
            onFilterClick(v);
        });
        editButton = button(R.drawable.i_edit_dark);
        editButton.setOnClickListener(v -> onEditClicked());
        editButton.setVisibility(GONE);
        // The library's move to internal memory; the library page wires its action.
        transferButton = button(R.drawable.ic_download);
        transferButton.setVisibility(GONE);
        moreButton = button(R.drawable.ic_more_vert_24dp);
        moreButton.setOnClickListener(v -> onMoreClicked(v));
        reset();
    }

    private ImageButton button(int icon) {
        ImageButton button = new ImageButton(getContext());
        button.setImageResource(icon);
        button.setBackgroundResource(android.R.color.transparent);
        int size = actionBarSize(getContext());
        addView(button, new LayoutParams(size, size));
        return button;
    }

    private static int actionBarSize(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        }
        return Math.round(56 * context.getResources().getDisplayMetrics().density);
    }

    public void onHomeClicked() {
    }

    public void onMoreClicked(View moreView) {
    }

    public void onFilterClicked() {
    }

    /** The store's Conductor page takes the filter and title taps under these names, with the button. */
    public void onFilterClick(View filterView) {
    }

    public void onTitleClick() {
    }

    public void onEditClicked() {
    }

    public View getMoreView() {
        return moreButton;
    }

    /** Back to a single page with no titles: the menu button and the page actions. */
    public void reset() {
        clearTitleViews();
        setState(false, false);
        setCenterTitleMoreIconVisibility(GONE);
    }

    /**
     * actionsHidden hides the page actions (while the page shows something else, like a search);
     * back turns home into a back button while pages are stacked.
     */
    public void setState(boolean actionsHidden, boolean back) {
        homeButton.setImageResource(back ? R.drawable.ic_arrow_back_black_24dp : R.drawable.ic_menu_24dp);
        int actions = actionsHidden ? GONE : VISIBLE;
        moreButton.setVisibility(actions);
        filterButton.setVisibility(actions);
    }

    public void setHomeButtonAlpha(float alpha) {
        homeButton.setAlpha(alpha);
    }

    /** The titles follow the pages as they slide: the left margin of the title trail. */
    // The store screen passes the filter panel's offset as it slides.
    public void setTitleLeftMargin(float margin) {
        setTitleLeftMargin(Math.round(margin));
    }

    public void setTitleLeftMargin(int margin) {
        LayoutParams params = (LayoutParams) titleViews.getLayoutParams();
        if (params.leftMargin != margin) {
            params.leftMargin = margin;
            titleViews.setLayoutParams(params);
        }
    }

    /** Removes the tablets' title trail; the centred title stays. */
    public void clearTitleViews() {
        for (int i = titleViews.getChildCount() - 1; i >= 0; i--) {
            View child = titleViews.getChildAt(i);
            if (child != centerTitle && child != centerTitleMoreIcon) {
                titleViews.removeViewAt(i);
            }
        }
        centerTitle.setText(null);
    }

    public void addTitleView(View view) {
        titleViews.addView(view, titleViews.indexOfChild(centerTitle));
    }

    public void setCenterTitle(String title) {
        centerTitle.setText(title);
    }

    public void setCenterTitleMoreIconVisibility(int visibility) {
        centerTitleMoreIcon.setVisibility(visibility);
    }

    public void setHotSpotVisibility(boolean visible) {
        hotSpotView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setEditVisibility(boolean visible) {
        editButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setEditEnabled(boolean enabled) {
        editButton.setEnabled(enabled);
        editButton.setAlpha(enabled ? 1f : 0.4f);
    }

    public void showTransferButton(boolean show) {
        transferButton.setVisibility(show ? VISIBLE : GONE);
    }
}
