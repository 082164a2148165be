/*
 * Composes and publishes a post. The user types text, picks circles on CircleSelectUI and images
 * through ImageSelector. onActivityResult stores each choice and redraws the circle labels or the
 * image grid. The right title button calls sendPost, which validates, joins the circle ids and
 * uploads the text and image files in one request. pathList and listCircle are the state that
 * sendPost reads.
 */
package circle_launch.circle_launch_1.code;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.CircleBean;

import circle_select.circle_select_1.code.CircleSelectUI;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tormetro.BaseUI;
import com.tormetro.MyApplication;
import com.tormetro.http.HttpUtil;
import com.tormetro.speed_city_client.R;
import com.tormetro.utils.Constants;
import com.tormetro.utils.MyConfig;
import com.tormetro.utils.Utils;
import com.tormetro.view.MyGridView;

import imageselector.imageselector_1.code.ImageConfig;
import imageselector.imageselector_1.code.ImageSelector;
import imageselector.imageselector_1.code.XutilsLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 发帖：输入内容，选择圈子(圈子选择页返回 100，"data" 为所选圈子)，添加图片(图片选择，可多选)，
 * 发布到所选圈子
 */
public class CircleLaunchUI extends BaseUI {
	/**
	 * The two request codes tell the circle and image results apart in onActivityResult.
	 */
	private static final int REQUEST_CIRCLE = 1;//选择圈子
	private static final int REQUEST_IMAGE = 1000;//选择图片
	private EditText et_content;//内容
	private LinearLayout z_circle_add;//选择圈子，下面显示已选圈子
	private CircleLaunchImgAdapter adapter;
	/**
	 * Handed to the image selector as its starting list and replaced wholesale by its result.
	 */
	private ArrayList<String> pathList = new ArrayList<String>();//已选图片
	private List<CircleBean> listCircle = new ArrayList<CircleBean>();//已选圈子

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.circle_launch_1);
	}

	@Override
	protected void findView_AddListener() {
		et_content = (EditText) findViewById(R.id.et_content);
		z_circle_add = (LinearLayout) findViewById(R.id.z_circle_add);
		z_circle_add.setOnClickListener(this);
		findViewById(R.id.btn_picture).setOnClickListener(this);
		MyGridView gridView = (MyGridView) findViewById(R.id.gridview);
		// The adapter starts with the initial pathList object; since onActivityResult replaces the
		// field rather than changing it, setData must pass the new list on.
		adapter = new CircleLaunchImgAdapter(this, pathList);
		gridView.setAdapter(adapter);
	}

	@Override
	protected void prepareData() {
		setTitle("发帖");
		setRightButton("发布");
	}

	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		case R.id.z_circle_add://选择圈子
			startActivityForResult(new Intent(this, CircleSelectUI.class), REQUEST_CIRCLE);
			break;
		case R.id.btn_picture://添加图片
			// Passes the current pathList and REQUEST_IMAGE so the selector's answer comes back to
			// onActivityResult below.
			ImageConfig imageConfig = new ImageConfig.Builder(new XutilsLoader())
					.pathList(pathList)
					.filePath(Constants.path + "/com.tormetro.speed_city_client/image/post")
					.showCamera().requestCode(REQUEST_IMAGE).build();
			ImageSelector.open(this, imageConfig);
			break;
		// The publish button is matched by z_right from the easeui R class, not from this app's R.
		case com.hyphenate.easeui.R.id.z_right://发布
			sendPost();
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The circle picker reports success with 100 rather than RESULT_OK; any other result
		// leaves the previous listCircle unchanged.
		if (requestCode == REQUEST_CIRCLE && resultCode == 100 && data != null) {
			listCircle = (List<CircleBean>) data.getSerializableExtra("data");
			// 第一项是“选择圈子”，其后为已选圈子的标签
			z_circle_add.removeViews(1, z_circle_add.getChildCount() - 1);
			for (CircleBean circleBean : listCircle) {
				TextView tv_item_lable = (TextView) LayoutInflater.from(this).inflate(
						R.layout.circle_launch_1_lable_item, z_circle_add, false);
				tv_item_lable.setText(circleBean.getName());
				z_circle_add.addView(tv_item_lable);
			}
		} else if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK && data != null) {
			// Takes the selector's full result, so images the user deselected drop out of the
			// grid.
			pathList = data.getStringArrayListExtra(ImageSelector.EXTRA_RESULT);
			adapter.setData(pathList);
		}
	}

	/**
	 * 发布：内容和圈子必填，图片作为文件一起上传
	 */
	private void sendPost() {
		// Trimmed before the check, so leading and trailing spaces are never sent.
		String content = et_content.getText().toString().trim();
		if (Utils.isEmity(content)) {
			MyApplication.getInstance().showToast("请输入内容");
			return;
		}
		if (listCircle.size() == 0) {
			MyApplication.getInstance().showToast("请选择圈子");
			return;
		}
		// Builds a comma-separated id list: ids 3, 7 and 9 give "3,7,9", with a comma added only
		// once the string is non-empty.
		String circle_ids = "";
		for (CircleBean circleBean : listCircle) {
			circle_ids += (circle_ids.length() > 0 ? "," : "") + circleBean.getId();
		}
		String url = HttpUtil.getOldUrl("/interfaces/bbs/addpost");
		Map<String, String> map = new HashMap<String, String>();
		map.put("access_token", MyConfig.getToken(this));
		map.put("content", content);
		map.put("circle_ids", circle_ids);//圈子ID，逗号分隔
		RequestParams params = new RequestParams();
		// Images go as file parts img0, img1 and so on, in selection order; a file that cannot be
		// found is logged and skipped, and the post is still sent.
		for (int i = 0; i < pathList.size(); i++) {
			try {
				params.put("img" + i, new File(pathList.get(i)));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		HttpUtil.post(this, url, map, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// The server message is shown whatever the code, and the screen closes only when
				// HttpUtil.isSuccess accepts the code.
				MyApplication.getInstance().showToast(response.optString("message"));
				if (HttpUtil.isSuccess(CircleLaunchUI.this, response.optString("code"))) {
					finish();
				}
			}
		});
	}

	@Override
	protected void back() {
		finish();
	}
}
