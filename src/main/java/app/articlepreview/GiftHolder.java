/*
 * Binds a gift card in the article preview list and drives its open and share actions. bind reads
 * the gift from an ArticleWrapperBlock and picks the default or custom layout by whether the gift
 * has a cover URL. It then applies the gift's colors, texts and button visibility, and sizes the
 * cover thumbnail through CoverThumbnailSource. openGiftLink shows a progress dialog and fetches a
 * direct link for the gift. Every asynchronous request is kept in requests, and both bind and
 * recycle clear it along with the dialog, so results from an earlier gift cannot reach a rebound
 * holder.
 */
package app.articlepreview;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.thumbnail.NewspaperThumbnailView;
import com.evsanor.pressreader.android.view.AvatarView;

import app.account.ops.CancelDispatchListener;
import app.api.DirectLinkParser;
import app.articledetails.DisplayMode;
import cards.ArticleCardBinder;
import app.di2.AppContainer;
import app.errors.GiftErrorConsumer;
import lq.Article;
import lq.ArticleWrapperBlock;
import imaging.PageSetNavigator;
import layout.ArticlePreviewLayoutManager;
import listeners.ArticleListener;
import tq.ArticleInfo;
import images.ImageServerConfig;
import issues.IssueState;
import app.pageslider.ActionConsumer;
import app.pageslider.ImageConfigConsumer;
import session.CurrentSession;
import app.sharing.ShareButtonListener;

public final class GiftHolder extends BaseViewHolder {

    public static final int DEFAULT_INT = 0;

    /**
     * Holds every pending request this holder starts: the image config, the direct link, and the
     * issue load that OpenIssueRunnable adds. clear() in bind and recycle disposes them and leaves
     * the container usable for the next bind.
     */
    public final io.reactivex.disposables.CompositeDisposable requests = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Only one of defaultLayoutView and customLayoutView is visible; bind chooses by whether the
     * gift has a cover URL.
     */
    public final View giftContainer,
            defaultLayoutView,
            customLayoutView;
    public final ImageView backgroundImage;

    public final Button openButton;
    public final Button shareButton;
    public final Button shareButtonNotClaimed;
    public final NewspaperThumbnailView thumbnailView;
    public final TextView thumbnailTitle;
    public final AvatarView defaultAvatar,
            customAvatar;

    // Shows the congratulation once the gift is claimed (GiftTextConsumer); it is the header.
    public final TextView congratulationView;
    public final TextView headerText,
            ownerName,
            ownerDescription,
            customOwnerName,
            customOwnerDescription,
            shareDescription;

    public final View customShadow;
    public final View shareParent;
    /**
     * Null whenever no dialog is held; dismissProgress resets it, and showProgress replaces it.
     */
    public volatile ProgressDialog progressDialog;
    /**
     * Set in bind and nulled in recycle; OpenIssueRunnable checks it for null before notifying, so
     * callbacks that run after recycle reach no listener.
     */
    public ArticleListener listener;
    public ArticleInfo gift;
    public Service service;
    /**
     * bind compares this with gift.coverUrl to skip a repeated image-config request, and resets it
     * to null for a gift without a cover.
     */
    public String imageUrl;
    // What the open button acts on, taken from the gift at each click (DispatchClickListener2).
    public IssueState issueState;

    public GiftHolder(View v) {
        super(v);

        giftContainer = v.findViewById(R.id.gift_container);
        defaultLayoutView = v.findViewById(R.id.defaultLayout);
        customLayoutView = v.findViewById(R.id.customLayout);
        backgroundImage = v.findViewById(R.id.imageBackground);
        openButton = v.findViewById(R.id.open_button);
        thumbnailView = v.findViewById(R.id.thumbnail);
        thumbnailTitle = v.findViewById(R.id.thumbnailTitle);
        defaultAvatar = v.findViewById(R.id.avatarDefault);
        customAvatar = v.findViewById(R.id.avatarCustom);

        ownerName = v.findViewById(R.id.user);
        ownerDescription = v.findViewById(R.id.userDescription);
        customOwnerName = v.findViewById(R.id.userCustom);
        customOwnerDescription = v.findViewById(R.id.userDescriptionCustom);
        customShadow = v.findViewById(R.id.customShadow);
        shareParent = v.findViewById(R.id.share_parent);
        shareButton = v.findViewById(R.id.share_button);
        shareDescription = v.findViewById(R.id.share_description);

        shareButtonNotClaimed = v.findViewById(R.id.share_button_not_claimed);

        headerText = v.findViewById(R.id.text);
        congratulationView = headerText;

        // One listener instance serves both the cover thumbnail and the open button, so both
        // clicks take the same path.
        View.OnClickListener coverClickListener = new DispatchClickListener2(0, this);
        thumbnailView.setOnClickListener(coverClickListener);
        openButton.setOnClickListener(coverClickListener);
        shareButton.setOnClickListener(new ShareButtonListener(1, this));

        // The share button shown for unclaimed gifts gets a RetryClickListener, not a share
        // listener.
        shareButtonNotClaimed.setOnClickListener(new RetryClickListener(this));
    }

