/*
 * Plain data for one page overlay: rectangles to fill, an optional label with font settings, and
 * border and fill colours, filled from XML, stored in SQLite and drawn by ExpungeRenderer.
 */
package com.evsanor.pressreader.android.core.layout.expunges;

import java.util.ArrayList;
import java.util.List;

import app.issue.LayoutRect;

public final class Expunge {
    public long libraryItemId;
    public int pageNumber;
    public List<LayoutRect> rects = new ArrayList<LayoutRect>();
    public String label;
    public int labelOrientation;
    public String fontName;
    public int fontSize;
    public int fontColor;
    public BorderStyle borderStyle;
    public BorderThickness borderThickness;
    public int borderColor;
    public int fillColor;
    
    public enum BorderStyle {
        None, Solid;
    }
    
    /**
     * Ordinals are stored in the database, and the renderer turns Thin, Medium and Thick into
     * borders of 1, 2 and 3 layout units, so reordering changes both.
     */
    public enum BorderThickness {
        Thin, Medium, Thick;
    }
}
