/*
 * Builds a navigation bar with one item per NavigationEntry and lays it out either as a vertical
 * side rail or a horizontal bottom bar, chosen by DeviceUtils.isVerticalLayout(). The constructor
 * subscribes to user changes, layout changes and, in horizontal layout only, hotspot events, and
 * each of these ends in rebuildItems, updateLayout or both. All subscriptions go into one
 * disposables set, which is disposed in onDetachedFromWindow. rebuildItems has to run before
 * updateLayout, because updateLayout walks the items list and reads the ItemVisibility that
 * setupItem attached to each holder. Items that don't fit are moved into a popup opened by
 * showMorePopup, and the bar's container is slid through MyAnimation, which notifies
 * ScrollListeners; autoHideRunnable snaps a partial vertical shift to the nearer end.
 */
package com.evsanor.pressreader.android.view;

import app.reader.client.core.newsfeed.flow.FlowController;
import app.core.common.base.ui.views.WelcomeDialog;
import app.core.common.base.ui.views.WelcomeDialogTask;
import app.issues.BaseActivity;
import navigation.ActivityHelper;
import app.core.common.base.PublicationsActivity;
import app.core.common.base.DownloadedActivity;
import com.evsanor.arkansas.android.R;
import events.EventBus;
import app.client.android.base.core.DeviceUtils;
import app.core.common.base.util.RxSupport;
import app.core.common.base.util.events.HotspotEvent;
import app.core.common.base.util.hotspot.HotSpotData;
import app.core.common.base.util.urls.AppUrls;
import session.CurrentSession;
import app.di2.AppContainer;
import app.core.common.base.navigation.FinishOnNavigate;
import app.core.common.base.navigation.Refreshable;
import app.core.common.base.navigation.PopupReposition;
import app.core.common.base.navigation.PopupDialog;
import app.core.common.base.navigation.PopupClickListener;
import app.core.common.base.navigation.MorePopupAdapter;
import app.core.common.base.navigation.MoreClickListener;
import app.core.common.base.widget.ScrollSupport;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.Newsfeed;
import com.evsanor.pressreader.android.Settings;
import com.evsanor.pressreader.android.core.Service;

