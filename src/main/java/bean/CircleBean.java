/*
 * Serializable holder for one circle, so a whole list of them can travel as an Intent extra:
 * CircleLaunchUI reads the picker's result back with getSerializableExtra("data") and casts it to
 * List<CircleBean>.
 */
package bean;

import java.io.Serializable;

/**
 * 圈子：id、名称、图标、推荐理由、是否已加入(is_focus "1" 已加入 / "0" 未加入)；check 为选择圈子时的本地勾选状态
 */
public class CircleBean implements Serializable {

	private String id;
	private String name;
	private String icon;
	private String reason;
	private String is_focus;
	/**
	 * A primitive, so it is false on every new instance until set.
	 */
	private boolean check;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getIs_focus() {
		return is_focus;
	}

	public void setIs_focus(String is_focus) {
		this.is_focus = is_focus;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
