/*
 * Contract for a view that builds its views and reports whether loading has finished.
 */
package com.brimeza.elapp.service;

public interface IFragement {
	public void initView();

	public boolean isFinished();// 是否加载完成
}
