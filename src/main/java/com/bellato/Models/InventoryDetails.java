package com.bellato.Models;

/**
 * A store product shown in the subscriptions list: its name, details and price.
 */
public class InventoryDetails {
    private String name;
    private String details;
    /**
     * The price is display text stored as given and is never parsed as a number here.
     */
    private String price;

    public InventoryDetails(String name, String details, String price) {
        this.name = name;
        this.details = details;
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public String getDetails() {
        return details;
    }

    public String getPrice() {
        return price;
    }
}
