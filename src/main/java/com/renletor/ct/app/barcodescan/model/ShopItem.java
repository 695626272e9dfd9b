package com.renletor.ct.app.barcodescan.model;

import java.io.Serializable;

/**
 * One shop's offer: a nearby store in nearPriceList, or an online shop in eshoplist.
 */
public class ShopItem implements Serializable {

	private String shopName;
	private String price;
	private String eshopGoodsName;
	private String shopLogoUrl;
	private String buyUrl;

	public String getShopName() {
		return shopName;
	}

	public String getPrice() {
		return price;
	}

	public String getEshopGoodsName() {
		return eshopGoodsName;
	}

	public String getShopLogoUrl() {
		return shopLogoUrl;
	}

	public String getBuyUrl() {
		return buyUrl;
	}
}
