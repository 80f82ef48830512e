/*
 * Shows a confirmation dialog for one of three purchases, picked from the intent extras in this
 * order: a subscription plan, then a bundle, then a single issue. onCreate fills the price summary
 * and the billing line. Tapping the billing line opens an editor; its result (request 1000)
 * updates the billing info and reloads prices in onActivityResult. The process button is enabled
 * only once a card number is present and runs startPurchase, which takes the matching path and, on
 * success, replaces the content with a receipt through showReceipt. Rx work is collected in one
 * CompositeDisposable, which onDestroy disposes together with any issue purchase flow.
 */
package com.evsanor.pressreader.android;

import app.core.main.common.BaseActionDialogActivity;
import com.evsanor.arkansas.android.R;
import app.core.main.common.data.AdjustedPriceListener;
import app.client.android.base.core.DeviceUtils;
import app.core.main.common.data.DiscountListener;
import app.core.main.common.data.FullPriceListener;
import app.core.main.common.data.command.XmlCommand;
import app.base.core.common.services.logging.AppLogger;
import app.core.main.common.data.model.purchase.BundlePurchaseResult;
import app.core.main.common.data.model.purchase.PurchaseResult;
import app.di2.AppContainer;
import app.core.main.common.locale.CountryUtils;
import app.core.main.common.purchase.IssuePurchaseFlow;
import app.utils.StringUtils;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.sax.Element;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.evsanor.pressreader.android.core.GetIssuesResponse;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.purchase.BundleProduct;
import com.evsanor.pressreader.android.registration.BillingInfoUiData;
import com.evsanor.pressreader.android.registration.Subscription;

import androidx.core.graphics.drawable.DrawableCompat;

import io.reactivex.Single;

import java.util.Calendar;

public class PaymentConfirmation extends BaseActionDialogActivity {

	/**
	 * Comes from the "extra_service" extra, or from the issues response when that extra is absent;
	 * every server call and the receipt's account line use it.
	 */
	public Service service;
	/**
	 * When subscription is non-null it wins over bundleProduct in every branch below;
	 * issuesResponse is used when both are null.
	 */
	public BundleProduct bundleProduct;
	public Subscription subscription;
	public GetIssuesResponse issuesResponse;

	/**
	 * Card fields keyed by view ids; null until the intent extra or the editor result supplies it.
	 */
	public BillingInfoUiData billingInfo;
	public TextView billingInfoView;
	/**
	 * Read in onCreate before the first refreshBillingInfo, so the error colour can be undone once
	 * billing is filled out.
	 */
	public int defaultTextColor;
	public View processButton;

	/**
	 * Holds every Rx subscription so onDestroy can cancel them and no callback reaches a finished
	 * activity.
	 */
	public io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
	/**
	 * Set only on the single-issue path; kept so onDestroy can release it.
	 */
	public IssuePurchaseFlow purchaseFlow;
	
	/**
	 * Builds a multi-line card summary: card type with "***" and the last four digits, then
	 * holder, street, "state country" and zip. The card number needs at least four characters for
	 * the substring call; for example, type "Visa" and number "12345678" give the first line "Visa
	 * ***5678".
	 */
	public String getBillingSummary() {
		String num = billingInfo.fieldValues.get(R.id.payment_credit_card_number);

		// A saved card may carry no holder or address: the absent parts are left out.
		return StringUtils.joinParts(billingInfo.fieldValues.get(R.id.payment_credit_card_type) + " ***"
				+ num.substring(num.length()-4), "\n", StringUtils.joinParts(
				billingInfo.fieldValues.get(R.id.payment_credit_card_holder), "\n", StringUtils.joinParts(
				billingInfo.fieldValues.get(R.id.payment_credit_card_street), "\n", StringUtils.joinParts(StringUtils.joinParts(
				billingInfo.fieldValues.get(R.id.payment_credit_card_state), " ",
				CountryUtils.getCountryName(billingInfo.fieldValues.get(R.id.user_credit_card_country))), "\n",
				billingInfo.fieldValues.get(R.id.payment_credit_card_zip)))));
	}

