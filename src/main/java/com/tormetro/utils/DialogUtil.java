/*
 * Shows one of two dialogs through a shared private show method and forwards each click on the
 * registered views to the callback. setDialogWidth and setCallBack must be called before showing,
 * because show reads width and bottom and onClick calls callBack directly. mDialog keeps only the
 * latest dialog, which dismissDialog closes. A click never dismisses it on its own.
 */
package com.tormetro.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.tormetro.speed_city_client.R;

/**
 * 弹窗：支付方式(dialog_pay)和提示确认(dialog_tip)，点击的控件交给 DialogClickCallBack
 */
public class DialogUtil implements View.OnClickListener {

	public interface DialogClickCallBack {
		void callBack(View v);
	}

	/**
	 * Each of these views gets this object as its listener, and the callback tells them apart by
	 * id.
	 */
	private static final int[] PAY_IDS = { R.id.z_pay_wallet, R.id.z_pay_alipay, R.id.z_pay_wxpay,
			R.id.z_pay_xianjin, R.id.z_pay_daofu };

	private DialogClickCallBack callBack;
	private Dialog mDialog;
	private int width;
	private boolean bottom;

	public void setCallBack(DialogClickCallBack callBack) {
		this.callBack = callBack;
	}

	/** 弹窗宽度；bottom 为 true 时贴在屏幕底部，否则居中 */
	public void setDialogWidth(int width, boolean bottom) {
		this.width = width;
		this.bottom = bottom;
	}

	/** 支付方式：余额、支付宝、微信、现金、货到付款 */
	public void showPayDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_pay, null);
		for (int id : PAY_IDS) {
			view.findViewById(id).setOnClickListener(this);
		}
		show(context, view);
	}

	/** 提示确认，text 为 null 时显示布局里的默认提示 */
	public void showTipDialog(Context context, String text) {
		View view = View.inflate(context, R.layout.dialog_tip, null);
		if (text != null) {
			((TextView) view.findViewById(R.id.tv_tip)).setText(text);
		}
		view.findViewById(R.id.tv_dialog_tip_ok).setOnClickListener(this);
		show(context, view);
	}

	public void dismissDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	private void show(Context context, View view) {
		// Each call creates a new Dialog and replaces the stored one.
		mDialog = new Dialog(context, R.style.custom_dialog_style);
		mDialog.setContentView(view);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();
		// For example, setDialogWidth(Constants.width, true) gives a full-width panel at the
		// bottom of the screen.
		WindowManager.LayoutParams attributes = mDialog.getWindow().getAttributes();
		attributes.width = width;
		attributes.gravity = bottom ? Gravity.BOTTOM : Gravity.CENTER;
		mDialog.getWindow().setAttributes(attributes);
	}

	@Override
	public void onClick(View v) {
		callBack.callBack(v);
	}
}
