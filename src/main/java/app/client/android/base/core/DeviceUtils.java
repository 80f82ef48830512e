package app.client.android.base.core;

import android.content.res.Resources;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle;
import com.evsanor.pressreader.android.registration.Subscription;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.evsanor.pressreader.android.view.LabeledEditTextLayout;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.base.core.common.form.FormField;
import app.base.core.common.services.model.BillingUpdateResult;
import android.util.SparseArray;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;
import com.evsanor.pressreader.android.core.net.ApiRequest;
import com.evsanor.pressreader.android.core.net.RestRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import app.common.main.core.products.PromoProduct;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import app.core.main.common.data.command.XmlCommand;
import app.core.main.common.data.model.purchase.PurchaseResult;
import com.evsanor.pressreader.android.core.GetIssuesResponse;
import com.evsanor.pressreader.android.core.purchase.BundleProduct;
import io.reactivex.Completable;

import app.purchase2.BundlePurchase;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * The device's screen density and the service's data the older screens (the payment windows) read
 * through one place.
 */
public class DeviceUtils {

    /** Pixels per dp of the device's screen. */
    public static float density = Resources.getSystem().getDisplayMetrics().density;

    protected DeviceUtils() {
    }

    public static int dp(int value) {
        return (int) (value * density);
    }

    // The older article reader's helpers: the screen it lays out for, the cached renders of an
    // article's pictures, an article's default action and its ads.

    /** Configuration.SCREENLAYOUT_SIZE_* of the device's screen (4 = extra large). */
    public static int screenLayoutSize = Resources.getSystem().getConfiguration().screenLayout
            & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK;

    /** Glide requests bound to the context's lifecycle (the cover cells load covers with them). */
    public static com.bumptech.glide.RequestManager glideRequests(Context context) {
        return com.bumptech.glide.Glide.with(context);
    }

    /** The screen's size class (Configuration.SCREENLAYOUT_SIZE_*: 3 large, 4 xlarge); the store fits 3 featured columns above 3. */
    public static int sizeClass = Resources.getSystem().getConfiguration().screenLayout & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK;

