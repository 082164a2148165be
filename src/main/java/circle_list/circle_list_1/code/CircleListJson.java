/*
 * Turns server JSON responses into RequestReturnBean objects for the circle screens. Each parser
 * logs the raw text and reads the "code" and "message" strings. Only when code is "1000" does it
 * read the "result" value, as a string, a user-info map or a list of post beans. Optional fields
 * are copied only when their key is present, so absent keys leave a bean field unset or a map key
 * missing. Except in analysis, a JSONException at any point clears the code to null, and no object
 * or list is attached unless its parse finished.
 */
package circle_list.circle_list_1.code;

import bean.CircleBean;
import bean.CircleCommentsBean;
import bean.CircleDetailBean;
import bean.CircleLaudBean;
import bean.CircleReplyBean;
import bean.RequestReturnBean;

import com.tormetro.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder of static parsers; every call builds and returns a fresh bean.
 */
public class CircleListJson {
	/**
	 * 解析只有code message的json
	 * 
	 * @param result
	 * @return
	 */
	public static RequestReturnBean analysis(String result) {
		// 解析json
		LogUtils.i("CircleListJson", result);
		// The bean is created before parsing, so a bean is returned even when the text fails to
		// parse; its fields then stay at RequestReturnBean's initial values.
		RequestReturnBean returnBean = new RequestReturnBean();
		try {
			// Text that is not a JSON object throws here and goes straight to the catch with
			// nothing set.
			JSONObject jsonObject = new JSONObject(result);
			// getString throws when "code" is absent; Android's JSONObject coerces a numeric code
			// to text, so 1000 and "1000" both give "1000".
			String code = jsonObject.getString("code");
			returnBean.setCode(code);
			returnBean.setMessage(jsonObject.getString("message"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return returnBean;
	}

	/**
	 * 解析只有code message result的json
	 * 
	 * @param result
	 * @return
	 */
	public static RequestReturnBean analysisData(String result) {
		// 解析json
		LogUtils.i("CircleListJson", result);
		RequestReturnBean returnBean = new RequestReturnBean();
		try {
			JSONObject jsonObject = new JSONObject(result);
			String code = jsonObject.getString("code");
			returnBean.setCode(code);
			returnBean.setMessage(jsonObject.getString("message"));
			// Success is the literal code "1000"; for any other code only code and message are
			// filled in.
			if ("1000".equals(code)) {
				// The result is kept as text; Android's getString coerces a nested object or array
				// to its JSON string, so callers parse it further themselves.
				returnBean.setObject(jsonObject.getString("result"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// 没解析完就不算成功，调用方不会去读缺了的数据
			returnBean.setCode(null);
		}

		return returnBean;
	}

	/**
	 * Get userInfo
	 * 
	 * @param result
	 * @return
	 */
	public static RequestReturnBean getUserInfo(String result) {
		// 解析json
		LogUtils.i("CircleListJson", result);
		RequestReturnBean returnBean = new RequestReturnBean();
		try {
			JSONObject jsonObject = new JSONObject(result);
			String code = jsonObject.getString("code");
			returnBean.setCode(code);
			returnBean.setMessage(jsonObject.getString("message"));
			if ("1000".equals(code)) {
				// When code is "1000" the "result" value must be an object; anything else throws
				// and leaves no object set, and the code is then cleared.
				JSONObject jsonObjectData = jsonObject.getJSONObject("result");
				// Keys are copied under the same names as in the response, and every value is
				// stored as a string.
				Map<String, String> object = new HashMap<String, String>();

				// Each field is optional: a missing key is simply absent from the map, not mapped
				// to null or an empty string. For example, {"user_id":"7","sex":1} yields a map
				// with user_id "7" and sex "1".
				if (jsonObjectData.has("user_id")) {// 用户ID
					object.put("user_id", jsonObjectData.getString("user_id"));
				}
				if (jsonObjectData.has("user_nick")) {// 用户昵称
					object.put("user_nick",
							jsonObjectData.getString("user_nick"));
				}
				if (jsonObjectData.has("real_name")) {// 真实姓名
					object.put("real_name",
							jsonObjectData.getString("real_name"));
				}
				if (jsonObjectData.has("sex")) {// 性别
					object.put("sex", jsonObjectData.getString("sex"));
				}
				if (jsonObjectData.has("birthday")) {// 出生日期
					object.put("birthday",
							jsonObjectData.getString("birthday"));
				}
				if (jsonObjectData.has("avatar")) {// 头像
					object.put("avatar", jsonObjectData.getString("avatar"));
				}
				if (jsonObjectData.has("user_bg")) {// 个人中心大背景图
					object.put("user_bg", jsonObjectData.getString("user_bg"));
				}
				if (jsonObjectData.has("shortnum")) {// 短号
					object.put("shortnum", jsonObjectData.getString("shortnum"));
				}
				if (jsonObjectData.has("telephone")) {// 手机号码
					object.put("telephone",
							jsonObjectData.getString("telephone"));
				}
				if (jsonObjectData.has("company")) {// 公司
					object.put("company", jsonObjectData.getString("company"));
				}
				if (jsonObjectData.has("position")) {// 职位
					object.put("position", jsonObjectData.getString("position"));
				}
				if (jsonObjectData.has("school_num")) {// 学校名称
					object.put("school_num",
							jsonObjectData.getString("school_num"));
				}
				if (jsonObjectData.has("experience")) {// 学历
					object.put("experience",
							jsonObjectData.getString("experience"));
				}
				if (jsonObjectData.has("address")) {// 住址
					object.put("address", jsonObjectData.getString("address"));
				}
				if (jsonObjectData.has("qq")) {// QQ
					object.put("qq", jsonObjectData.getString("qq"));
				}
				if (jsonObjectData.has("region")) {// 地区
					object.put("region", jsonObjectData.getString("region"));
				}
				if (jsonObjectData.has("sign_desc")) {// 个性签名
					object.put("sign_desc",
							jsonObjectData.getString("sign_desc"));
				}
				if (jsonObjectData.has("user_desc")) {// 个人简介
					object.put("user_desc",
							jsonObjectData.getString("user_desc"));
				}
				if (jsonObjectData.has("id_card")) {// 身份证号码
					object.put("id_card", jsonObjectData.getString("id_card"));
				}
				if (jsonObjectData.has("integral")) {// 积分
					object.put("integral", jsonObjectData.getString("integral"));
				}
				if (jsonObjectData.has("is_certificate")) {// 是否通过认证
					object.put("is_certificate",
							jsonObjectData.getString("is_certificate"));
				}
				if (jsonObjectData.has("school_id")) {// 学校ID
					object.put("school_id",
							jsonObjectData.getString("school_id"));
				}
				if (jsonObjectData.has("teacher")) {// 老校驾驶员可以收徒，收徒人的名称
					object.put("teacher", jsonObjectData.getString("teacher"));
				}
				if (jsonObjectData.has("parent")) {// 家长ID（收徒后徒弟将这个值也更新）
					object.put("parent", jsonObjectData.getString("parent"));
				}
				if (jsonObjectData.has("master")) {// 收徒金师傅后的师傅名字
					object.put("master", jsonObjectData.getString("master"));
				}
				if (jsonObjectData.has("seller_id")) {// 卖家ID（如果是卖家的话）
					object.put("seller_id",
							jsonObjectData.getString("seller_id"));
				}
				if (jsonObjectData.has("seller_status")) {// 商家状态：1未冻结
															// 2冻结
					object.put("seller_status",
							jsonObjectData.getString("seller_status"));
				}
				if (jsonObjectData.has("is_org")) {// 是否是学校老板：1--是
													// 0--不是（是0的时候不要显示下面的组织名称）
					object.put("is_org", jsonObjectData.getString("is_org"));
				}
				if (jsonObjectData.has("org_name")) {// 学校名称（如果是学校老板的话）
					object.put("org_name", jsonObjectData.getString("org_name"));
				}
				if (jsonObjectData.has("lecturer_status")) {// 是否是讲师：1-是
															// 0-否（是0的时候不要显示下面的讲师内容）
					object.put("lecturer_status",
							jsonObjectData.getString("lecturer_status"));
				}
				if (jsonObjectData.has("meet_content")) {// 遇到问题：1-是
															// 0-否（问题列表先默认几条）
					object.put("meet_content",
							jsonObjectData.getString("meet_content"));
				}
				if (jsonObjectData.has("question")) {
					object.put("question",
							jsonObjectData.getString("question"));
				}
				if (jsonObjectData.has("entryway")) {
					object.put("entryway",
							jsonObjectData.getString("entryway"));
				}
				
				// The map is attached only after all present keys were read, so a bad value in any
				// field leaves no partial map on the bean.
				returnBean.setObject(object);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// 没解析完就不算成功，调用方不会去读缺了的数据
			returnBean.setCode(null);
		}

		return returnBean;
	}

	/**
	 * 解析圈子列表
	 * 
	 * @param result
	 * @return
	 */
	public static RequestReturnBean analysisbsPostlist(String result) {
		// 解析json
		LogUtils.i("CircleListJson", result);
		RequestReturnBean returnBean = new RequestReturnBean();
		try {
			JSONObject jsonObject = new JSONObject(result);
			String code = jsonObject.getString("code");
			returnBean.setCode(code);
			returnBean.setMessage(jsonObject.getString("message"));
			// Only a successful code reads "result", which must then be an array of post objects
			// or the whole parse fails.
			if ("1000".equals(code)) {
				JSONArray jsonArray = jsonObject.getJSONArray("result");
				List<CircleDetailBean> listCircleDetailBean = new ArrayList<CircleDetailBean>();
				// One CircleDetailBean per array element, in response order; an element that is
				// not an object throws and aborts the whole list.
				for (int i = 0; i < jsonArray.length(); i++) {
					CircleDetailBean circleDetailBean = new CircleDetailBean();
					JSONObject jsonObjectTheme = jsonArray.getJSONObject(i);
					if(jsonObjectTheme.has("post_id")){//帖子id 
						circleDetailBean.setPost_id(jsonObjectTheme.getString("post_id"));
					}
					if(jsonObjectTheme.has("title")){//帖子标题
						circleDetailBean.setTitle(jsonObjectTheme.getString("title"));
					}
					if(jsonObjectTheme.has("content")){//帖子内容
						circleDetailBean.setContent(jsonObjectTheme.getString("content"));
					}
					if(jsonObjectTheme.has("add_time")){//添加时间 
						circleDetailBean.setAdd_time(jsonObjectTheme.getString("add_time"));
					}
					if(jsonObjectTheme.has("add_user_id")){//发布用户id
						circleDetailBean.setAdd_user_id(jsonObjectTheme.getString("add_user_id"));
					}
					if(jsonObjectTheme.has("add_user_name")){//发布用户姓名 
						circleDetailBean.setAdd_user_name(jsonObjectTheme.getString("add_user_name"));
					}
					if(jsonObjectTheme.has("add_user_pic")){//发布用户头像
						circleDetailBean.setAdd_user_pic(jsonObjectTheme.getString("add_user_pic"));
					}
					// pic_list, when present, must be an array; its entries are read with
					// getString, so numeric entries become text.
					if(jsonObjectTheme.has("pic_list")){//图片列表	
						ArrayList<String> list_img = new ArrayList<String>();
						JSONArray jsonObjectPic_list = jsonObjectTheme.getJSONArray("pic_list");
						for (int j = 0; j < jsonObjectPic_list.length(); j++) {
							list_img.add(jsonObjectPic_list.getString(j));
						}
						circleDetailBean.setList_img(list_img);
					}
					// Nested arrays are rebuilt wholesale: a present but empty array sets an empty
					// list, while an absent key leaves that list unset on the bean.
					if(jsonObjectTheme.has("circle_list")){//圈子列表
						List<CircleBean> listCircle = new ArrayList<CircleBean>();
						JSONArray jsonObjectCircle_list = jsonObjectTheme.getJSONArray("circle_list");
						for (int j = 0; j < jsonObjectCircle_list.length(); j++) {
							CircleBean circleBean = new CircleBean();
							JSONObject jsonObject2 = jsonObjectCircle_list.getJSONObject(j);
							if(jsonObject2.has("id")){//圈子列表id
								circleBean.setId(jsonObject2.getString("id"));
							}
							if(jsonObject2.has("name")){//圈子列表名字
								circleBean.setName(jsonObject2.getString("name"));
							}
							listCircle.add(circleBean);
						}
						circleDetailBean.setList_circle(listCircle);
					}
					if(jsonObjectTheme.has("like_list")){//点赞列表
						List<CircleLaudBean> listCircleLaud = new ArrayList<CircleLaudBean>();
						JSONArray jsonObjectLike_list = jsonObjectTheme.getJSONArray("like_list");
						for (int j = 0; j < jsonObjectLike_list.length(); j++) {
							CircleLaudBean circleLaudBean = new CircleLaudBean();
							JSONObject jsonObject2 = jsonObjectLike_list.getJSONObject(j);
							if(jsonObject2.has("id")){//点赞人id
								circleLaudBean.setId(jsonObject2.getString("id"));
							}
							if(jsonObject2.has("name")){//点赞人姓名
								circleLaudBean.setName(jsonObject2.getString("name"));
							}
							if(jsonObject2.has("pic")){//点赞人头像
								circleLaudBean.setPic(jsonObject2.getString("pic"));
							}
							listCircleLaud.add(circleLaudBean);
						}
						circleDetailBean.setLike_list(listCircleLaud);
					}

					// Comments carry their own reply_list, making three levels: post, comment,
					// reply. CircleListCommentAdapter later reads getId, getName and getContent of
					// these comments, and the sender id and both user names of the replies.
					if(jsonObjectTheme.has("review_list")){//评论列表
						List<CircleCommentsBean> listCircleComments = new ArrayList<CircleCommentsBean>();
						JSONArray jsonObjectReview_list = jsonObjectTheme.getJSONArray("review_list");
						for (int j = 0; j < jsonObjectReview_list.length(); j++) {
							CircleCommentsBean circleCommentsBean = new CircleCommentsBean();
							JSONObject jsonObject2 = jsonObjectReview_list.getJSONObject(j);
							if(jsonObject2.has("review_id")){//评论id
								circleCommentsBean.setReview_id(jsonObject2.getString("review_id"));
							}
							if(jsonObject2.has("id")){//评论人id
								circleCommentsBean.setId(jsonObject2.getString("id"));
							}
							if(jsonObject2.has("name")){//评论人姓名
								circleCommentsBean.setName(jsonObject2.getString("name"));
							}
							if(jsonObject2.has("pic")){//评论人头像
								circleCommentsBean.setPic(jsonObject2.getString("pic"));
							}
							if(jsonObject2.has("content")){//评论内容
								circleCommentsBean.setContent(jsonObject2.getString("content"));
							}
							if(jsonObject2.has("add_time")){//评论时间
								circleCommentsBean.setAdd_time(jsonObject2.getString("add_time"));
							}
							// Each comment's replies are parsed into a separate list; a comment
							// without reply_list gets no list, which the adapter counts as zero
							// child rows.
							if(jsonObject2.has("reply_list")){//回复列表
								List<CircleReplyBean> listCircleReply = new ArrayList<CircleReplyBean>();
								JSONArray jsonObjectReply_list = jsonObject2.getJSONArray("reply_list");
								for (int k = 0; k < jsonObjectReply_list.length(); k++) {
									CircleReplyBean circleReplyBean = new CircleReplyBean();
									JSONObject jsonObject3 = jsonObjectReply_list.getJSONObject(k);
									// review_id and parent_reply_id are copied as given; the
									// parser does not check that they match the enclosing comment
									// or another reply.
									if(jsonObject3.has("reply_id")){//回复id
										circleReplyBean.setReply_id(jsonObject3.getString("reply_id"));
									}
									if(jsonObject3.has("review_id")){//评论id 
										circleReplyBean.setReview_id(jsonObject3.getString("review_id"));
									}
									if(jsonObject3.has("parent_reply_id")){//回复的父id 
										circleReplyBean.setParent_reply_id(jsonObject3.getString("parent_reply_id"));
									}
									if(jsonObject3.has("content")){//回复内容
										circleReplyBean.setContent(jsonObject3.getString("content"));
									}
									if(jsonObject3.has("send_user_id")){//发布用户id
										circleReplyBean.setSend_user_id(jsonObject3.getString("send_user_id"));
									}
									if(jsonObject3.has("send_user_name")){//发布用户名 
										circleReplyBean.setSend_user_name(jsonObject3.getString("send_user_name"));
									}
									if(jsonObject3.has("send_user_pic")){//发布用户头像 
										circleReplyBean.setSend_user_pic(jsonObject3.getString("send_user_pic"));
									}
									if(jsonObject3.has("reply_user_id")){//回复的人id 
										circleReplyBean.setReply_user_id(jsonObject3.getString("reply_user_id"));
									}
									if(jsonObject3.has("reply_user_name")){//回复的人名 
										circleReplyBean.setReply_user_name(jsonObject3.getString("reply_user_name"));
									}
									if(jsonObject3.has("reply_user_pic")){//回复的人头像
										circleReplyBean.setReply_user_pic(jsonObject3.getString("reply_user_pic"));
									}
									if(jsonObject3.has("add_time")){//回复时间  
										circleReplyBean.setAdd_time(jsonObject3.getString("add_time"));
									}
									listCircleReply.add(circleReplyBean);
								}
								circleCommentsBean.setReply_list(listCircleReply);
							}
							// A comment is added even if none of its keys were present, so the
							// list length always equals the JSON array length.
							listCircleComments.add(circleCommentsBean);
						}
						circleDetailBean.setReview_list(listCircleComments);
					}

					// Posts follow the same rule: every array element yields one bean, however few
					// fields it had.
					listCircleDetailBean.add(circleDetailBean);
				}
				// The list is attached only after every post parsed; an exception anywhere inside
				// discards it, and the bean then carries no list.
				returnBean.setListObject(listCircleDetailBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// 没解析完就不算成功，调用方不会去读缺了的数据
			returnBean.setCode(null);
		}

		return returnBean;
	}

}
