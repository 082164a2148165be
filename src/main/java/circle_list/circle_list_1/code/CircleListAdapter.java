/*
 * Binds a list of CircleDetailBean posts into feed rows. Each row shows the author's avatar and
 * name, the text with smiley spans, clickable circle labels, an image grid, the time, likes,
 * comments, and a delete button that appears only on the stored user's own posts. The user id is
 * read once in the constructor and controls both the delete button and the like toggle. Delete,
 * like and comment actions are sent as messages carrying the row position to the owning screen's
 * handler. A like also updates the in-memory like list at once. The "more" control opens a
 * MorePop, whose results come back through actionHandler.
 */
package circle_list.circle_list_1.code;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import bean.CircleBean;
import bean.CircleCommentsBean;
import bean.CircleDetailBean;
import bean.CircleLaudBean;

import com.tormetro.speed_city_client.R;
import com.tormetro.utils.BitmapHelp;
import com.tormetro.utils.MyConfig;
import com.tormetro.utils.TimeUtil;
import com.tormetro.utils.Utils;
import com.tormetro.view.MyExListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import look_pic_more.look_pic_more_1.code.LookMorePicUI;

public class CircleListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference. A like toggle changes the beans inside it, so the caller's list sees the
	 * change. setData swaps the whole reference.
	 */
	private List<CircleDetailBean> listCircleDetailBean;

	// handler
	private Handler handler;

	public CircleListAdapter(Context context,
			List<CircleDetailBean> listCircleDetailBean, Handler handler) {
		this.context = context;
		this.handler = handler;
		this.listCircleDetailBean = listCircleDetailBean;

		// Read only once, here. If no user info is stored, user_id stays null for the life of this
		// adapter, so every delete button is hidden and likes are ignored.
		userMap = MyConfig.getUserInfo(context);
		if (userMap != null) {
			user_id = userMap.get("user_id");
		}
	}

	/**
	 * A null list is allowed and shows zero rows, because getCount checks for null.
	 */
	public void setData(List<CircleDetailBean> listCircleDetailBean) {
		this.listCircleDetailBean = listCircleDetailBean;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listCircleDetailBean == null ? 0 : listCircleDetailBean.size();
	}

	@Override
	public Object getItem(int position) {
		return listCircleDetailBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it is not stable when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated and looked up once per new row. Recycled rows reuse the ViewHolder
		// stored in the tag, so every field below must be set or cleared on each bind.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.circle_list_1_item, null);

			holder.iv_item_avatar = (ImageView) convertView
					.findViewById(R.id.iv_item_avatar);
			holder.tv_item_name = (TextView) convertView
					.findViewById(R.id.tv_item_name);
			holder.tv_item_lable = (TextView) convertView
					.findViewById(R.id.tv_item_lable);
			holder.tv_item_content = (TextView) convertView
					.findViewById(R.id.tv_item_content);
			holder.multiImagView = (MultiImageView) convertView
					.findViewById(R.id.multiImagView);

			holder.tv_item_time = (TextView) convertView
					.findViewById(R.id.tv_item_time);
			holder.tv_item_del = (TextView) convertView
					.findViewById(R.id.tv_item_del);

			holder.ll_comment_like_bg = (LinearLayout) convertView
					.findViewById(R.id.ll_comment_like_bg);
			holder.z_item_like_name = (LinearLayout) convertView
					.findViewById(R.id.z_item_like_name);
			holder.iv_item_like_icon = (ImageView) convertView
					.findViewById(R.id.iv_item_like_icon);
			holder.tv_item_like_name = (TextView) convertView
					.findViewById(R.id.tv_item_like_name);
			holder.lv_item_comment = (MyExListView) convertView
					.findViewById(R.id.lv_item_comment);

			holder.z_item_extend = convertView.findViewById(R.id.z_item_extend);
			holder.iv_item_extend = (ImageView) convertView
					.findViewById(R.id.iv_item_extend);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final CircleDetailBean circleDetailBean = listCircleDetailBean
				.get(position);

		BitmapHelp.loadImg(context, holder.iv_item_avatar,
				circleDetailBean.getAdd_user_pic(), R.drawable.default_avatar);
		holder.iv_item_avatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		// A recycled row is cleared when this post has no author name.
		if (!Utils.isEmity(circleDetailBean.getAdd_user_name())) {
			holder.tv_item_name.setText(circleDetailBean.getAdd_user_name());
		} else {
			holder.tv_item_name.setText("");
		}

		// 处理表情
		if (!Utils.isEmity(circleDetailBean.getContent())) {
			Spannable span = SmileUtils.getSmiledText(context,
					circleDetailBean.getContent());
			holder.tv_item_content.setText(span, TextView.BufferType.SPANNABLE);
			holder.tv_item_content.setVisibility(View.VISIBLE);
		} else {
			// GONE rather than an empty string, so a row with no text collapses instead of leaving
			// a blank line.
			holder.tv_item_content.setVisibility(View.GONE);
		}

		// 处理圈子标签
		String str_label = "";
		List<CircleBean> listCircle = circleDetailBean.getList_circle();
		// Labels are written when circles exist, and cleared otherwise so that a recycled row drops
		// an older post's labels.
		if (listCircle != null && listCircle.size() > 0) {

			// Names are joined with a one-character "、" separator and no trailing separator. For
			// example, "A", "BC" and "D" give "A、BC、D", which is 6 characters long.
			for (int i = 0; i < listCircle.size(); i++) {
				if (i == listCircle.size() - 1) {
					str_label += listCircle.get(i).getName();
				} else {
					str_label += listCircle.get(i).getName() + "、";
				}
			}

			SpannableString spannableString_label = new SpannableString(
					str_label);

			// Each span covers one name and skips its separator. For "A、BC、D" the spans are [0,1),
			// then start 2 and end 1+1+2=4, then start 5 and end 4+1+1=6. This only holds while
			// the separator is exactly one character.
			int start_label = 0;
			int end_label = 0;
			for (int i = 0; i < listCircle.size(); i++) {
				if (i == 0) {
					end_label = listCircle.get(i).getName().length();
				} else {
					start_label = end_label + 1;
					end_label += 1 + listCircle.get(i).getName().length();
				}
				// Each span draws its name in blue with no underline, instead of the default link
				// style.
				spannableString_label.setSpan(new ClickableSpan() {

					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						ds.setUnderlineText(false);
						ds.setColor(context.getResources().getColor(
								R.color.text_blue_1a9ce9));
					}

					@Override
					public void onClick(View arg0) {
					}
				}, start_label, end_label, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			}

			holder.tv_item_lable.setText(spannableString_label);
			holder.tv_item_lable.setTextColor(context.getResources().getColor(
					R.color.text_blue_1a9ce9));
			// Without LinkMovementMethod, taps on the TextView would never reach the
			// ClickableSpans.
			holder.tv_item_lable.setMovementMethod(LinkMovementMethod
					.getInstance());
		} else {
			holder.tv_item_lable.setText("");
		}

		// 处理图片
		final ArrayList<String> list_img = circleDetailBean.getList_img();
		if (list_img != null && list_img.size() > 0) {
			holder.multiImagView.setVisibility(View.VISIBLE);
			holder.multiImagView.setList(list_img);
			// The listener's position parameter hides the row position. It is the index of the
			// tapped image, and it is sent with the whole image list so the viewer can open at
			// that image.
			holder.multiImagView
					.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
						@Override
						public void onItemClick(View view, int position) {
							Intent intent = new Intent(context,
									LookMorePicUI.class);
							intent.putExtra("position", position);
							intent.putExtra("img", list_img);
							context.startActivity(intent);
						}
					});
		} else {
			holder.multiImagView.setVisibility(View.GONE);
		}

		// 显示时间
		holder.tv_item_time.setText(TimeUtil.getStandardDate(circleDetailBean
				.getAdd_time()));

		// 处理点赞
		String str_like = "";
		final List<CircleLaudBean> listLike = circleDetailBean.getLike_list();
		if (listLike != null && listLike.size() > 0) {

			// Liker names are joined and given span ranges the same way as the circle labels
			// above.
			for (int i = 0; i < listLike.size(); i++) {
				if (i == listLike.size() - 1) {
					str_like += listLike.get(i).getName();
				} else {
					str_like += listLike.get(i).getName() + "、";
				}
			}

			SpannableString spannableString_like = new SpannableString(str_like);

			int start_like = 0;
			int end_like = 0;
			for (int i = 0; i < listLike.size(); i++) {
				if (i == 0) {
					end_like = listLike.get(i).getName().length();
				} else {
					start_like = end_like + 1;
					end_like += 1 + listLike.get(i).getName().length();
				}
				spannableString_like.setSpan(new ClickableSpan() {

					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						ds.setUnderlineText(false);
						ds.setColor(context.getResources().getColor(
								R.color.text_blue));
					}

					@Override
					public void onClick(View arg0) {
					}
				}, start_like, end_like, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			}

			holder.tv_item_like_name.setText(spannableString_like);
			holder.tv_item_like_name.setMovementMethod(LinkMovementMethod
					.getInstance());

			holder.z_item_like_name.setVisibility(View.VISIBLE);
		} else {
			// The whole like strip is hidden, not just emptied, when nobody has liked the post.
			holder.z_item_like_name.setVisibility(View.GONE);
		}

		// 处理评论
		List<CircleCommentsBean> review_list = circleDetailBean
				.getReview_list();

		if (review_list != null && review_list.size() > 0) {
			CommentParams commentParams = new CommentParams(review_list,
					position);

			// A new task starts on every bind. Its background step does no work, so building the
			// comment adapter happens in onPostExecute on the main thread.
			new AsyncCommentLoadTask(holder.lv_item_comment)
					.execute(commentParams);
			holder.lv_item_comment.setVisibility(View.VISIBLE);
		} else {
			holder.lv_item_comment.setVisibility(View.GONE);
		}

		// 如果没有点赞、没有评论 背景不显示 反之显示
		if (((listLike != null && listLike.size() > 0) || (review_list != null && review_list
				.size() > 0))) {
			// The shared background shows when either likes or comments exist, and is hidden only
			// when both are empty.
			holder.ll_comment_like_bg.setVisibility(View.VISIBLE);
		} else {
			holder.ll_comment_like_bg.setVisibility(View.GONE);
		}

		// 处理删除
		if (user_id != null && user_id.equals(circleDetailBean.getAdd_user_id())) {
			holder.tv_item_del.setVisibility(View.VISIBLE);
			holder.tv_item_del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Message msg = new Message();
					// Tells the owning screen to delete the post at arg1.
					msg.what = CircleListUI.MY_CIRCLE_DEL;
					// The position is captured when the row is bound, so the message names the
					// post shown at that time.
					msg.arg1 = position;
					handler.sendMessage(msg);
				}
			});
		} else {
			holder.tv_item_del.setVisibility(View.GONE);
		}

		holder.z_item_extend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the "more" control opens or closes a popup. For example, tapping row 3
				// opens a popup and sets last_position to 3. Tapping row 3 again dismisses it and
				// resets to -1. Tapping row 5 while row 3's popup is open creates a new popup for
				// row 5.
				if (last_position != position) {
					last_position = position;
					morePop = new MorePop(v, context, position, actionHandler,
							dismissListener);

				} else {
					morePop.dismiss();
					last_position = -1;
				}
			}
		});

		return convertView;
	}

	/**
	 * Holds the stored user info. Only the keys "user_id", "user_nick" and "avatar" are read here.
	 */
	private Map<String, String> userMap;
	private String user_id;

	/**
	 * Caches one row's child views, so findViewById runs only when a row is first inflated.
	 */
	public class ViewHolder {
		private ImageView iv_item_avatar;
		private TextView tv_item_name;
		private TextView tv_item_lable;
		private TextView tv_item_content;
		private MultiImageView multiImagView;

		private TextView tv_item_time;
		private TextView tv_item_del;

		private LinearLayout ll_comment_like_bg;
		private LinearLayout z_item_like_name;
		private ImageView iv_item_like_icon;
		private TextView tv_item_like_name;
		private MyExListView lv_item_comment;

		private View z_item_extend;
		private ImageView iv_item_extend;
		
		LinearLayout z_item_all; 
	}

	/**
	 * Pairs a post's comments with its row position so both reach the nested comment adapter
	 * together.
	 */
	private class CommentParams {
		List<CircleCommentsBean> list;
		int position;

		CommentParams(List<CircleCommentsBean> list, int position) {
			this.list = list;
			this.position = position;
		}
	}

	public class AsyncCommentLoadTask extends
			AsyncTask<CommentParams, CommentParams, CommentParams> {

		private MyExListView view;

		public AsyncCommentLoadTask(MyExListView view) {
			this.view = view;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected CommentParams doInBackground(CommentParams... params) {
			// Returns its input unchanged.
			return params[0];
		}

		@Override
		protected void onPostExecute(final CommentParams result) {
			super.onPostExecute(result);

			// The nested adapter gets the same handler and the post's row position.
			CircleListCommentAdapter commentAdapter = new CircleListCommentAdapter(
					context, result.list, handler, result.position);

			view.setAdapter(commentAdapter);
			// Removes the expand arrows. The loop below then opens every group, so all comments
			// show at once.
			view.setGroupIndicator(null);
			for (int i = 0; i < commentAdapter.getGroupCount(); i++) {
				view.expandGroup(i);
			}

			view.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				@Override
				public boolean onGroupClick(ExpandableListView parent,
						View view, int groupPosition, long id) {
					// Returning true consumes the group click, so a group can never be collapsed
					// by tapping it.
					return true;
				}
			});
		}
	}

	private MorePop morePop;

	// 记录上次点击的位置
	private int last_position = -1;

	PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			// Reset on every dismissal, including outside taps. Without it, the next tap on the
			// same row would take the dismiss branch instead of opening a popup.
			last_position = -1;
		}
	};

	/**
	 * More点击事件
	 */
	private Handler actionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Message actMsg = new Message();

			// msg.arg1 is the row position given when the MorePop was created. 100 toggles a like
			// and 200 asks to comment.
			switch (msg.what) {

			case 100: {// 处理点赞

				// Without stored user info there is no user to add or find in the like list, so
				// the like waits until the user is known, as the delete button does.
				if (user_id == null)
					break;
				// Tells the owning screen to send the like or unlike for this post; the
				// local list is updated right away without waiting for it.
				actMsg.what = CircleListUI.MY_CIRCLE_LICK;
				actMsg.arg1 = msg.arg1;
				handler.sendMessage(actMsg);

				// This is the post's current like list, which may be null or empty.
				List<CircleLaudBean> like_list = listCircleDetailBean.get(
						msg.arg1).getLike_list();

				if (like_list != null && like_list.size() > 0) {
					// The user's like is found by comparing user_id with each entry's id. Only the
					// first match is removed, and the method returns right away. For example, with
					// user u7 and likers [u2, u7], index 1 is removed.
					for (int i = 0; i < like_list.size(); i++) {
						if (user_id.equals(like_list.get(i).getId())) {
							// 如果已经点过 取消点赞
							listCircleDetailBean.get(msg.arg1).getLike_list()
									.remove(i);
							notifyDataSetChanged();
							return;
						}
					}

					// 点赞
					listCircleDetailBean
							.get(msg.arg1)
							.getLike_list()
							.add(new CircleLaudBean(user_id, userMap
									.get("user_nick"), userMap.get("avatar")));
					notifyDataSetChanged();

				} else {
					// 点赞；没有点赞列表的帖子先给它一个空列表
					if (like_list == null)
						listCircleDetailBean.get(msg.arg1).setLike_list(new ArrayList<CircleLaudBean>());
					listCircleDetailBean
							.get(msg.arg1)
							.getLike_list()
							.add(new CircleLaudBean(user_id, userMap
									.get("user_nick"), userMap.get("avatar")));
					notifyDataSetChanged();
				}

			}
				break;
			case 200: {// 处理评论

				// Asks the owning screen to open comment input for the post at arg1.
				actMsg.what = CircleListUI.MY_CIRCLE_COMMENT;
				actMsg.arg1 = msg.arg1;
				handler.sendMessage(actMsg);
			}
				break;
			}
		}
	};
}
