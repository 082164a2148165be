/*
 * Order list screen that places a DoHelpOrderManageFramentUI, given an empty "id" argument, in the
 * vp_order_mange container.
 */
package obridor.obridor_1.code;

import android.os.Bundle;
import android.view.View;

import com.tormetro.FBaseUI;
import com.tormetro.speed_city_client.R;

/**
 * 我的订单：显示全部状态的订单列表(参数 id 为空即不按状态筛选)
 */
public class DoHelpOrderManageUI extends FBaseUI {

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.obridor_1);
	}

	@Override
	protected void findView_AddListener() {
	}

	@Override
	protected void prepareData() {
		setTitle("我的订单");
		DoHelpOrderManageFramentUI fragment = new DoHelpOrderManageFramentUI();
		Bundle args = new Bundle();
		args.putString("id", "");
		fragment.setArguments(args);
		// add() puts the fragment in alongside any already in that container; it does not replace
		// them.
		getSupportFragmentManager().beginTransaction().add(R.id.vp_order_mange, fragment).commit();
	}

	@Override
	protected void onMyClick(View v) {
	}

	@Override
	protected void back() {
		finish();
	}
}
