package com.evsanor.pressreader.android;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.core.purchase.BundleProduct;
import com.evsanor.pressreader.android.iap.IapProduct;
import com.evsanor.pressreader.android.registration.Subscription;

import java.util.List;

import app.client.android.base.core.DeviceUtils;

/**
 * The payment options of a subscribe offer (a title's details, no issue): the title's bundles
 * among the products. One the service sells as a plan shows the plan's price and is bought as
 * that plan; the others go to the bundle's confirmation, which buys them by their number.
 */
final class SubscribeOffer {

    private SubscribeOffer() {
    }

    static void bind(PaymentOptions options, ViewGroup productsView, List<IapProduct> products) {
        if (products == null) {
            return;
        }
        for (IapProduct product : products) {
            PaymentOptions.ProductViewHolder row = new PaymentOptions.ProductViewHolder(LayoutInflater.from(productsView.getContext())
                    .inflate(R.layout.payment_product_info, productsView, false));
            ((LinearLayout.LayoutParams) row.view.getLayoutParams()).setMargins(0, (int) (10 * DeviceUtils.density), 0, 0);
            row.titleView.setText(product.title);
            if (product.autoRenew) {
                row.descriptionView.setText(R.string.auto_renewed);
                row.descriptionView.setVisibility(View.VISIBLE);
            }
            Subscription plan = planOf(options, product.sku);
            if (plan != null) {
                row.priceView.setText(plan.price);
                row.priceView.setVisibility(View.VISIBLE);
                row.itemView.setOnClickListener(view -> {
                    options.selectedSubscription = plan;
                    options.purchaseMode = 2;
                    if (options.ensureAuthorized()) {
                        options.startSubscriptionPurchase();
                    }
                });
            } else if (product.bundleId != null) {
                // A bundle alone: its confirmation buys it by the number the server gave it.
                BundleProduct bundle = new BundleProduct(Integer.parseInt(product.bundleId), product.title, false,
                        product.nonConsumable, product.autoRenew, product.price, null);
                row.itemView.setOnClickListener(view -> {
                    options.selectedProduct = bundle;
                    options.purchaseMode = 4;
                    if (options.ensureAuthorized()) {
                        options.startPurchase();
                    }
                });
            }
            productsView.addView(row.view);
        }
    }

    private static Subscription planOf(PaymentOptions options, String productId) {
        if (options.productsData == null || options.productsData.subscriptions == null) {
            return null;
        }
        for (Subscription plan : options.productsData.subscriptions) {
            if (plan.id != null && plan.id.equals(productId)) {
                return plan;
            }
        }
        return null;
    }
}
