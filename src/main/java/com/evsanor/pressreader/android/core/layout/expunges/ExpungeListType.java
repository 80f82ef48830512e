/*
 * Captures the generic type ArrayList<LayoutRect> so that Gson, despite erasure, deserializes the
 * rects JSON into LayoutRect elements.
 */
package com.evsanor.pressreader.android.core.layout.expunges;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import app.issue.LayoutRect;

class ExpungeListType extends TypeToken<ArrayList<LayoutRect>> {
    public ExpungeListType() {}
}
