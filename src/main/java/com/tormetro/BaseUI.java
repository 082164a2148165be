/*
 * Runs the activity setup in a fixed order that FBaseUI shares: onCreate calls loadViewLayout,
 * styles the content, wires the title bar, then calls findView_AddListener and prepareData.
 * bindTitleBar looks views up, so loadViewLayout must set the content view before anything else.
 * Both the title bar back control and the system back key call back(), and every other click goes
 * to onMyClick. The static helpers have package visibility so FBaseUI can reuse them.
 */
package com.tormetro;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tormetro.custom_style.StyleUtils;
import com.tormetro.speed_city_client.R;

/**
 * 所有页面的基类：onCreate 依次 loadViewLayout、按配置设置样式、findView_AddListener、prepareData；
 * 点击交给 onMyClick；标题栏(common_headbar)的返回键和系统返回键交给 back()
 */
public abstract class BaseUI extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadViewLayout();
		StyleUtils.setLayoutStyle(this);
		bindTitleBar(this, this);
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
		// The back control is tested first, so onMyClick never receives z_back clicks.
		if (v.getId() == R.id.z_back) {
			back();
		} else {
			onMyClick(v);
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so the activity closes only if back() finishes it.
		back();
	}

	public void setTitle(String title) {
		((TextView) findViewById(R.id.tv_title)).setText(title);
	}

	/** 标题栏右侧显示图标按钮 */
	public void setRightButton(int drawable) {
		// Shows the right button with empty text and the drawable as its background, which gives
		// an icon-only button.
		showRightButton(this, "").setBackgroundResource(drawable);
	}

	/** 标题栏右侧显示文字按钮 */
	public void setRightButton(String text) {
		showRightButton(this, text);
	}

	/** 标题栏的返回键和右侧按钮由 listener 处理；页面没有标题栏时什么也不做 */
	static void bindTitleBar(Activity activity, View.OnClickListener listener) {
		View z_back = activity.findViewById(R.id.z_back);
		if (z_back != null) {
			z_back.setOnClickListener(listener);
			// A layout that contains z_back must also contain z_right, since only z_back is
			// checked before this lookup.
			activity.findViewById(R.id.z_right).setOnClickListener(listener);
		}
	}

	static TextView showRightButton(Activity activity, String text) {
		// The right-side container is made visible, its text is put into tv_right, and the
		// TextView is returned so callers can style it further.
		activity.findViewById(R.id.z_right).setVisibility(View.VISIBLE);
		TextView tv_right = (TextView) activity.findViewById(R.id.tv_right);
		tv_right.setText(text);
		return tv_right;
	}
}