	/**
	 * Subscription and bundle both use the plan and monthly-fee labels and show their own title
	 * and price, while a single issue keeps the layout's labels and shows "title (date)". Price
	 * and total always show the same text. It is called again after async reloads and on the
	 * receipt layout, which must carry the same view ids.
	 */
	public final void bindPriceSummary() {
		TextView labelIssueView = (TextView) super.findViewById(R.id.payment_issue_label);
		TextView issueView = (TextView) super.findViewById(R.id.payment_issue);
		TextView labelPriceView = (TextView) super.findViewById(R.id.payment_price_label);
		TextView priceView = (TextView) super.findViewById(R.id.payment_price);
		TextView totalPriceView = (TextView) super.findViewById(R.id.payment_total_price);

		if (subscription != null) {
			labelIssueView.setText(R.string.subscription_plan);
			labelPriceView.setText(R.string.payment_monthly_fee);
			issueView.setText(subscription.title);
			priceView.setText(subscription.price);
			totalPriceView.setText(subscription.price);
			
		} else if (bundleProduct != null) {
			labelIssueView.setText(R.string.subscription_plan);
			labelPriceView.setText(R.string.payment_monthly_fee);
			issueView.setText(bundleProduct.title);
			priceView.setText(bundleProduct.price);
			totalPriceView.setText(bundleProduct.price);
			
		} else {
			// Reached only when subscription and bundleProduct are both null, so issuesResponse
			// must be present here.
			issueView.setText(issuesResponse.getTitle() + " (" + PaymentOptions.formatDate(issuesResponse.getIssueDate()) + ")");
			priceView.setText(issuesResponse.getPrice());
			totalPriceView.setText(issuesResponse.getPrice());
		}
	}

