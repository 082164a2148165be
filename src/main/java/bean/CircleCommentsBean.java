/*
 * Holds one comment on a post together with the replies under it; CircleDetailBean keeps a list of
 * these in review_list, so data nests post, then comment, then reply.
 */
package bean;

import java.util.List;

/**
 * 帖子的评论：评论人 id、姓名、头像，内容、时间，以及对这条评论的回复
 */
public class CircleCommentsBean {

	/**
	 * CircleReplyBean carries a field of the same name.
	 */
	private String review_id;
	private String id;
	private String name;
	private String pic;
	private String content;
	private String add_time;
	/**
	 * Null until setReply_list is called; nothing here creates an empty list, so callers must
	 * check for null before iterating.
	 */
	private List<CircleReplyBean> reply_list;

	public void setReview_id(String review_id) {
		this.review_id = review_id;
	}

	public String getReview_id() {
		return review_id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getPic() {
		return pic;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public void setReply_list(List<CircleReplyBean> reply_list) {
		this.reply_list = reply_list;
	}

	public List<CircleReplyBean> getReply_list() {
		return reply_list;
	}
}
