package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holder of one publication logo on the reader's page host. It is tagged with the page index
 * whose logo it shows, so the host can reload the logos of the pages on screen.
 */
public class LogoLoaderLayout extends FrameLayout {

    public LogoLoaderLayout(Context context) {
        super(context);
    }

    public LogoLoaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
