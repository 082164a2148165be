/*
 * Opens the picture pager as the comment below notes, with a start position and a list of image
 * URLs, and checks that paging starts on that picture and that the title tracks the page as
 * "current/total".
 */
package look_pic_more.look_pic_more_1.code;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.tormetro.speed_city_client.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LookMorePicUITest {

	@Test
	public void pagesThePicturesFromTheTappedOne() {
		// as CircleListAdapter starts it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LookMorePicUI.class);
		intent.putExtra("position", 1);
		intent.putExtra("img", new ArrayList<String>(Arrays.asList("http://h/1.jpg", "http://h/2.jpg", "http://h/3.jpg")));
		LookMorePicUI ui = Robolectric.buildActivity(LookMorePicUI.class, intent).setup().get();

		ViewPager pager = (ViewPager) ui.findViewById(R.id.vp_look_more_pic);
		TextView title = (TextView) ui.findViewById(R.id.tv_title);
		assertEquals(3, pager.getAdapter().getCount());
		// The pager opens at the index passed in "position", and the title counts from one: index
		// 1 of 3 shows "2/3".
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2/3", title.getText().toString());

		// Moving the pager updates the title, so index 2 shows "3/3".
		pager.setCurrentItem(2);
		assertEquals("3/3", title.getText().toString());
	}
}
