/*
 * Callback interface with a single loadData method for implementers to fill in.
 */
package com.renletor.ct.app.barcodescan;

/**
 * 表格滑动到底部监听
 */
public interface OnGridNeedLoadLinstener {
	
	public void loadData();

}
