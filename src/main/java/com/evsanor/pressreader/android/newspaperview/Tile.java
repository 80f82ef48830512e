package com.evsanor.pressreader.android.newspaperview;

import android.graphics.Bitmap;

/** One rendered piece of a page: the request it answers and its bitmap. */
public final class Tile {
    public final BaseRenderView.TileRequest request;
    public final Bitmap bitmap;

    public Tile(BaseRenderView.TileRequest request, Bitmap bitmap) {
        this.request = request;
        this.bitmap = bitmap;
    }
}
