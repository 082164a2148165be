/*
 * Activity for finding circles: a paged grid of joined circles, a list of recommended circles, and
 * a name search whose results open in a CircleFoundPop. On start it fills both lists from ACache,
 * then fetches fresh copies from the shared circles endpoint, with type "1" for joined and "2" for
 * recommended, and writes each successful reply back to the cache; pull-to-refresh repeats both
 * requests. Messages on handler link the parts: what 1 opens a search result and what 2 sends a
 * focus request for a recommended circle. A joined circle opens CircleListUI when tapped; a
 * recommended one opens it only once joined.
 */
package dranefen.dranefen_1.code;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.CircleBean;
import bean.RequestReturnBean;

import circle_list.circle_list_1.code.CircleListUI;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.tormetro.BaseUI;
import com.tormetro.MyApplication;
import com.tormetro.http.HttpUtil;
import com.tormetro.speed_city_client.R;
import com.tormetro.utils.ACache;
import com.tormetro.utils.MyConfig;
import com.tormetro.utils.Utils;
import com.tormetro.view.CustomViewPager;
import com.tormetro.view.MyGridView;
import com.tormetro.view.MyListView;
import com.tormetro.view.refresh.PullRefreshUtil;
import com.tormetro.view.refresh.PullRefreshView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class CircleFoundUI extends BaseUI implements TextView.OnEditorActionListener, AdapterView.OnItemClickListener, PullRefreshView.OnPullListener {

	private PullRefreshView refresh_view;
	private LinearLayout z_search;
	private EditText et_search;
	private CustomViewPager vp_circle;
	private MyListView lv_circle;

	private Gson gson;
	
	/**
	 * Each list is replaced, not filled, by a reply or by the cache, so an adapter holding an
	 * older reference needs setData or a rebuild to see new data.
	 */
	private List<CircleBean> listJoinCircleBean, listSearchCircle,
			listRecommendedCircle;
	/**
	 * Last circle picked by any click path; each path overwrites it before reading it.
	 */
	private CircleBean circleBean;
	private CircleFoundRecommendAdapter recommendAdapter;
	private String search_name;
	/**
	 * Index of the recommended circle last sent for a focus request, set by handler case 2 right
	 * before focusCircle reads it.
	 */
	private int position;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.dranefen_1);
	}

	@Override
	protected void findView_AddListener() {
		refresh_view = (PullRefreshView) findViewById(R.id.refresh_view);
		refresh_view.setOnPullListener(this);
		PullRefreshUtil.setRefresh(refresh_view, true, false);
		
		z_search = (LinearLayout) findViewById(R.id.z_search);
		et_search = (EditText) findViewById(R.id.et_search);
		et_search.setOnEditorActionListener(this);
		
		ImageView iv_search = (ImageView) findViewById(R.id.iv_search);
		iv_search.setOnClickListener(this);
		
		vp_circle = (CustomViewPager) findViewById(R.id.vp_circle);
		
		lv_circle = (MyListView) findViewById(R.id.lv_circle);
		lv_circle.setOnItemClickListener(this);
	}

	@Override
	protected void prepareData() {
		setTitle("发现圈子");
		
		gson = new Gson();
		
		listJoinCircleBean = new ArrayList<CircleBean>();
		listSearchCircle = new ArrayList<CircleBean>();
		listRecommendedCircle = new ArrayList<CircleBean>();
		
		Type listJoinCircle = new TypeToken<List<CircleBean>>() {
		}.getType();
		// Gson returns null for null input, so with no cached text this list can be null;
		// setCircleJoinData skips a null list.
		listJoinCircleBean = gson.fromJson(ACache.get(CircleFoundUI.this).getAsString("circle_join"), listJoinCircle);
		setCircleJoinData();
		
		Type listCircleRecommend = new TypeToken<List<CircleBean>>() {
		}.getType();
		listRecommendedCircle = gson.fromJson(ACache.get(CircleFoundUI.this).getAsString("circle_recommend"), listCircleRecommend);
		recommendAdapter = new CircleFoundRecommendAdapter(this, listRecommendedCircle, handler);
		lv_circle.setAdapter(recommendAdapter);
		
		// The cached lists are shown first, so the screen has content before these replies arrive.
		getJoinCircle();
		getRecommendCircle();
	}

	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
			case R.id.iv_search:
				search_name = et_search.getText().toString();
				// Empty search text sends no request.
				if (!Utils.isEmity(search_name)) {
					searchCircle();
				}
				break;
		}
	}

	@Override
	protected void back() {
		finish();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					// arg1 comes from the search popup, which is opened with tag 1, and it indexes
					// listSearchCircle; the size check drops an index the current result list does
					// not cover.
					if (listSearchCircle != null && listSearchCircle.size() > msg.arg1) {
						circleBean = listSearchCircle.get(msg.arg1);

						Intent intent = new Intent(CircleFoundUI.this, CircleListUI.class);
						intent.putExtra("id", circleBean.getId());
						intent.putExtra("name", circleBean.getName());
						intent.putExtra("icon", circleBean.getIcon());
						startActivity(intent);
					}
					break;
				// A focus request for the recommended circle at arg1; this handler is the one
				// given to CircleFoundRecommendAdapter, and the index is kept in position for
				// focusCircle.
				case 2:
					if (listRecommendedCircle != null && listRecommendedCircle.size() > msg.arg1) {
						position = msg.arg1;
						focusCircle(listRecommendedCircle.get(position).getId());
					}
					break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		circleBean = listRecommendedCircle.get(position);
		
		// Only a joined circle ("1") opens; "0" shows a toast asking the user to join first.
		if("0".equals(circleBean.getIs_focus())) {
			MyApplication.getInstance().showToast("请先加入这个圈子");
		} else if("1".equals(circleBean.getIs_focus())) {
			Intent intent = new Intent(CircleFoundUI.this, CircleListUI.class);
			intent.putExtra("id", circleBean.getId());
			intent.putExtra("name", circleBean.getName());
			intent.putExtra("icon", circleBean.getIcon());
			startActivity(intent);
		}
	}

	/** 参与的圈子 */
	private void getJoinCircle() {
		String url = HttpUtil.getOldUrl("/interfaces/bbs/circles");
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("access_token", MyConfig.getToken(this));
		map.put("type", "1");
		// Page 1 with num 9999 asks for the joined circles in one reply, because the pager below
		// shows the whole list with no further loads.
		map.put("p", "1");
		map.put("num", "9999");

		HttpUtil.post(this, url, map, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);

				RequestReturnBean returnBean = CircleFoundJson.analysisBbsCircles(response.toString());

				if (HttpUtil.isSuccess(CircleFoundUI.this, returnBean.getCode())) {
					// The new list replaces the old one, the pager is rebuilt from it, and it is
					// then cached as JSON under "circle_join" for the next start.
					listJoinCircleBean = returnBean.getListObject();
					
					setCircleJoinData();
					
					String json = gson.toJson(listJoinCircleBean);
					ACache.get(CircleFoundUI.this).put("circle_join", json);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}

	/** 发现圈子（推荐圈子） */
	private void getRecommendCircle() {
		String url = HttpUtil.getOldUrl("/interfaces/bbs/circles");
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("access_token", MyConfig.getToken(this));
		map.put("type", "2");

		HttpUtil.post(this, url, map, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);

				RequestReturnBean returnBean = CircleFoundJson.analysisBbsCircles(response.toString());

				if (HttpUtil.isSuccess(CircleFoundUI.this, returnBean.getCode())) {
					listRecommendedCircle = returnBean.getListObject();

					// The adapter is pointed at the new list object, because the field now names a
					// different list from the one given at construction.
					recommendAdapter.setData(listRecommendedCircle);
					
					String json = gson.toJson(listRecommendedCircle);
					ACache.get(CircleFoundUI.this).put("circle_recommend", json);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}

	/** 搜索圈子 */
	private void searchCircle() {
		String url = HttpUtil.getOldUrl("/interfaces/bbs/circles");
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("access_token", MyConfig.getToken(this));
		map.put("type", "0");
		map.put("name", search_name);

		HttpUtil.post(this, url, map, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);

				RequestReturnBean returnBean = CircleFoundJson.analysisBbsCircles(response.toString());

				if (HttpUtil.isSuccess(CircleFoundUI.this, returnBean.getCode())) {
					listSearchCircle = returnBean.getListObject();
					// Each successful search builds and shows a new popup under z_search; tag 1
					// makes its row taps arrive at handler as what 1, which reads the same
					// listSearchCircle.
					CircleFoundPop pop = new CircleFoundPop(z_search, CircleFoundUI.this, handler, 1, listSearchCircle);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}

	/** 关注 */
	private void focusCircle(String circle_id) {
		String url = HttpUtil.getOldUrl("/interfaces/bbs/focus");
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("access_token", MyConfig.getToken(this));
		map.put("circle_id", circle_id);
		// The reply toggles the circle that was asked for, whatever position names by then.
		final CircleBean circle = listRecommendedCircle.get(position);

		HttpUtil.post(this, url, map, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);

				RequestReturnBean returnBean = CircleFoundJson.analysis(response.toString());

				if (HttpUtil.isSuccess(CircleFoundUI.this, returnBean.getCode())) {
					if ("0".equals(circle.getIs_focus())) {
						circle.setIs_focus("1");
					} else if ("1".equals(circle.getIs_focus())) {
						circle.setIs_focus("0");
					}

					// Passing the same list only triggers the redraw with the flipped state.
					recommendAdapter.setData(listRecommendedCircle);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}
	
	/** 加入的圈子按每页8个分页显示 */
	public void setCircleJoinData() {
		// Splits the joined circles into pages of 8 for vp_circle. With 17 circles, 17 % 8 is 1,
		// so size is 17 / 8 + 1 = 3 pages holding 8, 8 and 1. Fewer than 8 circles, including 0,
		// gives one page holding all of them.
		if (listJoinCircleBean != null) {
			ArrayList<View> views = new ArrayList<View>();
			int size;
			if (listJoinCircleBean.size() < 8) {
				size = 1;
			}else if (listJoinCircleBean.size() % 8 == 0) {
				size = listJoinCircleBean.size() / 8;
			}else {
				size = (listJoinCircleBean.size() / 8) + 1;
			}
			for (int i = 0; i < size; i++) {
				// Only the last page can be shorter than 8, so it alone runs to the end of the
				// list.
				if (i == size - 1) {
					views.add(getGridChildView(i, true));
				}else {
					views.add(getGridChildView(i, false));
				}
			}
			
			vp_circle.setAdapter(new CircleJoinPageAdapter(views));
		}
		
	}

	/**
	 * @param last
	 *            是否是最后一页
	 */
	private View getGridChildView(final int i, boolean last) {
		View view = View.inflate(this, R.layout.dranefen_1_cate_page_grid,
				null);
		MyGridView gv_pop_page_grid = (MyGridView) view
				.findViewById(R.id.gv_page_grid);
		List<CircleBean> list = null;
		if (last) {
			// subList returns a view backed by the current listJoinCircleBean, which is why the
			// pages are rebuilt each time that field gets a new list.
			list = listJoinCircleBean.subList(i * 8, listJoinCircleBean.size());
		} else {
			list = listJoinCircleBean.subList(i * 8, (i * 8) + 8);
		}
		CircleJoinAdapter adapter = new CircleJoinAdapter(this, list);
		gv_pop_page_grid.setAdapter(adapter);
		gv_pop_page_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Converts the page-local position back to a full-list index, e.g. page 2, item 0
				// is index 16.
				circleBean = listJoinCircleBean.get(i * 8 + position);
				Intent intent = new Intent(CircleFoundUI.this,
						CircleListUI.class);
				intent.putExtra("id", circleBean.getId());
				intent.putExtra("name", circleBean.getName());
				startActivity(intent);
			}

		});
		return view;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Runs for the keyboard's search action or for an Enter key event; the keyboard is hidden
		// before the text is checked.
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			InputMethodManager imm = (InputMethodManager) et_search
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			search_name = et_search.getText().toString();
			// Returning false for empty text leaves the event to default handling.
			if (Utils.isEmity(search_name))
				return false;
			searchCircle();
			return true;
		}
		return false;
	}

	@Override
	public void onLoad() {
		
	}

	@Override
	public void onRefresh() {
		// The pull indicator is finished at once, not when the replies come back.
		refresh_view.refreshFinish();
		
		getJoinCircle();
		getRecommendCircle();
	}
	
}
