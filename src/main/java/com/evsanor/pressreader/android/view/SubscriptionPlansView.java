/*
 * Shows a vertical list of subscription plans and tracks which plan is selected. Plans come either
 * from the caller or, when none are given, from an asynchronous DeviceUtils.loadSubscriptions call
 * that runs off the main thread and reports back through PlansLoadConsumer. populatePlans inflates
 * one row per plan, held in a PlanViews, and inserts it into plansContainer. A tap on a row goes
 * to the SubscriptionPlansListener when one is set, and otherwise to selectPlan. stylePlanView
 * marks the selected row with a white text colour and stores each view's earlier colour in its
 * tag, so the row can be restored when it is deselected.
 */
package com.evsanor.pressreader.android.view;

import com.evsanor.arkansas.android.R;
import app.client.android.base.core.DeviceUtils;
import app.di2.AppContainer;
import app.shared.core.base.ui.PlansLoadConsumer;
import app.shared.core.base.ui.PlansScreen;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.registration.Subscription;

import java.util.LinkedList;
import java.util.List;

public class SubscriptionPlansView extends LinearLayout implements PlansScreen {

    /**
     * Holds the pending plan load; it is cleared on detach so that a late result is not delivered
     * to a view that has left the window.
     */
    public io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    public LinearLayout plansContainer;
    public SubscriptionPlansListener plansListener;
    /**
     * Null until populatePlans runs, then one entry per row in list order; selectPlan restyles
     * rows through this list.
     */
    public List<PlanViews> planViews;
    /**
     * Used by populatePlans to choose which new row starts out selected, so selectPlan calls made
     * before the rows exist still take effect.
     */
    public String selectedPlanId;

    public SubscriptionPlansView(Context context) {
        super(context);
        inflateLayout(context);
    }

    public SubscriptionPlansView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public SubscriptionPlansView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    /**
     * Static entry point that forwards an untyped list to populatePlans.
     */
    public static void showPlans(SubscriptionPlansView view, List list) {
        view.populatePlans(list);
    }

    public void setSubscriptionPlansViewListener(SubscriptionPlansListener subscriptionPlansViewListener) {
        this.plansListener = subscriptionPlansViewListener;
    }

    public final void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the layout's children directly to this LinearLayout,
        // so findViewById on this view can reach them.
        inflater.inflate(R.layout.subscriptions_plans_view, this);

        new LinearLayoutManager(context, VERTICAL, false).setOrientation(VERTICAL);
        plansContainer = (LinearLayout) findViewById(R.id.subscriptions_view);

