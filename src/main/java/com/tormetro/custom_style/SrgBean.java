/*
 * Holds the settings of one widget from config.json: what kind of widget it is, its text and
 * colors, its background and image, the page it opens, and its position and size. Nested widgets
 * hang off listChild and alternative states off listMoreState, so one screen's configuration forms
 * a tree of these beans. Several values that hold numbers are kept as strings and parsed where
 * they are used, e.g. corner.
 */
package com.tormetro.custom_style;

import java.util.List;

/**
 * config.json 中一个控件的配置(见 AppJsonFileReader)
 */
public class SrgBean {

	private String type;
	private String res_id;
	private String text;
	private String text_color;
	private String bg;
	private String bg_color;
	/**
	 * Corner radius as a whole number of px held in a string; empty or null means square corners
	 * (see RoundImageColor.parseCorner).
	 */
	private String corner;
	private String img;
	private String gotoActivity;
	private String is_login;
	/**
	 * Position and size use the 720 by 1280 design space noted in MyApplication, not device
	 * pixels.
	 */
	private int x;
	private int y;
	private int width;
	private int height;
	private String hide;
	/**
	 * A value of 8 marks an ad carousel built as an AdViewPager.
	 */
	private int widget_type;
	private int column_num;
	/**
	 * Nested widget configurations, each one a full SrgBean.
	 */
	private List<SrgBean> listChild;
	/**
	 * Alternative state configurations for this same widget.
	 */
	private List<SrgBean> listMoreState;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRes_id() {
		return res_id;
	}

	public void setRes_id(String res_id) {
		this.res_id = res_id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText_color() {
		return text_color;
	}

	public void setText_color(String text_color) {
		this.text_color = text_color;
	}

	public String getBg() {
		return bg;
	}

	public void setBg(String bg) {
		this.bg = bg;
	}

	public String getBg_color() {
		return bg_color;
	}

	public void setBg_color(String bg_color) {
		this.bg_color = bg_color;
	}

	public String getCorner() {
		return corner;
	}

	public void setCorner(String corner) {
		this.corner = corner;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getGotoActivity() {
		return gotoActivity;
	}

	public void setGotoActivity(String gotoActivity) {
		this.gotoActivity = gotoActivity;
	}

	public String getIs_login() {
		return is_login;
	}

	public void setIs_login(String is_login) {
		this.is_login = is_login;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getHide() {
		return hide;
	}

	public void setHide(String hide) {
		this.hide = hide;
	}

	public int getWidget_type() {
		return widget_type;
	}

	public void setWidget_type(int widget_type) {
		this.widget_type = widget_type;
	}

	public int getColumn_num() {
		return column_num;
	}

	public List<SrgBean> getListChild() {
		return listChild;
	}

	public void setListChild(List<SrgBean> listChild) {
		this.listChild = listChild;
	}

	public void setListMoreState(List<SrgBean> listMoreState) {
		this.listMoreState = listMoreState;
	}
}
