package com.evsanor.pressreader.android.iap;

/**
 * An issue sold through the store's in-app billing: its store id (sku), and the price and text the
 * store gives for it.
 */
public class IapProduct {
    public String sku;
    public String price;
    public String description;

    public IapProduct(String sku) {
        this.sku = sku;
    }
}
