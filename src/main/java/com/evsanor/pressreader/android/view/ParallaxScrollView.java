package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The article page's scroll view: it reports every scroll step to its listener, which moves the
 * header picture at its own pace and updates the toolbar.
 */
public class ParallaxScrollView extends ScrollView {

    public interface Listener {
        void onScrollChanged(int scrollY, int oldScrollY);
    }

    private Listener listener;

    public ParallaxScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrollChanged(t, oldt);
        }
    }
}
