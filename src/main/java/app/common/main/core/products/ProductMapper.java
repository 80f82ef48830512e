package app.common.main.core.products;

import android.util.SparseArray;

import com.evsanor.pressreader.android.registration.BillingInfoUiData;

import java.util.HashMap;
import java.util.Map;

/** Turns the account's saved payment profile into the billing form's data. */
public final class ProductMapper {

    private ProductMapper() {
    }

    /** Null when the account saved no billing yet, so the confirmation asks for it. */
    public static BillingInfoUiData toBillingInfo(SparseArray<PromoProduct> products) {
        if (products == null || products.size() == 0) {
            return null;
        }
        Map<Integer, String> values = new HashMap<>();
        for (int i = 0; i < products.size(); i++) {
            values.put(products.keyAt(i), products.valueAt(i).value);
        }
        return new BillingInfoUiData(values);
    }
}
