/*
 * A FrameLayout that inflates the more_view layout into itself when constructed and adds no
 * behavior of its own.
 */
package com.evsanor.pressreader.android.oem.publications.thumbnail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.evsanor.arkansas.android.R;

public final class MoreView extends FrameLayout {
    public MoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.more_view, this, true);
    }
}
