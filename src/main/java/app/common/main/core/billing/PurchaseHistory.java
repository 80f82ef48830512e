package app.common.main.core.billing;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** What the store's in-app billing says the user owns, by product (sku). */
public class PurchaseHistory {

    public final Map<String, PurchaseData> purchases = new HashMap<>();

    /** One owned product, from the store's purchase JSON (productId, purchaseToken). */
    public static class PurchaseData {
        public final String json;
        public final String sku;
        public final String token;

        public PurchaseData(String json) throws JSONException {
            JSONObject object = new JSONObject(json);
            this.json = json;
            this.sku = object.optString("productId");
            this.token = object.optString("purchaseToken", object.optString("token"));
        }

        @Override
        public String toString() {
            return sku;
        }
    }
}
