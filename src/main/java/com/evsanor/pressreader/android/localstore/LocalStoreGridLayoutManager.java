/*
 * Grid layout manager for the local store, set up to lay out items horizontally, with predictive
 * item animations turned off.
 */
package com.evsanor.pressreader.android.localstore;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

public class LocalStoreGridLayoutManager extends GridLayoutManager {

    public LocalStoreGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        setOrientation(HORIZONTAL);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
