/*
 * Holds one reply under a comment: the sender, the person being answered, the text and the time,
 * linked to its comment by review_id and to an earlier reply by parent_reply_id.
 */
package bean;

/**
 * 评论下的回复：发布人(send_user_*)回复某人(reply_user_*)，parent_reply_id 为 "0" 时回复的是评论本身
 */
public class CircleReplyBean {

	private String reply_id;
	private String review_id;
	/**
	 * Kept as a string, so the "0" test must be a string comparison such as "0".equals(value), not
	 * ==; "00" would not count as "0".
	 */
	private String parent_reply_id;
	private String content;
	/**
	 * The send_user_* trio describes who wrote this reply.
	 */
	private String send_user_id;
	private String send_user_name;
	private String send_user_pic;
	/**
	 * The reply_user_* trio describes the person this reply answers, separate from the sender.
	 */
	private String reply_user_id;
	private String reply_user_name;
	private String reply_user_pic;
	/**
	 * Like the other times in these beans, a string, so it must be parsed before any arithmetic or
	 * formatting.
	 */
	private String add_time;

	public void setReply_id(String reply_id) {
		this.reply_id = reply_id;
	}

	public String getReply_id() {
		return reply_id;
	}

	public void setReview_id(String review_id) {
		this.review_id = review_id;
	}

	public String getReview_id() {
		return review_id;
	}

	public void setParent_reply_id(String parent_reply_id) {
		this.parent_reply_id = parent_reply_id;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public void setSend_user_id(String send_user_id) {
		this.send_user_id = send_user_id;
	}

	public String getSend_user_id() {
		return send_user_id;
	}

	public void setSend_user_name(String send_user_name) {
		this.send_user_name = send_user_name;
	}

	public String getSend_user_name() {
		return send_user_name;
	}

	public void setSend_user_pic(String send_user_pic) {
		this.send_user_pic = send_user_pic;
	}

	public String getSend_user_pic() {
		return send_user_pic;
	}

	public void setReply_user_id(String reply_user_id) {
		this.reply_user_id = reply_user_id;
	}

	public void setReply_user_name(String reply_user_name) {
		this.reply_user_name = reply_user_name;
	}

	public String getReply_user_name() {
		return reply_user_name;
	}

	public void setReply_user_pic(String reply_user_pic) {
		this.reply_user_pic = reply_user_pic;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
}
