package app.common.main.core.billing;

import org.json.JSONException;
import org.json.JSONObject;

/** The store's description of one in-app product: its id, price and text. */
public class SkuDetails {
    public final String sku;
    public final String price;
    public final String description;

    public SkuDetails(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        this.sku = object.optString("productId");
        this.price = object.optString("price");
        this.description = object.optString("description");
    }
}
