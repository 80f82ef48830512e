/*
 * Draws a publication thumbnail cell onto a canvas in list, grid, small-grid or newsstand layout.
 * bindItem sizes the view from the item size plus the shadow padding, builds the title and
 * info-line text layouts, takes the bitmap from the LRU cache or hands the item to the subclass's
 * bindData, and positions the sibling download-progress and info views. onDraw sends list mode to
 * drawListItem and all other modes to drawItem. Both derive cover, shadow and background
 * rectangles from getDataRect, then draw the bitmap or a placeholder, the title band, ribbons and
 * hook overlays. onDraw then sets the download-progress state from the library group. setViewMode
 * must run before bindItem, because every layout step dereferences viewMode.
 */
package com.evsanor.pressreader.android.thumbnail;

import app.shared.common.base.localstore.ViewMode;
import app.shared.core.base.mylibrary.MyLibraryGroup;
import com.evsanor.arkansas.android.R;
import app.core.shared.common.localstore.LocalStoreStyle;
import app.core.common.base.navigation.Refreshable;
import app.client.android.base.core.DeviceUtils;
import app.core.shared.common.platform.download.LibraryItemActions;
import app.core.shared.common.platform.download.LibraryItemStatus;
import app.core.shared.common.platform.images.ImageTags;
import app.core.shared.common.platform.images.ThumbnailItem;
import app.base.core.common.services.logging.AppLogger;
import app.issue.parse.MyLibraryItem;
import app.di2.AppContainer;
import app.core.shared.common.ui.GroupItemHost;
import app.core.common.base.widget.ScrollSupport;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import androidx.collection.LruCache;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

/**
 * Subclasses supply bindData and switch on ribbons, badges, the cloud icon and overlays by
 * overriding the boolean hooks and empty draw hooks at the end. The Refreshable side only
 * invalidates, and the GroupItemHost setter forwards to setMyLibraryGroupItem.
 */
public abstract class NewspaperItemView extends AppCompatImageView implements GroupItemHost, Refreshable {
    public final SimpleDateFormat localDateFormat;
    public final SimpleDateFormat monthDateFormat;
    public final LocalStoreStyle style;
    /**
     * Padding of the current shadow drawable, set by setShadow. It is added around the item size
     * to get the layout size, and in non-list modes it is the origin of the data rect.
     */
    public Rect thumbnailPadding;
    public String title;
    public String dateText;
    /**
     * Analytics key reported by trackImpression. When it is null, nothing is reported.
     */
    public String contentKey;
    /**
     * Last contentKey already reported by this view, so the same key is not reported again on
     * later redraws.
     */
    private String trackedKey;
    /**
     * Built by setTitle during bindItem. getTitleHeight, drawTitleArea and drawListItem
     * dereference it, so drawing depends on bindItem having run; onDraw's null check on item
     * covers this, because bindItem sets item and titleLayout together.
     */
    public StaticLayout titleLayout;
    public View itemInfoView;
    /**
     * Height of cover plus title band without shadow padding. addVerticalPadding turns it into the
     * layout height.
     */
    public int itemHeight;
    /**
     * Optional cache keyed by the item's image key. When it is null, every refreshImage falls
     * through to bindData and setBitmap never stores anything.
     */
    public LruCache<String, Bitmap> imageCache;
    public boolean inCloud;
    public SimpleDateFormat currentDateFormat;
    /**
     * Chooses every layout branch, and several methods call equals on it directly, so it must be
     * set before bindItem or drawing.
     */
    public ViewMode viewMode;
    /**
     * Single-line layouts for the date and the detail texts, in the order they were added. Element
     * 0 is the line drawn under the title in grid and newsstand modes; in list mode all elements
     * sit side by side.
     */
    public LayoutList infoLayouts;
    /**
     * Filled from the shadow drawable's padding by setShadow, and overwritten by drawListItem with
     * the list shadow's padding on each list draw.
     */
    public final Rect shadowPadding = new Rect();
    /**
     * Bounds of the title's last line, refreshed at the end of every setTitle.
     */
    public final Rect lastLineBounds = new Rect();
    // The store cells' name for the same bounds.
    public final Rect titleBounds = lastLineBounds;
    /**
     * Pixel bounds of the upper-cased new-ribbon label text, measured in bindItem with the ribbon
     * label paint.
     */
    public final Rect newLabelBounds = new Rect();
    /**
     * Pixel bounds of the upper-cased free-ribbon label text, measured the same way as
     * newLabelBounds.
     */
    public final Rect freeLabelBounds = new Rect();
    /**
     * Never left null or item-less by setMyLibraryGroupItem, which substitutes the shared empty
     * group.
     */
    public MyLibraryGroup myLibraryGroupItem;
    /**
     * Mirrors whatever drawable was last passed to setBackgroundDrawable. drawItem draws it around
     * the cover when it is not null.
     */
    public Drawable backgroundDrawable;
    public Drawable shadowDrawable;
    public boolean smartEnabled;
    /**
     * Pending image request. cancelLoading cancels it but does not clear the field.
     */
    public com.bumptech.glide.request.FutureTarget<Bitmap> loadTarget;
    /**
     * Current cover bitmap. Null selects the placeholder branch, suppresses ribbons and the page
     * stack, and onDraw resets it to null if the bitmap was recycled.
     */
    public Bitmap thumbnail;
    public TextView titleNoImageView;
    /**
     * True when a page stack is shown beside the cover. Outside list mode it widens the view by
     * style.pageStackWidth and narrows the cover by the same amount.
     */
    public boolean hasExtraPadding;
    /**
     * When true and there is no bitmap, drawItem fills the cover with backgroundPaint.
     */
    public boolean drawBackground;
    public final SimpleDateFormat shortDateFormat;
    public boolean drawTitle = true;
    public boolean drawPlaceholder = true;
    /**
     * Sibling view found by bindViews. Every use is null-checked, so a layout without it still
     * draws.
     */
    public NewspaperDownloadProgress downloadProgress;
    public ThumbnailItem item;
    public int itemWidth;
    /**
     * Read from the view's styled foreground attribute. onDraw draws it over the data rect from
     * its finally block, so it appears even when onDraw returns early without an item.
     */
    public Drawable foregroundDrawable;
    /**
     * Filled with the theme's windowBackground color. It fills empty covers and masks the area
     * under the newsstand separator.
     */
    public final Paint backgroundPaint;
    public boolean showFreeIcon = true;
    public boolean smartVisible;
    /**
     * When true, the newsstand divider on the cover's right edge is not drawn.
     */
    public boolean isLastInRow;

