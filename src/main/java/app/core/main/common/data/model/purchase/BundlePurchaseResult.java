package app.core.main.common.data.model.purchase;

/** The answer to buying a bundle or a subscription of the service (purchase-bundle). */
public class BundlePurchaseResult extends PurchaseResult {
}
