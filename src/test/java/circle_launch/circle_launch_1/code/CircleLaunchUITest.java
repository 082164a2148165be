/*
 * Robolectric tests for the post-writing screen, run against a stub server. The server and screen
 * are instance fields, so JUnit's new instance per test gives each test its own pair.
 * selectCircles and the image-picker result feed circles and pictures in as the chooser screens
 * would. One test checks that the text, circle ids and uploaded pictures reach the server in
 * order. The other checks both refusals and that nothing is posted.
 */
package circle_launch.circle_launch_1.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.CircleBean;

import circle_select.circle_select_1.code.CircleSelectUI;

import com.tormetro.TestServer;
import com.tormetro.speed_city_client.R;

import imageselector.imageselector_1.code.ImageSelectorActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CircleLaunchUITest {

	private final StubServer server = TestServer.start();
	private CircleLaunchUI ui = Robolectric.buildActivity(CircleLaunchUI.class).setup().get();

	@After
	public void stop() {
		server.stop();
	}

	private static CircleBean circle(String id, String name) {
		CircleBean bean = new CircleBean();
		bean.setId(id);
		bean.setName(name);
		return bean;
	}

	/** Taps "选择圈子" and answers as CircleSelectUI does (result 100, "data"). */
	private void selectCircles(CircleBean... circles) {
		ui.findViewById(R.id.z_circle_add).performClick();
		ShadowActivity.IntentForResult started = shadowOf(ui).getNextStartedActivityForResult();
		assertEquals(CircleSelectUI.class.getName(), started.intent.getComponent().getClassName());
		shadowOf(ui).receiveResult(started.intent, 100,
				new Intent().putExtra("data", new ArrayList<CircleBean>(Arrays.asList(circles))));
	}

	/** Taps "发布" where nothing may be sent: any reply would arrive and add a toast. */
	private void sendRefused(String toast) throws Exception {
		int toasts = ShadowToast.shownToastCount();
		ui.findViewById(R.id.z_right).performClick();
		// The pause lets a stray network reply arrive, and idling the main looper delivers it, so
		// a second toast would show if any request had been sent.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertFalse(ui.isFinishing());
	}

	@Test
	public void postsTextPicturesAndCircles() throws Exception {
		selectCircles(circle("1", "城南生活圈"), circle("2", "跑腿互助"));
		LinearLayout labels = (LinearLayout) ui.findViewById(R.id.z_circle_add);
		// Two circles give three children, with the second name at index 2, so one child comes
		// before the circle labels.
		assertEquals(3, labels.getChildCount());
		assertEquals("跑腿互助", ((TextView) labels.getChildAt(2)).getText().toString());

		ArrayList<String> pictures = new ArrayList<String>();
		for (int i = 1; i <= 3; i++) {
			File picture = new File(ui.getFilesDir(), "cat_" + i + ".jpg");
			FileOutputStream out = new FileOutputStream(picture);
			// Real 40×30 JPEG files are written so the upload carries actual bytes; their names
			// are compared with the server's stored filenames later.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			pictures.add(picture.getPath());
		}
		ui.findViewById(R.id.btn_picture).performClick();
		ShadowActivity.IntentForResult started = shadowOf(ui).getNextStartedActivityForResult();
		assertEquals(ImageSelectorActivity.class.getName(), started.intent.getComponent().getClassName());
		shadowOf(ui).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
				"select_result", pictures));
		// The grid shows one cell per returned path, three here.
		assertEquals(3, ((android.widget.GridView) ui.findViewById(R.id.gridview)).getAdapter().getCount());

		// Counting posts first lets the new post be picked out by index afterwards.
		final int before = server.posts.size();
		((EditText) ui.findViewById(R.id.et_content)).setText("今天天气不错");
		ui.findViewById(R.id.z_right).performClick();
		TestServer.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ui.isFinishing();
			}
		});
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		assertEquals(before + 1, server.posts.size());
		StubServer.Post post = new ArrayList<StubServer.Post>(server.posts.values()).get(before);
		assertEquals("今天天气不错", post.content);
		assertEquals(Arrays.asList("1", "2"), post.circle_ids);
		ArrayList<String> stored = new ArrayList<String>();
		for (String pic : post.pic_list) {
			// Each picture URL ends with its upload key, and mapping that back to the stored
			// filename shows that all three files were uploaded in selection order.
			stored.add(server.uploads.get(pic.substring(pic.lastIndexOf('/') + 1)).filename);
		}
		assertEquals(Arrays.asList("cat_1.jpg", "cat_2.jpg", "cat_3.jpg"), stored);
	}

	@Test
	public void refusesWithoutTextOrCircle() throws Exception {
		int before = server.posts.size();
		selectCircles(circle("1", "城南生活圈"));
		sendRefused("请输入内容");

		// A second screen with text but no circle covers the other refusal.
		ui = Robolectric.buildActivity(CircleLaunchUI.class).setup().get();
		((EditText) ui.findViewById(R.id.et_content)).setText("没有圈子");
		sendRefused("请选择圈子");
		// Neither refusal added a post on the server.
		assertEquals(before, server.posts.size());
	}
}
