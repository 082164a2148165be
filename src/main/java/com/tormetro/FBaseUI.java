/*
 * Applies the same setup order as BaseUI to FragmentActivity pages: loadViewLayout, styling, title
 * bar binding through BaseUI.bindTitleBar, findView_AddListener, then prepareData. The back
 * control and the system back key both call back(), and other clicks go to onMyClick. Unlike
 * BaseUI, it offers no right-button helpers.
 */
package com.tormetro;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.tormetro.custom_style.StyleUtils;
import com.tormetro.speed_city_client.R;

/**
 * 带 Fragment 页面的基类，生命周期与 BaseUI 相同
 */
public abstract class FBaseUI extends FragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadViewLayout();
		StyleUtils.setLayoutStyle(this);
		BaseUI.bindTitleBar(this, this);
		findView_AddListener();
		prepareData();
	}

	protected abstract void loadViewLayout();

	protected abstract void findView_AddListener();

	protected abstract void prepareData();

	protected abstract void onMyClick(View v);

	protected abstract void back();

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.z_back) {
			back();
		} else {
			onMyClick(v);
		}
	}

	@Override
	public void onBackPressed() {
		back();
	}

	public void setTitle(String title) {
		((TextView) findViewById(R.id.tv_title)).setText(title);
	}
}
