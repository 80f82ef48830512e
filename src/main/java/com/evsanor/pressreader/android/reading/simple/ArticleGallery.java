package com.evsanor.pressreader.android.reading.simple;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * Full-screen pager over an article's pictures, shown in a dialog; its adapter supplies one page
 * per picture and the caller moves it to the tapped one with setCurrentItem.
 */
public class ArticleGallery extends ViewPager {
    public ArticleGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
