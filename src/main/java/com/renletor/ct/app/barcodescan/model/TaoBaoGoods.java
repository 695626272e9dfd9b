/*
 * A read-only holder for one listing: its name, current and original price, area, sold count,
 * freight, page link and image link. It has getters only, and the prices and freight are doubles.
 */
package com.renletor.ct.app.barcodescan.model;

/**
 * One listing of the marketplace search. act is the number sold.
 */
public class TaoBaoGoods {

	private String name;
	private double price;
	private double originalPrice;
	private String area;
	private int act;
	private double freight;
	private String url;
	private String img2;

	public String getName() {
		return name;
	}

	public double getPrice() {
		return price;
	}

	public double getOriginalPrice() {
		return originalPrice;
	}

	public String getArea() {
		return area;
	}

	public int getAct() {
		return act;
	}

	public double getFreight() {
		return freight;
	}

	public String getUrl() {
		return url;
	}

	public String getImg2() {
		return img2;
	}
}
