/*
 * Order rating screen. The user types a comment and picks a star mark, and submitting checks both
 * before posting them with the order id and access token to "/agency/commentOrder". When the
 * response code counts as success, a thank-you toast is shown and the screen closes. The layout,
 * view lookup and data setup run through BaseUI's hook methods.
 */
package synotro.synotro_1.code;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import bean.RequestReturnBean;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.tormetro.BaseUI;
import com.tormetro.MyApplication;
import com.tormetro.http.HttpUtil;
import com.tormetro.speed_city_client.R;
import com.tormetro.utils.MyConfig;
import com.tormetro.utils.Utils;
import com.tormetro.view.Star;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class ExaluationUI extends BaseUI {
	private EditText et_content;
	
	/**
	 * point and contents are set in onMyClick just before getCommentsAdd reads them to build the
	 * request.
	 */
	private int point;
	private Star iv_star;
	
	private String order_id,contents;
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.synotro_1);
	}

	@Override
	protected void findView_AddListener() {
		et_content=(EditText) findViewById(R.id.et_content);
		iv_star=(Star) findViewById(R.id.iv_star);
		TextView tv_submit=(TextView) findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(this);
	}

	@Override
	protected void prepareData() {
		setTitle("评价");
		// The order being rated comes from the "order_id" intent extra.
		order_id=getIntent().getStringExtra("order_id");
	}

	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit:
			contents=et_content.getText().toString();
			if(Utils.isEmity(contents))
			{
				MyApplication.getInstance().showToast("请输入评价内容！");
				return;
			}
			
			// The mark is truncated to an int, so 3.5 stars sends 3, and a mark below 1 becomes 0
			// and is rejected.
			point=(int)iv_star.getMark();
			if(point<=0)
			{
				MyApplication.getInstance().showToast("请给宝贝评分！");
				return;
			}
			
			//提交评论
			getCommentsAdd();
			break;
		default:
			break;
		}
	}
	
	/***
	 * 提交评论请求
	 */
	private void getCommentsAdd() {
		String url = HttpUtil.getUrl("/agency/commentOrder");
		Map<String, String> map = new HashMap<String, String>();
		map.put("access_token", MyConfig.getToken(this));
		map.put("order_id", order_id);
		map.put("star", String.valueOf(point));
		map.put("content", contents);

		HttpUtil.post(this, url, map, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				RequestReturnBean returnBean = ExaluationJson.analysis(response.toString());
				// HttpUtil.isSuccess judges the returned code; only on success does the screen
				// thank the user and close.
				if (HttpUtil.isSuccess(ExaluationUI.this, returnBean.getCode())) {
					MyApplication.getInstance().showToast("感谢您的评价");
					back();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// A failed request only defers to the default handler, so the screen stays open
				// with its input intact for another try.
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}

	@Override
	protected void back() {
		finish();
	}

}
