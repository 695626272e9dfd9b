/*
 * Serializable e-shop price group: one price kept as a String rather than a number, plus the
 * ShopItem entries it covers, exposed through getters and setters.
 */
package com.renletor.ct.app.barcodescan.model;

import java.io.Serializable;
import java.util.List;

public class ShopPriceList implements Serializable {

    private String eshopprice;
    private List<ShopItem> eshoplist;

    public String getEshopprice() {
        return eshopprice;
    }

    public void setEshopprice(String eshopprice) {
        this.eshopprice = eshopprice;
    }

    public List<ShopItem> getEshoplist() {
        return eshoplist;
    }

    public void setEshoplist(List<ShopItem> eshoplist) {
        this.eshoplist = eshoplist;
    }
}
