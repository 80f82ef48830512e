package app.core.shared.common.localstore;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;

import androidx.core.content.ContextCompat;

import com.evsanor.arkansas.android.R;

import java.util.HashMap;
import java.util.Map;

import app.issue.parse.MyLibraryItem;
import app.shared.core.base.mylibrary.MyLibraryGroup;

/**
 * Sizes, paints and drawables of the store's and My library's cover cells (NewspaperItemView and
 * its subclasses). The drawables are shared by every cell, so they are made once per process;
 * sizes follow the screen density.
 */
public class LocalStoreStyle {

    public static Drawable placeholder;
    public static Drawable newsstandDivider;
    public static Drawable bottomShade;
    public static Drawable highlightFrame;
    public static Drawable freeRibbon;
    public static Drawable newRibbon;
    public static Drawable freeListRibbon;
    public static Drawable newListRibbon;
    public static Drawable issueShadow;
    public static Drawable carouselShadow;
    public static Drawable secondaryShadow;
    public static Drawable separatorShadow;
    public static Drawable topRightOverlay;
    public static Drawable smartIconEnabled;
    public static Drawable smartIconDisabled;
    // The store cells' names for the same drawables (set with them).
    public static Drawable placeholderDrawable;
    public static Drawable newRibbonDrawable;
    public static Drawable freeRibbonStyle;

    // A ribbon's label paint, shrunk to fit, is kept per view mode and label for all cells.
    public static final Map<String, TextPaint> ribbonPaintCache = new HashMap<>();

    // A cell without a library entry stands for "not in My library"; cells compare with it by
    // identity, and its empty item has no download state.
    public final MyLibraryGroup emptyGroupItem = new MyLibraryGroup(new MyLibraryItem());

    public final int pageStackWidth;
    public final Paint[][] pageStackPaints;
    public final int backgroundHorizontalInset;
    public final int backgroundVerticalInset;
    public final int separatorHeight;
    public final int separatorShadowHeight;
    public final float newsstandTitleHeight;
    public final float compactTitleHeight;
    public final float titleTextHeight;
    public final float bottomShadeHeight;
    public final float lineSpacing;
    public final float titlePadding;
    public final float cornerOffset;
    public final Drawable cloudIcon;
    public final int extraWidth;
    public final int stackOffset;
    public final Paint[][] stackPaints;
    public final int horizontalShadow;
    public final int verticalShadow;
    public final Drawable imageDrawable;
    public final float topPadding;
    public final int leftPadding;

    public final Paint separatorPaint = new Paint();
    public final Paint titleBackgroundPaint = new Paint();
    public final Paint titleTopLinePaint = new Paint();
    // Dims the cover of a title the store shows but cannot open now.
    public final Paint overlayPaint = fill(0x99FFFFFF);
    public final TextPaint titlePaint;
    public final TextPaint subtitlePaint;
    public final TextPaint listTitlePaintLarge;
    public final TextPaint listTitlePaintMedium;
    public final TextPaint listTitlePaintSmall;
    public final TextPaint listFirstLinePaint;
    public final TextPaint listLinePaint;
    public final TextPaint ribbonTextPaint;
    public final TextPaint ribbonLabelPaint;
    // My library's cells: the third and later lines beside a badge (an item's length of play),
    // the title band's height the cell's icon stays above, and its side inset (in dp).
    public final TextPaint taglinePaint;
    public final float coverHeight;
    public final float sidePadding = 8f;

