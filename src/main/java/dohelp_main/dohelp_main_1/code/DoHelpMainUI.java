/*
 * Home screen with six entry buttons that all share one click handler: the clicked view's resource
 * entry name is handed to StyleUtils.gotoActity, which decides the page to open.
 */
package dohelp_main.dohelp_main_1.code;

import android.content.Intent;
import android.view.View;

import com.tormetro.BaseUI;
import com.tormetro.custom_style.StyleUtils;
import com.tormetro.speed_city_client.R;

/**
 * 首页：帮我买、帮我送、帮我取、我的订单、发现圈子、余额充值，
 * 各入口的目标页面在 config.json 的 dohelp_main_1 中按控件 id 配置
 */
public class DoHelpMainUI extends BaseUI {

	private static final int[] ENTRIES = { R.id.z_buy, R.id.z_send, R.id.z_take, R.id.z_my_order, R.id.z_circle,
			R.id.z_recharge };

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.dohelp_main_1);
	}

	@Override
	protected void findView_AddListener() {
		for (int id : ENTRIES) {
			// Each id in ENTRIES must exist in dohelp_main_1, or findViewById returns null here.
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	protected void prepareData() {
		setTitle("首页");
		// The home screen shows no back button.
		findViewById(R.id.z_back).setVisibility(View.GONE);
	}

	@Override
	protected void onMyClick(View v) {
		// getResourceEntryName turns an id such as R.id.z_buy into "z_buy".
		StyleUtils.gotoActity(this, new Intent(), getResources().getResourceEntryName(v.getId()));
	}

	@Override
	protected void back() {
		finish();
	}
}