    /** The system navigation bar's height, which the store's last list keeps clear of. */
    public static int getNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Articles are read full screen (the build's article setting): the pager keeps clear of the bars. */
    public static boolean isFullScreenReading() {
        return app.di2.AppContainer.instance.getAppConfiguration().articleConfig.fullScreen;
    }

    /**
     * Opens the article in the reader of the activity's router after delayMillis, translated when
     * translation is given; from says which screen asked (not reported yet).
     */
    public static void openArticle(Activity activity, Service service, app.client.android.base.core.source.LaunchSource from,
                                   app.issue.Article article, language.LanguageModel.ArticleItem translation, int delayMillis) {
        navigation.ActivityHelper helper = app.di2.AppContainer.instance.getNavigationController();
        navigation.ActivityHelper.ActivityLauncher.openArticle(helper, navigation.ActivityHelper.ActivityLauncher.getRouterFragment(activity),
                translation, article, null, delayMillis);
    }

    public static boolean isTablet() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static android.graphics.Point getScreenSize(Activity activity) {
        android.graphics.Point size = new android.graphics.Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }

    /**
     * Where a picture of an article is cached: beside the issue's PDF renders when the issue is
     * read from its PDF, else in the app's cache; the file may not exist yet.
     */
    public static java.io.File getCachedFile(pdf.render.PdfTool pdfTool, String cacheKey, String name) {
        java.io.File root = pdfTool != null ? pdfTool.cacheDir
                : new java.io.File(app.di2.AppContainer.instance.getContext().getCacheDir(), "articles");
        return new java.io.File(new java.io.File(root, cacheKey), name);
    }

    /** A tap on an article that no link takes: the article counts as seen once more. */
    public static void performDefaultAction(app.reader.client.main.core.article.ArticlePage page) {
        if (page != null) {
            page.article.seenCount++;
        }
    }

    /**
     * The article ads: web pages the build names among its ad placements as article/bottom=ADDRESS
     * and article/right=ADDRESS (the same for every service and issue); none when it names neither.
     */
    public static List<app.reader.client.main.core.ads.AdSlot> loadAds(Service service, app.issue.parse.MyLibraryItem issue) {
        String bottom = null;
        String right = null;
        for (String entry : new app.di.providers.AppConfiguration.AdsConfig().getPlacements().split(";")) {
            String[] parts = entry.trim().split("=", 2);
            if (parts.length == 2 && parts[0].equalsIgnoreCase("article/bottom")) {
                bottom = parts[1].trim();
            } else if (parts.length == 2 && parts[0].equalsIgnoreCase("article/right")) {
                right = parts[1].trim();
            }
        }
        List<app.reader.client.main.core.ads.AdSlot> slots = new ArrayList<>();
        if (bottom != null || right != null) {
            slots.add(new app.reader.client.main.core.ads.AdSlot(bottom, right));
        }
        return slots;
    }

    public static int dpToPx(int value) {
        return dp(value);
    }

    /** The screen's size in pixels, as the window sees it now (it turns with the device). */
    public static android.graphics.Point getDisplaySize(Context context) {
        android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new android.graphics.Point(metrics.widthPixels, metrics.heightPixels);
    }

    /** A phone-sized screen: narrower than 600 dp on its short side. */
    public static boolean isCompactLayout() {
        return app.di2.AppContainer.instance.getContext().getResources().getConfiguration().smallestScreenWidthDp < 600;
    }

    /** A speech engine is installed, so articles can be read aloud. */
    public static boolean isTtsSupported() {
        android.content.Intent intent = new android.content.Intent(android.speech.tts.TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE);
        return !app.di2.AppContainer.instance.getContext().getPackageManager().queryIntentServices(intent, 0).isEmpty();
    }

    /**
     * Applies a campaign link to the signed-in account: the server gives the account the campaign's
     * gift (an issue of its publication, cid). A link whose campaign gives another publication is
     * refused.
     */
    public static Completable applyCampaign(String campaignId, String cid) {
        return new RestRequest(session.CurrentSession.getService(), "gifts/campaigns/" + campaignId + "/allocategift/")
                .execute()
                .doOnSuccess(answer -> {
                    JsonElement given = answer.isJsonObject() ? answer.getAsJsonObject().get("Cid") : null;
                    if (!TextUtils.isEmpty(cid) && given != null && !cid.equalsIgnoreCase(given.getAsString())) {
                        throw new IllegalStateException("The campaign is for another publication");
                    }
                })
                .ignoreElement()
                .subscribeOn(Schedulers.io());
    }

    /** Tablets lay the store out with its filter panel beside the rows. */
    /** The older screens' navigation bar stands at the side (a drawer) on tablets, at the bottom elsewhere. */
    public static boolean isVerticalLayout() {
        return isTabletLayout();
    }

    public static boolean isOnline() {
        return app.common.NetworkUtils.isNetworkConnected();
    }

    /** The view mode the reader chose for a kind of list (its preference key), or fallback. */
    public static app.shared.common.base.localstore.ViewMode loadViewMode(String key, app.shared.common.base.localstore.ViewMode fallback) {
        String name = app.di2.AppContainer.instance.settings().preferences.getString(key, null);
        if (name != null) {
            for (app.shared.common.base.localstore.ViewMode mode : app.shared.common.base.localstore.ViewMode.values()) {
                if (mode.name().equals(name)) {
                    return mode;
                }
            }
        }
        return fallback;
    }

    public static void saveViewMode(app.shared.common.base.localstore.ViewMode mode, String key) {
        app.di2.AppContainer.instance.settings().preferences.edit().putString(key, mode.name()).apply();
    }

    /** The service's trial as its subscription state tells (null without one). */
    public static app.core.common.base.support.TrialInfo getTrialInfo(Service service) {
        if (service == null || service.subscriptionState == null) {
            return null;
        }
        return new app.core.common.base.support.TrialInfo(service.subscriptionState.isTrial());
    }

    /** Tells the listener of each configuration change (rotation, size) until disposed. */
    public static io.reactivex.disposables.Disposable subscribeToLayoutChanges(io.reactivex.functions.Consumer<Object> listener) {
        final Context context = app.di2.AppContainer.instance.getAppContext();
        return io.reactivex.Observable.create(emitter -> {
            android.content.ComponentCallbacks callbacks = new android.content.ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(android.content.res.Configuration configuration) {
                    emitter.onNext(configuration);
                }

                @Override
                public void onLowMemory() {
                }
            };
            context.registerComponentCallbacks(callbacks);
            emitter.setCancellable(() -> context.unregisterComponentCallbacks(callbacks));
        }).subscribe(listener, timber.log.Timber::w);
    }

