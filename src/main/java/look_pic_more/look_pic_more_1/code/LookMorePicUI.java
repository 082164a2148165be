/*
 * Full-screen image pager: prepareData reads the path list and start index from the Intent and
 * builds one ImageView per page on demand. The title is a 1-based "current/total" counter that the
 * page listener keeps up to date.
 */
package look_pic_more.look_pic_more_1.code;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tormetro.BaseUI;
import com.tormetro.speed_city_client.R;
import com.tormetro.utils.BitmapHelp;

import java.util.ArrayList;

/**
 * 查看大图：extra "img" 的图片逐页显示，从第 "position" 张开始，标题显示“第几张/共几张”
 */
public class LookMorePicUI extends BaseUI {
	private ViewPager vp_look_more_pic;
	private ArrayList<String> listImg;//图片地址

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.look_more_pic_1);
	}

	@Override
	protected void findView_AddListener() {
		vp_look_more_pic = (ViewPager) findViewById(R.id.vp_look_more_pic);
		vp_look_more_pic.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// position counts from 0, so the third of five images shows "3/5".
				setTitle((position + 1) + "/" + listImg.size());
			}
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void prepareData() {
		listImg = (ArrayList<String>) getIntent().getSerializableExtra("img");
		int position = getIntent().getIntExtra("position", 0);
		vp_look_more_pic.setAdapter(new PicPagerAdapter());
		vp_look_more_pic.setCurrentItem(position);
		// Set directly because setCurrentItem reports no page change when position is 0, the page
		// that is already current.
		setTitle((position + 1) + "/" + listImg.size());
	}

	private class PicPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return listImg.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A new ImageView is built each time a page comes into range; pages that leave are
			// removed, not cached.
			ImageView imageView = new ImageView(LookMorePicUI.this);
			BitmapHelp.loadImg(LookMorePicUI.this, imageView, listImg.get(position));
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	@Override
	protected void onMyClick(View v) {
	}

	@Override
	protected void back() {
		finish();
	}
}