	/**
	 * Acts only on the billing editor started from onCreate with request code 1000 and a RESULT_OK
	 * result; any other request code or result is ignored. After storing the new billing info, it
	 * reloads the price of the chosen item in the background.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1000 && resultCode == RESULT_OK) {
			billingInfo = data.getParcelableExtra("billing_info");
			refreshBillingInfo();

			// Copied into a final local because the lambda needs an effectively final value, while
			// the field itself is reassigned inside the lambda.
			final Subscription preSelectedSubscription = subscription;
			if (preSelectedSubscription != null) {
				disposables.add(DeviceUtils.getSubscriptions(service)
						.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
						.subscribe(subscriptions -> {
							// Matches by string id in the fresh list; if no id matches, the old
							// subscription and summary stay, and load errors are swallowed.
							for (Subscription sub : subscriptions) {
								if (sub.id.equals(preSelectedSubscription.id)) {
									subscription = sub;
									bindPriceSummary();
									break;
								}
							}
						}, error -> { }));
			} else if (bundleProduct != null) {
				final BundleProduct preSelectedBundleProduct = bundleProduct;
				// Reloads the issue on an io thread to get fresh bundle products, so this path
				// needs issuesResponse even though a bundle was chosen.
				disposables.add(Single.fromCallable(() ->
						DeviceUtils.loadIssue(issuesResponse.getIssueId(), issuesResponse.getIssueDate(),
								issuesResponse.issueOptions, issuesResponse.service, null, true))
						.subscribeOn(io.reactivex.schedulers.Schedulers.io())
						.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
						.subscribe((loadResponse, throwable) -> {
							if (loadResponse != null && loadResponse.bundleProducts != null) {
								for (BundleProduct bundle : loadResponse.bundleProducts) {
									// Ids are compared as ints; an unmatched id or a null response
									// leaves the old bundle shown.
									if (bundle.id == preSelectedBundleProduct.id) {
										bundleProduct = bundle;
										bindPriceSummary();
										break;
									}
								}
							}
						}));
			} else {
				disposables.add(Single.fromCallable(() ->
						DeviceUtils.loadIssue(issuesResponse.getIssueId(), issuesResponse.getIssueDate(),
								issuesResponse.issueOptions, issuesResponse.service, null, true))
						.subscribeOn(io.reactivex.schedulers.Schedulers.io())
						.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
						.subscribe((loadResponse, throwable) -> {
							if (loadResponse != null) {
								// Writes the reloaded price map into the existing response, so
								// later summaries and the issue purchase see it.
								issuesResponse.setPriceInfo(loadResponse.resultMap);
								bindPriceSummary();
							}
						}));
			}
			// Runs at once, before the async reloads finish.
			updateDialogSize();
		}
	}

	/**
	 * Takes the same path order as bindPriceSummary. Every path sends analytics with 1 on success
	 * and 0 on failure; the subscription and bundle paths show progress first and hide it in both
	 * outcomes.
	 */
	@Override
	public void startPurchase() {
		if (subscription != null) {
			showProgress();
			// Passes a null promo code; the returned stream completes without a value, so the
			// success handler takes no argument.
			disposables.add(DeviceUtils.updateSubscription(service, subscription.id, (String) null)
					.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
					.subscribe(() -> {
						hideProgress();
						AppLogger.instance.log("Payment", "Subscription Updated", new Object[0]);

						AppContainer.instance.analytics.trackEvent("payment", "buy_paperkiosk", "subscription",1);

						showReceipt();
					}, err -> {
						hideProgress();
						AppContainer.instance.analytics.trackEvent("payment", "buy_paperkiosk", "subscription",0);
						showError(err.getMessage());
					}));
		} else if (bundleProduct != null) {
			showProgress();
			final BundleProduct pBundleProduct = bundleProduct;
			// The whole bundle request runs on an io thread; the callable either returns the
			// filled result or throws, which sends control to the error handler.
			disposables.add(Single.fromCallable(() -> {
						Service requestService = service;
						int productId = pBundleProduct.id;
						XmlCommand command = new XmlCommand("purchase-bundle", false, false);
						StringBuilder builder = new StringBuilder();
						builder.append("<product-id>").append(productId).append("</product-id>");
						builder.append("<confirmed>").append(1).append("</confirmed>");
						if (!StringUtils.isEmpty(null)) {
							builder.append("<promocode>").append((String) null).append("</promocode>");
						}
						PurchaseResult result = new BundlePurchaseResult();
						// Fill the result from the response elements
						Element root = command.rootElement;
						root.getChild("status").setEndTextElementListener(result::setStatus);
						root.getChild("full-price").setEndTextElementListener(new FullPriceListener(result));
						root.getChild("discount").setEndTextElementListener(new DiscountListener(result));
						root.getChild("adjusted-price").setEndTextElementListener(new AdjustedPriceListener(result));
						root.getChild("price").setEndTextElementListener(price -> DeviceUtils.applyPrice(result, price));
						String body = builder.toString();
						command.cacheable = false;
						command.request = command.buildRequest(requestService, body);
						command.execute(requestService, null);
						// A refused charge ("Payment declined" ...) is the server's answer, not a receipt.
						if (!result.isSuccess()) throw new IllegalStateException(result.status);
						return result;
					})
					.subscribeOn(io.reactivex.schedulers.Schedulers.io())
					.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
					.subscribe(result -> {
						hideProgress();
						AppLogger.instance.log("Payment", "bundle purchased", new Object[0]);
						AppContainer.instance.analytics.trackEvent("payment", "buy_paperkiosk", "bundle",1);

						showReceipt();

					}, err -> {
						hideProgress();
						AppContainer.instance.analytics.trackEvent("payment", "buy_paperkiosk", "bundle",0);
						// For a refused purchase, the message shown is the status text thrown
						// inside the callable.
						showError(err.getMessage());
					}));
		} else {
			// Every field is set before start; the flow is kept in a field so onDestroy can
			// release it.
			purchaseFlow = AppContainer.instance.createIssuePurchaseFlow(this);
			purchaseFlow.issueId = issuesResponse.getIssueId();
			purchaseFlow.issueDate = issuesResponse.getIssueDate();
			purchaseFlow.service = service;
			purchaseFlow.issueOptions = issuesResponse.issueOptions;
			purchaseFlow.purchaseOptions = issuesResponse.purchaseOptions;
			purchaseFlow.confirmed = true;
			purchaseFlow.setPurchaseProduct(issuesResponse.getPurchaseProduct());
			
			// Only success leads to the receipt; on failure nothing but analytics happens here, so
			// the confirmation stays on screen.
			purchaseFlow.listener = success -> {
				AppContainer.instance.analytics.trackEvent("payment", "buy_paperkiosk", "singleCopyIssue",success ? 1 : 0);

				if (success) {
					AppLogger.instance.log("Payment", "item purchased: " + issuesResponse.getTitle() + " " + issuesResponse.getIssueDate(),
							new Object[0]);
					showReceipt();
				}
			};
			purchaseFlow.start();
		}
	}

