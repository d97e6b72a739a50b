/*
 * Describes one credit package. Every field is a String, so callers convert values themselves, as
 * CreditAdapter does with bonus. product_id is the key used to find the store price.
 */
package com.garvivex.android.models;

import java.io.Serializable;

public class Credits implements Serializable {

    private String id;
    private String credit;
    private String product_id;
    private String title;
    private String bonus;

    public Credits() {
    }

    public String getId() {
        return id;
    }

    public String getCredit() {
        return credit;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getTitle() {
        return title;
    }

    public String getBonus() {
        return bonus;
    }
}
