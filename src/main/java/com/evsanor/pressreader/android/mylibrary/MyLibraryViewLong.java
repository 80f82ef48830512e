package com.evsanor.pressreader.android.mylibrary;

import app.shared.common.base.localstore.ViewMode;
import app.core.common.base.mylibrary.DisplayConfig;
import app.core.common.base.mylibrary.ItemInfo;
import app.core.common.base.mylibrary.MyLibraryBinder;
import app.core.common.base.mylibrary.MyLibraryGroupItem;
import com.evsanor.arkansas.android.R;
import app.core.common.base.catalog.model.PublicationItem;
import app.core.common.base.data.DeviceUtils;
import app.core.common.base.data.entries.BindEntryTask;
import app.core.common.base.data.entries.EntryDispatcher;
import app.core.common.base.data.entries.LibraryEntry;
import app.core.common.base.data.entries.MyLibraryEntry;
import app.core.common.base.data.preview.LibraryItemStatus;
import app.core.common.base.data.preview.LibraryItemStatus.ScaleMode;
import app.di2.AppContainer;
import app.core.common.base.format.text.DurationFormatter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.evsanor.pressreader.android.localstore.LocalStoreNewspaperViewLong;
import com.evsanor.pressreader.android.thumbnail.NewspaperItemView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Thumbnail view for My Library entries. Most getters below read getMyLibraryGroupItem() without a
 * null check, so they assume an entry is already bound.
 */
public class MyLibraryViewLong extends LocalStoreNewspaperViewLong implements MyLibraryBinder {

    public DisplayConfig displayConfig;

    public MyLibraryViewLong(Context context, AttributeSet attrs) {
        super(context, attrs);
        // My Library thumbnails never show the free icon.
        setShowFreeIcon(false);
    }

    @Override
    public void bindEntry(LibraryEntry l) {
        // Binding runs as a dispatcher task instead of inline. Any LibraryEntry that is not a
        // MyLibraryEntry fails this cast.
        EntryDispatcher.getInstance().submit(new BindEntryTask(this, (MyLibraryEntry) l));
    }

    @Override
    public void drawNewRibbon(Canvas canvas, Rect rect) {
        // Without a thumbnail or a preview file on disk, the default ribbon is drawn instead of
        // the preview.
        if (thumbnail == null || !hasLocalPreview()) {
            super.drawNewRibbon(canvas, rect);
        } else {
            drawPreview(canvas, rect, getMyLibraryGroupItem().item.getPreviewFile().getAbsolutePath());
        }
    }

    @Override
    public TextPaint getTitlePaint(int lineCount) {
        if (hasBadge()) {
            // Counts of zero or one both use the single-line paint.
            if (lineCount <= 1) {
                return textPaints.singleLineTitle;
            } else if (lineCount == 2) {
                return textPaints.twoLineTitle;
            } else {
                return textPaints.multiLineTitle;
            }
        } else {
            return super.getTitlePaint(lineCount);
        }
    }

    @Override
    public void drawOverlay(Canvas canvas, Rect rect) {
        MyLibraryGroupItem mylibraryGroup = getMyLibraryGroupItem();

        // A selected item in edit mode gets no overlay at all.
        if (showsTopRight()) {
            return;
        }

        // Overlays are drawn only for blocked items, and only when preview status exists and the
        // overlay file is on disk.
        if (isBlocked(mylibraryGroup)){

            // in Newsstand view, skip the preview while there is no thumbnail
            if (thumbnail == null && viewMode.equals(ViewMode.Newsstand)) return;

            if (hasPreviewData()) {
                File file = getMyLibraryGroupItem().item.getOverlayFile();
                if (file.exists()){
                    drawPreview(canvas, rect, file.getAbsolutePath());
                }
            }
        }
    }

    @Override
    public MyLibraryGroupItem getMyLibraryGroupItem() {
        // Returns null until an entry is bound.
        return libraryEntry == null ? null : ((MyLibraryEntry)libraryEntry).group;
    }


    @Override
    public void setMylibraryGroup(MyLibraryGroupItem mylibraryGroup) {
        getDownloadProgress().setMylibraryGroup(mylibraryGroup);
    }

