package app.common.main.core.products;

/**
 * One value of the account's saved payment profile the server keeps for its offers (card holder,
 * masked number, expiry ...), keyed by the billing form's field it fills.
 */
public class PromoProduct {
    public final int fieldId;
    public final String value;

    public PromoProduct(int fieldId, String value) {
        this.fieldId = fieldId;
        this.value = value;
    }
}