    public LocalStoreStyle(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        synchronized (LocalStoreStyle.class) {
            if (placeholder == null) {
                createDrawables(context);
            }
        }
        pageStackWidth = dp(density, 12);
        // Three sheets behind the cover, each drawn as two strips, darker towards the back.
        pageStackPaints = new Paint[][]{
                {fill(0xFFF5F5F5), fill(0xFFE0E0E0)},
                {fill(0xFFEEEEEE), fill(0xFFD6D6D6)},
                {fill(0xFFE6E6E6), fill(0xFFCCCCCC)}};
        backgroundHorizontalInset = dp(density, 4);
        backgroundVerticalInset = dp(density, 4);
        separatorHeight = Math.max(1, dp(density, 1));
        separatorShadowHeight = dp(density, 3);
        newsstandTitleHeight = 44 * density;
        compactTitleHeight = 28 * density;
        bottomShadeHeight = 24 * density;
        lineSpacing = 2 * density;
        titlePadding = 6 * density;
        cornerOffset = 6 * density;
        cloudIcon = ContextCompat.getDrawable(context, R.drawable.ic_download_cloud);

        separatorPaint.setColor(0xFFDDDDDD);
        titleBackgroundPaint.setColor(Color.WHITE);
        titleTopLinePaint.setColor(0xFFE0E0E0);

        titlePaint = text(context, 13, Color.BLACK, Typeface.DEFAULT_BOLD);
        subtitlePaint = text(context, 11, 0xFF757575, Typeface.DEFAULT);
        listTitlePaintLarge = text(context, 17, Color.BLACK, Typeface.DEFAULT_BOLD);
        listTitlePaintMedium = text(context, 15, Color.BLACK, Typeface.DEFAULT_BOLD);
        listTitlePaintSmall = text(context, 13, Color.BLACK, Typeface.DEFAULT_BOLD);
        listFirstLinePaint = text(context, 13, 0xFF424242, Typeface.DEFAULT);
        listLinePaint = text(context, 13, 0xFF757575, Typeface.DEFAULT);
        ribbonTextPaint = text(context, 11, Color.WHITE, Typeface.DEFAULT_BOLD);
        ribbonLabelPaint = ribbonTextPaint;
        // A one-line title is laid out at the height of the title paint's line.
        Paint.FontMetrics metrics = titlePaint.getFontMetrics();
        titleTextHeight = metrics.descent - metrics.ascent;
        taglinePaint = text(context, 11, 0xFF9E9E9E, Typeface.DEFAULT);
        coverHeight = 2 * titleTextHeight + lineSpacing;
        // The store cells' names for the same measures.
        extraWidth = stackOffset = pageStackWidth;
        stackPaints = pageStackPaints;
        horizontalShadow = backgroundHorizontalInset;
        verticalShadow = backgroundVerticalInset;
        imageDrawable = cloudIcon;
        topPadding = titlePadding;
        leftPadding = (int) titlePadding;
    }

    private static void createDrawables(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        placeholder = ContextCompat.getDrawable(context, R.drawable.ic_publications);
        issueShadow = ContextCompat.getDrawable(context, R.drawable.issue_shadow);
        carouselShadow = ContextCompat.getDrawable(context, R.drawable.carousel_shadow);
        secondaryShadow = ContextCompat.getDrawable(context, R.drawable.shadow2);
        separatorShadow = gradient(0x33000000, 0x00000000);
        bottomShade = gradient(0x00000000, 0x66000000);
        newsstandDivider = shape(0xFFDDDDDD, 0, 0, 0, 0);
        topRightOverlay = shape(0x99FFFFFF, 0, 0, 0, 0);
        highlightFrame = shape(Color.TRANSPARENT, 0xFFE53935, dp(density, 2), 0, 0);
        freeRibbon = shape(0xFF43A047, 0, 0, dp(density, 64), dp(density, 20));
        newRibbon = shape(0xFFE53935, 0, 0, dp(density, 64), dp(density, 20));
        freeListRibbon = shape(0xFF43A047, 0, 0, dp(density, 48), dp(density, 16));
        newListRibbon = shape(0xFFE53935, 0, 0, dp(density, 48), dp(density, 16));
        smartIconEnabled = ContextCompat.getDrawable(context, R.drawable.am_smartflow);
        // The same icon, faded, for an issue whose text view is off.
        smartIconDisabled = ContextCompat.getDrawable(context, R.drawable.am_smartflow).mutate();
        smartIconDisabled.setAlpha(96);
        placeholderDrawable = placeholder;
        newRibbonDrawable = highlightFrame;
        freeRibbonStyle = freeRibbon;
    }

    private static int dp(float density, int value) {
        return (int) (value * density);
    }

    private static Paint fill(int color) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }

    private static TextPaint text(Context context, float sp, int color, Typeface typeface) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(sp * context.getResources().getDisplayMetrics().scaledDensity);
        paint.setColor(color);
        paint.setTypeface(typeface);
        return paint;
    }

    private static Drawable gradient(int top, int bottom) {
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{top, bottom});
    }

    private static Drawable shape(int color, int strokeColor, int strokeWidth, int width, int height) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        if (width > 0) {
            drawable.setSize(width, height);
        }
        return drawable;
    }
}
