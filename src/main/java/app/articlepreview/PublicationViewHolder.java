/*
 * Card holder for a publication. It shows a cover image whose height follows the cover's aspect
 * ratio, a row of articles over it and a favorite button. bind stores the service, publication and
 * articles, reloads the publication from the repository, draws the favorite state and layout, and
 * calls loadCover. loadCover fetches the thumbnail base URL and hands it to CoverImageConsumer.
 * That consumer's Glide targets fill coverBounds and call updateLayout again, which sizes the
 * cover and shows the article list only once the size is known. recycle disposes every
 * subscription, clears the images and targets, and resets coverBounds so that the next bind
 * measures the cover again.
 */
package app.articlepreview;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.CatalogEntry;
import com.evsanor.pressreader.android.reading.nativeflow.views.NewspaperListView;
import com.evsanor.pressreader.android.reading.nativeflow.views.animatedimage.AnimatedImageSwitcher;

import java.util.ArrayList;

import app.account.ops.DispatchConsumer;

import app.api.ImageSources;

import app.di2.AppContainer;

import cards.ArticleCardBinder;

import io.reactivex.internal.functions.Functions;

import app.articledetails.DisplayMode;

import io.reactivex.disposables.CompositeDisposable;

import lq.AdBlock;

import lq.Article;

import handlers.ErrorDispatchConsumer;

import imaging.PageSetNavigator;

import layout.ArticlePreviewLayoutManager;

import listeners.ArticleListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.internal.observers.ConsumerSingleObserver;

import io.reactivex.Single;

import thumbnails.ImageOptions;

import utils.AccountUtils;

public final class PublicationViewHolder extends BaseViewHolder {

    public static final int VIEW_TYPE_PUBLICATION = 0;

    public final String tag;

    /**
     * Intrinsic cover size, taken as right and bottom. A size of 0x0 means unknown: it makes
     * CoverImageConsumer start a size probe and makes updateLayout hide the article list.
     */
    public final Rect coverBounds;

    public final AnimatedImageSwitcher coverSwitcher;

    public final NewspaperListView articleList;

    public final View favoriteButton;

    public final ImageView favoriteIcon;

    public final TextView favoriteText;

    public final ProgressBar favoriteProgress;

    public final View tintView;

    /**
     * gapSmall (62 dp) and gapLarge (108 dp) are both added to the cover block height in
     * updateLayout.
     */
    public final int gapSmall;

    public final int gapLarge;

    public SizeResolvingTarget sizeTarget;

    public AnimatedCoverTarget coverTarget;

    public CatalogEntry publication;

    public ArrayList articles;

    public Service service;

    /**
     * Pending favorite state shown on the button; publication.favorite keeps the confirmed value
     * until the server update succeeds.
     */
    public boolean favorite;

    // Half the parallax shift last applied to the article list; -1 until the first shift.
    public int parallaxOffset = -1;

    /**
     * Holds every subscription that bind, loadCover and the favorite click start; recycle clears
     * it.
     */
    public final CompositeDisposable disposables;

    public ArticlePreviewLayoutManager layoutSpec;

    public ArticleListener articleListener;

    public PublicationViewHolder(View v) {
        super(v);
        this.tag = PublicationViewHolder.class.getSimpleName();
        this.coverBounds = new Rect();
        this.gapSmall = AccountUtils.dpToPx(62);
        this.gapLarge = AccountUtils.dpToPx(108);
        this.disposables = new CompositeDisposable();
        this.coverSwitcher = (AnimatedImageSwitcher) v.findViewById(R.id.background);
        this.articleList = (NewspaperListView) v.findViewById(R.id.newspaperListView);
        this.favoriteIcon = (ImageView) v.findViewById(R.id.favoriteIcon);
        this.favoriteText = (TextView) v.findViewById(R.id.favoriteText);
        this.favoriteProgress = (ProgressBar) v.findViewById(R.id.favoriteProgress);
        this.tintView = v.findViewById(R.id.tintView);
        this.favoriteButton = v.findViewById(R.id.favorite);
        this.favoriteButton.setOnClickListener(new FavoriteClickListener(this));
        this.articleList.setListener(new NewspaperListViewListener(this));
    }

    @Override
    public final void onParallax(int x) {
        // The list only moves further left. The translation changes when no shift is recorded yet
        // or when the new half is smaller. For example, x=200 then x=100 gives 100 then 50, and a
        // later x=300 (half 150) is ignored.
        int half = x / 2;
        int offset = this.parallaxOffset;
        if (offset == -1 || offset > half) {
            this.parallaxOffset = half;
            this.articleList.setTranslationX((float) half);
        }
    }

    @Override
    public final void bind(Service service, Article article, ArticleListener l, ArticleCardBinder articleCardExtender, ArticlePreviewLayoutManager layout, DisplayMode mode) {
        // bind accepts only an AdBlock; any other Article type throws ClassCastException here.
        AdBlock block = (AdBlock) article;
        this.service = service;
        this.publication = block.issue;
        this.articles = block.items;
        // The repository result arrives on the main thread: success goes to DispatchConsumer(1,
        // this) and errors go to ErrorDispatchConsumer(1, this).
        Single single = AppContainer.getInstance().publicationRepository().load(block.issue.id).observeOn(AndroidSchedulers.mainThread());
        DispatchConsumer consumer = new DispatchConsumer(1, this);
        ErrorDispatchConsumer errorConsumer = new ErrorDispatchConsumer(1, this);
        ConsumerSingleObserver observer = new ConsumerSingleObserver<>(consumer, errorConsumer);
        single.subscribe(observer);
        this.disposables.add(observer);
        // layoutSpec must be set before updateLayout and loadCover below, because both read
        // layoutSpec.width.
        this.layoutSpec = layout;
        this.articleListener = l;
        this.favorite = this.publication.favorite;
        this.updateFavoriteState();
        this.updateLayout();
        this.loadCover(this.publication, false);
    }

