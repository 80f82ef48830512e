/*
 * Draws one My Library cell on top of the inherited newspaper view, filling in its texts from a
 * MyLibraryGroup and drawing cover previews from local files. bindGroupItem works out the title,
 * date format and detail texts from the item and view mode, then hands them to bindItem. The draw
 * hooks drawNewRibbon, drawOverlay and trackImpression each check item state to decide whether to
 * call drawPreview. displayConfig is set only by bindGroupItem and is read by showsTopRight, so a
 * bind must happen before drawing. Most methods read getMyLibraryGroupItem() without a null check,
 * so they need a bound GroupItemBinding with a group.
 */
package com.evsanor.pressreader.android.mylibrary;

import app.shared.common.base.localstore.ViewMode;
import app.shared.core.base.mylibrary.DataSource;
import app.shared.core.base.mylibrary.ItemFilter;
import app.shared.core.base.mylibrary.MyLibraryCell;
import app.shared.core.base.mylibrary.MyLibraryGroup;
import com.evsanor.arkansas.android.R;
import app.core.common.base.catalog.model.PublicationItem;
import app.client.android.base.core.DeviceUtils;
import app.shared.core.base.platform.thumbnails.ThumbnailTask;
import app.shared.core.base.platform.thumbnails.ThumbnailLoader;
import app.core.shared.common.platform.images.ThumbnailItem;
import app.shared.core.base.platform.thumbnails.GroupItemBinding;
import app.shared.core.base.platform.status.LibraryItemStatus;
import app.shared.core.base.platform.status.LibraryItemStatus.SizeMode;
import app.di2.AppContainer;
import app.shared.core.base.format.text.DurationFormatter;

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

public class MyLibraryViewLong extends LocalStoreNewspaperViewLong implements MyLibraryCell {

    /**
     * Set on each bindGroupItem call and read by showsTopRight; it stays null until the first
     * bind.
     */
    public DataSource displayConfig;

    public MyLibraryViewLong(Context context, AttributeSet attrs) {
        super(context, attrs);
        setShowFreeIcon(false);
    }

    @Override
    public void bindData(ThumbnailItem l) {
        // Thumbnail loading goes to the shared ThumbnailLoader; the cast throws ClassCastException
        // if the item is not a GroupItemBinding.
        ThumbnailLoader.getInstance().submit(new ThumbnailTask(this, (GroupItemBinding) l));
    }

    @Override
    public void drawNewRibbon(Canvas canvas, Rect rect) {
        // The base ribbon is used unless a thumbnail exists and the local file exists with a cover
        // status; in that case the local file is drawn in its place.
        if (thumbnail == null || !hasLocalPreview()) {
            super.drawNewRibbon(canvas, rect);
        } else {
            drawPreview(canvas, rect, getMyLibraryGroupItem().item.getLocalFile().getAbsolutePath());
        }
    }

    @Override
    public TextPaint getTitlePaint(int lineCount) {
        // When a badge is shown, the paint depends on the line count: 0 or 1 gives the title
        // paint, 2 the subtitle paint, and 3 or more the tagline paint.
        if (hasBadge()) {
            if (lineCount <= 1) {
                return style.titlePaint;
            } else if (lineCount == 2) {
                return style.subtitlePaint;
            } else {
                return style.taglinePaint;
            }
        } else {
            return super.getTitlePaint(lineCount);
        }
    }

    @Override
    public void drawOverlay(Canvas canvas, Rect rect) {
        MyLibraryGroup mylibraryGroup = getMyLibraryGroupItem();

        // Selected cells in details mode show top-right content, so no overlay preview is drawn.
        if (showsTopRight()) {
            return;
        }

        if (isBlocked(mylibraryGroup)){

            // in Newsstand view, skip the preview while there is no thumbnail
            if (thumbnail == null && viewMode.equals(ViewMode.Newsstand)) return;

            // The cover file is drawn only when coverStatus is set and the file is on disk.
            if (hasPreviewData()) {
                File file = getMyLibraryGroupItem().item.getCoverFile();
                if (file.exists()){
                    drawPreview(canvas, rect, file.getAbsolutePath());
                }
            }
        }
    }

