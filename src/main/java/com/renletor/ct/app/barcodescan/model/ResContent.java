/*
 * Serializable payload of a barcode lookup: an e-shop price group, a list of nearby ShopItem
 * prices and the product details. The two price fields go through getters and setters, while
 * goodsInfo is a public field read and written directly.
 */
package com.renletor.ct.app.barcodescan.model;

import java.io.Serializable;
import java.util.List;

public class ResContent implements Serializable {

    private ShopPriceList eshopPriceList;
    private List<ShopItem> nearPriceList;
    public GoodsInfo goodsInfo;

    public ShopPriceList getEshopPriceList() {
        return eshopPriceList;
    }

    public void setEshopPriceList(ShopPriceList eshopPriceList) {
        this.eshopPriceList = eshopPriceList;
    }

    public List<ShopItem> getNearPriceList() {
        return nearPriceList;
    }

    public void setNearPriceList(List<ShopItem> nearPriceList) {
        this.nearPriceList = nearPriceList;
    }

    /**
     * Non-static inner class, so each instance needs and keeps a reference to an enclosing
     * ResContent.
     */
    public class GoodsInfo implements Serializable {
        public String barcode;
        public String company;
        public String descpUrl;
        public String goodsId;
        public String goodsName;
        public String imageUrl;
        public int taobaoNum;
        public int shopNum;
        public int totalQA;
        public String totalprice;
    }
}
