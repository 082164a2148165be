/*
 * Robolectric tests for a circle's post list, run against a stub server seeded with four posts by
 * different users. open builds the screen with id, name and icon extras and waits for the first
 * page. row, text and comments read posts by index, skipping the list header. more, tapComment,
 * dialog and send drive the popup menu and the comment box. Tests cover the header, likes, emoji
 * comments, replies, deletion, pictures and the header background. They also cover paging 15 posts
 * at a time with load-more and pull-to-refresh, and the cached first page used when the server or
 * user info is missing.
 */
package circle_list.circle_list_1.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import circle_launch.circle_launch_1.code.CircleLaunchUI;

import com.tormetro.TestServer;
import com.tormetro.http.HttpUtil;
import com.tormetro.speed_city_client.R;
import com.tormetro.utils.ACache;
import com.tormetro.utils.MyConfig;

import imageselector.imageselector_1.code.ImageSelectorActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import look_pic_more.look_pic_more_1.code.LookMorePicUI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import server.StubServer;

/** 屏幕够高，一页的帖子都排得下 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class CircleListUITest {

	/**
	 * The field initialiser starts a fresh stub server for each test instance; offline tests stop
	 * it before opening the screen.
	 */
	private final StubServer server = TestServer.start();
	private ActivityController<CircleListUI> controller;
	private CircleListUI ui;
	private ListView lv;

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * Stores StubServer.USER_ID with a nickname as the current user; tests then expect that
	 * nickname on likes and comments, and the delete button only on that user's post.
	 */
	private void saveMe() {
		Map<String, String> me = new HashMap<String, String>();
		me.put("user_id", StubServer.USER_ID);
		me.put("user_nick", "城南小陈");
		me.put("avatar", "");
		me.put("user_bg", "");
		MyConfig.saveUserInfo(RuntimeEnvironment.getApplication(), me);
	}

	/** 像发现圈子那样打开(extras id、name、icon)，等第一页帖子到了 */
	private void open(String id, String name, final int posts) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleListUI.class);
		intent.putExtra("id", id);
		intent.putExtra("name", name);
		intent.putExtra("icon", "");
		controller = Robolectric.buildActivity(CircleListUI.class, intent).setup();
		ui = controller.get();
		lv = (ListView) ui.findViewById(R.id.lv_circle_list);
		// The expected count covers whatever the cache or server supplies; 0 is used when neither
		// gives any posts.
		TestServer.waitFor(() -> posts() == posts);
	}

	/** 列表行数减去头和脚 */
	private int posts() {
		return lv.getAdapter().getCount() - 2;
	}

	private View row(int post) {
		shadowOf(Looper.getMainLooper()).idle();
		// Position 0 is the header, so post n sits at n + 1. Subtracting the first visible
		// position turns that into a child index, since only visible rows are children. Example:
		// with position 16 first visible, post 15 is child 0.
		return lv.getChildAt(post + 1 - lv.getFirstVisiblePosition());
	}

	private String text(int post, int id) {
		return ((TextView) row(post).findViewById(id)).getText().toString();
	}

	/** 一个帖子下评论和回复的文字，按显示的顺序 */
	private List<String> comments(int post) {
		ViewGroup list = (ViewGroup) row(post).findViewById(R.id.lv_item_comment);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			texts.add(((TextView) list.getChildAt(i)).getText().toString());
		}
		return texts;
	}

	private void tapComment(int post, String start) {
		ViewGroup list = (ViewGroup) row(post).findViewById(R.id.lv_item_comment);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (((TextView) list.getChildAt(i)).getText().toString().startsWith(start)) {
				list.getChildAt(i).performClick();
				return;
			}
		}
		// Throwing here keeps a wrong prefix from silently tapping nothing.
		throw new AssertionError("no comment " + start);
	}

	/** 点行里的“更多”，再点弹出菜单里的一项 */
	private void more(int post, int item) {
		row(post).findViewById(R.id.z_item_extend).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item)
				.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Dialog dialog() {
		shadowOf(Looper.getMainLooper()).idle();
		// Yields null when no dialog has been shown, which the test without user info relies on.
		return ShadowDialog.getLatestDialog();
	}

	private void send(final String content) throws Exception {
		Dialog box = dialog();
		((EditText) box.findViewById(R.id.et_sendmessage)).setText(content);
		box.findViewById(R.id.btn_send).performClick();
		// The box closing marks the send as done before the caller checks the server maps.
		TestServer.waitFor(() -> !box.isShowing());
	}

	private void drag(View view, int fromY, int toY) {
		long t = SystemClock.uptimeMillis();
		// Twenty moves 10 ms apart interpolate linearly, so 600 to 300 steps 15 px each, and the
		// up event lands on toY at 300 ms, giving a gradual gesture rather than a jump.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 20; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100,
					fromY + (toY - fromY) * i / 20, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	/** 滚到列表底部的“正在加载”，松手 */
	private void scrollToFooter() {
		// Selecting the last row brings the footer on screen, and the upward drag then ends a
		// scroll there.
		lv.setSelection(lv.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		drag(lv, 600, 300);
	}

	private void addPosts(int count) {
		for (int i = 0; i < count; i++) {
			StubServer.Post p = new StubServer.Post();
			// Ids continue from the map size plus 100, so with four seeded posts the first added
			// is 104. add_time grows with the size too, so each added post is newer than the one
			// before.
			p.post_id = String.valueOf(server.posts.size() + 100);
			p.add_user_id = "10002";
			p.content = "帖子" + p.post_id;
			p.add_time = System.currentTimeMillis() / 1000 - 60 + server.posts.size();
			p.circle_ids.add("1");
			server.posts.put(p.post_id, p);
		}
	}

	@Test
	public void opensTheCircleWithTheUsersHeaderAndItsPosts() throws Exception {
		saveMe();
		open("1", "城南生活圈", 4);
		assertEquals("城南生活圈", ((TextView) ui.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("城南小陈", ((TextView) ui.findViewById(R.id.tv_user_name)).getText().toString());
		// 新的在前：橘猫(4)、跑步(3，自己的)、修电脑(2)、牛肉面(1)
		assertEquals("有人看到一只橘猫吗？戴红色项圈", text(0, R.id.tv_item_content));
		assertEquals("阿华", text(0, R.id.tv_item_name));
		assertEquals("5小时前", text(0, R.id.tv_item_time));
		assertEquals("城南小陈", text(0, R.id.tv_item_like_name));
		assertEquals("求推荐靠谱的修电脑师傅", text(2, R.id.tv_item_content));
		assertEquals("城南生活圈、跑腿互助", text(2, R.id.tv_item_lable));
		assertEquals("城南小陈、小美", text(3, R.id.tv_item_like_name));
		assertEquals("[城南小陈: 在哪条街？, 阿华回复城南小陈: 就在人民路和建设路路口, 城南小陈回复阿华: 谢谢，周末去尝尝, "
				+ "小美: 确实好吃，汤很鲜]", comments(3).toString());
		for (int i = 0; i < 4; i++) {
			// Only row 1, the user's own post, shows the delete button.
			assertEquals(i == 1, row(i).findViewById(R.id.tv_item_del).getVisibility() == View.VISIBLE);
		}
		// The newest post has no comments, so its comment list is hidden.
		assertEquals(View.GONE, row(0).findViewById(R.id.lv_item_comment).getVisibility());
	}

	/** 第一次来，还没存用户信息：头部和列表等 /auth/userInfo 回来 */
	@Test
	public void firstVisitWithoutSavedUserInfoLikesAndDeletesAsTheUser() throws Exception {
		server.me().user_bg = "";
		// A null name falls back to the title "圈子".
		open("1", null, 4);
		assertEquals("圈子", ((TextView) ui.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("城南小陈", ((TextView) ui.findViewById(R.id.tv_user_name)).getText().toString());
		assertEquals(StubServer.USER_ID, MyConfig.getUserInfo(ui).get("user_id"));
		assertEquals(View.VISIBLE, row(1).findViewById(R.id.tv_item_del).getVisibility());

		more(2, R.id.ll_item_more_land);
		// Liking post 2 appends the user's nickname after the existing liker.
		assertEquals("阿华、城南小陈", text(2, R.id.tv_item_like_name));
		TestServer.waitFor(() -> server.posts.get("2").likes.contains(StubServer.USER_ID));
	}

	/** 存成上次离开时的帖子缓存 */
	private void cache(String posts) {
		ACache.get(RuntimeEnvironment.getApplication()).put("list_circle", posts);
	}

	/** 服务器不在，显示缓存的帖子：没有点赞列表的也能点赞；复用的行不留上一个帖子的圈子 */
	@Test
	public void cachedPostsWithoutLikesOrCircles() throws Exception {
		saveMe();
		cache("[{\"post_id\":\"9\",\"add_time\":\"1700000000\",\"list_circle\":[{\"id\":\"1\",\"name\":\"城南生活圈\"}]},"
				+ "{\"post_id\":\"8\",\"add_time\":\"1700000000\"}]");
		server.stop();
		open("1", "城南生活圈", 2);
		more(0, R.id.ll_item_more_land);
		assertEquals("城南小陈", text(0, R.id.tv_item_like_name));
		assertEquals("城南生活圈", text(0, R.id.tv_item_lable));
		// Passing row 0's view as the convertView for adapter position 2 checks that post 8, which
		// has no list_circle, clears the reused label instead of keeping "城南生活圈".
		View recycled = lv.getAdapter().getView(2, row(0), lv);
		assertEquals("", ((TextView) recycled.findViewById(R.id.tv_item_lable)).getText().toString());
	}

	/** 没存用户信息，/auth/userInfo 也没回来：缓存帖子的赞和评论等知道是谁再说 */
	@Test
	public void withoutUserInfoLikesAndCommentsWait() throws Exception {
		cache("[{\"post_id\":\"9\",\"add_time\":\"1700000000\",\"like_list\":[{\"id\":\"10002\",\"name\":\"阿华\"}]}]");
		server.stop();
		open("1", "城南生活圈", 1);
		more(0, R.id.ll_item_more_land);
		// Without a known user the like tap changes nothing, so only 阿华 stays, and the comment tap
		// opens no box.
		assertEquals("阿华", text(0, R.id.tv_item_like_name));
		more(0, R.id.ll_item_more_comment);
		assertNull(dialog());
	}

	/** 没有缓存，第一页也没拿到，拉到底：第二页接着显示 */
	@Test
	public void loadMoreAfterAFailedFirstPage() throws Exception {
		saveMe();
		addPosts(12);
		// The unreachable address makes the first page fail, so the screen opens with no posts;
		// the real address is restored before loading more.
		HttpUtil.server = "http://localhost:1";
		open("1", "城南生活圈", 0);
		HttpUtil.server = "http://localhost:" + server.getPort();
		// 只有头和脚，列表滚不动：脚露着，列表停下时报的就是这个
		ui.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// There are sixteen posts in all (four seeded plus twelve), and 15 per page leaves one on
		// page 2, the oldest. So this request asked for page 2 although page 1 never arrived.
		TestServer.waitFor(() -> posts() == 1);
		assertEquals("城南新开了一家牛肉面馆，味道不错，推荐大家去试试", text(0, R.id.tv_item_content));
	}

	/** 翻到第三页，去别的页面再回来：从第一页重新来，往下还是第二页 */
	@Test
	public void comingBackStartsAgainFromTheFirstPage() throws Exception {
		saveMe();
		addPosts(27);
		// 31 posts (4 + 27, ids up to 130) load as 15, then 30, then 31.
		open("1", "城南生活圈", 15);
		scrollToFooter();
		TestServer.waitFor(() -> posts() == 30);
		scrollToFooter();
		TestServer.waitFor(() -> posts() == 31);
		// Adds 帖子131 as the newest post, so a restart from page 1 shows it at the top.
		addPosts(1);
		controller.pause().resume();
		lv.setSelection(0);
		TestServer.waitFor(() -> "帖子131".equals(text(0, R.id.tv_item_content)));
		assertEquals(15, posts());
		scrollToFooter();
		TestServer.waitFor(() -> posts() == 30);
		lv.setSelection(16);
		// After the restart, page 1 runs from 帖子131 down to 帖子117, so index 15 on the reloaded
		// page 2 is 帖子116; selecting position 16 scrolls that row into view.
		assertEquals("帖子116", text(15, R.id.tv_item_content));
	}

	@Test
	public void pullToRefreshAndLoadMore() throws Exception {
		saveMe();
		addPosts(17);
		open("1", "城南生活圈", 15);
		scrollToFooter();
		// 21 posts (4 + 17) give 15 on page 1 and the other 6 on page 2, ending with the oldest
		// seeded post.
		TestServer.waitFor(() -> posts() == 21);
		assertEquals("城南新开了一家牛肉面馆，味道不错，推荐大家去试试", text(20, R.id.tv_item_content));
		assertEquals(View.GONE, ui.findViewById(R.id.ll_listview_loading).getVisibility());

		// 第 3 页是空的：页码退回 2，下次还要第 3 页；这时再有 10 个新帖，第 3 页就是最老的那个
		scrollToFooter();
		TestServer.waitFor(() -> ui.findViewById(R.id.ll_listview_loading).getVisibility() == View.GONE);
		// The empty third page adds nothing and the loading footer is hidden again.
		assertEquals(21, posts());
		addPosts(10);
		scrollToFooter();
		// With 31 posts now, the retried page 3 holds only the 31st post.
		TestServer.waitFor(() -> posts() == 22);
		assertEquals("城南新开了一家牛肉面馆，味道不错，推荐大家去试试", text(21, R.id.tv_item_content));

		// 下拉：SwipeRefreshLayout 转圈的动画在这里不画，由测试结束它
		lv.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		final CustomSwipeRefreshLayout refresh = (CustomSwipeRefreshLayout) ui.findViewById(R.id.swipeRefreshLayout);
		// Dragging down 1200 px from the top of the list starts a refresh.
		drag(refresh, 300, 1500);
		assertTrue(refresh.isRefreshing());
		ViewGroup layout = refresh;
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (layout.getChildAt(i) instanceof ImageView) {
				// Ends the spinner's animation by hand on each ImageView child, so the refresh can
				// go on to reload.
				ReflectionHelpers.callInstanceMethod(View.class, layout.getChildAt(i), "onAnimationEnd");
			}
		}
		TestServer.waitFor(() -> posts() == 15 && !refresh.isRefreshing());
		// The reload replaces all 31 rows with the newest 15, topped by 帖子130.
		assertEquals("帖子130", text(0, R.id.tv_item_content));
	}

	@Test
	public void leavingKeepsTheFirst15PostsForTheNextVisit() throws Exception {
		saveMe();
		addPosts(17);
		open("1", "城南生活圈", 15);
		scrollToFooter();
		TestServer.waitFor(() -> posts() == 21);
		ui.findViewById(R.id.z_back).performClick();
		assertTrue(ui.isFinishing());

		server.stop();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleListUI.class);
		intent.putExtra("id", "1");
		ui = Robolectric.buildActivity(CircleListUI.class, intent).setup().get();
		lv = (ListView) ui.findViewById(R.id.lv_circle_list);
		// Offline, the new screen shows only the 15 cached posts, newest 帖子120 first, not the 21
		// that were on screen when it closed.
		assertEquals(15, posts());
		assertEquals("帖子120", text(0, R.id.tv_item_content));
	}

	@Test
	public void likeAndUnlikeFromTheMorePopup() throws Exception {
		saveMe();
		open("1", "城南生活圈", 4);
		more(0, R.id.ll_item_more_land);
		// Post 4 starts liked only by this user, so unliking empties its like names and hides that
		// row.
		assertEquals(View.GONE, row(0).findViewById(R.id.z_item_like_name).getVisibility());
		TestServer.waitFor(() -> !server.posts.get("4").likes.contains(StubServer.USER_ID));

		more(2, R.id.ll_item_more_land);
		assertEquals("阿华、城南小陈", text(2, R.id.tv_item_like_name));
		TestServer.waitFor(() -> server.posts.get("2").likes.contains(StubServer.USER_ID));
	}

	@Test
	public void commentWithEmoji() throws Exception {
		saveMe();
		open("1", "城南生活圈", 4);
		more(2, R.id.ll_item_more_comment);
		Dialog box = dialog();
		EditText input = (EditText) box.findViewById(R.id.et_sendmessage);
		box.findViewById(R.id.iv_emoticons_normal).performClick();
		dialog();
		assertEquals(View.VISIBLE, box.findViewById(R.id.ll_face_container).getVisibility());
		ViewPager pager = (ViewPager) box.findViewById(R.id.vPager);
		// There are two emoji pages; page one holds 20 emoji plus a delete item at position 20.
		assertEquals(2, pager.getAdapter().getCount());
		GridView page1 = (GridView) box.findViewById(R.id.gridview);
		assertEquals(21, page1.getAdapter().getCount());
		assertEquals("delete_expression", page1.getAdapter().getItem(20));

		input.setText("好吃");
		input.setSelection(2);
		// With the cursor after "好吃", item 4 inserts its [ee_5] token there. The first delete
		// removes the whole token and the second removes one character, leaving "好" before the
		// next insert.
		page1.performItemClick(null, 4, 4);
		assertEquals("好吃[ee_5]", input.getText().toString());
		page1.performItemClick(null, 20, 20);
		assertEquals("好吃", input.getText().toString());
		page1.performItemClick(null, 20, 20);
		page1.performItemClick(null, 4, 4);
		assertEquals("好[ee_5]", input.getText().toString());
		box.findViewById(R.id.btn_send).performClick();
		TestServer.waitFor(() -> !box.isShowing());

		StubServer.Review review = null;
		for (StubServer.Review r : server.reviews.values()) {
			review = r;
		}
		assertEquals("2", review.post_id);
		assertEquals(StubServer.USER_ID, review.user_id);
		// The server stores the raw token text, while the shown comment renders that token as a
		// single ImageSpan.
		assertEquals("好[ee_5]", review.content);
		List<String> texts = comments(2);
		assertEquals("城南小陈: 好[ee_5]", texts.get(texts.size() - 1));
		TextView last = (TextView) ((ViewGroup) row(2).findViewById(R.id.lv_item_comment)).getChildAt(texts.size() - 1);
		assertEquals(1, ((Spanned) last.getText()).getSpans(0, last.length(), ImageSpan.class).length);
	}

	@Test
	public void repliesToACommentAndToAReplyGoAtTheEnd() throws Exception {
		saveMe();
		open("1", "城南生活圈", 4);
		tapComment(2, "阿华: ");
		assertEquals("回复阿华:", ((EditText) dialog().findViewById(R.id.et_sendmessage)).getHint().toString());
		send("谢谢");
		StubServer.Reply reply = last(server.replies);
		// A reply to a comment carries parent_reply_id "0" and targets the comment's author,
		// 10002.
		assertEquals("0", reply.parent_reply_id);
		assertEquals("10002", reply.reply_user_id);

		tapComment(2, "小美回复阿华");
		assertEquals("回复小美:", ((EditText) dialog().findViewById(R.id.et_sendmessage)).getHint().toString());
		send("好的");
		StubServer.Reply second = last(server.replies);
		// Replying to a reply points parent_reply_id at reply 3 and targets its author, 10003,
		// under the same review. Both new replies go at the end of that thread.
		assertEquals("3", second.parent_reply_id);
		assertEquals("10003", second.reply_user_id);
		assertEquals(reply.review_id, second.review_id);
		assertEquals("[阿华: 叫个跑腿帮你送修就行, 小美回复阿华: 好主意, 城南小陈回复阿华: 谢谢, 城南小陈回复小美: 好的]",
				comments(2).toString());
	}

	/**
	 * Returns the last value in the map's iteration order, or null for an empty map.
	 */
	private static <T> T last(Map<String, T> map) {
		T last = null;
		for (T t : map.values()) {
			last = t;
		}
		return last;
	}

	@Test
	public void deletesOwnCommentReplyAndPost() throws Exception {
		saveMe();
		open("1", "城南生活圈", 4);
		tapComment(1, "城南小陈: 跑完");
		dialog().findViewById(R.id.btn_comment_del).performClick();
		TestServer.waitFor(() -> comments(1).size() == 2);
		// Deleting the user's comment leaves two lines and removes review 5 from the server.
		assertFalse(server.reviews.containsKey("5"));

		tapComment(1, "城南小陈回复小美");
		dialog().findViewById(R.id.btn_comment_del).performClick();
		TestServer.waitFor(() -> comments(1).size() == 1);
		assertEquals("[小美: 算我一个]", comments(1).toString());
		assertFalse(server.replies.containsKey("4"));

		row(1).findViewById(R.id.tv_item_del).performClick();
		dialog().findViewById(R.id.tv_dialog_tip_ok).performClick();
		// Confirming deletion of the user's own post 3 drops the list to three posts and moves 修电脑
		// up to row 1.
		TestServer.waitFor(() -> posts() == 3);
		assertFalse(server.posts.containsKey("3"));
		assertEquals("求推荐靠谱的修电脑师傅", text(1, R.id.tv_item_content));
	}

	@Test
	public void picturesOpenTheViewerAndTheRightButtonOpensWriting() throws Exception {
		saveMe();
		server.posts.get("4").pic_list.add("http://localhost:1/a.png");
		server.posts.get("4").pic_list.add("http://localhost:1/b.png");
		open("1", "城南生活圈", 4);
		ViewGroup images = (ViewGroup) row(0).findViewById(R.id.multiImagView);
		((ViewGroup) images.getChildAt(0)).getChildAt(1).performClick();
		Intent viewer = shadowOf(ui).getNextStartedActivity();
		assertEquals(LookMorePicUI.class.getName(), viewer.getComponent().getClassName());
		assertEquals(1, viewer.getIntExtra("position", -1));
		assertEquals("[http://localhost:1/a.png, http://localhost:1/b.png]", viewer.getSerializableExtra("img").toString());

		assertEquals("发帖", ((TextView) ui.findViewById(R.id.tv_right)).getText().toString());
		ui.findViewById(R.id.z_right).performClick();
		assertEquals(CircleLaunchUI.class.getName(), shadowOf(ui).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void changesTheHeaderBackground() throws Exception {
		saveMe();
		open("1", "城南生活圈", 4);
		ui.findViewById(R.id.iv_user_bg).performClick();
		dialog().findViewById(R.id.tv_update_bg).performClick();
		Intent selector = shadowOf(ui).getNextStartedActivityForResult().intent;
		assertEquals(ImageSelectorActivity.class.getName(), selector.getComponent().getClassName());

		File file = File.createTempFile("user_bg", ".png");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		ArrayList<String> picked = new ArrayList<String>();
		picked.add(file.getPath());
		// A real 16×9 PNG is returned so the header can decode it, and a width of 16 shows the new
		// image is displayed.
		shadowOf(ui).receiveResult(selector, Activity.RESULT_OK, new Intent().putExtra("select_result", picked));
		final ImageView bg = (ImageView) ui.findViewById(R.id.iv_user_bg);
		TestServer.waitFor(() -> bg.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) bg.getDrawable()).getBitmap().getWidth() == 16);
		// The local path is saved as user_bg, while the server gets an uploaded http URL under the
		// upload field "user_bg".
		TestServer.waitFor(() -> file.getPath().equals(MyConfig.getUserInfo(ui).get("user_bg")));
		assertTrue(server.me().user_bg.startsWith("http"));
		assertEquals("user_bg", last(server.uploads).field);
	}
}
