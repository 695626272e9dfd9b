/*
 * Maps a row of the "goods" table through ORMLite annotations. It holds a database-generated id
 * and string columns for ean, name, price, status, place, production and supplier, each read and
 * written through a plain getter and setter.
 */
package com.renletor.ct.app.barcodescan.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A product as the product-name service answers it, and a row of the scan history. status "4"
 * means the service has no product data for the code.
 */
@DatabaseTable(tableName = "goods")
public class GoodsModel {

	/**
	 * generatedId lets the database assign the id on insert, so objects passed to
	 * DbHelper.createIfNotExists are created without setting it.
	 */
	@DatabaseField(generatedId = true)
	public int id;
	@DatabaseField
	public String ean;
	@DatabaseField
	public String name;
	@DatabaseField
	public String price;
	/**
	 * Starts as the empty string, so getStatus on a new object returns "" rather than null unless
	 * setStatus(null) is called.
	 */
	@DatabaseField
	public String status = "";
	@DatabaseField
	public String place;
	@DatabaseField
	public String production;
	@DatabaseField
	public String supplier;

	public String getEan() {
		return ean;
	}

	public void setEan(String ean) {
		this.ean = ean;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getProduction() {
		return production;
	}

	public void setProduction(String production) {
		this.production = production;
	}

	public String getSupplier() {
		return supplier;
	}

	public void setSupplier(String supplier) {
		this.supplier = supplier;
	}
}