    @Override
    public void recycle() {
        // Dropped first, so any callback that still runs finds no listener.
        listener = null;

        defaultAvatar.clear();
        customAvatar.clear();

        dismissProgress();

        // Disposes every pending observer, so none of their consumers run after recycle.
        requests.clear();

        PageSetNavigator.clear(itemView.getContext(), backgroundImage);
        thumbnailView.clear();
    }

    @Override
    public void bind(Service service, Article data, final ArticleListener l,
                     ArticleCardBinder articleBinder,
                     ArticlePreviewLayoutManager manager, DisplayMode mode) {

        // data must be an ArticleWrapperBlock; its info is the gift that every other method and
        // listener reads.
        gift = ((ArticleWrapperBlock) data).info;
        this.service = service;

        // A recycled holder may still carry requests and a dialog from its previous gift, so both
        // are dropped before the new gift is drawn.
        requests.clear();
        dismissProgress();

        listener = l;

        // A non-empty cover URL selects the custom layout and its avatar; the avatar of the hidden
        // layout is cleared.
        boolean isCustom = !TextUtils.isEmpty(gift.coverUrl);
        defaultLayoutView.setVisibility(isCustom ? View.GONE : View.VISIBLE);
        customLayoutView.setVisibility(isCustom ? View.VISIBLE : View.GONE);
        AvatarView selectedAvatar = isCustom ? customAvatar : defaultAvatar;
        if (isCustom) {
            defaultAvatar.clear();
        } else {
            customAvatar.clear();
        }

        // An empty color falls back to opaque white. Otherwise the string must be one
        // Color.parseColor accepts; for example, #336699 becomes 0xFF336699.
        int backgroundColor;
        if (TextUtils.isEmpty(gift.backgroundColor)) {
            backgroundColor = 0xFFFFFFFF;
        } else {
            // Force full opacity
            backgroundColor = 0xFF000000 | Color.parseColor(gift.backgroundColor);
        }
        giftContainer.setBackgroundColor(backgroundColor);
        // Masking with 0x00FFFFFF keeps the RGB but sets alpha to 0, so the shadow fades from
        // transparent at the top to the solid background at the bottom. For 0xFF336699 the stops
        // are 0x00336699 and 0xFF336699.
        GradientDrawable backgroundDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0x00FFFFFF & backgroundColor, backgroundColor}
        );

        customShadow.setBackground(backgroundDrawable);

        // Without a cover, the image is cleared and imageUrl is reset to null, so a later cover
        // always starts a new request.
        if (TextUtils.isEmpty(gift.coverUrl)) {
            PageSetNavigator.clear(itemView.getContext(), backgroundImage);
            backgroundImage.setVisibility(View.GONE);
            imageUrl = null;
        } else {
            backgroundImage.setVisibility(View.VISIBLE);
            // Only a changed cover URL starts an image-config request. ImageConfigConsumer
            // receives the config on the main thread, and errors go to RxJava's default error
            // consumer. The observer is tracked in requests, so the next bind or recycle disposes
            // it.
            if (!gift.coverUrl.equals(imageUrl)) {
                io.reactivex.Observable imageConfigRequest = ImageServerConfig.getInstance().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
                io.reactivex.internal.observers.LambdaObserver imageConfigObserver = new io.reactivex.internal.observers.LambdaObserver<>(new ImageConfigConsumer(1, this),
                        io.reactivex.internal.functions.Functions.ERROR_CONSUMER,
                        io.reactivex.internal.functions.Functions.EMPTY_ACTION, io.reactivex.internal.functions.Functions.emptyConsumer());
                imageConfigRequest.subscribe(imageConfigObserver);
                requests.add(imageConfigObserver);
            }
        }


        // gift.textColor is already an int color, applied as is to all six text views, unlike the
        // string colors above.
        for (TextView view : new TextView[]{
                headerText,
                ownerName,
                ownerDescription,
                customOwnerName,
                customOwnerDescription,
                shareDescription}) {
            view.setTextColor(gift.textColor);
        }
        headerText.setText(gift.header);
        // Both description views get the same text, and each is hidden when that text is empty,
        // whichever layout is visible.
        for (TextView aDescription : new TextView[]{ownerDescription, customOwnerDescription}) {
            aDescription.setText(gift.description);
            aDescription.setVisibility(TextUtils.isEmpty(gift.description) ? View.GONE : View.VISIBLE);
        }
        // canShare with claimed shows the share row, and canShare without claimed shows the other
        // share button. At most one of the two is visible, and neither is when canShare is false.
        shareParent.setVisibility((gift.canShare && gift.claimed) ? View.VISIBLE : View.GONE);
        shareButtonNotClaimed.setVisibility((gift.canShare && !gift.claimed) ? View.VISIBLE : View.GONE);

        // The open button appears only for gift type 40 that is available and not yet claimed.
        openButton.setVisibility((gift.giftType == 40
                && !gift.unavailable
                && !gift.claimed) ? View.VISIBLE : View.GONE);


        // Share and open buttons take the gift's button color, or the default color resource when
        // none is set.
        for (Button button : new Button[]{shareButton, openButton}) {
            button.setBackgroundColor(
                    TextUtils.isEmpty(gift.buttonColor)
                            ? itemView.getContext().getResources().getColor(R.color.pressreader_main_green)
                            : Color.parseColor(gift.buttonColor));
        }

        // For an unclaimed type-40 gift with copies left, the title uses the copies_left string
        // with the count in bold through Html.fromHtml; 3 copies passes <b>3</b>. Otherwise it
        // shows the open-issue label.
        if (gift.copiesLeft > 0 && gift.giftType == 40
                && !gift.claimed) {
            thumbnailTitle.setText(
                    Html.fromHtml(AppContainer.getInstance().context.getString(R.string.copies_left,
                            "<b>" + gift.copiesLeft + "</b>")));
        } else {
            thumbnailTitle.setText(R.string.menu_issue_open);
        }


        ownerName.setText(gift.ownerName);
        customOwnerName.setText(gift.ownerName);
        // Only the avatar of the visible layout is loaded.
        selectedAvatar.setAvatar(gift.ownerName, gift.ownerAvatarUrl);

        // Thumbnail mode 1 with a newspaper shows the cover through CoverThumbnailSource at the
        // layout manager's full width; any other case clears the thumbnail.
        if (gift.thumbnailMode == 1 && gift.newspaper != null) {
            CoverThumbnailSource source = new CoverThumbnailSource(this, gift.newspaper);

            int width = manager.width;
            source.width = width;

            // At most half of the available height, less when the image proportions need less
            int maxHeight = manager.height / 2;
            int height = maxHeight;
            if (gift.imageWidth > 0 && gift.imageHeight > 0) {
                // Computed in float, so imageHeight * width cannot overflow int. Example: manager
                // 1080x1920 gives maxHeight 960, and an image of 800x600 gives 600*1080/800 = 810,
                // so height is 810.
                height = Math.min(height, (int) (1.0f * gift.imageHeight * width / gift.imageWidth));
            }

            thumbnailView.setThumbnail(width, height, source);
            // Makes the view measure again with the new thumbnail size.
            thumbnailView.requestLayout();
        } else {
            thumbnailView.clear();
        }
    }

    /**
     * Builds a fresh IssueState from the current gift, so bind must have set gift first.
     */
    public void resetState() {
        issueState = new IssueState(gift);
    }

    /**
     * Does nothing when no dialog is held. Otherwise it dismisses the dialog if it is still
     * showing and drops the reference, so the next showProgress creates a new one.
     */
    public void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    /**
     * Returns early while a dialog is showing, so repeated calls never stack dialogs; a held
     * dialog that is no longer showing is replaced. Cancelling by back or by an outside touch goes
     * to CancelDispatchListener.
     */
    public void showProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }

        progressDialog = AppContainer.getInstance().getAdsFramework().create(
                itemView.getContext(),
                AppContainer.getInstance().context.getResources().getString(R.string.dlg_processing),
                true,
                null);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setOnCancelListener(new CancelDispatchListener(1, this));
    }

    /**
     * Shows the progress dialog, then requests v1/gifts/<giftId>/directlink/ and parses the reply
     * with DirectLinkParser. The result is delivered on the main thread to ActionConsumer, or to
     * GiftErrorConsumer on failure. The observer joins requests, so recycle or the next bind
     * cancels it; this method does not dismiss the dialog itself.
     */
    public void openGiftLink() {
        showProgress();

        io.reactivex.Single directLinkRequest = new io.reactivex.internal.operators.single.SingleMap<>(
                new com.evsanor.pressreader.android.core.net.ApiRequest(
                        CurrentSession.getInstance(),
                        "v1/gifts/" + gift.giftId + "/directlink/"
                ).build(),
                new DirectLinkParser())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        io.reactivex.internal.observers.ConsumerSingleObserver directLinkObserver = new io.reactivex.internal.observers.ConsumerSingleObserver<>(
                new ActionConsumer(1, this),
                new GiftErrorConsumer(1, this)
        );
        directLinkRequest.subscribe(directLinkObserver);
        requests.add(directLinkObserver);
    }
}
