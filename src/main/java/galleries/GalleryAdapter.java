/*
 * Backs a ViewPager with one full-size ImageView per picture, created on demand and loaded through
 * Glide from the picture's URL. The page object the pager keeps is the ImageView itself, which is
 * why isViewFromObject compares them directly and destroyItem can cast it back.
 */
package galleries;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.evsanor.pressreader.android.reading.simple.ArticleGallery;

import java.util.List;

import app.issue.Issue;
import app.issue.Picture;

/** One page per article picture in the article page's gallery: the picture whole, fitted to the screen. */
public final class GalleryAdapter extends PagerAdapter {
    public final ArticleGallery gallery;
    public final List<Picture> images;
    // The issue the pictures belong to; null for articles outside an issue.
    public final Issue issue;

    public GalleryAdapter(ArticleGallery gallery, List<Picture> images, Issue issue) {
        this.gallery = gallery;
        this.images = images;
        this.issue = issue;
    }

    @Override
    public int getCount() {
        // A null picture list gives a gallery with no pages.
        return images == null ? 0 : images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // MATCH_PARENT in both directions with FIT_CENTER shows the whole picture scaled to the
        // pager without cropping.
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Glide.with(imageView).load(images.get(position).getUrl()).into(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ImageView imageView = (ImageView) object;
        // Clearing cancels any load still running for this view before the pager drops it, so the
        // image cannot arrive into a page that is gone.
        Glide.with(imageView).clear(imageView);
        container.removeView(imageView);
    }
}