import common.os.MainHandler;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NavigationBarLayout extends LinearLayout implements RxSupport.Callback {
    /**
     * Pixel sizes read once from the application resources the first time this class is used, so
     * they don't follow later configuration changes.
     */
    public static final class NavigationBarDimens {

        /**
         * Width of the rail; moveContainerXAnimated clamps sideways offsets to minus this value,
         * and in vertical layout it is also the width of every item.
         */
        public static final int width = AppContainer.instance.getAppContext().getResources().getDimensionPixelOffset(R.dimen.navigation_bar_width);

        public static int getWidth() {
            return width;
        }

        /**
         * Height of the bar; it is the range of vertical translation and one of the two snap
         * targets in getAnimationTargetY.
         */
        public static final int height = AppContainer.instance.getAppContext().getResources().getDimensionPixelOffset(R.dimen.navigation_bar_height);

        /**
         * Sum of the menu list item width and the rail width.
         */
        public static final int drawerWidth = AppContainer.instance.getAppContext().getResources().getDimensionPixelOffset(R.dimen.menu_list_item_width) + width;

        /**
         * In vertical layout on a portrait or square display, subtracts 44 dp worth of pixels; for
         * example, drawerWidth 300 px at density 2 gives 300 - 88 = 212, and every other case
         * returns drawerWidth unchanged.
         */
        public static int getDrawerWidth(Context context) {
            if(DeviceUtils.isVerticalLayout()) {

                Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                DisplayMetrics metrics = new DisplayMetrics();
                display.getMetrics(metrics);

                if(metrics.heightPixels>=metrics.widthPixels) return (int) (drawerWidth - DeviceUtils.density * 44);

            }

            return drawerWidth;
        }
    }

    /**
     * Wraps one inflated item view and caches the state that updateItemState needs to decide which
     * icon and text style to apply.
     */
    public class NavigationItemHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView icon;
        public ImageView badge;
        public ItemVisibility visibility;
        /**
         * Both stay null until updateItemState first runs, which forces the first text appearance
         * to be applied whatever the state is.
         */
        public Boolean lastSelected, lastEnabled;
        /**
         * Both stay 0 unless setIcon is called; updateItemState swaps icons only when filledIcon
         * is non-zero.
         */
        public int filledIcon, defaultIcon;

        public NavigationItemHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            icon = (ImageView) itemView.findViewById(R.id.image);
            badge = (ImageView) itemView.findViewById(R.id.imageRight);
            itemView.findViewById(DeviceUtils.isVerticalLayout() ? R.id.navigatorSelectorVertical : R.id.navigatorSelectorHorizontal);

            // Vertical rail titles may wrap to two lines; horizontal bar titles get one line.
            title.setMaxLines(DeviceUtils.isVerticalLayout() ? 2 : 1);

        }

        /**
         * Sets the visibility first and then the image, both on every call.
         */
        public void setBadgeVisible(boolean show) {
            badge.setVisibility(show ? VISIBLE : GONE);
            badge.setImageResource(R.drawable.circle_notification);
        }

        /**
         * Records both resource ids so updateItemState can switch to the filled one when the item
         * is selected; the default icon is shown right away.
         */
        public void setIcon(int defaultId, int filledId) {
            this.defaultIcon = defaultId;
            this.filledIcon = filledId;
            icon.setImageResource(defaultId);
        }
    }

    /**
     * Holder for the Profile entry. It repoints the inherited icon field at the avatar's image, so
     * updateItemState's setActivated acts on the avatar.
     */
    public class ProfileItemHolder extends NavigationItemHolder {

        public AvatarView avatar;

        public ProfileItemHolder(View itemView) {
            super(itemView);

            avatar = itemView.findViewById(R.id.avatar);
            icon = avatar.findViewById(R.id.avatar_image);
            title.setText(AppContainer.instance.getAppContext().getString(R.string.channel));

        }

        /**
         * Logged in: shows the service photo (with its placeholder) and clears the title.
         * Otherwise it shows the generic user picture and the sign-in text. loadProfileAccount
         * calls this both before and after its background load.
         */
        public void refreshAccount() {
            AppContainer.instance.getServiceManager();
            Service service = CurrentSession.getCurrentService();
            if (service != null && service.isLoggedIn()) {
                avatar.setAvatar(service.getPhotoUrl(), service.photoPlaceholder);
                title.setText("");

            } else {
                avatar.setAvatar(null, R.drawable.user_photo);
                title.setText(R.string.sing_in);
            }
        }

    }

    /**
     * Holds the rules for one item. isEnabled decides whether the item takes part at all (a slot
     * or a More entry), and isVisible only decides whether updateItemState draws it as active or
     * greyed out. Both default to true; setupItem swaps in an anonymous subclass per entry and
     * sets entry afterwards.
     */
    public class ItemVisibility {
        public NavigationEntry entry;

        public boolean isVisible() { return true; }
        public boolean isEnabled() { return true; }

    }

    /**
     * The base does nothing; overriding onScroll lets a subscriber react to every translation
     * change made through MyAnimation.
     */
    public static class ScrollListener {
        public void onScroll(NavigationBarLayout sender){}
    }

    /**
     * Holders in enum order, minus the entries dropped in rebuildItems; it is cleared and refilled
     * on every rebuild.
     */
    public List<NavigationItemHolder> items = new ArrayList<>();

    /**
     * Collects the constructor subscriptions and every profile load started in loadProfileAccount,
     * so detaching the view ends all of them.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    public final ViewGroup container, contentFrame, navigationBar;
    public final ViewGroup bottomBar;
    public final ViewGroup topBar;
    /**
     * The content child currently in contentFrame; setContentLayout replaces it.
     */
    public View contentView;

    /**
     * Target object for ObjectAnimator; the property names translationX and translationY map onto
     * its setters.
     */
    public final MyAnimation animation = new MyAnimation();
    public List<ScrollListener> scrollListeners = new ArrayList<>();

    /**
     * The single animator shared by horizontal moves, vertical moves and autoHideRunnable;
     * starting a new move cancels whatever is running.
     */
    public ObjectAnimator animator;

    /**
     * Created lazily by showWelcome and released when the view detaches.
     */
    public WelcomeDialog welcomeDialog;

    public NavigationBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating into this view makes the findViewById calls below resolve the bar's own
        // children.
        LayoutInflater.from(context).inflate(R.layout.navigation_bar_layout, this);

        this.navigationBar = (ViewGroup) findViewById(R.id.navigation_bar);
        this.bottomBar = (ViewGroup) findViewById(R.id.navigation_bar_bottom);
        this.topBar = (ViewGroup) findViewById(R.id.navigation_bar_top);
        this.container = (ViewGroup) findViewById(R.id.navigation_bar_container);
        this.contentFrame = (ViewGroup) findViewById(R.id.content_frame);

        // The user manager calls accept on this view, which leads to refresh and updateLayout.
        disposables.add(AppContainer.instance.getUserManager().subscribe(this));
        disposables.add(DeviceUtils.subscribeToLayoutChanges(l -> updateLayout()));

        // Hotspot events rebuild the items only in horizontal layout; in vertical layout,
        // rebuildItems does not clear navigationBar, so a rebuild there would add duplicate views.
        if (!DeviceUtils.isVerticalLayout()) {
            disposables.add(EventBus.instance.subject.ofType(HotspotEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
                                rebuildItems();
                                updateLayout();
             }));
        }

        // The items are built once here; their sizing and visibility come later from updateLayout,
        // which runs on layout changes or refresh.
        rebuildItems();

        // Reacts only when the view's height changes (t - b against ot - ob); a change of width
        // alone is ignored. The work is posted so that it runs after the current layout pass, and
        // open dialogs are repositioned after short delays once the new layout has settled.
        addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
            if (t - b != ot - ob) {
                post(() -> {
                    updateLayout();
                    if (popupDialog != null && popupDialog.isShowing()) {
                        MainHandler.init();
                        MainHandler.handler.postDelayed(new PopupReposition(this), 200L);
                    }
                    if (welcomeDialog != null && welcomeDialog.isShowing()) {
                        MainHandler.init();
                        MainHandler.handler.postDelayed(new WelcomeDialogTask(welcomeDialog), 250L);
                    }
                });
            }
        });
    }

    /**
     * The More popup, or null when none is open; closeMoreDialog always resets it to null.
     */
    public Dialog popupDialog;

    /**
     * Maps the hosting activity to the entry that should be highlighted. For Newsfeed, a mode
     * other than TopNews, Bookmarks or Profile falls back to HomeFeed. Any other activity maps to
     * More, which highlights the More item.
     */
    private NavigationEntry getActiveType() {
        Activity activity = ActivityHelper.getActivity(getContext());
        if (activity instanceof PublicationsActivity) return NavigationEntry.Publications;
        if (activity instanceof DownloadedActivity) return NavigationEntry.Downloaded;
        if (activity instanceof Newsfeed) {
            final FlowController.Mode newsMode = ((Newsfeed)activity).getMode();
            if (FlowController.Mode.TopNews.equals(newsMode)) return NavigationEntry.HomeFeed;
            if (FlowController.Mode.Bookmarks.equals(newsMode)) return NavigationEntry.Bookmarks;
            if (FlowController.Mode.Profile.equals(newsMode)) return NavigationEntry.Profile;
            return NavigationEntry.HomeFeed;
        }
        if (activity instanceof Settings) return NavigationEntry.Settings;
        return NavigationEntry.More;
    }

    /**
     * At exactly 0 or exactly height, returns the current value. Otherwise it snaps to the nearer
     * end: with height 56, y = 20 gives 0 (20 < 28) and y = 30 gives 56. The absolute value means
     * y = -10 also snaps to 0.
     */
    private float getAnimationTargetY() {
        float y = container.getTranslationY();

        if (y == 0) return container.getTranslationY();
        if (y == NavigationBarDimens.height) return container.getTranslationY();

        // Snap to fully shown or fully hidden, whichever is closer
        return (Math.abs(container.getTranslationY()) < Math.abs(NavigationBarDimens.height / 2f)) ?
                0 : NavigationBarDimens.height;
    }

    @Keep
    public class MyAnimation {
        /**
         * Runs after each setter so listeners see the container's new position.
         */
        private void notifyScroll() {
            for (ScrollListener l : scrollListeners)
                l.onScroll(NavigationBarLayout.this);
        }

        public void setTranslationX(float x) {
            container.setTranslationX(x);
            notifyScroll();
        }

        public void setTranslationY(float x) {
            container.setTranslationY(x);
            notifyScroll();
        }
    }

    /**
     * True while either the More popup or the welcome dialog is on screen.
     */
    public boolean isAnyDialogShowing() {
        return popupDialog != null && popupDialog.isShowing() || (welcomeDialog != null && welcomeDialog.isShowing());
    }

    /**
     * Vertical layout needs translationX to be exactly 0. Horizontal layout compares the snap
     * target, so y = 10 with height 56 counts as at rest, while a fully hidden bar (y = height)
     * does not.
     */
    public boolean isAtRest() {
        return DeviceUtils.isVerticalLayout() ? (container.getTranslationX() == 0) : (getAnimationTargetY() == 0);
    }

    // The store's lists keep moving the bar with their scroll while it is partly pushed away.
    public boolean isScrollable() {
        return !isAtRest();
    }

    public float getContainerY() {
        return container.getTranslationY();
    }

    /**
     * Vertical: open unless shifted a full width to the left; with width 80, x = -80 gives 0 and
     * the rail is closed, while x = -79 leaves it open. Horizontal: open while y is below height.
     */
    public boolean isOpen() {
        return DeviceUtils.isVerticalLayout() ? container.getTranslationX() + NavigationBarDimens.width > 0 : container.getTranslationY() < NavigationBarDimens.height;
    }

    // The store's lists ask whether the bar is out (not pushed fully away).
    public boolean isExpanded() {
        return isOpen();
    }

    // The store screen moves the bar with its filter panel (sideways) and puts it back (shift 0).
    public void setOffset(float offset) {
        moveContainerX(offset);
    }

    /**
     * shift is an absolute position, but moveContainerY takes a delta, so the current translation
     * is subtracted first; for example, current 20 and shift 0 gives a delta of -20, which lands
     * on 0.
     */
    public void setShift(int shift) {
        moveContainerY(shift - container.getTranslationY());
    }

    /**
     * Same as moveContainerXAnimated without animation.
     */
    public void moveContainerX(float offset) {
        moveContainerXAnimated(offset, false);

    }

    /**
     * Here offset is an absolute target, not a delta. Any running animator is cancelled and
     * cleared before the new move so the two cannot fight over the container.
     */
    public void moveContainerXAnimated(float offset, boolean animate) {

        if (animator != null) {
            animator.cancel();
            animator = null;
        }

        // Clamps to [-width, 0]: with width 80, -100 becomes -80 and 10 becomes 0.
        float deltaX = Math.min(0, Math.max(offset, -NavigationBarDimens.getWidth()));

        if (animate) {
            animator = ObjectAnimator.ofFloat(animation, "translationX", container.getTranslationX(), deltaX);
            animator.start();
        } else
            animation.setTranslationX(deltaX);
    }

    public void moveContainerY(float offset) {
        moveContainerYAnimated(offset, false);
    }

    /**
     * Here offset is a delta added to the current translation, and the result is clamped to [0,
     * height]. A pending auto-hide is removed first and scheduled again after the move when the
     * container is not at 0.
     */
    public void moveContainerYAnimated(float offset, boolean animate) {
        if (animator != null) animator.cancel();

        // init is called before each use of MainHandler.handler throughout this class.
        MainHandler.init();
        MainHandler.handler.removeCallbacks(autoHideRunnable);

        float height = NavigationBarDimens.height;
        // With height 56, current 10 and offset 30, deltaY is 40; 40 is non-zero, so auto-hide
        // runs 500 ms later and snaps to 56 because 40 is at least 28.
        float deltaY = Math.max(0, Math.min(container.getTranslationY()
                + offset, NavigationBarDimens.height));

        float to = animate ? 0 : deltaY;
        animation.setTranslationY(to);

        if (container.getTranslationY() != 0 && container.getTranslationY() != -height) {
            MainHandler.init();
            MainHandler.handler.postDelayed(autoHideRunnable, 500L);
        }
    }

    /**
     * Only hides the container view; its translation is left as it is.
     */
    public void hideContainer() {
        container.setVisibility(GONE);
    }

    /**
     * Horizontal layout only: animates the container from its current y to the nearer end given by
     * getAnimationTargetY, and does nothing when already there.
     */
    public Runnable autoHideRunnable = new Runnable() {
        @Override
        public void run() {
            MainHandler.init();
            // Removes any other queued copy so that only this run acts.
            MainHandler.handler.removeCallbacks(autoHideRunnable);
            if (!DeviceUtils.isVerticalLayout()) {
                float translationY = getAnimationTargetY();

                if (container.getTranslationY() != translationY) {
                    // An animation already in progress is left to finish instead of being
                    // restarted.
                    if (animator != null && animator.isRunning()) return;

                    if (animator != null) animator.cancel();

                    animator = ObjectAnimator.ofFloat(animation, "translationY", container.getTranslationY(),
                            translationY);
                    animator.start();
                }
            }
        }
    };

    /**
     * Creates one holder per remaining entry, places each view, and finally refreshes the hotspot
     * badges. More is not among the removed entries, so it is present after every rebuild;
     * updateLayout and showMorePopup rely on that.
     */
    public final void rebuildItems() {
        // Only horizontal layout clears the bar's views before a rebuild; in vertical layout the
        // views stay attached.
        if (!DeviceUtils.isVerticalLayout()) navigationBar.removeAllViews();
        items.clear();
        LayoutInflater lf = LayoutInflater.from(getContext());

        // Copied into an ArrayList because the fixed-size list from Arrays.asList does not support
        // remove.
        List<NavigationEntry> entries = new ArrayList<>(Arrays.asList(NavigationEntry.values()));

        AppContainer.instance.getServiceManager();
        Service s = CurrentSession.getCurrentService();
        // In horizontal layout, a logged-in user gets no Profile item.
        if (!DeviceUtils.isVerticalLayout() && s!=null && s.isLoggedIn()) {
            entries.remove(NavigationEntry.Profile);
        }

        // The restriction drops every account-related entry, whatever the login state.
        if (AppContainer.instance.getFeatures().restrictions.hideAccountItems) {
            entries.remove(NavigationEntry.Settings);
            entries.remove(NavigationEntry.Accounts);
            entries.remove(NavigationEntry.Profile);
            entries.remove(NavigationEntry.HotSpotMap);
            entries.remove(NavigationEntry.Opinions);
        }

        for (NavigationEntry entry : entries) {
            NavigationItemHolder holder;
            // Profile uses a different layout and holder class; updateLayout, setupItem and
            // updateItemState cast the Profile holder to ProfileItemHolder.
            if (entry.equals(NavigationEntry.Profile)) {
                holder = new ProfileItemHolder(lf.inflate(R.layout.drawer_profile_small, null));
            } else {
                holder = new NavigationItemHolder(lf.inflate(R.layout.navigation_list_item, null));
            }

            // breakContent false lets setupItem apply the horizontal icon and margin sizes.
            setupItem(holder, entry, false);

            // In vertical layout, Profile and Exit go to the bottom section, Install to the top
            // section and the rest to the middle.
            if (DeviceUtils.isVerticalLayout() && bottomBar != null) {
                 if (NavigationEntry.Profile.equals(entry)){
                     bottomBar.addView(holder.itemView);
                 } else {
                     if (NavigationEntry.Exit.equals(entry)){
                         bottomBar.addView(holder.itemView);
                     } else {
                         if (NavigationEntry.Install.equals(entry)){
                             topBar.addView(holder.itemView);
                         } else {
                             navigationBar.addView(holder.itemView);
                         }
                     }
                 }
            } else {
                navigationBar.addView(holder.itemView);

                // In horizontal layout, both the item and its inner content view are forced to the
                // bar height.
                holder.itemView.getLayoutParams().height = getResources().getDimensionPixelOffset(R.dimen.navigation_bar_height);
                holder.itemView.findViewById(R.id.content).getLayoutParams().height = getResources().getDimensionPixelOffset(R.dimen.navigation_bar_height);

            }


            items.add(holder);
        }

        // Hotspot badges depend on the new holders, so they are applied again after each rebuild.
        onHotspotStatus(AppContainer.instance.getHotSpotManager().currentData);
    }

    /**
     * Decides which items get a slot, hands the rest to More, sets item widths and picks one title
     * text size. Nothing is done when there is no activity or it is finishing.
     */
    public void updateLayout()
    {
        Activity activity = ActivityHelper.getActivity(getContext());
        if (activity == null || activity.isFinishing()) return;

        Display display = ((WindowManager)activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        // Vertical: floor((screen height - 160 dp) / 80 dp) + 1; at density 3 with height 1920,
        // (1920 - 480) / 240 = 6, so 7 slots. Horizontal: at most 4; width 1080 with 70 dp = 210
        // px gives 5, which is capped to 4.
        int maxItems = DeviceUtils.isVerticalLayout() ? (
                int)(1f * (metrics.heightPixels - DeviceUtils.dpToPx(80)*2) / DeviceUtils.dpToPx(80)) + 1 : Math.min(4, (
                        int)(1f * metrics.widthPixels / DeviceUtils.dpToPx(70)));

        List<NavigationItemHolder> visibleViews = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            NavigationItemHolder holder = items.get(i);
            // Profile's picture and title are refreshed on every layout, which also starts a new
            // background profile load when logged in.
            if (holder.visibility.entry.equals(NavigationEntry.Profile))
                loadProfileAccount((ProfileItemHolder) holder);
            // Selection and greying are refreshed before visibility is assigned.
            updateItemState(holder);

            // Items fill slots in enum order until maxItems is reached; later enabled items are
            // hidden and go to the More list. More is added to visibleViews even when hidden.
            // Because More is never removed in rebuildItems, visibleViews is never empty and the
            // first width division below never divides by zero.
            holder.itemView.setVisibility((visibleViews.size() < maxItems && holder.visibility.isEnabled()) ? VISIBLE : GONE);
            if (holder.itemView.getVisibility() == VISIBLE || holder.visibility.entry.equals(NavigationEntry.More)) {
                visibleViews.add(holder);
            }
        }

        // Horizontal only: a first width for every item, hidden ones included, based on the first
        // pass count; for example, 1080 / 5 = 216. It is replaced below for the items that end up
        // visible.
        for (int i = 0; i < items.size(); i++) {
            if (!DeviceUtils.isVerticalLayout()) {
                ((NavigationItemHolder) items.get(i)).itemView.getLayoutParams().width = (int)(1f * metrics.widthPixels / visibleViews.size());
            }
        }

        // Enabled items that were left hidden by the pass above.
        List<NavigationEntry> moreList = getMoreItems();
        // More is only worth showing for two or more overflow items.
        boolean isMoreVisible = getMoreItems().size() > 1;

        // A single overflow item is shown in the bar itself instead of More, so the bar can hold
        // one item more than maxItems.
        if (moreList.size() == 1) {
            NavigationItemHolder holder = findItem(moreList.get(0));
            holder.itemView.setVisibility(holder.visibility.isEnabled() ? VISIBLE : GONE);
            if (holder.itemView.getVisibility() == VISIBLE)
                visibleViews.add(holder);
        }

        // Hides More, and drops it from the width calculation, when it would hold fewer than two
        // items; its state is refreshed because its selection depends on the overflow list.
        for (int i = 0; i < items.size(); i++) {
            if (NavigationEntry.More.equals(items.get(i).visibility.entry)) {
                items.get(i).itemView.setVisibility(isMoreVisible ? VISIBLE : GONE);
                if (!isMoreVisible) visibleViews.remove(items.get(i));
                updateItemState(items.get(i));
                break;
            }
        }

        // A popup that is open while More disappears would list entries that are now in the bar,
        // so it is closed.
        if (popupDialog != null && popupDialog.isShowing()) {
            if (!isMoreVisible) {
                popupDialog.dismiss();
                popupDialog = null;
            }
        }

        int width;
        if (DeviceUtils.isVerticalLayout()) {
            width = NavigationBarDimens.width;
        } else {
            // For example, 1080 px shared by 4 visible items gives 270 px each.
            width = (int)(1f * metrics.widthPixels / visibleViews.size());
            for (int i = 0; i < visibleViews.size(); i++) {
                (visibleViews.get(i)).itemView.getLayoutParams().width = width;
            }
        }

        // Shrink the titles until every one fits into its item width
        float textSize;
        // Tries 15, 14, 13 and 12 and stops at the first size where every title fits within the
        // width minus 5 dp on each side. If none fits, the loop ends with textSize at 11, and 11
        // is applied.
        for (textSize = 15f; textSize > 11; textSize -= 1f) {
            boolean isOk = true;
            for (NavigationItemHolder holder : visibleViews) {
                // Empty titles, such as a logged-in Profile item, are skipped in the measurement.
                if (TextUtils.isEmpty(holder.title.getText())) continue;
                holder.title.setTextSize(textSize);
                if (holder.title.getPaint().measureText(String.valueOf(holder.title.getText())) > width - DeviceUtils.dpToPx(5) * 2) {
                    isOk = false;
                    break;
                }
            }

            if (isOk) break;
        }

        // All visible titles get the same size, including any not measured because the loop broke
        // early.
        for (NavigationItemHolder holder : visibleViews) {
            holder.title.setTextSize(textSize);
        }

        // Badges are refreshed after visibility is settled, because the More badge depends on what
        // is in the overflow.
        onHotspotStatus(AppContainer.instance.getHotSpotManager().currentData);
    }

    /**
     * Lists enabled entries, other than More, whose views are currently not VISIBLE, in item
     * order. It reads live view state, so the result depends on where updateLayout is when it is
     * called.
     */
    private List<NavigationEntry> getMoreItems() {
        List<NavigationEntry> moreEntries = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            NavigationItemHolder holder = items.get(i);
            if (!NavigationEntry.More.equals(holder.visibility.entry)
                    && holder.itemView.getVisibility() != VISIBLE
                    && holder.visibility.isEnabled()) {
                moreEntries.add(holder.visibility.entry);
            }
        }
        return moreEntries;
    }

    @Override
    public void accept(Object value) throws Exception {
        refresh();
    }

    @Override
    public void onDetachedFromWindow() {
        // Ends all subscriptions, closes the More popup and releases the welcome dialog when the
        // view leaves the window.
        disposables.dispose();
        // Closing the popup also clears popupDialog.
        closeMoreDialog();

        if (welcomeDialog != null) {
            welcomeDialog.release();
            welcomeDialog = null;
        }

        super.onDetachedFromWindow();
    }

    /**
     * Menu item handed in by the hosting screen; it stays null until setConnectivityIcon is
     * called.
     */
    public MenuItem connectivityIcon;

    public void setConnectivityIcon(MenuItem item) {
        connectivityIcon = item;
        setConnectivityIconVisibility();
    }

    /**
     * Does nothing when no item is set or external links are hidden. Device offline: shown. Device
     * online: hidden when the user manager is offline; otherwise shown only when there is no
     * current service or it is not online.
     */
    public void setConnectivityIconVisibility() {
        if (connectivityIcon != null && !AppContainer.instance.getFeatures().restrictions.hideExternalLinks) {
            boolean visible = true;
            if (DeviceUtils.isOnline()) {
                visible = false;
                if (!AppContainer.instance.getUserManager().isOffline()) {
                    AppContainer.instance.getServiceManager();
                    visible = CurrentSession.getCurrentService() == null || !CurrentSession.getCurrentService().online;
                }
            }
            connectivityIcon.setVisible(visible);
        }
    }

    /**
     * True only when the device is online, subscriptions exist, the user manager is not offline,
     * and there is a current service that is online; several items use this for isVisible.
     */
    public final boolean isLoggedInOnline() {
        if (!hasPublications() || AppContainer.instance.getUserManager().isOffline())
            return false;

        AppContainer.instance.getServiceManager();
        if (CurrentSession.getCurrentService() == null || !CurrentSession.getCurrentService().online)
            return false;

        return true;
    }

    /**
     * Needs both network connectivity and at least one subscription.
     */
    public final boolean hasPublications() {
        return (DeviceUtils.isOnline() && !AppContainer.instance.getUserManager().getSubscriptions().isEmpty());
    }

    /**
     * The old content is removed first; the new one is inserted at index 0, so it is drawn beneath
     * any other children of contentFrame.
     */
    public void setContentLayout(View contentLayout) {
        if (contentView != null)
            contentFrame.removeView(contentView);

        contentView = contentLayout;
        contentFrame.addView(contentView, 0);
    }

    public void refresh() {
        updateLayout();
    }

    /**
     * Acts only when the hotspot is available, the device is online and welcome is enabled for it.
     * It then opens the welcome dialog and records that it was shown.
     */
    public void showWelcome(final HotSpotData data, boolean animate) {
        boolean needReloadInitialWelcome = data.isAvailable() && DeviceUtils.isOnline();

        if (needReloadInitialWelcome && data.welcomeEnabled) {
            if (welcomeDialog == null) {
                welcomeDialog = new WelcomeDialog(ActivityHelper.getActivity(getContext()), null,
                        AppContainer.instance.getUserManager().getService(null));
            } else {
                Service s = AppContainer.instance.getUserManager().getService(null);
                // Reference comparison: a different service object means a new dialog for that
                // service, and the old one is released first.
                if (s != welcomeDialog.service) {
                    welcomeDialog.release();
                    welcomeDialog = new WelcomeDialog(ActivityHelper.getActivity(getContext()), null, s);
                }
            }

            welcomeDialog.open(animate);

            {
                // Stores the show times and last ids under the hotspot id; apply writes in the
                // background. lastWelcomeId is also kept in memory.
                String id = data.id;
                AppContainer.instance.getHotSpotManager()
                        .preferences
                        .edit()
                        .putLong("HS.WELCOME." + id, System.currentTimeMillis())
                        .putLong("HS.NOTIF." + id, System.currentTimeMillis())
                        .putString("HS.WELCOME.LAST", id)
                        .putString("HS.NOTIF.LAST", id)
                        .apply();
                AppContainer.instance.getHotSpotManager().lastWelcomeId = id;
            }
        }
    }

    /**
     * Shows the HotSpotMap badge when the hotspot is available and the device is online, and the
     * More badge only when HotSpotMap is currently in the overflow. Both rebuildItems and
     * updateLayout call this, so the welcome check runs on each of them.
     */
    public void onHotspotStatus(HotSpotData data) {
        boolean visible = (data.isAvailable() && DeviceUtils.isOnline());

        NavigationItemHolder  holder = findItem(NavigationEntry.HotSpotMap);
        if (holder !=null) holder.setBadgeVisible(visible);

        NavigationItemHolder holder2 = findItem(NavigationEntry.More);
        if (holder2 !=null) {
            boolean showBadge = false;
            if (visible) {
                showBadge = getMoreItems().contains(NavigationEntry.HotSpotMap);
            }

            holder2.setBadgeVisible(showBadge);
        }

        // The single & evaluates shouldShowWelcome even when visible is false.
        if (visible & AppContainer.instance.getHotSpotManager().shouldShowWelcome(data.id)) {
            showWelcome(data, true);
        }
    }

    /**
     * Linear search returning the first match, or null for an entry that rebuildItems dropped,
     * such as Profile when logged in with the horizontal bar.
     */
    public final NavigationItemHolder findItem(NavigationEntry entry) {
        for (NavigationItemHolder holder : items)
            if (holder.visibility.entry.equals(entry)) return holder;

        return null;
    }

    /**
     * Closes the popup, then navigates. When the current activity is Refreshable and already of
     * the intent's target class, it refreshes instead of starting a new one. Leaving a
     * DownloadedActivity first switches its edit mode off.
     */
    public void startIntent(Intent intent) {
        closeMoreDialog();

        Context context = ActivityHelper.getActivity(getContext());
        if (context instanceof Refreshable) {
            // Reads intent.getComponent(), so an intent used from a Refreshable screen needs an
            // explicit component.
            if (context.getClass().getCanonicalName().equals(intent.getComponent().getClassName())) {
                ((Refreshable)context).refresh();
                return;
            } else if (context instanceof DownloadedActivity) {
                ((DownloadedActivity)context).setEditMode(false);
            }
        }

        context.startActivity(intent);
        // Screens marked FinishOnNavigate are finished after the new activity starts, so they
        // don't stay in the back stack.
        if (context.getClass().isAnnotationPresent(FinishOnNavigate.class))
            ActivityHelper.getActivity(context).finish();




    }

    /**
     * Can be called when nothing is open; popupDialog ends up null in every case.
     */
    public void closeMoreDialog() {
        if (popupDialog != null && popupDialog.isShowing()) {
            popupDialog.dismiss();
        }

        popupDialog = null;
    }

    /**
     * Opens a cancellable popup listing the current overflow entries. It is anchored next to the
     * More item on the vertical rail, or at the bottom-right above the horizontal bar. Any
     * existing popup is closed first, and nothing opens for a missing or finishing activity.
     */
    public static void showMorePopup(NavigationBarLayout layout) {
        layout.closeMoreDialog();

        Activity activity = ActivityHelper.getActivity(layout.getContext());
        if (activity == null || activity.isFinishing()) return;

        layout.popupDialog = new PopupDialog(layout, ActivityHelper.getActivity(layout.getContext()), R.style.Popup_Transparent_NoActionBar);
        layout.popupDialog.setCancelable(true);
        layout.popupDialog.setCanceledOnTouchOutside(true);
        layout.popupDialog.setOwnerActivity(activity);

        View view = LayoutInflater.from(layout.getContext()).inflate(R.layout.navigation_popup, null);
        // Clicks on the popup's outer view go to PopupClickListener.
        view.setOnClickListener(new PopupClickListener(layout));

        // Snapshot of the overflow at opening time; updateLayout closes the popup when More goes
        // away.
        List<NavigationEntry> entries = layout.getMoreItems();

        RecyclerView recyclerView = view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(layout.getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(new MorePopupAdapter(layout, entries));

        // More is present after every rebuild, and on the vertical rail its view is the anchor for
        // positioning.
        NavigationItemHolder moreHolder = null;
        for (NavigationItemHolder holder : layout.items) {
            if (holder.visibility.entry.equals(NavigationEntry.More)) {
                moreHolder = holder;
                break;
            }
        }
        View content = view.findViewById(R.id.content);

        if (DeviceUtils.isVerticalLayout()) {
            ((RelativeLayout.LayoutParams)content.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

            Rect windowRect = new Rect();
            Rect anchorRect = new Rect();

            // Fills the window and anchor rectangles used for the bottom margin below.
            ScrollSupport.getViewRects(moreHolder.itemView, windowRect, anchorRect);

            ((RelativeLayout.LayoutParams)content.getLayoutParams()).bottomMargin = anchorRect.bottom - windowRect.bottom - anchorRect.top - DeviceUtils.dpToPx(56);

            // Moves the popup right by the rail width minus 5 dp so that it opens beside the rail
            // and overlaps it slightly.
            content.setTranslationX(NavigationBarDimens.width - DeviceUtils.dpToPx(5));
        } else {
            ((RelativeLayout.LayoutParams)content.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            ((RelativeLayout.LayoutParams)content.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

            // Bottom padding equal to the bar height keeps the list above the horizontal bar, and
            // 10 dp keeps it off the right edge.
            content.setPadding(0, 0, DeviceUtils.dpToPx(10), NavigationBarDimens.height);
        }

        layout.popupDialog.setContentView(view);

        layout.popupDialog.show();
    }

    /**
     * Declaration order sets the build order, which items win slots in updateLayout, and the order
     * of the More list.
     */
    public enum NavigationEntry {
        Exit,
        HomeFeed,
        Publications,
        Downloaded,
        Profile,
        Bookmarks,
        HotSpotMap,
        Accounts,
        Settings,
        Opinions,
        About,
        Blog,
        HelpCenter,
        Install,
        More,
    }

    /**
     * Configures a holder for one entry: content description, horizontal icon sizing unless
     * breakContent is true, visibility rules, click action, icon and title. It then applies the
     * current state and returns the same holder.
     */
    public final NavigationItemHolder setupItem(NavigationItemHolder holder, NavigationEntry type, boolean breakContent) {

        // Content description is "Navigation" followed by the entry name, for example
        // "NavigationHomeFeed".
        holder.itemView.setContentDescription("Navigation" + type.name());

        if(!DeviceUtils.isVerticalLayout() && !breakContent) {
            int iconSize = DeviceUtils.dpToPx(25);
            int textTopMargin = DeviceUtils.dpToPx(4);


            // Profile's avatar is 27 dp with a 2 dp title margin; every other icon is 25 dp with 4
            // dp.
            if (type.equals(NavigationEntry.Profile)) {
                iconSize = DeviceUtils.dpToPx(27);
                textTopMargin = DeviceUtils.dpToPx(2);
            }

            if(type.equals(NavigationEntry.Profile)) {

                ProfileItemHolder profileHolder = (ProfileItemHolder) holder;
                ViewGroup.LayoutParams lpAva = (ViewGroup.LayoutParams) profileHolder.avatar.getLayoutParams();
                profileHolder.avatar.getLayoutParams().height = iconSize;
                lpAva.width = iconSize;

            } else {

                ViewGroup.LayoutParams lp = (ViewGroup.LayoutParams) holder.icon.getLayoutParams();
                holder.icon.getLayoutParams().height = iconSize;
                lp.width = iconSize;

            }

            ((ViewGroup.MarginLayoutParams)holder.title.getLayoutParams()).topMargin = textTopMargin;
        }

        // The default rules apply to entries whose case sets none: Downloaded, Settings and More.
        holder.visibility = new ItemVisibility();
        holder.itemView.setEnabled(true);

        // The entry is stored as the view tag.
        holder.itemView.setTag(type);

        switch (type) {
            case HomeFeed: {
                holder.visibility = new ItemVisibility() {
                    @Override
                    public boolean isVisible() {
                        // Active when logged in and online, or, in horizontal layout only, when a
                        // cached home feed file exists and the user manager is not offline.
                        return isLoggedInOnline() || (!DeviceUtils.isVerticalLayout() && AppContainer.instance.getAppContext().getFileStreamPath("homefeed_cache").exists()
                                && !AppContainer.instance.getUserManager().isOffline());
                    }

                    @Override
                    public boolean isEnabled() {
                        return AppContainer.instance.getFeatures().newsfeed.homeFeedEnabled;
                    }
                };

                holder.itemView.setOnClickListener(v -> {
                    startIntent(AppContainer.instance.getActivityHelper().newsfeedIntent(FlowController.Mode.TopNews));
                });

                holder.setIcon(R.drawable.ic_homefeed, R.drawable.ic_homefeed_filled);
                holder.title.setText(R.string.for_you);
            }
            break;

            case Profile: {
                holder.visibility = new ItemVisibility() {
                    @Override
                    public boolean isEnabled() {
                        return AppContainer.instance.getFeatures().account.accountsEnabled;
                    }

                    @Override
                    public boolean isVisible() {
                        return isLoggedInOnline();
                    }
                };

                holder.itemView.setOnClickListener(v -> {
                });

                // rebuildItems creates a ProfileItemHolder for Profile, so the cast matches what
                // it built.
                loadProfileAccount((ProfileItemHolder) holder);
            }
            break;

            case Bookmarks: {
                holder.visibility = new ItemVisibility() {
                    @Override
                    public boolean isEnabled() {
                        return AppContainer.instance.getFeatures().newsfeed.bookmarksEnabled;
                    }

                    @Override
                    public boolean isVisible() {
                        return isLoggedInOnline();
                    }
                };

                // Logged-in users open the bookmarks feed; everyone else is sent to the login
                // screen instead.
                holder.itemView.setOnClickListener(v -> {
                    AppContainer.instance.getServiceManager();
                    Service s = CurrentSession.getCurrentService();
                    if (s!=null && s.isLoggedIn()) {
                        startIntent(AppContainer.instance.getActivityHelper().newsfeedIntent(FlowController.Mode.Bookmarks));
                    } else {
                        AppContainer.instance.getActivityHelper().showLogin(getContext(), false, null);
                    }

                });

                holder.setIcon(R.drawable.ic_bookmark, R.drawable.ic_bookmark_filled);
                holder.title.setText(R.string.bookmarks);
            }
            break;

            case Publications: {
                holder.visibility = new ItemVisibility() {
                    @Override
                    public boolean isVisible() {
                        return hasPublications();
                    }
                };

                holder.itemView.setOnClickListener(v -> {
                    startIntent(AppContainer.instance.getActivityHelper().publicationsIntent());
                });

                holder.setIcon(R.drawable.ic_publications, R.drawable.ic_publications_filled);
                holder.title.setText(R.string.Browse);
            }
            break;

            case Downloaded: {
                holder.itemView.setOnClickListener(v -> {
                    startIntent(AppContainer.instance.getActivityHelper().downloadedIntent());
                });

                holder.setIcon(R.drawable.ic_download, R.drawable.ic_download_filled);
                holder.title.setText(R.string.downloaded);
            }
            break;

            case HotSpotMap: {

                holder.visibility = new ItemVisibility() {
                    @Override
                    public boolean isVisible() {
                        return isLoggedInOnline();
                    }

                    @Override
                    public boolean isEnabled() {
                        return AppContainer.instance.getFeatures().extras.hotSpotsEnabled;
                    }
                };

                holder.itemView.setOnClickListener(v -> {
                    AppContainer.instance.getActivityHelper().hotSpotsIntent();
                    throw null;
                });

                // No filled variant is given, so filledIcon stays 0 and updateItemState only tints
                // this icon.
                holder.icon.setImageResource(R.drawable.i_hotspot);
                holder.title.setText(R.string.hotspothub_title);

                // The badge here depends only on availability; onHotspotStatus later also requires
                // the device to be online.
                holder.setBadgeVisible(AppContainer.instance.getHotSpotManager().currentData.isAvailable());
            }
            break;

            case Accounts: {
                holder.visibility = new ItemVisibility() {
                    @Override
                    public boolean isVisible() {
                        // Active when online or when any service is known offline.
                        return DeviceUtils.isOnline() || !AppContainer.instance.getServiceManager().getServices().isEmpty();
                    }

                    @Override
                    public boolean isEnabled() {
                        return AppContainer.instance.getFeatures().account.accountsEnabled;
                    }
                };

                holder.itemView.setOnClickListener(v -> {
                });

                holder.icon.setImageResource(R.drawable.ic_user);
                holder.title.setText(R.string.my_account);
            }
            break;

            case Settings: {
                holder.itemView.setOnClickListener(v -> {
                    startIntent(AppContainer.instance.getActivityHelper().settingsIntent());
                });

                holder.icon.setImageResource(R.drawable.ic_settings_black_24dp);
                holder.title.setText(R.string.main_settings);
            }
            break;

            case Opinions: {
                holder.visibility = new ItemVisibility() {
                    @Override
                    public boolean isEnabled() {
                        return AppContainer.instance.getFeatures().extras.opinionsEnabled;
                    }

                    @Override
                    public boolean isVisible() {
                        return isLoggedInOnline();
                    }
                };

                holder.itemView.setOnClickListener(v -> {
                    AppContainer.instance.getActivityHelper().opinionsIntent();
                    throw null;
                });

                holder.icon.setImageResource(R.drawable.lm_opiniontrends);
                holder.title.setText(R.string.opinion_trends);
            }
            break;

            case HelpCenter: {
                holder.visibility = new ItemVisibility() {
                    @Override
                    public boolean isVisible() {
                        // Also needs a non-empty help center URL.
                        return isLoggedInOnline() && !TextUtils.isEmpty(AppUrls.helpCenter.getUrl(null));
                    }

                    @Override
                    public boolean isEnabled() {
                        return AppContainer.instance.getFeatures().extras.helpCenterEnabled;
                    }
                };

                holder.itemView.setOnClickListener(v -> {
                    startIntent(AppContainer.instance.getActivityHelper().helpCenterIntent((String) null));
                });

                holder.icon.setImageResource(R.drawable.ic_help_outline_black_24dp);
                holder.title.setText(R.string.help_center);
            }
            break;

            case About: {
                holder.visibility = new ItemVisibility() {
                    @Override
                    public boolean isVisible() {
                        return DeviceUtils.isOnline() && !AppContainer.instance.getUserManager().isOffline();
                    }

                    @Override
                    public boolean isEnabled() {
                        // Enabled only when the about URL string is non-empty and external links
                        // are allowed; the Blog entry below follows the same rule with its own
                        // URL.
                        return !TextUtils.isEmpty(AppContainer.instance.getAppContext().getString(R.string.url_about)) && !AppContainer.instance.getFeatures().restrictions.hideExternalLinks;
                    }
                };

                holder.itemView.setOnClickListener(v -> {
                    // Closes the popup before leaving, because opening a URL does not go through
                    // startIntent.
                    closeMoreDialog();
                    AppContainer.instance.getActivityHelper().openUrl(ActivityHelper.getActivity(getContext()), AppContainer.instance.getActivityHelper().context.getString(R.string.url_about));
                });

                holder.icon.setImageResource(R.drawable.ic_about_us_black_24dp);
                holder.title.setText(R.string.about_us);
            }
            break;

            case Blog: {
                holder.visibility = new ItemVisibility() {
                    @Override
                    public boolean isVisible() {
                        return DeviceUtils.isOnline() && !AppContainer.instance.getUserManager().isOffline();
                    }

                    @Override
                    public boolean isEnabled() {
                        return !TextUtils.isEmpty(AppContainer.instance.getAppContext().getString(R.string.url_blog)) && !AppContainer.instance.getFeatures().restrictions.hideExternalLinks;
                    }
                };

                holder.itemView.setOnClickListener(v -> {
                    closeMoreDialog();
                    AppContainer.instance.getActivityHelper().openUrl(ActivityHelper.getActivity(getContext()), AppContainer.instance.getActivityHelper().context.getString(R.string.url_blog));
                });

                holder.icon.setImageResource(R.drawable.lm_blog);
                holder.title.setText(R.string.blog);
            }
            break;

            case Exit: {
                holder.visibility = new ItemVisibility() {
                    @Override
                    public boolean isEnabled() {
                        return AppContainer.instance.getFeatures().account.exitEnabled;
                    }
                };

                holder.itemView.setOnClickListener(v -> {
                    closeMoreDialog();
                    // Posts an exit request on the event bus rather than finishing anything here;
                    // the title text comes from the feature settings.
                    EventBus.instance.subject.onNext(new BaseActivity.ExitRequest());
                });

                holder.icon.setImageResource(R.drawable.ic_m_sdk_exit);
                holder.title.setText(AppContainer.instance.getFeatures().account.exitTitle);
            }
            break;

            case Install: {
                holder.visibility = new ItemVisibility() {
                    @Override
                    public boolean isEnabled() {
                        // Enabled only while accounts are disabled and install is not hidden, so
                        // Install and the account entries depend on the same flag in opposite
                        // directions.
                        return !AppContainer.instance.getFeatures().account.accountsEnabled && !AppContainer.instance.getFeatures().account.installHidden;
                    }
                };

                holder.itemView.setOnClickListener(v -> {
                    closeMoreDialog();
                    AppContainer.instance.getActivityHelper().openInstall(ActivityHelper.getActivity(getContext()));
                });

                holder.icon.setImageResource(R.mipmap.ic_launcher);
                holder.title.setText(R.string.install_fullversion);
            }
            break;

            case More: {
                // Taps are handled by MoreClickListener, given this layout.
                holder.itemView.setOnClickListener(new MoreClickListener(this));

                holder.icon.setImageResource(R.drawable.ic_more_horiz_24dp);
                holder.title.setText(R.string.navigation_more);
            }
            break;
        }

        // Set after the switch because most cases replace the visibility object, and a value set
        // earlier would be lost.
        holder.visibility.entry = type;

        // Applies selection and greying right away so a new holder never shows default styling.
        updateItemState(holder);

        return holder;
    }

    /**
     * selected comes from the active entry, and for More also from the active entry sitting in the
     * overflow. enabled comes from isVisible. It updates the icon or avatar look every time, but
     * resets the title appearance only when either value changed.
     */
    public final void updateItemState(NavigationItemHolder holder) {
        NavigationEntry type = getActiveType();

        boolean selected = (type.equals(holder.visibility.entry));
        // For example, a Settings screen whose Settings item was moved to More highlights More.
        if (!selected && holder.visibility.entry.equals(NavigationEntry.More)) {
            for (NavigationEntry inner : getMoreItems()) {
                if (type.equals(inner)) {
                    selected = true;
                    break;
                }
            }
        }
        // isVisible sets the enabled look here; items where it is false stay in the bar but are
        // greyed out and not clickable.
        boolean enabled = holder.visibility.isVisible();

        if (holder.visibility.entry.equals(NavigationEntry.Profile)) {
            ((ProfileItemHolder) holder).avatar.setAlpha(enabled ? 1f : 0.5f);
            holder.icon.setActivated(selected);
        } else {
            if (holder.filledIcon != 0)
                holder.icon.setImageResource(selected ? holder.filledIcon : holder.defaultIcon);

            int color = getResources().getColor(
                    selected ? R.color.navigation_text_color_selected : R.color.menu_list_item_text2);
            // A selected item keeps its selected colour even when it is not enabled.
            if (!selected && !enabled)
                color = getResources().getColor(R.color.navigation_text_color_disabled);

            holder.icon.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        }

        // The cached values avoid reapplying the text appearance on every layout;
        // setTextAppearance would otherwise reset the size chosen in updateLayout each time.
        if (holder.lastSelected == null || holder.lastSelected != selected
                || holder.lastEnabled == null || holder.lastEnabled != enabled) {
            holder.lastSelected = selected;
            holder.lastEnabled = enabled;

            if (holder.lastEnabled) {
                holder.title.setTextAppearance(getContext(),
                        selected ? R.style.NavigationListItemSelected : R.style.NavigationListItem);
            } else {
                holder.title.setTextAppearance(getContext(), R.style.NavigationListItemDisabled);
            }
        }

        holder.itemView.setEnabled(enabled);
    }

    /**
     * Shows the session's account at once. Then, when logged in and online, it loads the profile
     * on the io scheduler and refreshes again on the main thread. That second refresh is skipped
     * if the activity is gone or finishing, or the result is null. The subscription joins
     * disposables, so detaching the view cancels a load still in flight.
     */
    public final void loadProfileAccount(ProfileItemHolder itemHolder) {
        itemHolder.refreshAccount();
        AppContainer.instance.getServiceManager();

           Service service = CurrentSession.getCurrentService();
           if (service != null && isLoggedInOnline() && service.isLoggedIn()) {
               disposables.add(Single.fromCallable(() -> {
                   return DeviceUtils.loadUserProfile(service, false);
               })
                       .subscribeOn(Schedulers.io())
                       .observeOn(AndroidSchedulers.mainThread())
                       .subscribe(responseBody -> {
                           Activity activity = ActivityHelper.getActivity(getContext());
                           if (activity == null || activity.isFinishing()) return;

                           if (responseBody == null) return;

                           itemHolder.refreshAccount();
                       }));
           }

    }
}
