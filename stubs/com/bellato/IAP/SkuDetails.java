package com.bellato.IAP;

/**
 * Stand-in for the store's billing service: what the store says about one product (title,
 * description, price).
 */
public class SkuDetails {
    private String sku;
    private String title;
    private String description;
    private String price;

    public SkuDetails(String sku, String title, String description, String price) {
        this.sku = sku;
        this.title = title;
        this.description = description;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }
}
