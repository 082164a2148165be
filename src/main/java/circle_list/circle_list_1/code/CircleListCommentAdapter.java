/*
 * Binds one post's comments to an ExpandableListView: each group row is a comment shown as "name:
 * content", and each child row is one of that comment's replies shown as "sender回复receiver:
 * content". Both texts go through SmileUtils.getSmiledText and get blue, non-underlined
 * ClickableSpans over the names, and those spans' own click handlers do nothing. A tap on a row's
 * TextView becomes a Message for the Handler the owner supplied. The message type is chosen by
 * comparing the current user's id, read once at construction, with the author of the comment or
 * reply. setData swaps in a new comment list and post index and redraws.
 */
package circle_list.circle_list_1.code;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import bean.CircleCommentsBean;
import bean.CircleReplyBean;

import com.tormetro.speed_city_client.R;
import com.tormetro.utils.MyConfig;
import com.tormetro.utils.Utils;

import java.util.List;

public class CircleListCommentAdapter extends BaseExpandableListAdapter {

	/**
	 * Holds the single TextView of a reply row, so a recycled view can be rebound without another
	 * findViewById.
	 */
	public class ChildViewHolder{
		private TextView tv_all;
	}
	/**
	 * Same cache for a comment row; the instance is stored as the row view's tag.
	 */
	public class GropViewHolder{
		private TextView tv_all;
	}

	/**
	 * Comments of the one post this adapter shows; may be null, which getGroupCount reports as
	 * zero groups.
	 */
	private List<CircleCommentsBean> listCommentsBean;
	private Context context;
	private Handler handler;
	/**
	 * Current user's id, fetched from MyConfig when the adapter is built and not refreshed by
	 * setData; compared with author ids on every tap.
	 */
	private String user_id;
	/**
	 * Index of the post in the outer list; it is only forwarded in click messages so the receiver
	 * knows which post was touched.
	 */
	private int  parent_position;

	public CircleListCommentAdapter(Context context,
			List<CircleCommentsBean> listCommentsBean,Handler handler,int parent_position) {
		this.context = context;
		this.listCommentsBean = listCommentsBean;
		this.handler = handler;
		this.parent_position = parent_position;
		user_id = MyConfig.getUserInfo(context).get("user_id");
	}

