/*
 * Models one post: its author, text, time, images, the circles it was posted to, the users who
 * liked it and its comments, each comment nesting its own replies. All list fields start null and
 * are filled only through their setters, so readers must allow for null on any of them.
 */
package bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子帖子：发布人、内容、时间(秒级时间戳)、图片、所属圈子、点赞、评论(含回复)
 */
public class CircleDetailBean {

	private String post_id;
	private String title;
	private String content;
	/**
	 * A string of seconds, not milliseconds: multiply by 1000 before handing it to millisecond
	 * APIs, so "60" becomes 60000 ms.
	 */
	private String add_time;
	private String add_user_id;
	private String add_user_name;
	private String add_user_pic;
	/**
	 * Unlike the other lists this one is typed ArrayList, so a caller of the setter must supply an
	 * ArrayList, not just any List.
	 */
	private ArrayList<String> list_img;
	/**
	 * Reuses the picker's CircleBean, so each entry also carries is_focus and the local check
	 * flag.
	 */
	private List<CircleBean> list_circle;
	/**
	 * Each entry is a CircleLaudBean holding one liker's id, name and picture.
	 */
	private List<CircleLaudBean> like_list;
	private List<CircleCommentsBean> review_list;

	public void setPost_id(String post_id) {
		this.post_id = post_id;
	}

	public String getPost_id() {
		return post_id;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_user_id(String add_user_id) {
		this.add_user_id = add_user_id;
	}

	public String getAdd_user_id() {
		return add_user_id;
	}

	public void setAdd_user_name(String add_user_name) {
		this.add_user_name = add_user_name;
	}

	public String getAdd_user_name() {
		return add_user_name;
	}

	public void setAdd_user_pic(String add_user_pic) {
		this.add_user_pic = add_user_pic;
	}

	public String getAdd_user_pic() {
		return add_user_pic;
	}

	public void setList_img(ArrayList<String> list_img) {
		this.list_img = list_img;
	}

	public ArrayList<String> getList_img() {
		return list_img;
	}

	public void setList_circle(List<CircleBean> list_circle) {
		this.list_circle = list_circle;
	}

	public List<CircleBean> getList_circle() {
		return list_circle;
	}

	public void setLike_list(List<CircleLaudBean> like_list) {
		this.like_list = like_list;
	}

	public List<CircleLaudBean> getLike_list() {
		return like_list;
	}

	public void setReview_list(List<CircleCommentsBean> review_list) {
		this.review_list = review_list;
	}

	public List<CircleCommentsBean> getReview_list() {
		return review_list;
	}
}
