package com.bellato.IAP;

/**
 * Stand-in for the store's billing service: one owned product. The stand-in store never makes one
 * itself; only a test adds one, through IabHelper.addPurchaseForTest.
 */
public class Purchase {
    private String sku;
    private String orderId;
    private long purchaseTime;
    private String developerPayload;

    /**
     * Built from fields; the library's Purchase parses the purchase JSON and a signature.
     */
    public Purchase(String sku, String orderId, long purchaseTime, String developerPayload) {
        this.sku = sku;
        this.orderId = orderId;
        this.purchaseTime = purchaseTime;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public String getOrderId() {
        return orderId;
    }

    /** Milliseconds since the epoch. */
    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