	/**
	 * Used when a row is bound to another post: the list and the post index change together,
	 * otherwise click messages would name the wrong post.
	 */
	public void setData(List<CircleCommentsBean> listCommentsBean,int parent_position) {
		this.listCommentsBean = listCommentsBean;
		this.parent_position = parent_position;
		this.notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return listCommentsBean == null ? 0 : listCommentsBean.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return listCommentsBean.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GropViewHolder holder;
		// Inflate and cache a holder only for a fresh row; a recycled convertView already carries
		// its holder as tag.
		if (convertView == null) {
			holder = new GropViewHolder();
			convertView = View.inflate(context, R.layout.circle_list_1_comment_item, null);
			holder.tv_all = (TextView) convertView.findViewById(R.id.tv_circle_my_circle_comment_all);
			convertView.setTag(holder);
		} else {
			holder = (GropViewHolder) convertView.getTag();
		}
		final CircleCommentsBean circleCommentsBean = listCommentsBean.get(groupPosition);
		// When Utils.isEmity accepts the name, it is overwritten with an empty string on the
		// shared bean itself, so the span end taken from getName().length() is a real length; such
		// a comment then shows as ": content" with a zero-length span.
		if(Utils.isEmity(circleCommentsBean.getName())){
			circleCommentsBean.setName("");
		}
		String comment_str = circleCommentsBean.getName()+": "+circleCommentsBean.getContent();
		Spannable span = SmileUtils.getSmiledText(context, comment_str);
		// Copying into a SpannableString keeps the spans produced by getSmiledText and gives a
		// mutable text to add the name span to.
		final SpannableString spannableString = new SpannableString(span);
		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void updateDrawState(android.text.TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false);//设置文件无下划线
				ds.setColor(context.getResources().getColor(R.color.text_blue));
			};
			@Override
			public void onClick(View arg0) {
			}
		};
		// The span covers only the name: for name "Amy" and content "hi" the text is "Amy: hi" and
		// the span is [0, 3), leaving the colon and content plain.
		spannableString.setSpan(clickableSpan, 0, circleCommentsBean.getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.tv_all.setText(spannableString, TextView.BufferType.SPANNABLE);
		//让TextView响应ClickableSpan的点击
		holder.tv_all.setMovementMethod(LinkMovementMethod.getInstance());
		// MY_CIRCLE_REPLY_COMM means the comment was written by someone else, MY_CIRCLE_COMM_DEL
		// means by the current user.
		// arg1 carries the post position and arg2 the comment position, with the bean in obj.
		holder.tv_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// getId() is the commenter id parsed from a review's "id" field, so a match means
				// the current user wrote this comment.
				if(!user_id.equals(circleCommentsBean.getId())){
					Message msg = new Message();
					msg.what = CircleListUI.MY_CIRCLE_REPLY_COMM;
					msg.obj = circleCommentsBean;
					msg.arg1 = parent_position;
					msg.arg2 = groupPosition;
					handler.sendMessage(msg);
				}else{
					Message msg = new Message();
					msg.what = CircleListUI.MY_CIRCLE_COMM_DEL;
					msg.obj = circleCommentsBean;
					msg.arg1 = parent_position;
					msg.arg2 = groupPosition;
					handler.sendMessage(msg);
				}
			}
		});
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A comment without a reply list has no child rows instead of failing.
		return listCommentsBean.get(groupPosition).getReply_list() == null ? 0
				: listCommentsBean.get(groupPosition).getReply_list().size();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return listCommentsBean.get(groupPosition).getReply_list().get(
				childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		if (convertView == null) {
			holder = new ChildViewHolder();
			convertView = View.inflate(context, R.layout.circle_list_1_comment_reply_item, null);
			holder.tv_all = (TextView) convertView.findViewById(R.id.tv_circle_my_circle_comment_reply_all);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		List<CircleReplyBean> list = listCommentsBean.get(groupPosition).getReply_list();
		// If the reply list is missing or shorter than childPosition, the row is returned without
		// rebinding, keeping whatever text a recycled view held.
		if(list != null && list.size() > childPosition){
			final CircleReplyBean circleReplyBean = listCommentsBean.get(groupPosition).getReply_list().get(childPosition);
			if(Utils.isEmity(circleReplyBean.getSend_user_name())){
				circleReplyBean.setSend_user_name("");
			}
			// Sender name, the two characters 回复, receiver name, then the content; only the sender
			// name is normalized above.
			String comment_str = circleReplyBean.getSend_user_name()+"回复"+circleReplyBean.getReply_user_name()+": "+circleReplyBean.getContent();
			Spannable span = SmileUtils.getSmiledText(context, comment_str);
			final SpannableString spannableString = new SpannableString(span);
			//设置给定范围的各种属性
			ClickableSpan clickableSpan = new ClickableSpan() {
				@Override
				public void updateDrawState(android.text.TextPaint ds) {
					super.updateDrawState(ds);
					ds.setUnderlineText(false);//设置文件无下划线
					ds.setColor(context.getResources().getColor(R.color.text_blue));
				};
				@Override
				public void onClick(View arg0) {
				}
			};
			ClickableSpan clickableSpanTwo = new ClickableSpan() {
				@Override
				public void updateDrawState(android.text.TextPaint ds) {
					super.updateDrawState(ds);
					ds.setUnderlineText(false);//设置文件无下划线
					ds.setColor(context.getResources().getColor(R.color.text_blue));
				};
				@Override
				public void onClick(View arg0) {
				}
			};
			spannableString.setSpan(clickableSpan, 0,circleReplyBean.getSend_user_name().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The receiver span starts after the sender name plus the two characters of 回复: for
			// sender "Amy" and receiver "Bo" the text begins "Amy回复Bo: ", giving spans [0, 3) and
			// [5, 7).
			spannableString.setSpan(clickableSpanTwo,(circleReplyBean.getSend_user_name().length()+2),(circleReplyBean.getSend_user_name().length()+2+circleReplyBean.getReply_user_name().length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.tv_all.setText(spannableString);
			//让TextView响应ClickableSpan的点击
			holder.tv_all.setMovementMethod(LinkMovementMethod.getInstance());
			// Unlike the group click, obj carries the post position boxed as Integer, while arg1
			// and arg2 are the comment and reply positions. MY_CIRCLE_REPLY_DEL means the reply was
			// sent by the current user, MY_CIRCLE_REPLY_REP means someone else sent it.
			holder.tv_all.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// getSend_user_id() is the reply's sender, so a match means the current user
					// sent this reply.
					if(user_id.equals(circleReplyBean.getSend_user_id())){
						Message msg = new Message();
						msg.what = CircleListUI.MY_CIRCLE_REPLY_DEL;
						msg.obj = parent_position;
						msg.arg1 = groupPosition;
						msg.arg2 = childPosition;
						handler.sendMessage(msg);
					}else{
						Message msg = new Message();
						msg.what = CircleListUI.MY_CIRCLE_REPLY_REP;
						msg.obj = parent_position;
						msg.arg1 = groupPosition;
						msg.arg2 = childPosition;
						handler.sendMessage(msg);
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * Group and child ids are plain positions, which shift when setData replaces the list, so they
	 * are not stable.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Child rows are not selectable list items; taps are handled by each row's own TextView
	 * listener.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

}
