/*
 * Holds one user who liked a post, as kept in CircleDetailBean's like_list.
 */
package bean;

/**
 * 点赞的人：id、姓名、头像
 */
public class CircleLaudBean {

	private String id;
	private String name;
	private String pic;

	public CircleLaudBean() {
	}

	/**
	 * Builds a liker in one call; the no-argument constructor leaves all three fields null.
	 */
	public CircleLaudBean(String id, String name, String pic) {
		this.id = id;
		this.name = name;
		this.pic = pic;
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
}