	/**
	 * Replaces the confirmation layout with the receipt: a date and account line, the billing
	 * summary, and the price summary bound again to the new views. The dialog close button is
	 * hidden, and both done buttons finish with RESULT_OK.
	 */
	public final void showReceipt() {
		setContentView(R.layout.payment_receipt);
		setDialogTitle(getString(R.string.payment_receipt));

		TextView userInfoView = (TextView) super.findViewById(R.id.receipt_user_info);
		// This local belongs to the receipt layout; the billingInfoView field still points at the
		// confirmation layout's view.
		TextView billingInfoView = (TextView) super.findViewById(R.id.receipt_billing_info);

		// Produces "<date>\nName(account)", with no space before the parenthesis.
		userInfoView.setText(PaymentOptions.formatDate(Calendar.getInstance().getTime()) + "\n" + service.displayName
				+ "(" + service.accountName + ")");
		billingInfoView.setText(getBillingSummary());

		bindPriceSummary();
		
		super.findViewById(R.id.dialog_close).setVisibility(View.GONE);
		
		View doneView = super.findViewById(R.id.dialog_toolbar_done);
		// The toolbar done button may be absent from the layout, so it is null-checked; the
		// receipt button is not.
		if (doneView != null) {
			doneView.setVisibility(View.VISIBLE);
			doneView.setOnClickListener(view -> {
				setResult(RESULT_OK);
				finish();
			});				
		}

		super.findViewById(R.id.receipt_done_button).setOnClickListener(view -> {
			setResult(RESULT_OK);
			finish();
		});
		// Resizes because the receipt layout has a different height from the confirmation.
		updateDialogSize();
	}

