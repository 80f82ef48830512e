/*
 * Builds one clickable text view per tag and adds them in a horizontal row. Each click handler
 * reads the listener field at tap time, so setListener may be called before or after setTags.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/** The article's tags in a row under its title; a tap on one reports the tag to the listener. */
public class TagsPanel extends LinearLayout {

    public interface OnTagClickListener {
        void onTagClick(String tag);
    }

    private OnTagClickListener listener;

    public TagsPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    public void setTags(List<String> tags) {
        // Old tag views are dropped first, so repeated calls never stack rows; a null list leaves
        // the panel empty.
        removeAllViews();
        if (tags == null) {
            return;
        }
        // 6dp in pixels; at density 2 that is 12 px left and right and 6 px top and bottom.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        for (final String tag : tags) {
            TextView tagView = new TextView(getContext());
            tagView.setText(tag);
            tagView.setPadding(padding, padding / 2, padding, padding / 2);
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, taps are ignored.
                    if (listener != null) {
                        listener.onTagClick(tag);
                    }
                }
            });
            addView(tagView);
        }
    }
}
