/*
 * Three product tiers, each carrying a display label that toString returns.
 */
package com.bellato.Models;

public enum Products {
    AREA("Area Weather"),
    FLIGHT("Flight Planning"),
    FREE("Free Version");

    private final String name;

    Products(String s) {
        name = s;
    }

    /**
     * Exact, case-sensitive match against the label; null gives false.
     */
    public boolean equalsName(String otherName) {
        return (otherName != null) && name.equals(otherName);
    }

    public String toString() {
        return this.name;
    }

}