	/**
	 * Billing counts as filled out when billingInfo exists and its card number is non-empty. That
	 * flag chooses the text (summary or prompt), the colour of the text and chevron (default or
	 * error), the confirm label, and whether the process button is enabled at alpha 1.0 or
	 * disabled at alpha 0.25.
	 */
	public final void refreshBillingInfo() {
		String billingInfoText = getString(R.string.enter_billing_info);
		boolean isBillingInfoFilledOut = billingInfo != null
				&& !StringUtils
						.isEmpty(billingInfo.fieldValues.get(R.id.payment_credit_card_number));
		if (isBillingInfoFilledOut) {
			billingInfoText = getBillingSummary();
		}

		if (isBillingInfoFilledOut) {
			// The label is only ever set here, never reset, so it keeps the confirm text once
			// shown.
			setActionButtonText(getString(R.string.btn_confirm).toUpperCase());
		}
		
		billingInfoView.setText(billingInfoText);
		// Clears the old compound drawable before a freshly tinted chevron is built and attached.
		billingInfoView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		
		final Drawable nextImage = DrawableCompat.wrap(getResources().getDrawable(
				R.drawable.ic_chevron_right_black_24dp));
		if (!isBillingInfoFilledOut) {
			final int errorColor = getResources().getColor(R.color.design_textinput_error_color);
			billingInfoView.setTextColor(errorColor);
			
			DrawableCompat.setTintList(nextImage, ColorStateList.valueOf(errorColor));
		} else {
			billingInfoView.setTextColor(defaultTextColor);
			DrawableCompat.setTint(nextImage, defaultTextColor);
			DrawableCompat.setTintList(nextImage, ColorStateList.valueOf(defaultTextColor));
		}
		
		billingInfoView.setCompoundDrawablesWithIntrinsicBounds(null, null, nextImage, null);

		processButton = super.findViewById(R.id.billing_info_process_button);
		// Each refresh replaces the previous listener; the enabled state set below decides whether
		// a tap reaches startPurchase.
		processButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				startPurchase();
				
			}
		});
		
		if (isBillingInfoFilledOut) {
			processButton.setAlpha(1.0f);
		} else {
			processButton.setAlpha(0.25f);
		}
		processButton.setEnabled(isBillingInfoFilledOut);
	}
	
	/**
	 * Order matters: the price summary needs service and the item extras, defaultTextColor must be
	 * read before refreshBillingInfo can switch to the error colour, and billingInfoView must be
	 * assigned before refreshBillingInfo uses it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppContainer.instance.analytics.trackScreen("/paperkiosk/payment/confirmation");
		
		setContentView(R.layout.payment_confirmation);
		setDialogTitle(getString(R.string.confirmation));
		
		setSupportActionBar((Toolbar) super.findViewById(R.id.toolbar));
		setupDialogWindow();
		
		service = (Service) getIntent().getSerializableExtra("extra_service");

		subscription = getIntent().getParcelableExtra("selected_subscription");
		bundleProduct = getIntent().getParcelableExtra("selected_bundle");
		
		issuesResponse = getIntent().getParcelableExtra("get_issues_response");
		
		// Without an explicit service, take the one of the issues response.
		if (service == null && issuesResponse != null){
			service = issuesResponse.service;
		}
		
		bindPriceSummary();
		
		billingInfo = getIntent().getParcelableExtra("billing_info");
		
		billingInfoView = (TextView) super.findViewById(R.id.payment_billing_info);
		defaultTextColor = billingInfoView.getTextColors().getDefaultColor();
		refreshBillingInfo();
		
		billingInfoView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Request code 1000 is the one onActivityResult checks for the edited billing
				// info.
				startActivityForResult(AppContainer.instance.getIntents().createBillingInfoIntent(billingInfo, service), 1000);
				
			}
		});
		updateDialogSize();
	}

	/**
	 * Sizes the window to the first content child plus the toolbar, and falls back to WRAP_CONTENT
	 * when that plus 50dp reaches the screen height. Example: at density 2, content of 900px and a
	 * toolbar of 112px give 1012; a 1920px screen exceeds 1112, so the height is 1012, while a
	 * 1000px screen wraps.
	 */
	@Override
	public void adjustDialogHeight(final WindowManager.LayoutParams params, final DisplayMetrics displayMetrics) {
		ViewGroup dialogContent = (ViewGroup)findViewById(R.id.payment_confirmation_info);
		View view0 = dialogContent.getChildAt(0);
		int height = view0.getHeight();
		height += getToolbarHeight();
		
		params.height = displayMetrics.heightPixels <= height + 50 * displayMetrics.density ? WindowManager.LayoutParams.WRAP_CONTENT
				: height;
		
		getWindow().setAttributes(params);
	}
	
	/**
	 * Releases the issue flow and disposes pending Rx work before the base teardown, so no async
	 * callback binds views of a destroyed activity.
	 */
	@Override
	public void onDestroy() {
		if (purchaseFlow != null) {
			purchaseFlow.release();
		}
		disposables.dispose();
		super.onDestroy();
	}
}
