/*
 * Runs the fragment setup in a fixed order: onCreateView calls loadViewLayout, styles the view,
 * then calls findView_AddListener and prepareData, and returns the view field. Subclasses must
 * assign view inside loadViewLayout, because the styling step and the return read it right
 * afterwards. Clicks on views that use this fragment as their listener go to onMyClick.
 */
package com.tormetro;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tormetro.custom_style.StyleUtils;

/**
 * Fragment 基类：onCreateView 依次 loadViewLayout(给 view 赋值)、按配置设置样式、
 * findView_AddListener、prepareData，返回 view；点击交给 onMyClick
 */
public abstract class BaseFragmentUI extends Fragment implements View.OnClickListener {

	protected View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		loadViewLayout(inflater, container);
		StyleUtils.setLayoutStyle(getActivity(), view);
		findView_AddListener();
		prepareData();
		return view;
	}

	protected abstract void loadViewLayout(LayoutInflater inflater, ViewGroup container);

	protected abstract void findView_AddListener();

	protected abstract void prepareData();

	protected abstract void onMyClick(View v);

	@Override
	public void onClick(View v) {
		onMyClick(v);
	}
}
