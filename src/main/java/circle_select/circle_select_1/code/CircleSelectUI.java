/*
 * Screen for picking one or more circles. prepareData builds an empty list and adapter, then posts
 * a request whose response replaces the list. The adapter reports item taps through the handler as
 * what 1 with the index in arg1, which flips that item's check flag, and the select-all control
 * sets every flag at once. Confirm collects the checked items and returns them to the caller as
 * the "data" extra with result code 100.
 */
package circle_select.circle_select_1.code;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import bean.CircleBean;
import bean.RequestReturnBean;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.tormetro.BaseUI;
import com.tormetro.MyApplication;
import com.tormetro.http.HttpUtil;
import com.tormetro.speed_city_client.R;
import com.tormetro.utils.MyConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class CircleSelectUI extends BaseUI {
	private ListView mListView;//圈子列表
	private CircleSelectAdapter adapter;
	private List<CircleBean> listBeans;
	/**
	 * Shared by the adapter refresh, the select-all toggle, the handler and the confirm step, and
	 * replaced as a whole when the response arrives.
	 */
	private List<CircleBean> list;//圈子集合
	private ImageView iv_all_select;//全选
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.circle_select_1);
	}

	@Override
	protected void findView_AddListener() {
		mListView = (ListView) findViewById(R.id.lv_circle_select);
		LinearLayout ll_all = (LinearLayout) findViewById(R.id.ll_select_all);
		ll_all.setOnClickListener(this);
		iv_all_select = (ImageView) findViewById(R.id.iv_all_select);
		iv_all_select.setSelected(false);
		iv_all_select.setOnClickListener(this);
	}

	@Override
	protected void prepareData() {
		setTitle("圈子选择");
		setRightButton("确认");
		list = new ArrayList<CircleBean>();
		// The handler field's initializer runs at construction, before this method runs, so the
		// adapter receives a non-null handler even though the field is declared last.
		adapter = new CircleSelectAdapter(this,list,handler);
		mListView.setAdapter(adapter);
		getCircle();
	}

	/**
	 * 查询圈子列表
	 */
	private void getCircle() {
		String url = HttpUtil.getOldUrl("/interfaces/bbs/circles");
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("access_token", MyConfig.getToken(this));
		map.put("type", "1");
		map.put("p", "1");
		// Asking for page 1 with a size of 9999 fetches the whole list in one request.
		map.put("num", "9999");
		HttpUtil.post(this, url, map, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				RequestReturnBean returnBean = CircleSelectJson.analysisBbsCircles(response.toString());
				if (HttpUtil.isSuccess(CircleSelectUI.this, returnBean.getCode())) {
					// The adapter still holds the initial empty list, so setData must hand it the
					// parsed one.
					list = returnBean.getListObject();
					adapter.setData(list);
				}
			}
		});
	}

	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		case R.id.ll_select_all://全选圈子
		case R.id.iv_all_select://全选
			// 切换全选状态
			iv_all_select.setSelected(!iv_all_select.isSelected());
			if (list!=null) {
				if (iv_all_select.isSelected()) {
					for (int i = 0; i < list.size(); i++) {
						list.get(i).setCheck(true);
					}
				} else {
					for (int i = 0; i < list.size(); i++) {
						list.get(i).setCheck(false);
					}
				}
			}
			adapter.setData(list);
			break;
		case com.hyphenate.easeui.R.id.z_right://确认
			listBeans = new ArrayList<CircleBean>();
			// With an empty or missing list, confirm does nothing, not even the toast.
			if (list!=null&&list.size()>0) {
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).isCheck()) {
						listBeans.add(list.get(i));
					}
				}
				if (listBeans!= null &&listBeans.size() > 0) {
					Intent intent = new Intent();
					// ArrayList implements Serializable, so the cast lets the whole selection
					// travel in the intent.
					intent.putExtra("data", (Serializable) listBeans);
					setResult(100, intent);
					finish();
				}else {
					MyApplication.getInstance().showToast("请选择圈子");
				}
			}
			break;
		}
	}

	@Override
	protected void back() {
		finish();
	}
	
	/**
	 * 处理列表项的选择消息
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1://选择
				// Indices outside the current list are ignored; for example, arg1 3 with 3 items
				// changes nothing.
				if (list!=null&&list.size()>msg.arg1) {
					if (list.get(msg.arg1).isCheck()) {
						list.get(msg.arg1).setCheck(false);
					}else {
						list.get(msg.arg1).setCheck(true);
					}
					adapter.setData(list);
				}
				break;
			default:
				break;
			}
		}
	};
}
