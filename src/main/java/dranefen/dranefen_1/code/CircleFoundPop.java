/*
 * Shows a list of circles, such as search results, in a drop-down PopupWindow under an anchor
 * view; the constructor builds it and shows it at once. Tapping a row's join label in
 * CircleFoundSearchAdapter posts what 1 with the row index to mHandler, which stores the index in
 * position and sends a focus request. A successful reply flips the circle's is_focus between "0"
 * and "1" and redraws the list. Tapping a joined row instead sends the caller's handler a message
 * whose what is tag and whose arg1 is the row index, then closes the popup.
 */
package dranefen.dranefen_1.code;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import bean.CircleBean;
import bean.RequestReturnBean;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.tormetro.MyApplication;
import com.tormetro.http.HttpUtil;
import com.tormetro.speed_city_client.R;
import com.tormetro.utils.MyConfig;

import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class CircleFoundPop implements AdapterView.OnItemClickListener {
	private Context context;
	private View v;
	private ListView mListView;
	private CircleFoundSearchAdapter adapter;
	private PopupWindow popupWindow;
	private Handler handler;
	private List<CircleBean> list;
	/**
	 * tag is the what value used to report a row click to the caller; position is the row last
	 * sent for a focus request, written by mHandler just before focusCircle reads it.
	 */
	private int tag, position;

	public CircleFoundPop(View v, Context context, Handler handler, int tag, List<CircleBean> list) {
		this.v = v;
		this.context = context;
		this.handler = handler;
		this.tag = tag;
		this.list = list;

		View view = LayoutInflater.from(context).inflate(R.layout.dranefen_1_pop, null);

		mListView = (ListView) view.findViewById(R.id.lv_found_circle_pop);
		mListView.setOnItemClickListener(this);
		// mHandler is a field initialiser, so it is already set when the constructor body passes
		// it to the adapter here.
		adapter = new CircleFoundSearchAdapter(context, list, mHandler);
		mListView.setAdapter(adapter);

		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		showAsDropDown();
	}

	public void showAsDropDown() {
		int[] location = new int[2];
		v.getLocationOnScreen(location);

		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.AllianceFiltratePop);
		popupWindow.setFocusable(true);
		popupWindow.showAsDropDown(v, 0, 0);
		popupWindow.update();
	}

	private void dismissPop() {
		if (popupWindow != null && popupWindow.isShowing())
			popupWindow.dismiss();
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					// The size check drops an index the list no longer covers, e.g. arg1 3 against
					// a list of 3 items.
					if (list != null && list.size() > msg.arg1) {
						position = msg.arg1;
						focusCircle(list.get(position).getId());
					}
					break;
			}
		}
	};

	/** 关注 */
	private void focusCircle(String circle_id) {
		String url = HttpUtil.getOldUrl("/Yd/bbs/focus");
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("access_token", MyConfig.getToken(context));
		map.put("circle_id", circle_id);
		// The reply toggles the circle that was asked for, whatever position names by then.
		final CircleBean circle = list.get(position);

		HttpUtil.post(context, url, map, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);

				RequestReturnBean returnBean = CircleFoundJson.analysis(response.toString());
				if (HttpUtil.isSuccess(context, returnBean.getCode())) {
					// Only "0" and "1" are flipped; for any other value the list is redrawn
					// unchanged.
					if ("0".equals(circle.getIs_focus())) {
						circle.setIs_focus("1");
					} else if ("1".equals(circle.getIs_focus())) {
						circle.setIs_focus("0");
					}

					adapter.setData(list);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CircleBean circleBean = list.get(position);

		// A row not yet joined ("0") only shows a toast; a row with any value other than "0" or
		// "1" does nothing.
		if ("0".equals(circleBean.getIs_focus())) {
			MyApplication.getInstance().showToast("请先加入这个圈子");
		} else if ("1".equals(circleBean.getIs_focus())) {
			Message msg = new Message();
			msg.what = tag;
			msg.arg1 = position;
			// The constructor stored the caller's list reference, so arg1 indexes the same list
			// the caller passed in.
			handler.sendMessage(msg);
			
			dismissPop();
		}
	}
}