    @Override
    public boolean showsNewRibbon() {
        MyLibraryGroupItem mylibraryGroup = getMyLibraryGroupItem();

        return mylibraryGroup.item.isNew();

    }

    @Override
    public boolean showsTopRight() {
        // displayConfig is assigned in bindItem.
        return displayConfig.editMode && getMyLibraryGroupItem().selected;
    }

    @Override
    public void bindItem(int layoutPosition, int viewType, MyLibraryEntry entry, DisplayConfig displayConfig, ItemInfo itemInfo){
        String title;

        // Smart effects need the item to be both accessible and smart-ready. The smart marker is
        // shown whenever smartEdition is set, even when effects are off.
        boolean isSmartEditionVisualEffectsEnabled = entry.group.item.isAccessible() && entry.group.item.isSmartReady();

        setSmartEnabled(isSmartEditionVisualEffectsEnabled && entry.group.item.smartEdition);
        setSmartVisible(entry.group.item.smartEdition);

        this.displayConfig = displayConfig;

        // The entry's date is overwritten with the issue date on every bind.
        entry.date = entry.group.item.getIssueDate();

        // A non-empty label makes the date replace the title, and no separate dates line is shown.
        boolean isDynamicUrl = !TextUtils.isEmpty(itemInfo.label);

        title = entry.group.item.title;

        // An invalid issue date uses the fallback format. Otherwise GridSmall uses the short
        // format and every other mode uses the full one.
        SimpleDateFormat format = PublicationItem.hasValidDate(entry.group.item.issueDateValue)
                ? viewMode.equals(ViewMode.GridSmall)? shortDateFormat : dateFormat : fallbackDateFormat;

        setDateFormatCurrent(format);

        // A missing date becomes a single space rather than null.
        String currentDate = entry.date==null ? " " : format.format(entry.date);

        displayName = entry.group.item.getDisplayName();
        String duration = "";

        // Duration appears only in edit mode and never in GridSmall. A duration of zero leaves it
        // empty.
        if (displayConfig.editMode && viewMode != ViewMode.GridSmall) {
            long d = entry.group.item.getDuration();
            if (d != 0) {
                duration = DurationFormatter.format(d);
            }
        }

        String datesText = null;
        if (!isDynamicUrl) {
            datesText = currentDate;
        }
        else {
            title = currentDate;
        }



        NewspaperItemView.ItemTexts texts = new NewspaperItemView.ItemTexts();
        // Subtitle, description and page count are filled only in List mode. Empty values stay
        // unset.
        if (viewMode.equals(ViewMode.List)) {
            if (!TextUtils.isEmpty(entry.group.item.subtitle)) {
                texts.subtitle = entry.group.item.subtitle;
            }
            if (!TextUtils.isEmpty(entry.group.item.description)) {
                texts.description = entry.group.item.description;
            }

            if (entry.group.item.pageCount > 0) {
                texts.pages = AppContainer.instance.getContext().getString(R.string.count_pages, entry.group.item.pageCount);
            }
        }
        texts.extra = duration;

        setupItem(layoutPosition, viewType, entry, false, title, datesText, texts);
    }

    public boolean hasPreviewData(){
        return getMyLibraryGroupItem().item.previewStatus != null;
    }

    public boolean hasLocalPreview(){
        File file = getMyLibraryGroupItem().item.getPreviewFile();
        // The preview file counts only when preview status is also present.
        return hasPreviewData() && file.exists();
    }

    @Override
    public boolean hasBadge() {
        MyLibraryGroupItem mylibraryGroup = getMyLibraryGroupItem();

        // A suppressed badge hides the badge even for restricted or expired items.
        return (mylibraryGroup.item.isBadgeSuppressed() ? false : (mylibraryGroup.item.restricted || mylibraryGroup.item.isExpired()));
    }

    @Override
    public boolean showsCloudIcon() {
        return getMyLibraryGroupItem().item.locked;
    }