    public final void loadCover(CatalogEntry catalogEntry, boolean animate) {
        Context context = this.itemView.getContext();
        // Clears and forgets any earlier cover request before building a new one.
        PageSetNavigator.clearTarget(context, this.coverTarget);
        this.coverTarget = null;
        ImageOptions requestOptions = new ImageOptions(catalogEntry);
        // The cover is requested at half the layout width; a 1080 px layout, for example, gives
        // 540.
        requestOptions.width = (int) (((double) this.layoutSpec.width) / 2.0d);
        Service service = this.service;
        // Without a service nothing is loaded, and the cover stays empty.
        if (service != null) {
            Single single = ImageSources.getThumbnailUrls(service).observeOn(AndroidSchedulers.mainThread());
            CoverImageConsumer consumer = new CoverImageConsumer(this, context, requestOptions, animate);
            // With ON_ERROR_MISSING, a failed URL lookup is passed to RxJavaPlugins.onError,
            // wrapped as OnErrorNotImplementedException.
            io.reactivex.functions.Consumer<Throwable> errorConsumer = Functions.ON_ERROR_MISSING;
            ConsumerSingleObserver observer = new ConsumerSingleObserver<>(consumer, errorConsumer);
            single.subscribe(observer);
            this.disposables.add(observer);
        }
    }

    public final void updateLayout() {
        int width = this.layoutSpec.width;
        Rect paddingRect = new Rect();
        // The shadow2 drawable's padding is added to the block height further down.
        this.itemView.getContext().getResources().getDrawable(R.drawable.shadow2).getPadding(paddingRect);
        // Item width is the layout width minus 20 dp on each side, divided by 1.25. If dpToPx(20)
        // is 20, a width of 1000 gives (1000-40)/1.25 = 768.
        int blockWidth = (int) (((float) ((width - AccountUtils.dpToPx(20) * 2)) / 1.25f));
        int blockHeight = this.gapLarge;
        // Default item height while the cover size is unknown, e.g. 1000-108-62 = 830.
        int i = width - blockHeight - this.gapSmall;
        if (this.coverBounds.width() > 0) {
            if (this.coverBounds.height() > 0) {
                // Keep the cover's aspect ratio once its size is known.
                i = (int) ((float) blockWidth * 1f * (((float) this.coverBounds.height())) / (float) this.coverBounds.width());
            }
        }
        // Block height is gapLarge plus gapSmall plus the item height, e.g. 108+62+1024 = 1194 for
        // a 600x800 cover whose ratio gives 768*800/600 = 1024, before the shadow padding is
        // added.
        blockHeight += this.gapSmall + i;
        blockHeight += paddingRect.top + paddingRect.bottom;
        this.coverSwitcher.setLayoutParams(new RelativeLayout.LayoutParams(width, blockHeight));
        this.tintView.getLayoutParams().width = width;
        this.tintView.getLayoutParams().height = blockHeight;
        this.tintView.requestLayout();
        NewspaperListView articleList = this.articleList;
        // The list becomes visible (0) only when the cover size is known; otherwise it is set to
        // INVISIBLE (4), which keeps its space in the layout.
        if (this.coverBounds.width() > 0) {
            if (this.coverBounds.height() > 0) {
                articleList.setVisibility(0);
                articleList.itemWidth = blockWidth;
                articleList.itemHeight = i;
                articleList.articleListener = this.articleListener;
                articleList.layoutManager = this.layoutSpec;
                NewspaperListView.NewspaperAdapter adapter = (NewspaperListView.NewspaperAdapter) articleList.getAdapter();
                if (adapter == null) {
                    // The adapter is created once and reused; because recycle sets it to null, a
                    // new one is made after the holder is bound again.
                    adapter = articleList.new NewspaperAdapter();
                    articleList.setAdapter(adapter);
                }
                // The items are replaced and the adapter notified on every layout pass, so both
                // the size probe and the full cover refresh the list.
                adapter.items = this.articles;
                adapter.notifyDataSetChanged();
                return;
            }
        }
        articleList.setVisibility(4);
    }

    public final void updateFavoriteState() {
        // Hides the progress bar and enables the button again; the icon and label follow the
        // pending favorite, not publication.favorite.
        this.favoriteProgress.setVisibility(4);
        this.favoriteButton.setEnabled(true);
        this.favoriteIcon.setImageResource(this.favorite ? R.drawable.ic_favorite_white : R.drawable.ic_favorite_empty);
        this.favoriteText.setText(this.favorite ? R.string.my_publication : R.string.add_my_publications);
    }

    @Override
    public final void recycle() {
        Context context = this.itemView.getContext();
        // clear disposes the pending loads and updates but leaves the container usable for the
        // next bind.
        this.disposables.clear();
        PageSetNavigator.clearImage(context, this.coverSwitcher.getBackgroundImage());
        PageSetNavigator.clearImage(context, this.coverSwitcher.getForegroundImage());
        PageSetNavigator.clearTarget(context, this.coverTarget);
        this.coverTarget = null;
        PageSetNavigator.clearTarget(context, this.sizeTarget);
        this.sizeTarget = null;
        this.articleList.setAdapter(null);
        // With left and top at 0, this makes the width and height 0 again, so the next cover load
        // measures the cover afresh.
        this.coverBounds.right = 0;
        this.coverBounds.bottom = 0;
    }

}
