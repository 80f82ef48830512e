/*
 * Draws one newspaper tile in the local store: a cover thumbnail with shadow, stacked page edges
 * behind it, a placeholder when there is no image, status ribbons and a title block under the
 * image. drawItem is the entry point. It fits the image rect to the thumbnail's aspect ratio,
 * paints the background and shadow, calls drawPageStack, draws the rounded image or placeholder,
 * checks the item's content files, then passes a rect below the image to drawTitleArea. setTitle
 * must run before drawing, because drawTitleArea draws the titleLayout that setTitle builds.
 * bindViews and layoutDownloadProgress show and place the shared download progress view.
 */
package com.evsanor.pressreader.android.localstore;

import app.shared.common.base.localstore.ViewMode;
import com.evsanor.arkansas.android.R;
import app.core.shared.common.localstore.LocalStoreStyle;
import app.core.shared.common.platform.download.LibraryItemActions;
import app.core.shared.common.platform.download.LibraryItemStatus;
import app.common.base.core.services.ScreenUtils;
import app.core.shared.common.platform.images.ImageTags.ImageFitMode;
import app.base.core.common.services.logging.AppLogger;
import app.issue.parse.MyLibraryItem;

import android.content.Context;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

public class LocalStoreNewspaperViewLong extends LocalStoreNewspaperView
{
    public LocalStoreNewspaperViewLong(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    @Override
    public void bindViews(View view)
    {
        super.bindViews(view);

        // downloadProgress may be absent, so each use checks for null; here it is shown at half
        // opacity.
        if (downloadProgress != null)
        {
            downloadProgress.setVisibility(View.VISIBLE);
            downloadProgress.setAlpha(0.5f);
        }
    }
    
    @Override
    public int addVerticalPadding(int contentHeight)
    {
        // Grid modes add 60dp for the title block, the same height drawItem gives titleRect below
        // the image; List mode adds none. Example: content 200 with thumbnail padding 8 top and 8
        // bottom gives 216 in List mode and 216 + dpToPx(60) in grid modes.
        return contentHeight + thumbnailPadding.top + thumbnailPadding.bottom + (viewMode.equals(ViewMode.List) ? 0 : ScreenUtils.dpToPx(60));
    }
    
    @Override
    public void drawTitleArea(Canvas canvas, Rect itemRect, Rect dataRect)
    {
        // The saved count lets the restore after both text blocks undo this translation together
        // with any nested ones.
        final int saveCount = canvas.save();
        canvas.translate(dataRect.left, dataRect.top);
        // The icon width is reserved even when the icon is not drawn, so the title and subtitle
        // start in the same column whether or not the cloud icon appears.
        int imageWidth = viewMode.equals(ViewMode.GridSmall) ? (int) (ScreenUtils.density * 20f) : style.imageDrawable.getIntrinsicWidth();
        int imageHeight;

        boolean isDownloading = showsCloudIcon();

        if (isDownloading) {
            // Height keeps the drawable's aspect ratio at the chosen width; an intrinsic 40x30
            // drawn 20 wide gives 30*20/40 = 15.
            imageHeight = (int) (1.0f * style.imageDrawable.getIntrinsicHeight() * imageWidth) / style.imageDrawable.getIntrinsicWidth();
            int imageTopPadding = (int) (2f * style.topPadding);
            style.imageDrawable.setBounds(0, imageTopPadding, imageWidth, imageHeight + imageTopPadding);
            style.imageDrawable.draw(canvas);
        }

        StaticLayout slSubtitle = null;
        // Only the first info layout is drawn, as the subtitle.
        if (infoLayouts != null && !infoLayouts.isEmpty()) {
            slSubtitle = infoLayouts.get(0);
        }

        float contentTopOffset = style.topPadding;
        if (!TextUtils.isEmpty(title)) {
            final int lastRestoreCount = canvas.save();
            // A nested save keeps the title's translation from shifting the subtitle.
            canvas.translate(style.leftPadding + imageWidth, contentTopOffset);
            titleLayout.draw(canvas);
            // The subtitle goes below the title; with an empty title it starts at two topPaddings.
            contentTopOffset += getTitleTextHeight();
            canvas.restoreToCount(lastRestoreCount);
        }
        if (slSubtitle != null) {
            final int lastRestoreCount = canvas.save();
            canvas.translate((float)imageWidth + style.leftPadding, contentTopOffset + style.topPadding);
            slSubtitle.draw(canvas);
            canvas.restoreToCount(lastRestoreCount);
        }

        canvas.restoreToCount(saveCount);

        if (downloadProgress != null)
        {
            // The progress view is hidden while the cloud icon shows and visible otherwise.
            downloadProgress.setVisibility(showsCloudIcon() ? View.INVISIBLE : View.VISIBLE);
        }
    }
    
    @Override
    public void layoutDownloadProgress()
    {
        if (downloadProgress != null) {
            Rect dataRect = getDataRect();

            // Positions come from layout params rather than measured sizes, so these params must
            // already hold fixed pixel values.
            int progressHeight = downloadProgress.getLayoutParams().height; 

            if (viewMode.equals(ViewMode.List)) {
                // In List mode the progress view sits 8dp inside the right thumbnail padding and
                // is centred vertically; a height of 120, padding height 20 and progress height 20
                // give a Y of (120-20-20)/2 = 40.
                downloadProgress.setTranslationX(getLayoutParams().width -  
                        downloadProgress.getLayoutParams().width - thumbnailPadding.right - ScreenUtils.dpToPx(8));
                downloadProgress.setTranslationY(
                        (getLayoutParams().height - thumbnailPadding.height() - progressHeight)/ 2);             
            } else {
                // In grid modes it sits 10dp under the data rect, aligned with the left thumbnail
                // padding.
                int downloadProgressY = dataRect.bottom + ScreenUtils.dpToPx(10);
                downloadProgress.setTranslationX(thumbnailPadding.left);
                downloadProgress.setTranslationY(downloadProgressY);
            }
        }
    }
    
    @Override
    public void drawItem(Canvas canvas)
    {
        Rect origDataRect = getDataRect();
        Rect bitmapRect = new Rect(origDataRect);
        // With extra padding, stackOffset pixels on the right are left for the page stack drawn by
        // drawPageStack.
        if (hasExtraPadding) {
            bitmapRect.right -= style.stackOffset;
        }

        // make sure bitmapRect bottom edge is aligned with image width
        if (thumbnail != null) {
            // The -2 leaves out the one-pixel border on each side, the same inset destRect uses
            // below. Example: a 102x152 thumbnail in a 100-wide rect gives scale 1.0 and height
            // 150; a 180-high rect then has its top moved down 30, so the image sits on the bottom
            // edge.
            float scale = bitmapRect.width() * 1.0f / (thumbnail.getWidth() - 2);
            int imageHeight = (int) ((thumbnail.getHeight() - 2) * scale);
            if (imageHeight < bitmapRect.height()) {
                bitmapRect.top += (int) (bitmapRect.height() - scale * (thumbnail.getHeight() - 2));
            }
        }


        Rect shadowRect = new Rect(bitmapRect.left - shadowPadding.left
                ,bitmapRect.top - shadowPadding.top
                ,bitmapRect.right + shadowPadding.right
                ,bitmapRect.bottom + shadowPadding.bottom);

        if (hasExtraPadding) {
            if (thumbnail != null) {
                // The shadow's right edge ends up at bitmapRect.right plus shadowPadding.right
                // minus stackOffset.
                shadowRect.right -= style.stackOffset;
            }
        }

        Rect imageBitmapRect = null;
        if (thumbnail != null) {
            // imageBitmapRect is the source area in thumbnail pixels, starting as the whole bitmap
            // at 0,0.
            imageBitmapRect = new Rect();
            imageBitmapRect.right = thumbnail.getWidth();
            imageBitmapRect.bottom = thumbnail.getHeight();

            float srcImageRatio = imageBitmapRect.width() * 1.0f / imageBitmapRect.height();

            // shiftRectBy is the height the image would take at the rect's width, and deltaHeight
            // is the vertical space left over. A 100x150 bitmap in a 100x180 rect gives 150 and
            // 30.
            float shiftRectBy = bitmapRect.width() / srcImageRatio;
            float deltaHeight = bitmapRect.height() - shiftRectBy;

            if (!ImageFitMode.None.equals(item.fitMode)) {
                // Keeps only the source rows that fill the destination height at the width scale,
                // capped at the bitmap height. A 200x400 source in a 100x150 rect scales by 0.5,
                // so bottom becomes 300 and the lower part is cut off.
                imageBitmapRect.bottom = (int) Math.min(imageBitmapRect.height(),
                        bitmapRect.height() / ((bitmapRect.width() * 1.0f / imageBitmapRect.width())) );

                // modify bitmapRect
                if (ImageFitMode.Height.equals(item.fitMode)) {

                    // In Height fit mode, spare height is removed from the image, shadow and data
                    // rect together so the tile fits the image tightly; the float is truncated to
                    // int by the compound assignment.
                    if (deltaHeight >= 0) {
                        bitmapRect.bottom -= deltaHeight;
                        shadowRect.bottom -= deltaHeight;
                        origDataRect.bottom -= deltaHeight;
                    }
                }
            }
        }

        // draw background
        Rect backgroundRect = new Rect(bitmapRect);
        if (backgroundDrawable != null) {
            // The background grows by the shadow sizes, with left and top clamped at 0, and its
            // bottom follows the data rect so it also covers the title area.
            backgroundRect.left = Math.max(0, backgroundRect.left - style.horizontalShadow);
            backgroundRect.bottom = origDataRect.bottom + style.verticalShadow;
            backgroundRect.top = Math.max(0, backgroundRect.top - style.verticalShadow);
            backgroundRect.right = backgroundRect.right + style.horizontalShadow;

            // This covers the page stack. With horizontalShadow 6 and stackOffset 4 the right edge
            // ends 8 past the image; with 3 and 4 it ends 7 past.
            if (hasExtraPadding) {
                backgroundRect.right += style.stackOffset;
                if (style.horizontalShadow > style.stackOffset) {
                    backgroundRect.right -= (style.horizontalShadow - style.stackOffset);
                }
            }

            backgroundDrawable.setBounds(backgroundRect);
            backgroundDrawable.draw(canvas);
        }

        if (thumbnail != null && shadowDrawable != null) {
            shadowDrawable.setBounds(shadowRect);
            shadowDrawable.draw(canvas);
        }

        // The stack is drawn before the image, so the image covers the strip where the stack
        // overlaps its right edge.
        drawPageStack(canvas, bitmapRect, shadowRect);


        if (imageBitmapRect != null) {
            Rect destRect = new Rect();
            // The 1px inset skips the border pixels. START scaling keeps the aspect ratio and
            // aligns the image top-left, and the rounded rect clips it to bitmapRect with 2dp
            // corners.
            destRect.left = imageBitmapRect.left + 1;
            destRect.top = imageBitmapRect.top + 1;
            destRect.right = imageBitmapRect.right - 1;
            destRect.bottom = imageBitmapRect.bottom - 1;

            BitmapShader shader = new BitmapShader(thumbnail, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix m = new Matrix();
            shader.getLocalMatrix(m);
            m.setRectToRect(new RectF(destRect), new RectF(bitmapRect), Matrix.ScaleToFit.START);
            shader.setLocalMatrix(m);

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(shader);

            RectF bitmapRectF = new RectF(bitmapRect);
            float imageCornerRaius = ScreenUtils.dpToPx(2);
            canvas.drawRoundRect(bitmapRectF, imageCornerRaius, imageCornerRaius, paint);
        } else {
            if (drawBackground) {
                canvas.drawRect(bitmapRect, backgroundPaint);
            }
            // Grid is inferred when no title is drawn but a no-image title view exists.
            final boolean isGrid = !drawTitle && titleNoImageView != null;

            if (drawPlaceholder) {
                // The placeholder takes 1/4.5 of the width in grid and 1/2.2 otherwise (a 90px
                // width gives 20 or 40), and its height follows the drawable's intrinsic aspect.
                int placeholderWidth = (int) (bitmapRect.width() / (isGrid ? 4.5f : 2.2f));
                int placeholderHeight = (int) (LocalStoreStyle.placeholderDrawable.getIntrinsicHeight() * placeholderWidth * 1.0f / LocalStoreStyle.placeholderDrawable.getIntrinsicWidth());

                Rect placeholderRect = new Rect(bitmapRect);
                // The placeholder is centred horizontally, and its bottom is first placed for
                // vertical centring, raised a further 20dp in grid.
                placeholderRect.left = (int) (placeholderRect.left + (bitmapRect.width() - placeholderWidth) / 2.0f);
                placeholderRect.right = (int) (placeholderRect.right - (bitmapRect.width() - placeholderWidth) / 2.0f);
                placeholderRect.bottom = (int) (placeholderRect.bottom - ((bitmapRect.height() - placeholderHeight) / 2.0f + (isGrid ? ScreenUtils.dpToPx(20) : 0)));

                float titleHeight = getTitleHeight();
                // Keeps the placeholder at least 5dp above the title area at the bottom of
                // bitmapRect.
                if (placeholderRect.bottom + 5 * ScreenUtils.density > bitmapRect.bottom - titleHeight ) {
                    placeholderRect.bottom = (int) (bitmapRect.bottom - titleHeight - 5 * ScreenUtils.density);
                }

                placeholderRect.top = placeholderRect.bottom - placeholderHeight;

                // This check runs last, so the 5dp top margin wins over title clearance when space
                // is short.
                if (placeholderRect.top < bitmapRect.top + ScreenUtils.dpToPx(5)) {
                    int height = placeholderRect.height();
                    placeholderRect.top = bitmapRect.top + ScreenUtils.dpToPx(5);
                    placeholderRect.bottom = placeholderRect.top + height;
                }

                LocalStoreStyle.placeholderDrawable.setBounds(placeholderRect);
                LocalStoreStyle.placeholderDrawable.draw(canvas);
            }
        }

        // process item status if needed
        MyLibraryItem myLibraryItem = getMyLibraryGroupItem().item;
        LibraryItemStatus status = myLibraryItem.contentStatus;
        // Items with no content status skip the file checks.
        if (status != null) {

            boolean statusIsValid = true;

            // The chain stops at the first missing file each status flag requires; one is enough
            // to trigger a restore.
            if ((status.needsContent()) && !myLibraryItem.getContentFile().exists()) {
                statusIsValid = false;
            } else if (status.needsContent() && !myLibraryItem.getContentIndexFile().exists()) {
                statusIsValid = false;
            } else if ((status.needsText()) && !myLibraryItem.getTextFile().exists()) {
                statusIsValid = false;
            } else if ((status.needsImages()) && !myLibraryItem.getImagesFile().exists()) {
                statusIsValid = false;
            } else if ((status.needsLayout()) && !myLibraryItem.getLayoutFile().exists()) {
                statusIsValid = false;
            } else if ((status.needsExtras()) && !myLibraryItem.getExtrasFile().exists()) {
                statusIsValid = false;
            }

            // re-check the item when a file required by its status is missing
            if (!statusIsValid) {
                // This runs on every draw while a file is missing. postInvalidate lets the
                // completion callback request a redraw from any thread.
                LibraryItemActions.instance.restoreMissingFiles(myLibraryItem, new LibraryItemActions.LibraryItemCallback() {
                    @Override public void onComplete() {
                        postInvalidate();
                    }
                });
            }
        }


        // new ribbon
        if (showsNewRibbon() && showsCornerIcon() && thumbnail != null) {

            // The ribbon spans the background inset 3dp on the left, top and right, and keeps the
            // background's bottom.
            Rect ribbonRect = new Rect(backgroundRect);
            int ribbonPad = ScreenUtils.dpToPx(3);
            ribbonRect.left += ribbonPad;
            ribbonRect.top += ribbonPad;
            ribbonRect.right -= ribbonPad;

            LocalStoreStyle.newRibbonDrawable.setBounds(ribbonRect);
            LocalStoreStyle.newRibbonDrawable.draw(canvas);
        }


        Rect titleRect = new Rect(origDataRect);
        // The title block starts below the image, separated by style.leftPadding, and is 60dp tall
        // to match addVerticalPadding.
        titleRect.top = bitmapRect.bottom + style.leftPadding;
        titleRect.bottom = titleRect.top + ScreenUtils.dpToPx(60);

        if (hasExtraPadding) {
            titleRect.right -= style.stackOffset;
        }

        if (drawTitle) {
            // drawTitleArea here only uses the data rect; the shadow rect is passed for the
            // itemRect parameter.
            drawTitleArea(canvas, shadowRect, titleRect);
        }

        // The decorations below are drawn in order over the image, so later ones paint on top of
        // earlier ones.
        drawCornerBadge(canvas, bitmapRect);

        drawOverlay(canvas, bitmapRect);

        if (showsFreeIcon()) {
            drawRibbon(canvas, bitmapRect, LocalStoreStyle.freeRibbonStyle, getContext().getString(R.string.ribbon_free).toUpperCase());
        }
        if (showsNewRibbon()) {
            drawNewRibbon(canvas, bitmapRect);
        }
        if (hasBadge()) {
            drawExtra(canvas, bitmapRect);
        }
        trackImpression(canvas, bitmapRect);

    }
    
    @Override
    public void drawBitmapScaled(Canvas canvas, Rect bmpRect, Rect destRect)
    {
        // Uses the same mapping as the image in drawItem: bmpRect maps to destRect top-left with
        // the aspect ratio kept, clipped to a 2dp rounded destRect. It reads the thumbnail field,
        // so a thumbnail must be set.
        BitmapShader shader = new BitmapShader(thumbnail, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix m = new Matrix();
        shader.getLocalMatrix(m);
        m.setRectToRect(new RectF(bmpRect), new RectF(destRect), Matrix.ScaleToFit.START);
        shader.setLocalMatrix(m);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);
        
        RectF bitmapRectF = new RectF(destRect);
        float imageCornerRaius = ScreenUtils.dpToPx(2);
        canvas.drawRoundRect(bitmapRectF, imageCornerRaius, imageCornerRaius, paint);
    }

    
    @Override
    public void setTitle(int resolution, String newTitle, float itemWidth, float itemHeight)
    {
        title = newTitle != null ? newTitle : "";

        if (!ViewMode.List.equals(viewMode)) {
            // In grid modes a width equal to the item height is taken off the title width, so 200
            // wide and 40 high leaves 160.
            itemWidth -= itemHeight;
        }
        // A width of zero or less is logged with the stored item size; the title is then cleared
        // and laid out at width 0.
        if (itemWidth <= 0) {
            AppLogger.instance.d("NewspaperItemView","Wrong title max width:" + itemWidth
                    +" Title " + title
                    +" Image Width: "+ this.itemWidth
                    +" Height: "+ this.itemHeight
            );

            title = "";
            itemWidth = 0;
        }

        if (ViewMode.List.equals(viewMode)) {
            // Paint levels 1 to 3 are tried in turn: level 2 if level 1 wraps, and level 3 if the
            // level 2 layout still needs more than two lines.
            titleLayout = new StaticLayout(title, getTitlePaint(1), (int) itemWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, false);

            if (titleLayout.getLineCount() > 1) {
                titleLayout = new StaticLayout(title, getTitlePaint(2), (int) itemWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, false);
            }

            if (titleLayout.getLineCount() > 2) {
                titleLayout = new StaticLayout(title, getTitlePaint(3), (int) itemWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, false);
            }
        } else {
            TextPaint currentTextPaint = style.titlePaint;
            titleLayout = new StaticLayout(title, currentTextPaint, (int) itemWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, false);

            // The size shrinks by 1sp per step until the title fits in two lines or is no longer
            // above 8sp. The paint is copied each time, so style.titlePaint keeps its size.
            float deltaSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, getContext().getResources().getDisplayMetrics());
            float minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getContext().getResources().getDisplayMetrics());

            while (titleLayout.getLineCount() > (2) & currentTextPaint.getTextSize() > minTextSize) {
                currentTextPaint = new TextPaint(currentTextPaint);
                currentTextPaint.setTextSize(currentTextPaint.getTextSize() - deltaSize);
                titleLayout = new StaticLayout(title, currentTextPaint, (int) itemWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, false);
            }
        }

        titleLayout.getLineBounds(titleLayout.getLineCount() - 1, titleBounds);

    }
    