    @Override
    public MyLibraryGroup getMyLibraryGroupItem() {
        // Returns null when no item is bound; otherwise returns the group from the binding.
        return item == null ? null : ((GroupItemBinding) item).group;
    }


    @Override
    public void setMylibraryGroup(MyLibraryGroup mylibraryGroup) {
        getDownloadProgress().setMylibraryGroup(mylibraryGroup);
    }

    @Override
    public boolean showsNewRibbon() {
        MyLibraryGroup mylibraryGroup = getMyLibraryGroupItem();

        return mylibraryGroup.item.hasNew;

    }

    @Override
    public boolean showsTopRight() {
        // Throws if called before bindGroupItem has set displayConfig.
        return displayConfig.showDetails && getMyLibraryGroupItem().selected;
    }

    @Override
    public void bindGroupItem(int layoutPosition, int viewType, GroupItemBinding entry, DataSource displayConfig, ItemFilter itemInfo){
        String title;

        // Smart effects need both smart capability and smart content; smartVisible also gates the
        // enabled flag, but the visible flag uses smartVisible alone.
        boolean isSmartEditionVisualEffectsEnabled = entry.group.item.isSmartCapable() && entry.group.item.hasSmartContent();

        setSmartEnabled(isSmartEditionVisualEffectsEnabled && entry.group.item.smartVisible);
        setSmartVisible(entry.group.item.smartVisible);

        this.displayConfig = displayConfig;

        // Each bind overwrites entry.date with the issue date.
        entry.date = entry.group.item.getIssueDate();

        // A non-empty groupKey makes the date the title and leaves datesText null, so no separate
        // date line is passed.
        boolean isDynamicUrl = !TextUtils.isEmpty(itemInfo.groupKey);

        title = entry.group.item.title;

        // Types with a valid date use shortDateFormat in GridSmall and localDateFormat in every
        // other mode; all other types use monthDateFormat.
        SimpleDateFormat format = PublicationItem.hasValidDate(entry.group.item.type)
                ? viewMode.equals(ViewMode.GridSmall)? shortDateFormat : localDateFormat : monthDateFormat;

        setDateFormatCurrent(format);

        // A missing date becomes a single space, not an empty string.
        String currentDate = entry.date==null ? " " : format.format(entry.date);

        contentKey = entry.group.item.getAnalyticsKey();
        String duration = "";

        // Duration appears only in details mode outside GridSmall; a duration of zero leaves it
        // empty.
        if (displayConfig.showDetails && viewMode != ViewMode.GridSmall) {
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
        // Only List mode fills the detail, extra and page-count texts; for example, pageCount 12
        // is formatted through the count_pages string with 12.
        if (viewMode.equals(ViewMode.List)) {
            if (!TextUtils.isEmpty(entry.group.item.subtitle)) {
                texts.detailText = entry.group.item.subtitle;
            }
            if (!TextUtils.isEmpty(entry.group.item.dateText)) {
                texts.extraText = entry.group.item.dateText;
            }

            if (entry.group.item.pageCount > 0) {
                texts.additionalText = AppContainer.instance.getContext().getString(R.string.count_pages, entry.group.item.pageCount);
            }
        }
        // Always set, and empty when there is no duration.
        texts.trailingText = duration;

        bindItem(layoutPosition, viewType, entry, false, title, datesText, texts);
    }

    public boolean hasPreviewData(){
        return getMyLibraryGroupItem().item.coverStatus != null;
    }

    public boolean hasLocalPreview(){
        File file = getMyLibraryGroupItem().item.getLocalFile();
        // Needs both a cover status and an existing local file.
        return hasPreviewData() && file.exists();
    }

    @Override
    public boolean hasBadge() {
        MyLibraryGroup mylibraryGroup = getMyLibraryGroupItem();

        // A downloaded item never shows a badge; otherwise a badge is shown if the item is
        // restricted or expired.
        return (mylibraryGroup.item.isDownloaded() ? false : (mylibraryGroup.item.restricted || mylibraryGroup.item.isExpired()));
    }

    @Override
    public boolean showsCloudIcon() {
        return getMyLibraryGroupItem().item.archived;
    }

    public final boolean isBlocked(MyLibraryGroup mylibraryGroup) {
        // An item is blocked if any one of these holds: not smart-capable, restricted, locked or
        // expired.
        return !mylibraryGroup.item.isSmartCapable() || mylibraryGroup.item.restricted || mylibraryGroup.item.isLocked() || mylibraryGroup.item.isExpired();
    }


    @Override
    public void trackImpression(final Canvas canvas, Rect rect){
        super.trackImpression(canvas, rect);

        // The base tracking always runs; a preview is drawn after it only for unblocked items that
        // show no new ribbon.
        if (isBlocked(getMyLibraryGroupItem()) || showsNewRibbon()){
            return;
        }

        // The Newsstand flag chooses which thumbnail file is asked for; the result may be null,
        // which the next check handles.
        File file = getMyLibraryGroupItem().item.getThumbnailFile(viewMode == ViewMode.Newsstand);

        if (hasPreviewData() && (file!=null && file.exists())) {
            drawPreview(canvas, rect, file.getAbsolutePath());
        }
    }


    /**
     * Decodes the file on every call; a failed decode leaves drawable null, and that or any other
     * exception is caught and printed, so nothing is drawn.
     */
    public void drawPreview(Canvas canvas, final Rect rect, String previewPath){
        Drawable drawable;
        int previewOffset;

        try {
            drawable = Drawable.createFromPath(previewPath);
            // A 1dp outset, used only outside Newsstand mode, makes the image reach past the rect
            // on each side.
            previewOffset = DeviceUtils.dpToPx(1);

            if (this.viewMode == ViewMode.Newsstand) {
                LibraryItemStatus itemStatus = getMyLibraryGroupItem().item.coverStatus;
                SizeMode mode = itemStatus.sizeMode;
                int imageGravity = itemStatus.gravity;

                // In Newsstand mode the bitmap's own size is used on any axis that is not
                // stretched.
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                boolean stretchHorizontally = (mode == SizeMode.WIDTH || mode == SizeMode.FULL_SIZE);
                boolean stretchVertically = (mode == SizeMode.HEIGHT || mode == SizeMode.FULL_SIZE);
                int left = rect.left;
                int top = rect.top;
                // Example: with rect.left 0, rect.right 200 and a 120px bitmap with no horizontal
                // stretch, right is 120.
                int right = stretchHorizontally ? rect.right : left + bitmapDrawable.getBitmap().getWidth();
                int bottom = stretchVertically ? rect.bottom : top + bitmapDrawable.getBitmap().getHeight();
                // gravity 2/5/8 aligns to the right edge, 1/4/7 centers horizontally
                if (!stretchHorizontally) {
                    if (imageGravity == 2 || imageGravity == 5 || imageGravity == 8) {
                        // Right-align keeps the width (right minus rect.left) and moves it to the
                        // right edge: width 120 in a 0..200 rect gives left 80 and right 200.
                        left = rect.right - (right - rect.left);
                        right = left + (right - rect.left);
                    } else if (imageGravity == 1 || imageGravity == 4 || imageGravity == 7) {
                        // Centering adds half the spare space: (200-120)/2 = 40, so left is 40 and
                        // right is 160.
                        left = left + ((rect.right - right) / 2);
                        right = right + (left - rect.left);
                    }
                }
                // gravity 6/7/8 aligns to the bottom edge, 3/4/5 centers vertically
                if (!stretchVertically) {
                    if (imageGravity == 6 || imageGravity == 7 || imageGravity == 8) {
                        // Bottom-align: a 180px bitmap in a 0..300 rect gives top 120 and bottom
                        // 300.
                        top = rect.bottom - (bottom - rect.top);
                        bottom = bottom + (top - rect.top);
                    } else if (imageGravity == 3 || imageGravity == 4 || imageGravity == 5) {
                        // Vertical centering: (300-180)/2 = 60, so top is 60 and bottom is 240;
                        // any other gravity keeps the top-left position.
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

    public boolean isHighlighted() {
        // This cell never reports itself as highlighted.
        return false;
    }

}