    /**
     * The signed-in account's profile from the server, now (call it off the main thread); it is kept
     * on the service, whose name and picture the screens show. Unless forced, a profile loaded before
     * is taken as it is.
     */
    public static com.evsanor.pressreader.android.view.model.UserInfo loadUserProfile(Service service, boolean force) {
        if (!force && service.userInfo != null) {
            return service.userInfo;
        }
        JsonElement json = new ApiRequest(service, "v1/accounts/current/profile").get().blockingGet();
        service.userInfo = new com.evsanor.pressreader.android.view.model.UserInfo(null, null, json.getAsJsonObject());
        return service.userInfo;
    }

    public static boolean isTabletLayout() {
        return utils.AccountUtils.isTablet();
    }

    public static android.graphics.Point getScreenSize(Context context) {
        return utils.AccountUtils.getScreenSize(context);
    }

    /**
     * The account signed in on the service, each time one signs in on this device: its profile
     * from the server, on the main thread. Another service's sign-in, and a profile that fails to
     * load, are skipped.
     */
    public static io.reactivex.Observable<com.evsanor.pressreader.android.view.model.UserInfo> observeAccount(final Service service) {
        return events.EventBus.listen(app.events.AccountEvent.class)
                .flatMapMaybe(event -> {
                    final Service signedIn = session.CurrentSession.getService();
                    if (signedIn == null || !signedIn.isLoggedIn() || !TextUtils.equals(signedIn.name, service.name)) {
                        return io.reactivex.Maybe.<com.evsanor.pressreader.android.view.model.UserInfo>empty();
                    }
                    return new ApiRequest(signedIn, "v1/accounts/current/profile").get()
                            .map(json -> {
                                com.evsanor.pressreader.android.view.model.UserInfo info =
                                        new com.evsanor.pressreader.android.view.model.UserInfo(null, null, json.getAsJsonObject());
                                signedIn.userInfo = info;
                                return info;
                            })
                            .subscribeOn(Schedulers.io())
                            .toMaybe()
                            .onErrorComplete();
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /** The plans' header ("Choose your plan") shows only where the store shows its products header. */
    public static boolean isProductsHeaderEnabled() {
        return app.di2.AppContainer.instance.getContext().getResources()
                .getBoolean(com.evsanor.arkansas.android.R.bool.enable_purchase_options);
    }

    /**
     * The service's subscription plans: its subscription products on sale (get-bundles), in the
     * server's order. Blocking until subscribed; the caller picks the thread.
     */
    public static Single<List<Subscription>> loadSubscriptions(final Service service) {
        return Single.fromCallable(() -> {
            List<Subscription> plans = new ArrayList<>();
            for (Bundle product : BundlePurchase.products(service)) {
                if (product.isSubscription) {
                    plans.add(toSubscription(product));
                }
            }
            return plans;
        });
    }

    /** As loadSubscriptions, on the io threads. */
    public static Single<List<Subscription>> getSubscriptions(Service service) {
        return loadSubscriptions(service).subscribeOn(Schedulers.io());
    }

    /**
     * Buys the plan on the service (purchase-bundle, confirmed; with a promo code, its trial). The
     * server's refusal ("Payment declined" ...) fails with its status.
     */
    public static Completable updateSubscription(Service service, String planId, String promoCode) {
        return Completable.fromAction(() -> {
            BundlePurchase result = BundlePurchase.purchase(service, planId, promoCode);
            if (!result.isSuccess()) {
                throw new IllegalStateException(result.status);
            }
        }).subscribeOn(Schedulers.io());
    }

    /** The answer's price element is what was charged. */
    public static void applyPrice(PurchaseResult result, String price) {
        result.price = price;
    }

    /**
     * The service's products that give an issue (its bundles, each under the number purchase-bundle
     * takes), fetched again after the reader changed the billing; the order's answer keeps its own
     * prices. Blocking.
     */
    public static GetIssuesResponse loadIssue(String issueId, Date issueDate, String issueOptions, Service service,
                                              String customUrl, boolean force) {
        GetIssuesResponse response = new GetIssuesResponse();
        response.issueId = issueId;
        response.issueDate = issueDate;
        response.service = service;
        response.issueOptions = issueOptions;
        response.bundleProducts.addAll(loadBundleProducts(service, customUrl));
        return response;
    }

    /** The bundles for sale (get-bundles), as the payment screens sell them. Blocking. */
    public static List<BundleProduct> loadBundleProducts(Service service, String customUrl) {
        LinkedList<BundleProduct> products = new LinkedList<>();
        XmlCommand command = new XmlCommand("get-bundles", false, false);
        command.cacheable = false;
        // Each product under the number purchase-bundle takes; a subscription renews by itself.
        command.rootElement.getChild("bundles").getChild("bundle").setStartElementListener(attributes -> {
            String number = attributes.getValue("id");
            boolean subscription = "1".equals(attributes.getValue("is-subscription"));
            // The plans are offered as plans (getSubscriptions), not among the bundles.
            if (number != null && !subscription) {
                products.add(new BundleProduct(Integer.parseInt(number), attributes.getValue("product-name"), subscription,
                        "1".equals(attributes.getValue("non-consumable")), "1".equals(attributes.getValue("is-renewable")),
                        attributes.getValue("price"), new BundleProduct.IssueDateLimit(null, attributes.getValue("issue-date-to-type"))));
            }
        });
        command.execute(service, customUrl);
        return products;
    }

    /**
     * Orders the issue on its service again (issues/order) and takes the answer's fields, with the
     * products that give it. Blocking.
     */
    public static GetIssuesResponse loadIssues(String publication, Date issueDate, ArrayList<IssueDateInfo> issueList,
                                               Service service, String customUrl, boolean force) {
        ApiRequest request = new ApiRequest(service, "issues/order");
        request.addParam("cid", publication);
        if (issueDate != null) {
            request.addParam("date", new SimpleDateFormat("yyyyMMdd", Locale.US).format(issueDate));
        }
        JsonElement answer = request.execute().blockingGet();
        GetIssuesResponse response = new GetIssuesResponse();
        response.issueKey = publication;
        response.issueDate = issueDate;
        response.service = service;
        if (issueList != null) {
            response.issueList.addAll(issueList);
        }
        if (answer.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : answer.getAsJsonObject().entrySet()) {
                if (entry.getValue().isJsonPrimitive()) {
                    response.resultMap.put(entry.getKey(), entry.getValue().getAsString());
                }
            }
        }
        response.bundleProducts.addAll(loadBundleProducts(service, customUrl));
        return response;
    }

    /** Whether the account holds a plan on the service (its subscriptions, REST "subscriptions"). */
    public static Single<SubscriptionStatus> getSubscriptionStatus(Service service) {
        return new RestRequest(service, "subscriptions").get()
                .map(json -> {
                    JsonArray items = json.isJsonArray() ? json.getAsJsonArray() : json.getAsJsonObject().getAsJsonArray("items");
                    return new SubscriptionStatus(items != null && items.size() > 0);
                })
                .subscribeOn(Schedulers.io());
    }

    public static final class SubscriptionStatus {
        public final boolean active;

        public SubscriptionStatus(boolean active) {
            this.active = active;
        }

        @Override
        public String toString() {
            return active ? "active" : "none";
        }
    }

    /** The billing form's fields as the server names them in the account's payment profile. */
    private static final int[] BILLING_FIELDS = {
            R.id.payment_credit_card_holder, R.id.payment_credit_card_number, R.id.payment_credit_card_type,
            R.id.payment_credit_cvv, R.id.payment_credit_card_street, R.id.payment_credit_card_city,
            R.id.payment_credit_card_state, R.id.payment_credit_card_zip, R.id.user_credit_card_country,
            R.id.payment_credit_card_expire_year, R.id.payment_credit_card_expire_month};
    private static final String[] BILLING_NAMES = {
            "card-holder", "card-number", "card-type", "cvv", "street", "city", "state", "zip", "country",
            "expire-year", "expire-month"};

    /**
     * The account's saved payment profile (get-billing-info; the number comes masked), keyed by
     * the billing form's field; empty when it saved none. Blocking.
     */
    public static SparseArray<PromoProduct> getPromoProducts(Service service) {
        SparseArray<PromoProduct> profile = new SparseArray<>();
        XmlCommand command = new XmlCommand("get-billing-info", false, false);
        command.cacheable = false;
        for (int i = 0; i < BILLING_FIELDS.length; i++) {
            final int field = BILLING_FIELDS[i];
            command.rootElement.getChild("billing-info").getChild(BILLING_NAMES[i])
                    .setEndTextElementListener(text -> profile.put(field, new PromoProduct(field, text)));
        }
        command.execute(service, null);
        return profile;
    }

    /**
     * Saves the billing form's values (by request name) as the account's payment profile
     * (update-billing-info); the server verifies the card and answers its status and the refused
     * fields. trial: the details are for starting a free trial. Blocking.
     */
    public static BillingUpdateResult updateBillingInfo(Service service, Map<String, String> values, boolean trial) {
        BillingUpdateResult result = new BillingUpdateResult();
        XmlCommand command = new XmlCommand("update-billing-info", false, false);
        command.cacheable = false;
        command.rootElement.getChild("status").setEndTextElementListener(text -> result.status = text);
        android.sax.Element error = command.rootElement.getChild("errors").getChild("error");
        final int[] code = new int[1];
        error.setStartElementListener(attributes -> code[0] = Integer.parseInt(attributes.getValue("code")));
        error.setEndTextElementListener(text -> result.errors.add(new Pair<>(code[0], text)));
        StringBuilder body = new StringBuilder("<billing-info>");
        for (Map.Entry<String, String> value : values.entrySet()) {
            body.append('<').append(value.getKey()).append('>')
                    .append(TextUtils.htmlEncode(value.getValue() == null ? "" : value.getValue()))
                    .append("</").append(value.getKey()).append('>');
        }
        body.append("</billing-info>");
        if (trial) {
            body.append("<trial>1</trial>");
        }
        command.buildRequest(service, body.toString());
        command.execute(service, null);
        return result;
    }

    /** The billing form's fields from a form config (raw XML: field layout_id, name, required, form). */
    public static void applyFormConfig(SparseArray<FormField> fields, int configResource) {
        readFormConfig(fields, configResource, "billing");
    }

    /** The sign-up form's fields from a form config: those of no other form. */
    public static void loadFormConfig(SparseArray<FormField> fields, int configResource) {
        readFormConfig(fields, configResource, "");
    }

    private static void readFormConfig(SparseArray<FormField> fields, int configResource, String form) {
        Context context = app.di2.AppContainer.instance.getContext();
        // A raw resource: the file as written, read with a plain pull parser.
        try (java.io.InputStream in = context.getResources().openRawResource(configResource)) {
            XmlPullParser parser = android.util.Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "field".equals(parser.getName())
                        && form.equals(TextUtils.isEmpty(parser.getAttributeValue(null, "form")) ? "" : parser.getAttributeValue(null, "form"))) {
                    int id = context.getResources().getIdentifier(parser.getAttributeValue(null, "layout_id"), "id", context.getPackageName());
                    fields.put(id, new FormField(id, parser.getAttributeValue(null, "name"),
                            "true".equals(parser.getAttributeValue(null, "required"))));
                }
            }
        } catch (XmlPullParserException | java.io.IOException e) {
            throw new IllegalStateException("Bad form config", e);
        }
    }