    @Override
    public void drawPageStack(Canvas canvas, Rect bitmapRect, Rect shadowRect)
    {
        // The stack is drawn only when stack space is reserved and both a thumbnail and a shadow
        // exist.
        if (!hasExtraPadding || thumbnail == null || shadowDrawable == null) {
            return;
        }

        final int stackOffset = style.stackOffset;
        // Each layer is narrower by stackOffset divided by the paint count, rounded down; an
        // offset of 12 with 3 paints gives 4px.
        final int paintScale = stackOffset / style.stackPaints.length;

        // The first sheet overlaps the image by two corner radii, reaches the full stackOffset and
        // starts 3dp lower per paint. With 3 paints at density 2 its top is 18px down, then 12 and
        // 6.
        final int decY = (int)(ScreenUtils.density * 3);
        RectF rectF = new RectF(bitmapRect);
        int cornerRadius = ScreenUtils.dpToPx(2);
        float extraRadius = 2 * cornerRadius;
        rectF.left = bitmapRect.right - extraRadius;
        rectF.right = bitmapRect.right  + style.stackOffset;
        rectF.top = rectF.top +  decY * (style.stackPaints.length);

        // The loop runs from the last paint to the first, raising and narrowing each sheet, so
        // front sheets are taller, narrower and drawn on top.
        for (int i = style.stackPaints.length - 1; i >= 0; i--) {
            final Paint[] paints = style.stackPaints[i];

            shadowDrawable.setBounds((int) rectF.left, (int) rectF.top, (int) rectF.right + shadowPadding.right, (int) rectF.bottom + shadowPadding.bottom);
            shadowDrawable.draw(canvas);

            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paints[0]);

            rectF.top -= decY;
            rectF.right -= paintScale;
        }
    }
}
