package com.evsanor.pressreader.android.newspaperview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evsanor.pressreader.android.view.LogoLoaderLayout;

import java.util.ArrayList;

/**
 * The page host inside the reader's flipper: holds the render view (single or double page) and,
 * above it, the small per-page views the render view positions while drawing (card overlays for
 * the single page view, page icons for the spread) and the publication logos.
 */
public class NewspaperRenderView extends FrameLayout {

    /** Fills a logo layout for the page index it is tagged with. */
    public interface LogoLoader {
        void load(int index, LogoLoaderLayout layout);
    }

    public LogoLoader logoLoader;
    public final ArrayList<LogoLoaderLayout> logoLayouts = new ArrayList<>();
    // Parked off-screen (translationX -500, tag null) at the start of each draw and placed again
    // for the pages drawn; the lists only grow, so views are reused across draws.
    public final ArrayList<View> overlayViews = new ArrayList<>();
    public final ArrayList<View> pageIconViews = new ArrayList<>();

    public NewspaperRenderView(Context context) {
        super(context);
    }

    public NewspaperRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadLogo(int index, LogoLoaderLayout layout) {
        if (logoLoader != null) {
            layout.setTag(index);
            logoLoader.load(index, layout);
        }
    }

    /** Centres the card overlay of a page at x, at the bottom of the page. */
    public void placeOverlay(int pageNumber, float centerX, boolean hasPages, boolean selected) {
        place(overlayViews, pageNumber, centerX, hasPages, selected);
    }

    /** Centres the icon of one page of a spread at x. */
    public void placePageIcon(int pageNumber, float centerX, boolean hasPages, boolean selected) {
        place(pageIconViews, pageNumber, centerX, hasPages, selected);
    }

    private void place(ArrayList<View> pool, int pageNumber, float centerX, boolean hasPages, boolean selected) {
        View view = null;
        // A view already placed for this page this draw is moved, otherwise a parked one is taken.
        for (View v : pool) {
            if (Integer.valueOf(pageNumber).equals(v.getTag())) {
                view = v;
                break;
            }
        }
        if (view == null) {
            for (View v : pool) {
                if (v.getTag() == null) {
                    view = v;
                    break;
                }
            }
        }
        if (view == null) {
            view = new ImageView(getContext());
            int size = (int) (32 * getResources().getDisplayMetrics().density);
            addView(view, new LayoutParams(size, size, Gravity.BOTTOM | Gravity.START));
            pool.add(view);
        }
        view.setTag(pageNumber);
        view.setVisibility(hasPages ? View.VISIBLE : View.INVISIBLE);
        view.setSelected(selected);
        int width = view.getWidth() != 0 ? view.getWidth() : view.getLayoutParams().width;
        view.setTranslationX(centerX - width / 2.0f);
        view.bringToFront();
    }
}