    /**
     * Creates an account on the server (sign-up) from the sign-up form's values by request name,
     * with this device's details, as the registration screen sends it; empty values are left out.
     * The server's refusal (an account with that e-mail exists ...) fails with its message.
     */
    public static Completable signUp(Map<String, String> values) {
        app.di.providers.GeneralInfo info = app.di2.AppContainer.getInstance().getGeneralInfo();
        Service service = session.CurrentSession.currentService();
        StringBuilder body = new StringBuilder("<authentication>");
        appendElement(body, "device-username", info.deviceUsername);
        appendElement(body, "carrier-id", info.carrierId);
        appendElement(body, "client-number", info.clientNumber());
        appendElement(body, "activation-number", service != null ? service.activationNumber : "");
        appendElement(body, "advertising-id", info.advertisingId);
        appendElement(body, "vendor-id", info.vendorId);
        for (Map.Entry<String, String> value : values.entrySet()) {
            if (!TextUtils.isEmpty(value.getValue())) {
                appendElement(body, value.getKey(), value.getValue());
            }
        }
        ApiRequest request = new ApiRequest("sign-up", true);
        request.requiresAuth = false;
        request.body = body.append("</authentication>").toString();
        return Single.fromCallable(new app.api.RequestCallable(request, service))
                .flatMapCompletable(new app.api.ErrorMapper())
                .subscribeOn(Schedulers.io());
    }

