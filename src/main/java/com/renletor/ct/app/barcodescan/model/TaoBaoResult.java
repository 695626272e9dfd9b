package com.renletor.ct.app.barcodescan.model;

import java.util.List;

/**
 * One page of the marketplace search and the number of pages in all.
 */
public class TaoBaoResult {

	private List<TaoBaoGoods> listItem;
	private int totalPage;

	public List<TaoBaoGoods> getListItem() {
		return listItem;
	}

	public int getTotalPage() {
		return totalPage;
	}
}