    /**
     * Resolves theme attributes and the styled foreground. The same TypedValue is reused for both
     * theme lookups, and each resolveAttribute overwrites it before its resourceId is read.
     */
    public NewspaperItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.style = new LocalStoreStyle(context);
        this.localDateFormat = new SimpleDateFormat(getContext().getString(R.string.date_format_1), Locale.getDefault());
        this.shortDateFormat = new SimpleDateFormat("MMM d yyyy", Locale.getDefault());
        this.monthDateFormat = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
        // Picks the issue shadow and derives shadowPadding and thumbnailPadding from it;
        // bindItem's size math reads thumbnailPadding.
        setShadow(R.drawable.issue_shadow);
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getContext().getTheme();
        theme.resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
        // The theme's selectable background becomes the view background.
        setBackgroundResource(typedValue.resourceId);
        this.backgroundPaint = new Paint();
        this.backgroundPaint.setAntiAlias(true);
        theme.resolveAttribute(android.R.attr.windowBackground, typedValue, true);
        this.backgroundPaint.setColor(getContext().getResources().getColor(typedValue.resourceId));
        this.backgroundPaint.setStyle(Paint.Style.FILL);
        // The styled attributes come from the view's XML attribute set. They must be recycled
        // after use, which the finally below guarantees even if reading the drawable throws.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.NewspaperItemView, 0, 0);
        try {
            this.foregroundDrawable = typedArray.getDrawable(R.styleable.NewspaperItemView_foreground);
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Called by refreshImage on a cache miss, right after the thumbnail has been cleared. A
     * subclass's loaded bitmap can come back through setImageBitmap, which also stores it in the
     * cache.
     */
    public abstract void bindData(ThumbnailItem thumbnailItem);

    /**
     * Looks up the sibling views inside the given container. Any that are missing stay null, and
     * their positioning and state steps are skipped.
     */
    public void bindViews(View view) {
        this.downloadProgress = (NewspaperDownloadProgress) view.findViewById(R.id.downloadProgress);
        this.itemInfoView = view.findViewById(R.id.itemInfo);
        this.titleNoImageView = (TextView) view.findViewById(R.id.titleNoImage);
    }

    /**
     * Example: itemHeight 300 with padding top 4 and bottom 8 gives a layout height of 312.
     */
    public int addVerticalPadding(int height) {
        return height + this.thumbnailPadding.top + this.thumbnailPadding.bottom;
    }

    /**
     * Example: itemWidth 200 with left and right padding 6 each gives 212, before any page-stack
     * width is added.
     */
    public int addHorizontalPadding(int width) {
        return width + this.thumbnailPadding.left + this.thumbnailPadding.right;
    }

    /**
     * Any error from cancelling is swallowed, so teardown always goes on to clear the tag and
     * bitmap. After that the next refreshImage treats the view as unloaded.
     */
    public void cancelLoading() {
        try {
            if (this.loadTarget != null) {
                this.loadTarget.cancel(true);
            }
        } catch (Throwable ignored) {
        }
        ImageTags.setImageTag(this, null);
        this.thumbnail = null;
    }

    public boolean isSmartEnabled() {
        return this.smartEnabled;
    }

    public boolean isSmartVisible() {
        return this.smartVisible;
    }

    /**
     * Returns a new Rect on every call, so callers may change it freely. In list mode it starts at
     * the origin and spans itemWidth minus 14dp by itemHeight. Otherwise it is offset by the
     * padding: padding left 6 and top 4 with a 200x300 item gives (6, 4, 206, 304).
     */
    public Rect getDataRect() {
        Rect rect = new Rect();
        if (this.viewMode.equals(ViewMode.List)) {
            rect.right = this.itemWidth - DeviceUtils.dpToPx(14);
            rect.bottom = this.itemHeight;
        } else {
            rect.left = this.thumbnailPadding.left;
            rect.top = this.thumbnailPadding.top;
            rect.right = rect.left + this.itemWidth;
            rect.bottom = rect.top + this.itemHeight;
        }
        return rect;
    }

    public NewspaperDownloadProgress getDownloadProgress() {
        return this.downloadProgress;
    }

    public View getItemInfo() {
        return this.itemInfoView;
    }

    /**
     * The image key doubles as the cache key in setBitmap and as the view's image tag in
     * refreshImage.
     */
    public String getItemTag() {
        return this.item.getImageKey();
    }

    @Override
    public MyLibraryGroup getMyLibraryGroupItem() {
        MyLibraryGroup libraryGroupItem = this.myLibraryGroupItem;
        // Also falls back to the shared empty group, so callers can compare the result against
        // style.emptyGroupItem by identity.
        return libraryGroupItem == null ? style.emptyGroupItem : libraryGroupItem;
    }

    public int getThumbnailWidth() {
        Bitmap bitmap = this.thumbnail;
        // Falls back to the view's width before any bitmap is set.
        return bitmap == null ? getWidth() : bitmap.getWidth();
    }

    /**
     * Returns the height of the band under the cover that holds the title. The base is 32dp, or
     * style.newsstandTitleHeight in newsstand mode. Grid mode, and small grid when the title
     * wraps, add the title's height below its first line, capped at 32dp, plus the first info
     * line. Example at density 2: base 64; a grid title 90 high whose first line ends at 40 adds
     * min(64, 50) = 50; an info line of 30 makes 144. List mode keeps the base.
     */
    public float getTitleHeight() {
        int defaultHeight = (int) (DeviceUtils.density * 32.0f);
        float titleHeight = (float) defaultHeight;
        if (ViewMode.Newsstand.equals(this.viewMode)) {
            titleHeight = style.newsstandTitleHeight;
        }
        if (this.viewMode.equals(ViewMode.Grid) || (this.viewMode.equals(ViewMode.GridSmall) && this.titleLayout.getLineCount() > 1)) {
            titleHeight += (float) Math.min(defaultHeight, this.titleLayout.getHeight() - this.titleLayout.getLineBottom(0));
            if (!this.infoLayouts.isEmpty()) {
                titleHeight += (float) this.infoLayouts.get(0).getHeight();
            }
        }
        return titleHeight;
    }

    /**
     * Single-line titles use a fixed style height, so one-line titles line up across cells
     * whatever their glyphs.
     */
    public float getTitleTextHeight() {
        if (this.titleLayout.getLineCount() > 1) {
            return (float) this.titleLayout.getHeight();
        }
        return style.titleTextHeight;
    }

    /**
     * The extra pixel matches the separator shadow, which drawTitleArea starts one pixel below the
     * separator.
     */
    public float getTotalSeparatorHeight() {
        LocalStoreStyle localStoreStyle = style;
        return (float) (localStoreStyle.separatorHeight + localStoreStyle.separatorShadowHeight + 1);
    }

    /**
     * Does nothing when the view is already tagged with this key and holds a bitmap, so repeated
     * binds of the same item are cheap. A cache hit is shown without re-caching or forcing a
     * redraw. A miss, or a recycled cached bitmap, clears the image and hands the item to
     * bindData.
     */
    public void refreshImage() {
        String imageKey = this.item.getImageKey();
        if (!imageKey.equals(ImageTags.getImageTag(this)) || this.thumbnail == null) {
            // The tag is set before the lookup, so the early-exit test above matches on the next
            // call even while loading is still under way.
            ImageTags.setImageTag(this, imageKey);
            Bitmap bitmap = null;
            LruCache<String, Bitmap> cache = this.imageCache;
            if (cache != null) {
                bitmap = cache.get(imageKey);
            }
            // A recycled bitmap cannot be drawn, so it counts as a miss.
            if (bitmap == null || bitmap.isRecycled()) {
                setBitmap(null, false, false, this.item);
                bindData(this.item);
                return;
            }
            setBitmap(bitmap, false, false, this.item);
        }
    }

    public boolean showsFreeIcon() {
        return this.showFreeIcon;
    }

    /**
     * Positions the progress view and the info view with translations instead of layout. The
     * horizontal position puts the progress view against the right padding, less the page stack.
     * Example: view width 212, progress width 40 and right padding 6 give 166; with a page stack
     * of 10 it becomes 156.
     */
    public void layoutDownloadProgress() {
        int pageStackWidth;
        int translationY;
        if (this.downloadProgress != null) {
            Rect dataRect = getDataRect();
            this.downloadProgress.setTranslationX((float) ((getLayoutParams().width - this.downloadProgress.getLayoutParams().width) - this.thumbnailPadding.right));
            if (this.hasExtraPadding) {
                pageStackWidth = style.pageStackWidth;
            } else {
                pageStackWidth = 0;
            }
            this.downloadProgress.setTranslationX(this.downloadProgress.getTranslationX() - ((float) pageStackWidth));
            int progressHeight = this.downloadProgress.getLayoutParams().height;
            // List mode centres the progress view vertically in the whole row.
            if (this.viewMode.equals(ViewMode.List)) {
                this.downloadProgress.setTranslationY((float) ((getLayoutParams().height - progressHeight) / 2));
            } else {
                int bottomAligned = dataRect.bottom - progressHeight;
                if (this.viewMode.equals(ViewMode.Newsstand)) {
                    // In newsstand mode the progress view sits at the top of the title band, just
                    // below the separator and its shadow.
                    translationY = (int) ((dataRect.bottom - getTitleHeight()) + getTotalSeparatorHeight());
                } else {
                    // Centres the progress view in the title band. Example: data bottom 304, title
                    // band 64 and progress 40 give 264 - 12 = 252, so the view spans 252 to 292
                    // and its centre, 272, is the band's centre.
                    translationY = (int) (((float) bottomAligned) - ((getTitleHeight() - ((float) progressHeight)) / 2.0f));
                }
                this.downloadProgress.setTranslationY((float) translationY);
            }
            // The info view spans from the left padding to the progress view's right edge, with
            // the same height and top as the progress view. In list mode it starts after the
            // thumbnail and is narrowed by the thumbnail's width.
            if (this.itemInfoView != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.itemInfoView.getLayoutParams();
                layoutParams.height = this.downloadProgress.getLayoutParams().height;
                layoutParams.width = (int) ((this.downloadProgress.getTranslationX() + ((float) this.downloadProgress.getLayoutParams().width)) - ((float) this.thumbnailPadding.left));
                float translationX = (float) this.thumbnailPadding.left;
                if (this.viewMode.equals(ViewMode.List)) {
                    translationX += (float) this.item.thumbnailWidth;
                    layoutParams.width -= this.item.thumbnailWidth;
                }
                this.itemInfoView.setTranslationX(translationX);
                this.itemInfoView.setTranslationY(this.downloadProgress.getTranslationY());
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Colour 0 is fully transparent, so each frame starts from a cleared canvas.
        canvas.drawColor(0);
        try {
            if (this.item == null) {
                return;
            }
            // A recycled bitmap cannot be drawn, so it is dropped and the placeholder path is used
            // instead.
            if (this.thumbnail != null && this.thumbnail.isRecycled()) {
                this.thumbnail = null;
            }
            // Save and restore keep any transforms left by the mode-specific drawing away from the
            // progress update and the foreground below.
            int save = canvas.save();
            if (ViewMode.List.equals(this.viewMode)) {
                drawListItem(canvas);
            } else {
                drawItem(canvas);
            }
            canvas.restoreToCount(save);
            if (this.downloadProgress != null) {
                // The order of the checks decides the state. The shared empty group shows Cloud or
                // Stopped depending on inCloud. A downloaded item shows Ready even if it is also
                // remote. A blocked item shows None. A remote item that is not downloading shows
                // Cloud, and anything else shows Downloading with its progress value.
                MyLibraryGroup groupItem = getMyLibraryGroupItem();
                if (groupItem == style.emptyGroupItem) {
                    this.downloadProgress.setState(this.inCloud ? NewspaperDownloadProgress.DownloadState.Cloud : NewspaperDownloadProgress.DownloadState.Stopped, 0);
                } else if (groupItem.item.isDownloaded()) {
                    this.downloadProgress.setState(NewspaperDownloadProgress.DownloadState.Ready, 0);
                } else if (groupItem.item.downloadBlocked) {
                    this.downloadProgress.setState(NewspaperDownloadProgress.DownloadState.None, 0);
                } else if (groupItem.item.isRemote() && !groupItem.item.isDownloading()) {
                    this.downloadProgress.setState(NewspaperDownloadProgress.DownloadState.Cloud, 0);
                } else {
                    this.downloadProgress.setState(NewspaperDownloadProgress.DownloadState.Downloading, groupItem.item.getProgress());
                }
            }
        } finally {
            if (this.foregroundDrawable != null) {
                this.foregroundDrawable.setBounds(getDataRect());
                this.foregroundDrawable.draw(canvas);
            }
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        // The reference is kept so that drawItem can draw the background itself with its own
        // bounds.
        this.backgroundDrawable = drawable;
        super.setBackgroundDrawable(drawable);
    }

    public void setDateFormatCurrent(SimpleDateFormat simpleDateFormat) {
        this.currentDateFormat = simpleDateFormat;
    }

    public void setDrawTitle(boolean drawTitle) {
        this.drawTitle = drawTitle;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap, boolean fromCache, Object tag) {
        // A bitmap that already came from the cache is not stored again, and a redraw is always
        // requested if the bitmap changed.
        setBitmap(bitmap, !fromCache, true, tag);
    }

    public void setImageCache(LruCache<String, Bitmap> cache) {
        this.imageCache = cache;
    }

    public void setInCloud(boolean inCloud) {
        this.inCloud = inCloud;
    }

    public void setIsLastItemInRow(boolean isLastInRow) {
        this.isLastInRow = isLastInRow;
    }

    /**
     * A null group, or a group whose item is null, is replaced with the shared empty group, so
     * drawItem can read getMyLibraryGroupItem().item without a null check on the group.
     */
    public void setMyLibraryGroupItem(MyLibraryGroup libraryGroupItem) {
        this.myLibraryGroupItem = libraryGroupItem;
        if (this.myLibraryGroupItem == null || this.myLibraryGroupItem.item == null) {
            this.myLibraryGroupItem = style.emptyGroupItem;
        }
    }

    @Override
    public void setMylibraryGroup(MyLibraryGroup libraryGroupItem) {
        setMyLibraryGroupItem(libraryGroupItem);
    }

    public void setShadow(int shadowResource) {
        // No inset rect, so the drawable's full padding is used.
        setShadow(shadowResource, null);
    }

    public void setShowFreeIcon(boolean showFreeIcon) {
        this.showFreeIcon = showFreeIcon;
    }

    public void setSmartEnabled(boolean smartEnabled) {
        this.smartEnabled = smartEnabled;
    }

    public void setSmartVisible(boolean smartVisible) {
        this.smartVisible = smartVisible;
    }

    public void setViewMode(ViewMode viewMode) {
        this.viewMode = viewMode;
    }

    /**
     * Draws every mode except list. It first fixes the cover, shadow and data rectangles from the
     * view mode, the page stack and the bitmap's aspect ratio. Then it paints, in order:
     * background, divider or shadow, page stack, bitmap or placeholder, highlight frame, title
     * band, overlay, corner badge, ribbons and extra badge. Later layers cover earlier ones.
     */
    public void drawItem(Canvas canvas) {
        Rect dataRect = getDataRect();
        // The cover starts as the data rect, less the page-stack strip on the right.
        Rect coverRect = new Rect(dataRect);
        if (this.hasExtraPadding) {
            coverRect.right -= style.pageStackWidth;
        }
        // The shadow rect is the data rect grown by the shadow drawable's padding on each side.
        Rect shadowRect = new Rect(dataRect.left - this.shadowPadding.left, dataRect.top - this.shadowPadding.top, dataRect.right + this.shadowPadding.right, dataRect.bottom + this.shadowPadding.bottom);
        // Newsstand cells reserve a title band under the cover: the full title height, or the
        // compact title height plus the separator.
        if (ViewMode.Newsstand.equals(this.viewMode)) {
            if (usesFullTitle()) {
                coverRect.bottom = (int) (((float) coverRect.bottom) - getTitleHeight());
                shadowRect.bottom = (int) (((float) shadowRect.bottom) - getTitleHeight());
            } else {
                coverRect.bottom = (int) (((float) coverRect.bottom) - (getTotalSeparatorHeight() + style.compactTitleHeight));
                shadowRect.bottom = (int) (((float) shadowRect.bottom) - (getTotalSeparatorHeight() + style.compactTitleHeight));
            }
        }
        if (this.hasExtraPadding && this.thumbnail != null) {
            shadowRect.right -= style.pageStackWidth;
        }
        Rect sourceRect = null;
        // The bitmap is fitted by the cover's width. Example: a 400x600 bitmap in a 200x250 cover
        // scales to 300 high, so extraHeight is -50.
        if (this.thumbnail != null) {
            sourceRect = new Rect();
            sourceRect.right = this.thumbnail.getWidth();
            sourceRect.bottom = this.thumbnail.getHeight();
            float aspectRatio = sourceRect.width() * 1.0f / sourceRect.height();
            float scaledHeight = coverRect.width() / aspectRatio;
            float extraHeight = coverRect.height() - scaledHeight;
            if (ViewMode.Newsstand.equals(this.viewMode)) {
                // In newsstand mode, spare height pushes the cover, shadow and data rects down, so
                // the image sits on the title band. Example: a 200x350 cover with a 300-high image
                // moves them all down 50.
                if (extraHeight >= 0.0f) {
                    shadowRect.top = (int) (((float) shadowRect.top) + extraHeight);
                    coverRect.top = (int) (((float) coverRect.top) + extraHeight);
                    dataRect.top = (int) (((float) dataRect.top) + extraHeight);
                } else {
                    // When the image is too tall, the source is cropped to the rows that fit. In
                    // the 200x250 example that is min(600, 250 / 0.5) = 500 rows from the top.
                    sourceRect.bottom = (int) Math.min(sourceRect.height(), coverRect.height() / (coverRect.width() * 1.0f / sourceRect.width()));
                }
            } else if (!ImageTags.ImageFitMode.None.equals(this.item.fitMode)) {
                // The same top crop applies in other modes unless the fit mode is None. Height fit
                // also shrinks the rects from the bottom when there is spare height, so the cell
                // hugs the image.
                sourceRect.bottom = (int) Math.min(sourceRect.height(), coverRect.height() / (coverRect.width() * 1.0f / sourceRect.width()));
                if (ImageTags.ImageFitMode.Height.equals(this.item.fitMode) && extraHeight >= 0.0f) {
                    coverRect.bottom = (int) (((float) coverRect.bottom) - extraHeight);
                    shadowRect.bottom = (int) (((float) shadowRect.bottom) - extraHeight);
                    dataRect.bottom = (int) (((float) dataRect.bottom) - extraHeight);
                }
            }
        }
        // The background is grown by the style insets, clamped at zero on the left and top, and
        // reaches down to the data rect's bottom so it backs the title band. With a page stack its
        // right edge ends min(inset, pageStackWidth) past the data rect's right edge. Example:
        // inset 8 and stack 10 give 8; inset 12 and stack 10 give 10.
        Rect backgroundRect = new Rect(coverRect);
        if (this.backgroundDrawable != null) {
            backgroundRect.left = Math.max(0, backgroundRect.left - style.backgroundHorizontalInset);
            backgroundRect.bottom = dataRect.bottom + style.backgroundVerticalInset;
            backgroundRect.top = Math.max(0, backgroundRect.top - style.backgroundVerticalInset);
            backgroundRect.right += style.backgroundHorizontalInset;
            if (this.hasExtraPadding) {
                backgroundRect.right += style.pageStackWidth;
                if (style.backgroundHorizontalInset > style.pageStackWidth) {
                    backgroundRect.right -= style.backgroundHorizontalInset - style.pageStackWidth;
                }
            }
            this.backgroundDrawable.setBounds(backgroundRect);
            this.backgroundDrawable.draw(canvas);
        }
        // Without a bitmap a newsstand cell gets neither shadow nor divider.
        if (this.thumbnail != null || !ViewMode.Newsstand.equals(this.viewMode)) {
            if (ViewMode.Newsstand.equals(this.viewMode)) {
                if (!this.isLastInRow) {
                    Rect dividerRect = new Rect(coverRect);
                    dividerRect.left = dividerRect.right;
                    // The divider spans from the cover's right edge to the shadow's right edge,
                    // because its left edge already equals coverRect.right.
                    dividerRect.right = shadowRect.right - coverRect.right + dividerRect.left;
                    LocalStoreStyle.newsstandDivider.setBounds(dividerRect);
                    LocalStoreStyle.newsstandDivider.draw(canvas);
                }
            } else if (this.shadowDrawable != null) {
                this.shadowDrawable.setBounds(shadowRect);
                this.shadowDrawable.draw(canvas);
            }
        }
        // Drawn before the bitmap, so the cover is painted on top of the page stack's left edges.
        drawPageStack(canvas, coverRect, shadowRect);
        if (sourceRect != null) {
            // The source is trimmed by one pixel on each side before scaling. The scale is the
            // cover width over the trimmed width. Visible rows are capped to what the cover height
            // can show at that scale.
            Rect bitmapRect = new Rect();
            bitmapRect.left = sourceRect.left + 1;
            bitmapRect.top = sourceRect.top + 1;
            bitmapRect.right = sourceRect.right - 1;
            bitmapRect.bottom = sourceRect.bottom - 1;
            float scale = coverRect.width() * 1.0f / bitmapRect.width();
            int visibleHeight = (int) Math.min(bitmapRect.height(), coverRect.height() / scale);
            bitmapRect.bottom = bitmapRect.top + visibleHeight;
            // When the scaled image is shorter than the cover, the area below is filled with
            // opaque white (colour -1) and the bitmap goes into a target shortened to
            // bitmapRect.bottom times the scale. Otherwise the bitmap is stretched over the whole
            // cover.
            if (((float) bitmapRect.height()) * scale < ((float) coverRect.height())) {
                Paint paint = new Paint();
                paint.setColor(-1);
                canvas.drawRect((float) coverRect.left, (float) bitmapRect.bottom, (float) coverRect.right, (float) coverRect.bottom, paint);
                Rect targetRect = new Rect(coverRect);
                targetRect.bottom = ((int) (((float) bitmapRect.bottom) * scale)) + targetRect.top;
                canvas.drawBitmap(this.thumbnail, bitmapRect, targetRect, null);
            } else {
                canvas.drawBitmap(this.thumbnail, bitmapRect, coverRect, null);
            }
            if (ViewMode.Newsstand.equals(this.viewMode)) {
                // Newsstand covers get a shade band of style.bottomShadeHeight along their bottom
                // edge.
                LocalStoreStyle.bottomShade.setBounds(coverRect.left, (int) (((float) coverRect.bottom) - style.bottomShadeHeight), coverRect.right, coverRect.bottom);
                LocalStoreStyle.bottomShade.draw(canvas);
            }
        } else {
            if (this.drawBackground) {
                canvas.drawRect(coverRect, this.backgroundPaint);
            }
            // The compact placeholder is used when the title is not drawn but a separate
            // title-without-image view exists.
            boolean compactPlaceholder = !this.drawTitle && this.titleNoImageView != null;
            if (this.drawPlaceholder) {
                // The placeholder is a fraction of the cover width, with its height kept in the
                // drawable's aspect ratio. Example: a 200-wide cover gives 200 / 2.2 = 90 wide,
                // and a 100x120 drawable then gives 108 high. The compact form uses 200 / 4.5 =
                // 44.
                int placeholderWidth = (int) (((float) coverRect.width()) / (compactPlaceholder ? 4.5f : 2.2f));
                int placeholderHeight = (int) (LocalStoreStyle.placeholder.getIntrinsicHeight() * placeholderWidth * 1.0f / LocalStoreStyle.placeholder.getIntrinsicWidth());
                Rect placeholderRect = new Rect(coverRect);
                placeholderRect.left = (int) (((float) (coverRect.width() - placeholderWidth)) / 2.0f + ((float) placeholderRect.left));
                placeholderRect.right = (int) (((float) placeholderRect.right) - (((float) (coverRect.width() - placeholderWidth)) / 2.0f));
                // The bottom edge is placed so the placeholder is centred vertically, raised 20dp
                // more in compact form.
                placeholderRect.bottom = (int) (((float) placeholderRect.bottom) - ((((float) (coverRect.height() - placeholderHeight)) / 2.0f) + ((float) (compactPlaceholder ? DeviceUtils.dpToPx(20) : 0))));
                float titleHeight = getTitleHeight();
                // It is then pulled up to stay 5dp above the title band.
                if ((DeviceUtils.density * 5.0f) + ((float) placeholderRect.bottom) > ((float) coverRect.bottom) - titleHeight) {
                    placeholderRect.bottom = (int) ((((float) coverRect.bottom) - titleHeight) - (DeviceUtils.density * 5.0f));
                }
                placeholderRect.top = placeholderRect.bottom - placeholderHeight;
                // Finally it is pushed back down to keep 5dp below the cover's top, keeping its
                // height, so a small cover may let it overlap the title band.
                if (placeholderRect.top < DeviceUtils.dpToPx(5) + coverRect.top) {
                    int height = placeholderRect.height();
                    placeholderRect.top = DeviceUtils.dpToPx(5) + coverRect.top;
                    placeholderRect.bottom = placeholderRect.top + height;
                }
                LocalStoreStyle.placeholder.setBounds(placeholderRect);
                LocalStoreStyle.placeholder.draw(canvas);
            }
        }
        // Each content part the status asks for is checked against its file on disk. One missing
        // file is enough to ask for a restore.
        MyLibraryItem libraryItem = getMyLibraryGroupItem().item;
        LibraryItemStatus status = libraryItem.contentStatus;
        // Requests the item's missing files and redraws once they are back
        if (status != null && ((status.needsContent() && !libraryItem.getContentFile().exists())
                || (status.needsContent() && !libraryItem.getContentIndexFile().exists())
                || (status.needsText() && !libraryItem.getTextFile().exists())
                || (status.needsImages() && !libraryItem.getImagesFile().exists())
                || (status.needsLayout() && !libraryItem.getLayoutFile().exists())
                || (status.needsExtras() && !libraryItem.getExtrasFile().exists()))) {
            // The callback may run off the main thread, so it uses postInvalidate to redraw.
            LibraryItemActions.instance.restoreMissingFiles(libraryItem, new LibraryItemActions.LibraryItemCallback() {
                @Override
                public void onComplete() {
                    NewspaperItemView.this.postInvalidate();
                }
            });
        }
        // A highlight frame, inset 3dp on three sides, is drawn when both the new-ribbon and
        // corner-icon hooks are on. Newsstand frames stop at the cover's bottom, not at the bottom
        // of the title band.
        if (showsNewRibbon() && showsCornerIcon()) {
            if (this.thumbnail != null || !this.viewMode.equals(ViewMode.Newsstand)) {
                Rect frameRect = new Rect(backgroundRect);
                int inset = DeviceUtils.dpToPx(3);
                frameRect.left += inset;
                frameRect.top += inset;
                frameRect.right -= inset;
                if (ViewMode.Newsstand.equals(this.viewMode)) {
                    frameRect.bottom = coverRect.bottom;
                }
                LocalStoreStyle.highlightFrame.setBounds(frameRect);
                LocalStoreStyle.highlightFrame.draw(canvas);
            }
        }
        // The title band ignores the page-stack strip, so text and the cloud icon stay inside the
        // cover's width.
        Rect titleRect = new Rect(dataRect);
        if (this.hasExtraPadding) {
            titleRect.right -= style.pageStackWidth;
        }
        if (this.drawTitle) {
            drawTitleArea(canvas, shadowRect, titleRect);
        }
        drawOverlay(canvas, coverRect);
        // Outside newsstand mode, overlays stop one density unit below the top of the title band.
        Rect overlayRect = new Rect(coverRect);
        if (!ViewMode.Newsstand.equals(this.viewMode)) {
            overlayRect.bottom = (int) (((float) overlayRect.bottom) - (getTitleHeight() - DeviceUtils.density));
        }
        drawCornerBadge(canvas, overlayRect);
        // Ribbons are drawn after the title and overlay so they lie on top. Each ribbon is skipped
        // inside drawRibbon when there is no bitmap.
        if (showsFreeIcon()) {
            drawRibbon(canvas, coverRect, LocalStoreStyle.freeRibbon, getContext().getString(R.string.ribbon_free).toUpperCase());
        }
        if (showsNewRibbon()) {
            drawNewRibbon(canvas, coverRect);
        }
        if (hasBadge()) {
            drawExtra(canvas, coverRect);
        }
        // Runs on every draw, but reports only when the content key has changed.
        trackImpression(canvas, overlayRect);
    }

    public void drawNewRibbon(Canvas canvas, Rect rect) {
        // Uses the grid new-ribbon drawable; list rows use their own drawable in drawListItem.
        drawRibbon(canvas, rect, LocalStoreStyle.newRibbon, getContext().getString(R.string.ribbon_new).toUpperCase());
    }

    /**
     * Maps three known shadow resources to shared style drawables, and any other id to no shadow.
     * The optional rect is subtracted from the drawable's padding on each side, so padding left 6
     * with rect.left 2 leaves 4. thumbnailPadding comes from ScrollSupport.getPadding of the same
     * drawable.
     */
    public void setShadow(int shadowResource, Rect rect) {
        if (shadowResource == R.drawable.issue_shadow) {
            this.shadowDrawable = LocalStoreStyle.issueShadow;
        } else if (shadowResource == R.drawable.carousel_shadow) {
            this.shadowDrawable = LocalStoreStyle.carouselShadow;
        } else if (shadowResource == R.drawable.shadow2) {
            this.shadowDrawable = LocalStoreStyle.secondaryShadow;
        } else {
            this.shadowDrawable = null;
        }
        if (this.shadowDrawable != null) {
            this.shadowDrawable.getPadding(this.shadowPadding);
            if (rect != null) {
                this.shadowPadding.top -= rect.top;
                this.shadowPadding.bottom -= rect.bottom;
                this.shadowPadding.left -= rect.left;
                this.shadowPadding.right -= rect.right;
            }
            this.thumbnailPadding = ScrollSupport.getPadding(this.shadowDrawable);
            return;
        }
        // With no shadow, both padding rects are zeroed, so the item fills the view exactly.
        this.shadowPadding.set(0, 0, 0, 0);
        this.thumbnailPadding.set(0, 0, 0, 0);
    }

    /**
     * Everything up to the restore is drawn in titleRect's local coordinates. The cloud icon after
     * it uses view coordinates.
     */
    public void drawTitleArea(Canvas canvas, Rect shadowRect, Rect titleRect) {
        int save = canvas.save();
        canvas.translate((float) titleRect.left, (float) titleRect.top);
        if (ViewMode.Newsstand.equals(this.viewMode)) {
            float availableHeight;
            float titleHeight;
            if (usesFullTitle()) {
                availableHeight = (float) titleRect.height();
                titleHeight = getTitleHeight();
            } else {
                availableHeight = ((float) titleRect.height()) - getTotalSeparatorHeight();
                titleHeight = style.compactTitleHeight;
            }
            // The newsstand separator sits at the top of the title band and extends 15dp past the
            // left edge. It is drawn in three layers: backgroundPaint under the separator and its
            // shadow, the separator line, then the shadow drawable starting one pixel lower.
            float separatorTop = availableHeight - titleHeight;
            float separatorLeft = DeviceUtils.density * -15.0f;
            canvas.drawRect(separatorLeft, separatorTop, (float) titleRect.width(), style.separatorHeight + separatorTop + style.separatorShadowHeight, this.backgroundPaint);
            canvas.drawRect(separatorLeft, separatorTop, (float) titleRect.width(), separatorTop + style.separatorHeight, style.separatorPaint);
            LocalStoreStyle.separatorShadow.setBounds((int) separatorLeft, (int) (style.separatorHeight + separatorTop + 1.0f), titleRect.width(), (int) (getTotalSeparatorHeight() + separatorTop));
            LocalStoreStyle.separatorShadow.draw(canvas);
        } else {
            // Other modes fill the title band and draw a top line as thick as one page-stack
            // strip. Example: pageStackWidth 12 with a 3x2 paint grid gives 2 pixels.
            canvas.drawRect(0.0f, ((float) titleRect.height()) - getTitleHeight(), (float) titleRect.width(), (float) titleRect.height(), style.titleBackgroundPaint);
            int lineHeight = style.pageStackWidth / (style.pageStackPaints.length * style.pageStackPaints[0].length);
            canvas.drawRect(0.0f, ((float) titleRect.height()) - getTitleHeight(), (float) titleRect.width(), ((float) titleRect.height()) - getTitleHeight() + lineHeight, style.titleTopLinePaint);
        }
        // The block to place is the title, the line spacing and the first info line.
        float textHeight = getTitleTextHeight() + style.lineSpacing;
        StaticLayout infoLayout = null;
        if (!this.infoLayouts.isEmpty()) {
            infoLayout = this.infoLayouts.get(0);
            textHeight += (float) infoLayout.getHeight();
        }
        float textTop;
        if (ViewMode.Newsstand.equals(this.viewMode) && !usesFullTitle()) {
            textTop = (((float) shadowRect.top) - getTitleHeight()) + textHeight;
        } else {
            // The block is centred in the band. Example: band height 304, title band 64 and block
            // 50 give a top of 240 + 7 = 247. Compact newsstand titles are instead measured from
            // the shadow's top.
            textTop = (((float) titleRect.height()) - getTitleHeight()) + ((getTitleHeight() - textHeight) / 2.0f);
        }
        if (!TextUtils.isEmpty(this.title)) {
            // Newsstand titles are centred by their first line's width; others start at the
            // style's title padding.
            float textLeft = ViewMode.Newsstand.equals(this.viewMode) ? (((float) titleRect.width()) - this.titleLayout.getLineWidth(0)) / 2.0f : style.titlePadding;
            int titleSave = canvas.save();
            canvas.translate(textLeft, textTop);
            this.titleLayout.draw(canvas);
            canvas.restoreToCount(titleSave);
            // The text top advances past the title, so the info line is drawn below it with one
            // more line spacing.
            textTop += getTitleTextHeight();
        }
        if (infoLayout != null) {
            float textLeft = ViewMode.Newsstand.equals(this.viewMode) ? (((float) titleRect.width()) - ((float) infoLayout.getWidth())) / 2.0f : style.titlePadding;
            int infoSave = canvas.save();
            canvas.translate(textLeft, textTop + style.lineSpacing);
            infoLayout.draw(canvas);
            canvas.restoreToCount(infoSave);
        }
        canvas.restoreToCount(save);
        if (this.downloadProgress != null) {
            // Visibility 4 is View.INVISIBLE and 0 is View.VISIBLE: the progress view hides while
            // the cloud icon takes its place.
            this.downloadProgress.setVisibility(showsCloudIcon() ? 4 : 0);
        }
        // The cloud icon is 20dp wide in small grid, else its intrinsic width, with height kept in
        // its aspect ratio. It is centred in a 44dp box at the title band's right end. Example:
        // right edge 206 and width 30 give a left edge of 162 + 7 = 169. Vertically it is centred
        // in the title band.
        if (showsCloudIcon()) {
            int iconWidth;
            if (this.viewMode.equals(ViewMode.GridSmall)) {
                iconWidth = (int) (DeviceUtils.density * 20.0f);
            } else {
                iconWidth = style.cloudIcon.getIntrinsicWidth();
            }
            int iconHeight = ((int) (style.cloudIcon.getIntrinsicHeight() * iconWidth * 1.0f)) / style.cloudIcon.getIntrinsicWidth();
            int areaWidth = DeviceUtils.dpToPx(44);
            int iconLeft = (int) (((float) (areaWidth - iconWidth)) / 2.0f + ((float) (titleRect.right - areaWidth)));
            int iconTop = (int) ((((float) titleRect.bottom) - (getTitleHeight() / 2.0f)) - (((float) iconHeight) / 2.0f));
            style.cloudIcon.setBounds(iconLeft, iconTop, iconWidth + iconLeft, iconHeight + iconTop);
            style.cloudIcon.draw(canvas);
        }
    }

    /**
     * Reports through the app container's ads framework with the current title. trackedKey belongs
     * to the view, so a reused view bound to a different key reports again.
     */
    public void trackImpression(Canvas canvas, Rect rect) {
        // A cell with an analytics key reports it once per key, not on every redraw
        if (this.contentKey != null && !this.contentKey.equals(this.trackedKey)) {
            this.trackedKey = this.contentKey;
            AppContainer.instance.adsFramework.trackContentViewed(this.contentKey, this.title);
        }
    }

    public void drawOverlay(Canvas canvas, Rect rect) {
        // The shared top-right overlay is stretched over the whole rect passed in.
        if (showsTopRight()) {
            LocalStoreStyle.topRightOverlay.setBounds(rect);
            LocalStoreStyle.topRightOverlay.draw(canvas);
            int save = canvas.save();
            canvas.translate(((float) rect.right) - style.cornerOffset, ((float) rect.top) + style.cornerOffset);
            canvas.restoreToCount(save);
        }
    }

    /**
     * changed compares bitmap identity, so rebinding the same bitmap alone does not redraw. The
     * bitmap is cached only when the cache flag is set, a cache exists and the item has a
     * non-empty tag.
     */
    public void setBitmap(Bitmap bitmap, boolean cache, boolean redraw, Object tag) {
        boolean changed = bitmap != this.thumbnail;
        this.thumbnail = bitmap;
        if (!(this.thumbnail == null || this.imageCache == null || !cache || TextUtils.isEmpty(getItemTag()))) {
            this.imageCache.put(getItemTag(), this.thumbnail);
        }
        ThumbnailItem thumbnailItem = tag instanceof ThumbnailItem ? (ThumbnailItem) tag : null;
        // The date is re-formatted only when the tag is a ThumbnailItem asking for a refresh and
        // the view already shows a date line with a current format set.
        if (thumbnailItem != null && thumbnailItem.date != null && thumbnailItem.refreshDate && this.dateText != null && !TextUtils.isEmpty(this.dateText.trim()) && this.infoLayouts != null && !this.infoLayouts.isEmpty() && this.currentDateFormat != null) {
            String formattedDate = this.currentDateFormat.format(thumbnailItem.date);
            if (!this.dateText.equals(formattedDate)) {
                // Only the first info line can hold the date
                for (int index = 0; index < this.infoLayouts.size() && index < 1; index++) {
                    // The first info layout is replaced only if it still holds the old date text.
                    // dateText is updated either way, and changed is set so the new date is
                    // redrawn.
                    if (this.dateText.equals(this.infoLayouts.get(index).getText())) {
                        this.infoLayouts.remove(index);
                        this.infoLayouts.addLayout(index, this.currentDateFormat.format(thumbnailItem.date), getLinePaint(this.infoLayouts.size()));
                        break;
                    }
                }
                this.dateText = formattedDate;
                changed = true;
            }
        }
        if (changed && redraw) {
            // invalidate may only be called on the main thread, so background callers post
            // instead.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                invalidate();
            } else {
                postInvalidate();
            }
        }
    }

    /**
     * List titles step down in size by line count: one line gets the large paint, two the medium,
     * three or more the small.
     */
    public TextPaint getTitlePaint(int lineCount) {
        if (lineCount <= 1) {
            return style.listTitlePaintLarge;
        }
        if (lineCount == 2) {
            return style.listTitlePaintMedium;
        }
        return style.listTitlePaintSmall;
    }

    /**
     * Draws a ribbon drawable turned 45 degrees across the rect's top-right corner, with its label
     * inside. It does nothing when there is no bitmap.
     */
    public void drawRibbon(Canvas canvas, Rect rect, Drawable drawable, String label) {
        if (this.thumbnail == null) {
            return;
        }
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        int save = canvas.save();
        Rect padding = new Rect();
        drawable.getPadding(padding);
        float contentWidth = (float) (intrinsicWidth - padding.left - padding.right);
        float contentHeight = (float) (intrinsicHeight - padding.top - padding.bottom);
        // The fitted paint is cached per view mode and label, so the shrinking below runs once for
        // each pair and is shared through the style.
        String cacheKey = this.viewMode + "_" + label;
        Rect textBounds = new Rect();
        TextPaint textPaint = style.ribbonPaintCache.get(cacheKey);
        if (textPaint == null) {
            // Shrinks the text until it fits inside the ribbon, then caches the paint
            textPaint = new TextPaint(style.ribbonTextPaint);
            textPaint.getTextBounds(label, 0, label.length(), textBounds);
            while (true) {
                // A paint fits when the text width is within the ribbon's content width and the
                // text height plus 7dp is within its content height; otherwise the size drops by
                // one pixel and it is measured again.
                if (!(textBounds.width() > contentWidth)) {
                    float textHeight = (float) textBounds.height();
                    if (!((int) (DeviceUtils.density * 7.0f + textHeight) > contentHeight)) {
                        style.ribbonPaintCache.put(cacheKey, textPaint);
                        break;
                    }
                }
                textPaint.setTextSize(textPaint.getTextSize() - 1.0f);
                textPaint.getTextBounds(label, 0, label.length(), textBounds);
            }
        } else {
            textPaint.getTextBounds(label, 0, label.length(), textBounds);
        }
        // The label's x is the middle of the content area, and its baseline puts the text bounds
        // centred vertically. List ribbons shift 3dp right.
        float textX = contentWidth / 2.0f + ((float) padding.left);
        float textY = (contentHeight + textBounds.height()) / 2.0f + ((float) padding.top);
        if (this.viewMode.equals(ViewMode.List)) {
            textX += DeviceUtils.density * 3.0f;
        }
        float scale;
        // On phones in grid mode the ribbon is drawn at three quarters size.
        if (!DeviceUtils.isTablet() && this.viewMode.equals(ViewMode.Grid)) {
            scale = 0.75f;
        } else {
            scale = 1.0f;
        }
        // The origin moves back from the rect's top-right corner by cos 45 times the scaled size
        // on each axis, then up by the background inset and down 1dp. Example: a 100x40 ribbon at
        // scale 1 starts 70.7 left of the right edge and 28.3 above the top.
        canvas.translate((float) (((double) rect.right) - (Math.cos(Math.toRadians(45.0d)) * ((double) intrinsicWidth) * ((double) scale))), (float) (((double) Math.max(0, rect.top)) - (Math.cos(Math.toRadians(45.0d)) * ((double) intrinsicHeight) * ((double) scale)) - ((double) style.backgroundVerticalInset) + ((double) DeviceUtils.dpToPx(1))));
        canvas.rotate(45.0f);
        canvas.scale(scale, scale);
        drawable.draw(canvas);
        canvas.drawText(label, textX, textY, textPaint);
        canvas.restoreToCount(save);
    }

    @Override
    public void refresh() {
        invalidate();
    }

    /**
     * A list row has a square cover on the left, the title and info texts to its right, then
     * ribbons, the cloud icon and the overlay. The cover's left edge is the larger of the
     * background inset and the list shadow's left padding, and its width comes from the item.
     */
    public void drawListItem(Canvas canvas) {
        Rect dataRect = getDataRect();
        int save = canvas.save();
        Rect coverRect = new Rect(dataRect);
        Drawable shadow = getResources().getDrawable(R.drawable.shadow2);
        // This replaces shadowPadding on every list draw.
        shadow.getPadding(this.shadowPadding);
        coverRect.left = Math.max(style.backgroundHorizontalInset, this.shadowPadding.left);
        coverRect.right = coverRect.left + this.item.thumbnailWidth;
        if (this.thumbnail != null) {
            Rect sourceRect = new Rect();
            sourceRect.right = this.thumbnail.getWidth();
            // The source rows are capped to what fits at the cover's width, and never more than
            // the bitmap's width, so at most a square top part is shown.
            sourceRect.bottom = (int) Math.min(this.thumbnail.getHeight(), coverRect.height() / (coverRect.width() * 1.0f / sourceRect.width()));
            sourceRect.bottom = Math.min(sourceRect.bottom, this.thumbnail.getWidth());
            int width = coverRect.width();
            // The cover becomes a square, centred vertically. Example: a row 120 high with a cover
            // 80 wide gives top 20 and bottom 100.
            coverRect.top = (int) (((float) (dataRect.height() - width)) / 2.0f);
            coverRect.bottom = width + coverRect.top;
            Rect shadowRect = new Rect(coverRect.left - this.shadowPadding.left, coverRect.top - this.shadowPadding.top, coverRect.right + this.shadowPadding.right, coverRect.bottom + this.shadowPadding.bottom);
            shadow.setBounds(shadowRect);
            shadow.draw(canvas);
            drawPageStack(canvas, coverRect, shadowRect);
            drawBitmapScaled(canvas, sourceRect, coverRect);
            drawCornerBadge(canvas, coverRect);
        } else if (this.drawPlaceholder) {
            Rect placeholderRect = new Rect(coverRect);
            int placeholderWidth = placeholderRect.width();
            int placeholderHeight = 0;
            // The placeholder width shrinks in 2dp steps until its aspect-scaled height is
            // positive and leaves 30dp of the full row height free.
            while (placeholderHeight == 0 || ((float) placeholderHeight) > ((float) coverRect.height()) - (DeviceUtils.density * 30.0f)) {
                placeholderWidth = (int) (((float) placeholderWidth) - (DeviceUtils.density * 2.0f));
                placeholderHeight = (int) (LocalStoreStyle.placeholder.getIntrinsicHeight() * placeholderWidth * 1.0f / LocalStoreStyle.placeholder.getIntrinsicWidth());
            }
            placeholderRect.left = (int) (((float) (coverRect.width() - placeholderWidth)) / 2.0f + ((float) placeholderRect.left));
            placeholderRect.right = (int) (((float) placeholderRect.right) - (((float) (coverRect.width() - placeholderWidth)) / 2.0f));
            placeholderRect.bottom = (int) (((float) placeholderRect.bottom) - (((float) (coverRect.height() - placeholderHeight)) / 2.0f));
            placeholderRect.top = placeholderRect.bottom - placeholderHeight;
            LocalStoreStyle.placeholder.setBounds(placeholderRect);
            LocalStoreStyle.placeholder.draw(canvas);
        }
        float textHeight = (float) this.titleLayout.getHeight();
        if (!this.infoLayouts.isEmpty()) {
            textHeight += (float) this.infoLayouts.get(0).getHeight() + style.lineSpacing;
        }
        // The title and the info line are centred as a block, starting 14dp right of the cover.
        float textTop = (((float) dataRect.height()) - textHeight) / 2.0f;
        canvas.translate((float) (coverRect.right + DeviceUtils.dpToPx(14)), textTop);
        this.titleLayout.draw(canvas);
        if (!this.infoLayouts.isEmpty()) {
            float lineTop = ((float) this.titleLayout.getHeight()) + style.lineSpacing;
            float lineLeft = 0.0f;
            // Info layouts are drawn side by side, each starting where the previous ended. That is
            // why bindItem joins them with a slash prefix.
            for (StaticLayout layout : this.infoLayouts) {
                int lineSave = canvas.save();
                canvas.translate(lineLeft, lineTop);
                layout.draw(canvas);
                canvas.restoreToCount(lineSave);
                lineLeft += (float) layout.getWidth();
            }
            if (!this.infoLayouts.isEmpty()) {
                StaticLayout lastLayout = this.infoLayouts.get(this.infoLayouts.size() - 1);
                // The smart icon is as tall as the last info line minus its descent, scaled in its
                // aspect ratio, and placed 10dp after the last info text with its bottom near that
                // line's baseline.
                int iconHeight = lastLayout.getHeight() - lastLayout.getLineDescent(0);
                int iconTop = (int) (lineTop + lastLayout.getHeight() - lastLayout.getLineDescent(0) + DeviceUtils.density - iconHeight);
                if (isSmartVisible()) {
                    Drawable smartIcon;
                    if (isSmartEnabled()) {
                        smartIcon = LocalStoreStyle.smartIconEnabled;
                    } else {
                        smartIcon = LocalStoreStyle.smartIconDisabled;
                    }
                    int iconWidth = ((int) (smartIcon.getIntrinsicWidth() * iconHeight * 1.0f)) / smartIcon.getIntrinsicHeight();
                    int iconLeft = (int) (DeviceUtils.density * 10.0f + lineLeft);
                    smartIcon.setBounds(iconLeft, iconTop, iconWidth + iconLeft, iconHeight + iconTop);
                    smartIcon.draw(canvas);
                }
            }
        }
        // Ribbons, the cloud icon and the overlay are drawn in untranslated view coordinates.
        canvas.restoreToCount(save);
        if (showsFreeIcon()) {
            drawRibbon(canvas, coverRect, LocalStoreStyle.freeListRibbon, getContext().getString(R.string.ribbon_free).toUpperCase());
        }
        if (showsNewRibbon()) {
            drawRibbon(canvas, coverRect, LocalStoreStyle.newListRibbon, getContext().getString(R.string.ribbon_new).toUpperCase());
        }
        if (showsCloudIcon()) {
            Rect iconArea = getDataRect();
            // The cloud icon is right-aligned to the data rect, pushed out by 12dp on tablets or
            // by the right padding otherwise, and centred vertically in the row.
            iconArea.right += DeviceUtils.isTablet() ? DeviceUtils.dpToPx(12) : this.thumbnailPadding.right;
            Drawable cloudIcon = style.cloudIcon;
            int iconLeft = iconArea.right - cloudIcon.getIntrinsicWidth();
            int iconTop = (iconArea.height() - style.cloudIcon.getIntrinsicHeight()) / 2;
            int iconBottom = (style.cloudIcon.getIntrinsicHeight() + iconArea.height()) / 2;
            cloudIcon.setBounds(iconLeft, iconTop, iconArea.right, iconBottom);
            style.cloudIcon.draw(canvas);
            if (this.downloadProgress != null) {
                this.downloadProgress.setVisibility(4);
            }
        } else if (this.downloadProgress != null) {
            this.downloadProgress.setVisibility(0);
        }
        // The overlay rect is the data rect moved one density unit in on the left and 13dp out on
        // the right.
        Rect overlayRect = getDataRect();
        overlayRect.left = (int) (DeviceUtils.density * 1.0f + ((float) overlayRect.left));
        overlayRect.right = DeviceUtils.dpToPx(13) + overlayRect.right;
        drawOverlay(canvas, overlayRect);
    }

    // Draws the stacked page edges to the right of the cover
    public void drawPageStack(Canvas canvas, Rect coverRect, Rect shadowRect) {
        // Only drawn with a page stack, a bitmap and a shadow drawable. The stack width is split
        // into one strip per paint. Example: pageStackWidth 12 with 3 rows of 2 paints gives
        // 2-pixel strips.
        if (this.hasExtraPadding && this.thumbnail != null && this.shadowDrawable != null) {
            int stripWidth = style.pageStackWidth / (style.pageStackPaints.length * style.pageStackPaints[0].length);
            int step = (int) (DeviceUtils.density * 3.0f);
            Rect pageRect = new Rect(coverRect);
            pageRect.left = coverRect.right - shadowRect.left;
            // One shadow is drawn per row. Each grows one row-width to the right and starts 3dp
            // lower than the previous one, and the last row stretches to the shadow's bottom and
            // left. Newsstand overrides left and bottom to stay within the cover.
            for (int index = 0; index < style.pageStackPaints.length; index++) {
                pageRect.right += style.pageStackPaints[0].length * stripWidth;
                pageRect.top += step;
                if (index == style.pageStackPaints.length - 1) {
                    pageRect.bottom = shadowRect.bottom;
                    pageRect.left = shadowRect.left;
                }
                if (ViewMode.Newsstand.equals(this.viewMode)) {
                    pageRect.left = coverRect.left + this.shadowPadding.left;
                    pageRect.bottom = coverRect.bottom;
                }
                this.shadowDrawable.setBounds(new Rect(pageRect.left, pageRect.top - this.shadowPadding.top, pageRect.right + this.shadowPadding.right, pageRect.bottom));
                this.shadowDrawable.draw(canvas);
            }
            Rect stripRect = new Rect(coverRect);
            // stripRect.right is not reset between rows, so each row's strips continue to the
            // right of the previous row and sit one step lower. This gives a staircase: in the 3x2
            // example the rows cover cover.right+0..4, +4..8 and +8..12.
            for (Paint[] paints : style.pageStackPaints) {
                stripRect.top += step;
                for (Paint paint : paints) {
                    stripRect.left = stripRect.right;
                    stripRect.right = stripRect.left + stripWidth;
                    canvas.drawRect(stripRect, paint);
                }
            }
        }
    }

    public void drawBitmapScaled(Canvas canvas, Rect sourceRect, Rect targetRect) {
        // The bitmap is drawn with no paint, stretched from the source rect to the target rect.
        // This is a public method, so subclasses can replace how the list cover is drawn.
        canvas.drawBitmap(this.thumbnail, sourceRect, targetRect, null);
    }

    /**
     * List rows give the first info layout its own paint and later ones a shared paint. Every
     * other mode uses the subtitle paint.
     */
    public TextPaint getLinePaint(int lineIndex) {
        if (ViewMode.GridSmall.equals(this.viewMode)) {
            return style.subtitlePaint;
        }
        if (ViewMode.List.equals(this.viewMode)) {
            return lineIndex > 0 ? style.listLinePaint : style.listFirstLinePaint;
        }
        return style.subtitlePaint;
    }

    /**
     * Rebinds the view to a new item. It resets the info layouts and title, measures the ribbon
     * labels, records the size and sets the layout size from the padding. Example: 200x300 with
     * padding 6/4/6/8 and a 10-pixel page stack outside list mode gives 222x312. The date becomes
     * the first info line.
     */
    public void bindItem(int width, int height, ThumbnailItem thumbnailItem, boolean showPageStack, String titleText, String dateText, ItemTexts itemTexts) {
        this.infoLayouts = new LayoutList();
        this.dateText = dateText;
        String newLabel = getContext().getString(R.string.ribbon_new).toUpperCase();
        style.ribbonLabelPaint.getTextBounds(newLabel, 0, newLabel.length(), this.newLabelBounds);
        String freeLabel = getContext().getString(R.string.ribbon_free).toUpperCase();
        style.ribbonLabelPaint.getTextBounds(freeLabel, 0, freeLabel.length(), this.freeLabelBounds);
        this.titleLayout = null;
        this.hasExtraPadding = showPageStack;
        this.itemWidth = width;
        this.itemHeight = height;
        getLayoutParams().width = addHorizontalPadding(this.itemWidth);
        getLayoutParams().height = addVerticalPadding(this.itemHeight);
        if (showPageStack && !this.viewMode.equals(ViewMode.List)) {
            getLayoutParams().width += style.pageStackWidth;
        }
        int progressWidth = this.downloadProgress != null ? this.downloadProgress.getLayoutParams().width : 0;
        this.item = thumbnailItem;
        if (!TextUtils.isEmpty(dateText)) {
            TextPaint linePaint = getLinePaint(this.infoLayouts.size());
            this.infoLayouts.addLayout(this.infoLayouts.size(), dateText, linePaint);
        }
        float maxTitleWidth;
        // List titles get the row width left after the thumbnail, 10dp, the progress view, and
        // 44dp more for a page stack or smart icon. Example at density 2: 600 - 80 - 20 - 40 =
        // 460, or 372 with the extra. A negative result falls back to the item width.
        if (this.viewMode.equals(ViewMode.List)) {
            maxTitleWidth = thumbnailItem.listWidth - thumbnailItem.thumbnailWidth - DeviceUtils.density * 10.0f - progressWidth;
            if (showPageStack || isSmartVisible()) {
                maxTitleWidth -= DeviceUtils.density * 44.0f;
            }
        } else {
            maxTitleWidth = width - style.titlePadding;
        }
        if (maxTitleWidth < 0.0f) {
            maxTitleWidth = (float) this.itemWidth;
        }
        if (itemTexts != null) {
            // On phones three of the caller's text fields are blanked in place, so only the
            // primary and trailing texts are kept.
            if (!DeviceUtils.isTablet()) {
                itemTexts.additionalText = "";
                itemTexts.extraText = "";
                itemTexts.detailText = "";
            }
            // Texts are taken in a fixed order and joined with slash separators. Only list mode
            // adds them; in that mode the first text that makes the combined width exceed the
            // title width is removed and ends the loop, so later texts are dropped too.
            for (String text : new String[]{itemTexts.primaryText, itemTexts.detailText, itemTexts.extraText, itemTexts.additionalText, itemTexts.trailingText}) {
                if (!TextUtils.isEmpty(text)) {
                    if (!this.infoLayouts.isEmpty()) {
                        text = " / " + text;
                    }
                    if (this.viewMode.equals(ViewMode.List)) {
                        this.infoLayouts.addLayout(this.infoLayouts.size(), text, getLinePaint(this.infoLayouts.size()));
                        float totalWidth = 0.0f;
                        Iterator<StaticLayout> iterator = this.infoLayouts.iterator();
                        while (iterator.hasNext()) {
                            totalWidth += (float) iterator.next().getWidth();
                        }
                        if (totalWidth > maxTitleWidth) {
                            this.infoLayouts.remove(this.infoLayouts.size() - 1);
                            break;
                        }
                    }
                }
            }
        }
        // setTitle must come before layoutDownloadProgress, because that method reads
        // getTitleHeight, which needs titleLayout.
        setTitle(height, titleText, maxTitleWidth, (float) progressWidth);
        refreshImage();
        layoutDownloadProgress();
        invalidate();
    }

    /**
     * Builds titleLayout for the current mode. A null title becomes empty, and a non-positive
     * width is logged and empties the title. Newsstand titles are ellipsized to one line of
     * maxWidth.
     */
    public void setTitle(int height, String titleText, float maxWidth, float reservedWidth) {
        this.title = titleText != null ? titleText : "";
        if (maxWidth <= 0.0f) {
            AppLogger.instance.d("NewspaperItemView", "Wrong title max width:" + maxWidth + " Title " + this.title + " Image Width: " + this.itemWidth + " Height: " + this.itemHeight, new Object[0]);
            this.title = "";
            maxWidth = 0.0f;
        }
        if (ViewMode.Newsstand.equals(this.viewMode)) {
            this.title = TextUtils.ellipsize(this.title, style.titlePaint, maxWidth, TextUtils.TruncateAt.END).toString();
        }
        if (!ViewMode.List.equals(this.viewMode)) {
            TextPaint textPaint = style.titlePaint;
            // Outside list mode the layout width leaves out reservedWidth. The wrapped layout then
            // shrinks by 1sp per step (TypedValue unit 2 is sp). Example: a 300-pixel cell allows
            // a title under 100 pixels tall.
            int layoutWidth = (int) (maxWidth - reservedWidth);
            this.titleLayout = new StaticLayout(this.title, textPaint, layoutWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, false);
            // Shrinks the title until it fits a third of the height (and four lines on phones)
            while (this.titleLayout.getHeight() >= ((float) height) / 3.0f || (this.titleLayout.getLineCount() > 4 && !DeviceUtils.isTablet())) {
                textPaint = new TextPaint(textPaint);
                textPaint.setTextSize(textPaint.getTextSize() - TypedValue.applyDimension(2, 1.0f, getContext().getResources().getDisplayMetrics()));
                this.titleLayout = new StaticLayout(this.title, textPaint, layoutWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, false);
            }
        } else {
            // List titles try the large, then the medium, then the small paint as the line count
            // grows. There is no further shrinking, so a long title may still take more than three
            // lines.
            int layoutWidth = (int) maxWidth;
            this.titleLayout = new StaticLayout(this.title, getTitlePaint(1), layoutWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, false);
            if (this.titleLayout.getLineCount() > 1) {
                this.titleLayout = new StaticLayout(this.title, getTitlePaint(2), layoutWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, false);
            }
            if (this.titleLayout.getLineCount() > 2) {
                this.titleLayout = new StaticLayout(this.title, getTitlePaint(3), layoutWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, false);
            }
        }
        this.titleLayout.getLineBounds(this.titleLayout.getLineCount() - 1, this.lastLineBounds);
    }

    /**
     * Empty by default. drawItem calls it with the cover rect only when hasBadge returns true.
     */
    public void drawExtra(Canvas canvas, Rect rect) {
    }

    /**
     * Empty by default. Grid modes pass the cover less the title band; list rows pass the square
     * cover.
     */
    public void drawCornerBadge(Canvas canvas, Rect rect) {
    }

    /**
     * Returning false switches newsstand cells to the compact title band: separator plus
     * style.compactTitleHeight.
     */
    public boolean usesFullTitle() {
        return true;
    }

    public boolean hasBadge() {
        return false;
    }

    /**
     * Shows the cloud icon in both draw paths and hides the progress view while it is shown.
     */
    public boolean showsCloudIcon() {
        return false;
    }

    /**
     * Turns on the new ribbon and, together with showsCornerIcon, the highlight frame.
     */
    public boolean showsNewRibbon() {
        return false;
    }

    public boolean showsCornerIcon() {
        return false;
    }

    /**
     * Gates drawOverlay's top-right drawable.
     */
    public boolean showsTopRight() {
        return false;
    }

    /**
     * A list of single-line text layouts. textBounds is scratch space reused by every addLayout
     * call.
     */
    public static class LayoutList extends ArrayList<StaticLayout> {
        public Rect textBounds = new Rect();

        // Widens the layout until the text fits on a single line
        public void addLayout(int index, String text, TextPaint textPaint) {
            // The layout width starts one pixel wider than the measured text and grows a pixel at
            // a time until the layout has a single line. Example: bounds 57 wide try 58, then 59,
            // and so on. The result is inserted at index, shifting later entries.
            textPaint.getTextBounds(text, 0, text.length(), this.textBounds);
            int extraWidth = 1;
            while (true) {
                StaticLayout staticLayout = new StaticLayout(text, textPaint, extraWidth + this.textBounds.width(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, false);
                if (staticLayout.getLineCount() <= 1) {
                    add(index, staticLayout);
                    return;
                }
                extraWidth++;
            }
        }
    }

    /**
     * A holder for optional detail strings. bindItem reads them in the order primary, detail,
     * extra, additional, trailing, and clears three of them on phones.
     */
    public static class ItemTexts {
        public String primaryText;
        public String detailText;
        public String trailingText;
        public String extraText;
        public String additionalText;
    }
}