    private static void appendElement(StringBuilder xml, String name, String value) {
        xml.append('<').append(name).append('>').append(TextUtils.htmlEncode(value == null ? "" : value))
                .append("</").append(name).append('>');
    }

    /** The text of the form's field (a labelled text, or a plain text view). */
    public static String getText(View form, int id) {
        View view = form.findViewById(id);
        if (view instanceof LabeledEditTextLayout) {
            return ((LabeledEditTextLayout) view).getTextView().getText().toString().trim();
        }
        return view instanceof TextView ? ((TextView) view).getText().toString().trim() : "";
    }

    /** Reads the given fields of the form into their FormFields. */
    public static void collectFields(SparseArray<FormField> fields, View form, int... ids) {
        for (int id : ids) {
            FormField field = fields.get(id);
            if (field != null) {
                field.collect(form);
            }
        }
    }

    /** A window shown as a dialog over the app (a tablet's) hides while a form opens over it. */
    public static boolean shouldTintWindow() {
        return app.di2.AppContainer.instance.getContext().getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** The older windows' navigation: a bar sliding in from the side (else a panel at the bottom). */
    public static boolean useSlidingNavigation() {
        return isVerticalLayout();
    }

    /** A display choice kept by its key (a list's view mode); def while none was stored. */
    public static <T extends Enum<T>> T getPreference(String key, T def) {
        String name = android.preference.PreferenceManager.getDefaultSharedPreferences(app.di2.AppContainer.instance.getContext()).getString(key, null);
        if (name != null) {
            try {
                return Enum.valueOf(def.getDeclaringClass(), name);
            } catch (IllegalArgumentException ignored) {
                // a value of another version: the default
            }
        }
        return def;
    }

    public static void setPreference(Enum<?> value, String key) {
        android.preference.PreferenceManager.getDefaultSharedPreferences(app.di2.AppContainer.instance.getContext()).edit().putString(key, value.name()).apply();
    }

    /** Opens a library issue by its reader intent; finishing the caller when it is only a launcher. */
    public static void openIssue(Activity activity, android.content.Intent intent, boolean keepCaller) {
        if (activity == null || intent == null) {
            return;
        }
        activity.startActivity(intent);
        if (!keepCaller) {
            activity.finish();
        }
    }

    /** Opens the issue the reader now has in the page reader. */
    public static void openIssue(Activity activity, String publication, Date issueDate) {
        app.di2.AppContainer.instance.getActivityHelper().openIssue(activity, publication, null,
                issueDate == null ? null : new SimpleDateFormat("yyyyMMdd", Locale.US).format(issueDate), -1);
    }

    /**
     * Pictures and videos of a post are uploaded to the reader's account, so only a service
     * registered for a user (not an anonymous device) may attach them.
     */
    public static boolean canAttachMedia() {
        Service service = session.CurrentSession.getService();
        return service != null && service.isRegistered();
    }

    /** Asks for the address of a video; OK hands the typed address to listener. */
    public static void selectVideo(Activity activity, io.reactivex.functions.Consumer<String> listener) {
        android.widget.EditText field = new android.widget.EditText(activity);
        field.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_URI);
        field.setHint(R.string.comments_video_url_hint);
        new androidx.appcompat.app.AlertDialog.Builder(activity)
                .setTitle(R.string.add_video)
                .setView(field)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String url = field.getText().toString().trim();
                    if (url.isEmpty()) {
                        return;
                    }
                    try {
                        listener.accept(url);
                    } catch (Exception e) {
                        logging.Logger2.error(e);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Opinions/suggested: its "items", each an opinion. */
    public static List<app.client.core.main.opinions.OpinionResponse> parseSuggestedOpinions(JsonElement json) {
        List<app.client.core.main.opinions.OpinionResponse> opinions = new ArrayList<>();
        JsonElement items = json != null && json.isJsonObject() ? json.getAsJsonObject().get("items") : null;
        if (items != null && items.isJsonArray()) {
            for (JsonElement item : items.getAsJsonArray()) {
                opinions.add(parseOpinion(item));
            }
        }
        return opinions;
    }

    /** One opinion as the server answers it (Opinions/ after a post, or an item of a list). */
    public static app.client.core.main.opinions.OpinionResponse parseOpinion(JsonElement json) {
        return new app.client.core.main.opinions.OpinionResponse(json.toString());
    }

    private static Subscription toSubscription(Bundle product) {
        Subscription plan = new Subscription();
        plan.id = product.productId;
        plan.offerId = product.productId;
        plan.title = product.productName;
        plan.price = product.price;
        // The plan reaches back over the issues of its date range, and downloads within its limit.
        plan.backIssues = product.issueDateToValue + " " + product.issueDateToType;
        plan.autoDownloads = product.issuesLimit > 0 ? String.valueOf(product.issuesLimit) : "\u221e";
        return plan;
    }
}