    public final boolean isBlocked(MyLibraryGroupItem mylibraryGroup) {
        // Any one of these four conditions blocks the item.
        return !mylibraryGroup.item.isAccessible() || mylibraryGroup.item.restricted || mylibraryGroup.item.suspended || mylibraryGroup.item.isExpired();
    }


    @Override
    public void trackImpression(final Canvas canvas, Rect rect){
        // The base impression is always drawn. The cover overlay is then skipped for blocked or
        // new items.
        super.trackImpression(canvas, rect);

        if (isBlocked(getMyLibraryGroupItem()) || showsNewRibbon()){
            return;
        }

        File file = getMyLibraryGroupItem().item.getCoverOverlayFile(viewMode == ViewMode.Newsstand);

        // getCoverOverlayFile may return null, which is checked here.
        if (hasPreviewData() && (file!=null && file.exists())) {
            drawPreview(canvas, rect, file.getAbsolutePath());
        }
    }


    /**
     * Any failure while loading or drawing is printed and swallowed, so nothing is drawn. This
     * includes an undecodable file giving a null drawable, and a non-bitmap drawable in Newsstand
     * mode.
     */
    public void drawPreview(Canvas canvas, final Rect rect, String previewPath){
        Drawable drawable;
        int previewOffset;

        try {
            drawable = Drawable.createFromPath(previewPath);
            // Outside Newsstand, the preview extends 1dp past the rect on every side.
            previewOffset = DeviceUtils.dpToPx(1);

            if (this.viewMode == ViewMode.Newsstand) {
                LibraryItemStatus itemStatus = getMyLibraryGroupItem().item.previewStatus;
                ScaleMode mode = itemStatus.scaleMode;
                int imageGravity = itemStatus.gravity;

                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                boolean stretchHorizontally = (mode == ScaleMode.WIDTH || mode == ScaleMode.FULL_SIZE);
                boolean stretchVertically = (mode == ScaleMode.HEIGHT || mode == ScaleMode.FULL_SIZE);
                int left = rect.left;
                int top = rect.top;
                // An unstretched axis uses the bitmap's pixel size, anchored at the rect's
                // top-left corner. Gravity values not listed below keep that anchor.
                int right = stretchHorizontally ? rect.right : left + bitmapDrawable.getBitmap().getWidth();
                int bottom = stretchVertically ? rect.bottom : top + bitmapDrawable.getBitmap().getHeight();
                // gravity 2/5/8 aligns to the right edge, 1/4/7 centers horizontally
                if (!stretchHorizontally) {
                    if (imageGravity == 2 || imageGravity == 5 || imageGravity == 8) {
                        // Example: rect 10..110 with a bitmap 40 wide gives right 50, then left 70
                        // and right 110.
                        left = rect.right - (right - rect.left);
                        right = left + (right - rect.left);
                    } else if (imageGravity == 1 || imageGravity == 4 || imageGravity == 7) {
                        // Example: rect 10..110 with a bitmap 40 wide gives left 10+(110-50)/2 =
                        // 40 and right 80.
                        left = left + ((rect.right - right) / 2);
                        right = right + (left - rect.left);
                    }
                }
                // gravity 6/7/8 aligns to the bottom edge, 3/4/5 centers vertically
                if (!stretchVertically) {
                    if (imageGravity == 6 || imageGravity == 7 || imageGravity == 8) {
                        // Example: rect 10..110 with a bitmap 40 high gives bottom 50, then top 70
                        // and bottom 50+60 = 110.
                        top = rect.bottom - (bottom - rect.top);
                        bottom = bottom + (top - rect.top);
                    } else if (imageGravity == 3 || imageGravity == 4 || imageGravity == 5) {
                        top = top + ((rect.bottom - bottom) / 2);
                        bottom = bottom + (top - rect.top);
                    }
                }

                drawable.setBounds(left, top, right, bottom);
            } else {
                drawable.setBounds(rect.left - previewOffset, rect.top - previewOffset, rect.right + previewOffset, rect.bottom + previewOffset);
            }

            drawable.draw(canvas);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public boolean isHighlighted() {
        // My Library thumbnails are never highlighted.
        return false;
    }

}