        // Runs from every constructor, so each instance created records one screen view.
        AppContainer.instance.analytics.trackScreen("/pressreader/payment/subscription_plans");
    }

    public final void saveTextColorTag(TextView view) {
        int colorWhite = AppContainer.instance.getContext().getResources().getColor(R.color.white);
        // Tag saves previous color when Plan Item selected
        if (view.getCurrentTextColor() != colorWhite) {
            view.setTag(view.getCurrentTextColor());
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // clear() disposes the pending subscription but leaves the container usable, so a later
        // loadPlans on the same view can add new work.
        disposables.clear();
    }

    public void loadPlans(Service service, List<Subscription> subscriptions, String selectedPlanId) {
        loadPlansWithHeader(service, subscriptions, selectedPlanId, false);
    }

    public void loadPlansWithHeader(Service service, List<Subscription> subscriptions, String selectedPlanId, boolean displayHeader) {
        this.selectedPlanId = selectedPlanId;
        // A null or empty list triggers a fetch. Its result reaches populatePlans later on the
        // main thread, so the rows do not exist yet when this method returns.
        if (subscriptions == null || subscriptions.size() <= 0) {
            disposables.add(DeviceUtils.loadSubscriptions(service)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new PlansLoadConsumer(this)));
        } else {
            populatePlans(subscriptions);
        }
        // When displayHeader is true, the root padding is removed and the products header is
        // hidden. populatePlans may also hide the header on its own when DeviceUtils disables it.
        if (displayHeader) {
            findViewById(R.id.root_view).setPadding(0, 0, 0, 0);
            findViewById(R.id.products_header).setVisibility(GONE);
        }

    }

    public int getViewHeight() {
        // Like getContentHeight, this measures the subscriptions_view container. Both return 0
        // until layout has run.
        return plansContainer.getHeight();
    }

    public int getContentHeight() {
        return findViewById(R.id.subscriptions_view).getHeight();
    }

    public final void populatePlans(final List<Subscription> subscriptions) {
        // Hides the loading indicator and shows the list; the async path and a list passed in
        // directly both arrive here.
        findViewById(R.id.subscriptions_loading_view).setVisibility(GONE);
        plansContainer.setVisibility(VISIBLE);

        TextView footerLabel = ((TextView)findViewById(R.id.products_footer));
        // The footer string is parsed as HTML; underlines are removed from its links, and
        // LinkMovementMethod makes those links respond to taps.
        Spannable spannable = (Spannable) Html.fromHtml(AppContainer.instance.getContext().getString(R.string.subscriptions_footer));
        URLSpanNoUnderline.removeUnderlines(spannable);
        footerLabel.setText(spannable);
        footerLabel.setMovementMethod(LinkMovementMethod.getInstance());
        footerLabel.setLinkTextColor(AppContainer.instance.getContext().getResources().getColorStateList(R.color.pressreader_main_green));

        // A fresh list is created on each call, so selectPlan only reaches rows from the latest
        // population.
        planViews = new LinkedList<>();
        for (final Subscription subscription : subscriptions) {
            // The row is inflated against plansContainer without being attached, so it gets
            // LinearLayout layout params, which the margin code below casts and edits.
            final View planView = LayoutInflater.from(getContext()).inflate(R.layout.subscription_plan, plansContainer, false);
            PlanViews subscriptionViews = new PlanViews(planView, subscription);
            subscriptionViews.titleView.setText(subscription.title);
            subscriptionViews.backIssuesView.setText(subscription.backIssues);
            subscriptionViews.autoDownloadsView.setText(subscription.autoDownloads);
            subscriptionViews.priceView.setText(subscription.price);
            subscriptionViews.popularView.setVisibility(subscription.popular ? View.VISIBLE : View.GONE);

            // A set listener takes over selection handling; without one, a tap selects the plan
            // inside this view.
            OnClickListener onClickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (plansListener != null) {
                        plansListener.onPlanSelected(subscription);
                    } else {
                        selectPlan(subscription.offerId);
                    }
                }
            };

            // 7-day trial promo info
            if (subscription.promoCampaign != null) {
                String trialTitle = subscription.format(planView.getResources().getString(R.string.pressreader_7day_trial_2018_list_description));

                TextView promoDesription = (TextView) planView.findViewById(R.id.promo_description);
                promoDesription.setText(trialTitle);
                promoDesription.setVisibility(VISIBLE);

                String datePriceTitle = subscription.format(planView.getResources().getString(R.string.pressreader_7day_trial_2018_list_description_date_price));

                TextView promoDesriptionDatePrice = (TextView) planView.findViewById(R.id.promo_description_date_price);
                promoDesriptionDatePrice.setText(datePriceTitle);
                promoDesriptionDatePrice.setVisibility(VISIBLE);

                subscriptionViews.priceView.setVisibility(View.GONE);

                View promoSubscribe = planView.findViewById(R.id.promo_subscribe);
                promoSubscribe.setVisibility(View.VISIBLE);
                promoSubscribe.setOnClickListener(onClickListener);

            }

            LinearLayout.LayoutParams planViewMargin = (LinearLayout.LayoutParams)planView.getLayoutParams();
            // A 10 dp top margin is converted to pixels and truncated, so a density of 1.5 gives
            // 15 px and a density of 2 gives 20 px.
            planViewMargin.setMargins(0, (int)(10 * DeviceUtils.density), 0, 0);

            // A null selectedPlanId matches no offerId, so every row starts unselected.
            stylePlanView(subscriptionViews, subscription.offerId.equals(selectedPlanId));
            planView.setOnClickListener(onClickListener);
            planViews.add(subscriptionViews);
            // Inserting at childCount - 1 places each row before the container's last child, so
            // that child stays at the end and the rows keep the list's order. On an empty
            // container the index is -1, which ViewGroup treats as appending.
            plansContainer.addView(planView, plansContainer.getChildCount() - 1);
        }

        if (!DeviceUtils.isProductsHeaderEnabled())
            findViewById(R.id.products_header).setVisibility(View.GONE);

        // Called once, after all rows have been added, so the listener can measure or select them.
        if (plansListener != null)
            plansListener.onPlansLoaded();
    }

    public void selectPlan(String offerId) {
        // The id is stored even when there are no rows yet, so the next populatePlans applies it.
        selectedPlanId = offerId;
        if (planViews != null) {
            for (PlanViews views : planViews) {
                // Every row is restyled, which deselects the previous choice and selects each row
                // whose offerId matches.
                stylePlanView(views, views.subscription.offerId.equals(offerId));
            }
        }
    }

    public String getViewTitle() {
        return getContext().getString(R.string.subscription_plans);
    }

    public final void stylePlanView(PlanViews subscriptionViews, boolean selected) {
        subscriptionViews.rootView.setBackgroundResource(selected ? R.drawable.payment_product_selected_bg : R.drawable.payment_product_bg);
        int colorWhite = AppContainer.instance.getContext().getResources().getColor(R.color.white);
        // The six text views are tagged before being turned white, so their earlier colours can be
        // restored.
        if (selected) {
            saveTextColorTag(subscriptionViews.titleView);
            saveTextColorTag(subscriptionViews.backIssuesView);
            saveTextColorTag(subscriptionViews.autoDownloadsView);
            saveTextColorTag(subscriptionViews.priceView);
            saveTextColorTag(subscriptionViews.autoDownloadsLabelView);
            saveTextColorTag(subscriptionViews.backIssuesLabelView);

            subscriptionViews.titleView.setTextColor(colorWhite);
            subscriptionViews.backIssuesView.setTextColor(colorWhite);
            subscriptionViews.autoDownloadsView.setTextColor(colorWhite);
            subscriptionViews.priceView.setTextColor(colorWhite);
            subscriptionViews.autoDownloadsLabelView.setTextColor(colorWhite);
            subscriptionViews.backIssuesLabelView.setTextColor(colorWhite);
        } else if (subscriptionViews.titleView.getTag() != null){
            subscriptionViews.titleView.setTextColor((Integer)subscriptionViews.titleView.getTag());
            subscriptionViews.backIssuesView.setTextColor((Integer)subscriptionViews.backIssuesView.getTag());
            subscriptionViews.autoDownloadsView.setTextColor((Integer)subscriptionViews.autoDownloadsView.getTag());
            subscriptionViews.priceView.setTextColor((Integer)subscriptionViews.priceView.getTag());
            subscriptionViews.autoDownloadsLabelView.setTextColor((Integer)subscriptionViews.autoDownloadsLabelView.getTag());
            subscriptionViews.backIssuesLabelView.setTextColor((Integer)subscriptionViews.backIssuesLabelView.getTag());
        }
    }

    /**
     * Lets the host take over plan selection and learn when the rows have been built.
     */
    public interface SubscriptionPlansListener {
        void onPlanSelected(Subscription subscription);

        void onPlansLoaded();
    }

    /**
     * Holds the views of one plan row, looked up once, together with the subscription they show;
     * selectPlan matches rows through subscription.offerId.
     */
    public static class PlanViews {
        public View rootView;
        public TextView titleView;
        public TextView backIssuesView;
        public TextView autoDownloadsView;
        public TextView priceView;
        public TextView popularView;
        public Subscription subscription;
        public TextView backIssuesLabelView;
        public TextView autoDownloadsLabelView;

        public PlanViews(View planView, Subscription subscription) {
            rootView = planView.findViewById(R.id.root_view);
            titleView = (TextView) planView.findViewById(R.id.subscription_title);
            backIssuesView = (TextView) planView.findViewById(R.id.subscription_back_issues);
            autoDownloadsView = (TextView) planView.findViewById(R.id.subscription_auto_downloads);
            priceView = (TextView) planView.findViewById(R.id.subscription_price);
            popularView = (TextView) planView.findViewById(R.id.subscription_popular);
            backIssuesLabelView = (TextView) planView.findViewById(R.id.subscription_back_issues_label);
            autoDownloadsLabelView = (TextView) planView.findViewById(R.id.subscription_auto_downloads_label);
            this.subscription = subscription;
        }
    }
}
