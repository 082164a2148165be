/*
 * Applies per-module layout configuration, read as a map of SrgBean entries from
 * AppJsonFileReader.getLayoutConfig, to Android views and to navigation. The module key comes from
 * the calling context's toString(). The config then drives three paths: restyling existing views
 * found by resource name, building absolutely positioned widgets into an AbsoluteLayout, and
 * choosing which activity class a click should start. On that last path a login screen is
 * substituted when an entry needs a token that MyConfig does not hold. Resource names become ids
 * through Resources.getIdentifier and images are decoded through readBitMap, so a name that does
 * not resolve leaves the view as it was.
 */
package com.tormetro.custom_style;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import com.tormetro.speed_city_client.R;
import com.tormetro.utils.Constants;
import com.tormetro.utils.LogUtils;
import com.tormetro.utils.MyConfig;
import com.tormetro.utils.Utils;
import com.tormetro.view.AdViewPager;
import com.tormetro.view.RoundImageColor;
import com.tormetro.view.RoundImageDrawable;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Holds no fields; every method fetches the module's config again from
 * AppJsonFileReader.getLayoutConfig instead of keeping a copy here.
 */
public class StyleUtils {

	/**
	 * Resolves the target class through getIntentName, which may swap in a login screen, and
	 * starts it with the caller's intent; an empty result starts nothing.
	 */
	public static void gotoActity(Context context, Intent intent, String intentNameID) {
		String intent_name = getIntentName(context, intentNameID);
		LogUtils.i("gotoActity", intent_name);
		if (!Utils.isEmity(intent_name)) {
			// setClassName makes the intent explicit, so it runs whatever extras the caller
			// already put on it but ignores any component it carried before.
			intent.setClassName(context, intent_name);
			context.startActivity(intent);
		}
	}
	
	/**
	 * Same resolution as the Context overload; the activity is finished only after startActivity,
	 * and only when a class name was found, so a missing config never closes the current screen.
	 */
	public static void gotoActity(Activity activity, Intent intent, String intentNameID, boolean isFinish) {
		String intent_name = getIntentName(activity, intentNameID);
		LogUtils.i("gotoActity", intent_name);
		if (!Utils.isEmity(intent_name)) {
			intent.setClassName(activity, intent_name);
			activity.startActivity(intent);
			if (isFinish) {
				activity.finish();
			}
		}
	}

	/**
	 * The context is cast to Activity for startActivityForResult, so passing an application or
	 * service context throws ClassCastException once a class name is found.
	 */
	public static void gotoActity(Context context, Intent intent, String intentNameID, int requestCode) {
		String intent_name = getIntentName(context, intentNameID);
		LogUtils.i("gotoActity", intent_name);
		if (!Utils.isEmity(intent_name)) {
			intent.setClassName(context, intent_name);
			((Activity)context).startActivityForResult(intent, requestCode);
		}
	}
	 
	 /**
	  * Looks up the entry keyed by res_id_name in the caller's module config and returns its
	  * gotoActivity, or a login class name when the entry demands login and no token is stored. It
	  * returns "" when the config is null or has no such entry.
	  */
	 public static String getIntentName(Context context, String res_id_name) {
		 String intent_name = "";
			// The module key is the second dot-separated segment of the context's toString(); an
			// object printing as login.login_2.LoginUI@1f3a gives login_2. A string with no dot
			// makes index 1 throw ArrayIndexOutOfBoundsException.
			String moduler = context.toString().split("\\.")[1];
			LogUtils.i("getIntentName:moduler",moduler);
			Map<String, SrgBean> layoutConfig = AppJsonFileReader.getLayoutConfig(context, moduler);
		 if (layoutConfig != null) {
			 SrgBean srgBean = layoutConfig.get(res_id_name);
			 if (srgBean != null) {
				 String is_login = srgBean.getIs_login();
				// Only the exact value "1" turns on the login check; an empty or any other
				// is_login value goes straight to gotoActivity.
				if (!Utils.isEmity(is_login)) {
					if ("1".equals(is_login)) {
						// The token stored in MyConfig is the only sign of being logged in used
						// here; an empty token sends the user to whichever login module
						// getLoginName finds configured.
						if (Utils.isEmity(MyConfig.getToken(context))) {
							//进入登录页面
							intent_name = getLoginName(context);
						}else {
							//已经登录
							intent_name = srgBean.getGotoActivity();
						}
					}else {
						//不需要登录
						intent_name = srgBean.getGotoActivity();
					}
				}else {
					//不需要登录
					intent_name = srgBean.getGotoActivity();
				}
			 }
		 }
		 LogUtils.i("getIntentName", intent_name);
		 return intent_name;
	 }

	 /**
	  * Picks the login screen by probing fixed module names. The class strings are relative names
	  * that gotoActity later passes to setClassName with the caller's context.
	  */
	 private static String getLoginName(Context context) {
		 String intent_name = "";
		 List<Map<String, String>> listMap = new ArrayList<Map<String, String>>();
		 Map<String, String> map = new HashMap<>();
		 map.put("module", "login_1");
		 map.put("class", "login.login_1.LoginUI");
		 listMap.add(map);
		 map = new HashMap<>();
		 map.put("module", "login_2");
		 map.put("class", "login.login_2.LoginUI");
		 listMap.add(map);
		 map = new HashMap<>();
		 map.put("module", "login_3");
		 map.put("class", "login.login_3.LoginUI");
		 listMap.add(map);
		 map = new HashMap<>();
		 map.put("module", "login_4");
		 map.put("class", "login.login_4.LoginUI");
		 listMap.add(map);
		 map = new HashMap<>();
		 map.put("module", "other_login_1");
		 map.put("class", "other_login.other_login_1.LoginUI");
		 listMap.add(map);
		 
		 // The candidates are tried in list order and the first module whose config has entries
		 // wins, so the order of the entries above sets which login screen is used when several
		 // are configured.
		 for (int i=0; i<listMap.size(); i++) {
			 Map<String, String> mapTemp = listMap.get(i);
			 Map<String, SrgBean> mapBean = AppJsonFileReader.getLayoutConfig(context, mapTemp.get("module"));
			 if (mapBean.size() > 0) {
				 return mapTemp.get("class");
			 }
		 }
		 // Reached only when no login module has config entries; the empty name makes the gotoActity
		 // overloads skip starting any activity.
		 return intent_name;
	 }
	
	/**
	 * Returns the configured corner for one entry as an int, or 0 when the config, the entry or
	 * its corner string is missing.
	 */
	public static int getCorner(Context context, String res_id_name) {
		int corner = 0;
		String moduler = context.toString().split("\\.")[1];
		Map<String, SrgBean> layoutConfig = AppJsonFileReader.getLayoutConfig(context, moduler);
		 if (layoutConfig != null) {
			 SrgBean srgBean = layoutConfig.get(res_id_name);
			 if (srgBean != null) {
				if (!Utils.isEmity(srgBean.getCorner())) {
					// A corner that is not a plain integer, such as "8dp" or "8.5", makes parseInt
					// throw NumberFormatException out of this method.
					corner = Integer.parseInt(srgBean.getCorner());
					LogUtils.i("getCorner", corner+"");
				}
			 }
		 }
		return corner;
	}
	
	/**
	 * Restyles views already present in the activity. Each config entry names a view id through
	 * res_id and picks a styler through type: "1" text, "2" image, "3" and "4" background. Entries
	 * whose id does not resolve, whose type is empty, or whose view is not on screen are skipped,
	 * so this must run after setContentView.
	 */
	public static void setLayoutStyle(Activity activity) {
		if (activity == null) {
			return;
		}
		String moduler = activity.toString().split("\\.")[1];
		Map<String, SrgBean> layoutConfig = AppJsonFileReader.getLayoutConfig(activity, moduler);
		if (layoutConfig != null) {
			Iterator<Entry<String, SrgBean>> iter = layoutConfig.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, SrgBean> entry = iter.next();
				SrgBean srgBean = entry.getValue();
				String res_id_name = srgBean.getRes_id();
				// getIdentifier returns 0 for a name that is not an id in this package; 0 is the
				// "not found" marker checked next.
				int res_id = getIdNameFromR(activity, res_id_name, "id");
				if (res_id == 0) {
					continue;
				}
				if (Utils.isEmity(srgBean.getType())) {
					continue;
				}
				View res_view = activity.findViewById(res_id);
				if (res_view == null) {
					continue;
				}
				String type = srgBean.getType();
				// Any type other than "1" to "4" matches no branch, so the view is left untouched.
				if ("1".equals(type)) {
					setTypeText(activity, res_view, srgBean);
				}else if ("2".equals(type)) {
					setTypeImg(activity, res_view, srgBean);
				}else if ("3".equals(type)) {
					setTypeBg(activity, res_view, srgBean);
				}else if ("4".equals(type)) {
					setTypeBg(activity, res_view, srgBean);
				}
			}
		}
	}
	
	/**
	 * Same restyling as the Activity overload, but the module key comes from context and views are
	 * searched only under the given view's subtree. That lets it style an inflated view before or
	 * without attaching it to the activity.
	 */
	public static void setLayoutStyle(Context context, View view) {
		if (context == null) {
			return;
		}
		String moduler = context.toString().split("\\.")[1];
		Map<String, SrgBean> layoutConfig = AppJsonFileReader.getLayoutConfig(context, moduler);
		if (layoutConfig != null) {
			Iterator<Entry<String, SrgBean>> iter = layoutConfig.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, SrgBean> entry = iter.next();
				SrgBean srgBean = entry.getValue();
				String res_id_name = srgBean.getRes_id();
				int res_id = getIdNameFromR(context, res_id_name, "id");
				if (res_id == 0) {
					continue;
				}
				if (Utils.isEmity(srgBean.getType())) {
					continue;
				}
				// findViewById on a View searches that view and its descendants, so ids outside
				// this subtree yield null and the entry is skipped.
				View res_view = view.findViewById(res_id);
				if (res_view == null) {
					continue;
				}
				String type = srgBean.getType();
				if ("1".equals(type)) {
					setTypeText(context, res_view, srgBean);
				}else if ("2".equals(type)) {
					setTypeImg(context, res_view, srgBean);
				}else if ("3".equals(type)) {
					setTypeBg(context, res_view, srgBean);
				}else if ("4".equals(type)) {
					setTypeBg(context, res_view, srgBean);
				}
			}
		}
	}
	
	/**
	 * Builds new widgets from the module config instead of restyling existing ones, choosing the
	 * builder by the integer widget_type (1 to 12) and adding each result to ll_all. Map iteration
	 * order decides which widget is added later and so drawn on top.
	 */
	public static void setLayoutStyle(Activity activity, AbsoluteLayout ll_all) {
		if (activity == null) {
			return;
		}
		String moduler = activity.toString().split("\\.")[1];
		Map<String, SrgBean> layoutConfig = AppJsonFileReader.getLayoutConfig(activity, moduler);
		if (layoutConfig != null) {
			// An entry with an unknown widget_type, or whose builder gives null, adds nothing.
			View res_view = null;
			// res_view lives across iterations, but every matched case assigns it before the null
			// check and the default case continues. A stale view from an earlier entry is
			// therefore never added twice.
			Iterator<Entry<String, SrgBean>> iter = layoutConfig.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, SrgBean> entry = iter.next();
				SrgBean srgBean = entry.getValue();
				if (srgBean == null) {
					continue;
				}
				int widget_type = srgBean.getWidget_type();
				switch (widget_type) {
				case 1:
					res_view = setTextView(activity, srgBean);
					break;
				case 2:
					res_view = setEditView(activity, srgBean);
					break;
				case 3:
					res_view = setImageView(activity, srgBean);
					break;
				case 4:
					res_view = setButton(activity, srgBean);
					break;
				case 5:
					res_view = setCheckBox(activity, srgBean);
					break;
				case 6:
					res_view = setSpinner(activity, srgBean);
					break;
				case 7:
					res_view = setRadioButton(activity, srgBean);
					break;
				case 8:
					res_view = setAdViewPager(activity, srgBean);
					break;
				case 9:
					res_view = setGridView(activity, srgBean);
					break;
				case 10:
					res_view = setListView(activity, srgBean);
					break;
				case 11:
					res_view = setVideoView(activity, srgBean);
					break;
				case 12:
					res_view = setAudioView(activity, srgBean);
					break;
				default:
					continue;
				}
				if (res_view != null) {
					ll_all.addView(res_view);
				}
			}
		}
	}
	
	/**
	 * List-driven variant used for adapter rows; widgets are added in list order, so later entries
	 * draw on top. An unknown type or a null builder result adds nothing, and a null list throws.
	 */
	public static void setLayoutStyle(Activity activity, List<SrgBean> listBean, AbsoluteLayout ll_all) {
		// Same stale-view reasoning as the map variant: each matched case overwrites res_view
		// before it is added.
		View res_view = null;
				// This is the path grid and list adapters call for every row, so a child bean of
				// widget_type 9 or 10 nests another adapter-backed view inside each row.
				for (SrgBean srgBean : listBean) {
				if (srgBean == null) {
					continue;
				}
				int widget_type = srgBean.getWidget_type();
				switch (widget_type) {
				case 1:
					res_view = setTextView(activity, srgBean);
					break;
				case 2:
					res_view = setEditView(activity, srgBean);
					break;
				case 3:
					res_view = setImageView(activity, srgBean);
					break;
				case 4:
					res_view = setButton(activity, srgBean);
					break;
				case 5:
					res_view = setCheckBox(activity, srgBean);
					break;
				case 6:
					res_view = setSpinner(activity, srgBean);
					break;
				case 7:
					res_view = setRadioButton(activity, srgBean);
					break;
				case 8:
					res_view = setAdViewPager(activity, srgBean);
					break;
				case 9:
					res_view = setGridView(activity, srgBean);
					break;
				case 10:
					res_view = setListView(activity, srgBean);
					break;
				case 11:
					res_view = setVideoView(activity, srgBean);
					break;
				case 12:
					res_view = setAudioView(activity, srgBean);
					break;
				default:
					continue;
				}
				if (res_view != null) {
					ll_all.addView(res_view);
				}
			}
	}
	
	/**
	 * Undoes backgrounds set by the restyling overloads by setting them to null for every entry
	 * that resolves to a view. Text, colour and visibility changes stay as they are. The context
	 * is cast to Activity, so any other context type throws ClassCastException.
	 */
	@SuppressLint("NewApi")
	public static void clearLayoutStyle(Context context) {
		String moduler = context.toString().split("\\.")[1];
		Map<String, SrgBean> layoutConfig = AppJsonFileReader.getLayoutConfig(context, moduler);
		if (layoutConfig != null) {
			Iterator<Entry<String, SrgBean>> iter = layoutConfig.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, SrgBean> entry = iter.next();
				SrgBean srgBean = entry.getValue();
				String res_id_name = srgBean.getRes_id();
				int res_id = getIdNameFromR(context, res_id_name, "id");
				if (res_id == 0) {
					continue;
				}
				if (Utils.isEmity(srgBean.getType())) {
					continue;
				}
				View v_temp = ((Activity)context).findViewById(res_id);
				if (v_temp != null) {
					// Setting the background to null removes the drawable completely rather than
					// restoring the one from the layout XML.
					v_temp.setBackground(null);
				}
			}
		}
	}
	
	/**
	 * Applies text, text colour, background image and hide flag to a TextView, EditText or Button,
	 * skipping each field that is empty. Views of other classes are left unchanged.
	 */
	@SuppressLint("NewApi")
	private static void setTypeText(Context context, View v_temp, SrgBean srgBean) {
		if (v_temp instanceof TextView) {
			if (!Utils.isEmity(srgBean.getText())) {
				((TextView) v_temp).setText(srgBean.getText());
			}
			// Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
			// IllegalArgumentException for anything it cannot parse, which would abort the whole
			// setLayoutStyle loop.
			if (!Utils.isEmity(srgBean.getText_color())) {
				((TextView) v_temp).setTextColor(Color
						.parseColor(srgBean.getText_color()));
			}
			if (!Utils.isEmity(srgBean.getBg())) {
				// The config gives file names, so the extension is removed before lookup:
				// "btn_bg.png" becomes "btn_bg" and is resolved as a drawable. Names in other
				// formats keep their extension and will not resolve.
				int bg_resId = getIdNameFromR(context, srgBean.getBg().replace(".png", ""), "drawable");
				// An unresolved name gives id 0, openRawResource then throws inside readBitMap,
				// and the null bitmap leaves the existing background in place.
				Bitmap bitmap = readBitMap(context, bg_resId);
				if (bitmap != null) {
					v_temp.setBackground(new RoundImageDrawable(v_temp, bitmap, srgBean.getCorner()));
				}
			}
			// Only "1" hides, and it uses GONE, so the view also gives up its layout space. No
			// value sets the view back to VISIBLE.
			if (!Utils.isEmity(srgBean.getHide())) {
				if ("1".equals(srgBean.getHide())) {
					v_temp.setVisibility(View.GONE);
				}
			}
		} else if (v_temp instanceof EditText) {
			if (!Utils.isEmity(srgBean.getText())) {
				((EditText) v_temp).setText(srgBean.getText());
			}
			if (!Utils.isEmity(srgBean.getText_color())) {
				((EditText) v_temp).setTextColor(Color
						.parseColor(srgBean.getText_color()));
			}
			if (!Utils.isEmity(srgBean.getBg())) {
				int bg_resId = getIdNameFromR(context, srgBean.getBg().replace(".png", ""), "drawable");
				Bitmap bitmap = readBitMap(context, bg_resId);
				if (bitmap != null) {
					v_temp.setBackground(new RoundImageDrawable(v_temp, bitmap, srgBean.getCorner()));
				}
			}
			if (!Utils.isEmity(srgBean.getHide())) {
				if ("1".equals(srgBean.getHide())) {
					v_temp.setVisibility(View.GONE);
				}
			}
		} else if (v_temp instanceof Button) {
			if (!Utils.isEmity(srgBean.getText())) {
				((Button) v_temp).setText(srgBean.getText());
			}
			if (!Utils.isEmity(srgBean.getText_color())) {
				((Button) v_temp).setTextColor(Color
						.parseColor(srgBean.getText_color()));
			}
			if (!Utils.isEmity(srgBean.getBg())) {
				int bg_resId = getIdNameFromR(context, srgBean.getBg().replace(".png", ""), "drawable");
				Bitmap bitmap = readBitMap(context, bg_resId);
				if (bitmap != null) {
					v_temp.setBackground(new RoundImageDrawable(v_temp, bitmap, srgBean.getCorner()));
				}
			}
			if (!Utils.isEmity(srgBean.getHide())) {
				if ("1".equals(srgBean.getHide())) {
					v_temp.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Shows the entry's img as the view's background drawable, not as ImageView content, so it
	 * works on any view type and scales with the view's bounds.
	 */
	@SuppressLint("NewApi")
	private static void setTypeImg(Context context, View v_temp, SrgBean srgBean) {
			if (!Utils.isEmity(srgBean.getImg())) {
				int bg_resId = getIdNameFromR(context, srgBean.getImg().replace(".png", ""), "drawable");
				Bitmap bitmap = readBitMap(context, bg_resId);
				if (bitmap != null) {
					v_temp.setBackground(new RoundImageDrawable(v_temp, bitmap, srgBean.getCorner()));
				}
			}
			if (!Utils.isEmity(srgBean.getHide())) {
				if ("1".equals(srgBean.getHide())) {
					v_temp.setVisibility(View.GONE);
				}
			}
	}

	/**
	 * Prefers the image in bg over bg_color. Because of the else-if, an entry with a bg name that
	 * fails to decode gets no colour either.
	 */
	@SuppressLint("NewApi")
	private static void setTypeBg(Context context, View v_temp, SrgBean srgBean) {
			if (!Utils.isEmity(srgBean.getBg())) {
				int bg_resId = getIdNameFromR(context, srgBean.getBg().replace(".png", ""), "drawable");
				Bitmap bitmap = readBitMap(context, bg_resId);
				if (bitmap != null) {
					v_temp.setBackground(new RoundImageDrawable(v_temp, bitmap, srgBean.getCorner()));
				}
			}else if (!Utils.isEmity(srgBean.getBg_color())) {
				v_temp.setBackground(new RoundImageColor(v_temp, srgBean.getBg_color(), srgBean.getCorner()));
			}
			if (!Utils.isEmity(srgBean.getHide())) {
				if ("1".equals(srgBean.getHide())) {
					v_temp.setVisibility(View.GONE);
				}
			}
	}

	/**
	 * Creates a TextView placed by AbsoluteLayout params scaled from the config's design
	 * coordinates. The colour falls back to R.color.text_373737 when none is configured. The text
	 * is centred, and a click navigates only when gotoActivity is set.
	 */
	@SuppressLint("NewApi")
	public static View setTextView(final Activity context, final SrgBean srgBean) {
		if (srgBean == null) {
			return null;
		}
		// Design units are multiplied by the screen scale and truncated by the int cast: width 201
		// with scaleWidth 1.5 gives 301.5, then 301 pixels. Horizontal values use scaleWidth and
		// vertical values use scaleHeight.
		int width = (int) (srgBean.getWidth() * Constants.scaleWidth);
        int height = (int) (srgBean.getHeight() * Constants.scaleHeight);
        int x = (int) (srgBean.getX() * Constants.scaleWidth);
        int y = (int) (srgBean.getY() * Constants.scaleHeight);
        TextView textView = new TextView(context);
        // AbsoluteLayout.LayoutParams only take effect inside an AbsoluteLayout parent, which is
        // what both setLayoutStyle builder overloads add these views to.
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(width, height, x, y);
        textView.setLayoutParams(params);
				if (!Utils.isEmity(srgBean.getText())) {
					textView.setText(srgBean.getText());
				}
        		if (!Utils.isEmity(srgBean.getText_color())) {
        			textView.setTextColor(Color
        					.parseColor(srgBean.getText_color()));
        		} else {
            	textView.setTextColor(context.getResources().getColor(R.color.text_373737));				
				}
        		// The colour background is set first and an image background afterwards replaces
        		// it. An entry with both shows the image, or the colour if the image fails to
        		// decode.
        		if (!Utils.isEmity(srgBean.getBg_color())) {
        			textView.setBackground(new RoundImageColor(textView, srgBean.getBg_color(), srgBean.getCorner()));
        		}
        		if (!Utils.isEmity(srgBean.getBg())) {
        			// Resolves against getApplicationInfo().packageName, while getIdNameFromR uses
        			// getApplicationContext().getPackageName(); both name the app's own package.
        			int bg_resId = context.getResources().getIdentifier(srgBean.getBg().replace(".png", ""),
                            "drawable", context.getApplicationInfo().packageName);
        			Bitmap bitmap = readBitMap(context, bg_resId);
        			if (bitmap != null) {
        				textView.setBackground(new RoundImageDrawable(textView, bitmap, srgBean.getCorner()));
        			}
        		}
				// gotoActivity only switches the listener on. The click itself resolves the target
				// again through the res_id key, so login gating and the module's current config
				// apply at click time.
				if (!Utils.isEmity(srgBean.getGotoActivity())) {
					textView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							gotoActity(context, new Intent(), srgBean.getRes_id());
						}
					});
				}
				textView.setGravity(Gravity.CENTER);
	        return textView;
	}
	
	/**
	 * Builds an EditText with the same placement, colour, background and click rules as
	 * setTextView. The configured text is shown only as a hint, so the field starts empty.
	 */
	@SuppressLint("NewApi")
	public static View setEditView(final Activity context, final SrgBean srgBean) {
		if (srgBean == null) {
			return null;
		}
		int width = (int) (srgBean.getWidth() * Constants.scaleWidth);
        int height = (int) (srgBean.getHeight() * Constants.scaleHeight);
        int x = (int) (srgBean.getX() * Constants.scaleWidth);
        int y = (int) (srgBean.getY() * Constants.scaleHeight);
        EditText editText = new EditText(context);
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(width, height, x, y);
        editText.setLayoutParams(params);
				if (!Utils.isEmity(srgBean.getText())) {
					editText.setHint(srgBean.getText());
				}
        		if (!Utils.isEmity(srgBean.getText_color())) {
        			editText.setTextColor(Color
        					.parseColor(srgBean.getText_color()));
        		} else {
        			editText.setTextColor(context.getResources().getColor(R.color.text_373737));				
				}
        		if (!Utils.isEmity(srgBean.getBg_color())) {
        			editText.setBackground(new RoundImageColor(editText, srgBean.getBg_color(), srgBean.getCorner()));
        		}
        		if (!Utils.isEmity(srgBean.getBg())) {
        			int bg_resId = context.getResources().getIdentifier(srgBean.getBg().replace(".png", ""),
                            "drawable", context.getApplicationInfo().packageName);
        			Bitmap bitmap = readBitMap(context, bg_resId);
        			if (bitmap != null) {
        				editText.setBackground(new RoundImageDrawable(editText, bitmap, srgBean.getCorner()));
        			}
        		}
				if (!Utils.isEmity(srgBean.getGotoActivity())) {
					editText.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							gotoActity(context, new Intent(), srgBean.getRes_id());
						}
					});
				}
				editText.setGravity(Gravity.CENTER);
	        return editText;
	}
	
	/**
	 * Builds an ImageView with scaled placement, colour or image background and optional
	 * navigation. No text or gravity is applied, and the image is set as the background, not as
	 * setImageBitmap content.
	 */
	@SuppressLint("NewApi")
	public static View setImageView(final Activity context, final SrgBean srgBean) {
		if (srgBean == null) {
			return null;
		}
		int width = (int) (srgBean.getWidth() * Constants.scaleWidth);
        int height = (int) (srgBean.getHeight() * Constants.scaleHeight);
        int x = (int) (srgBean.getX() * Constants.scaleWidth);
        int y = (int) (srgBean.getY() * Constants.scaleHeight);
        ImageView imageView = new ImageView(context);
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(width, height, x, y);
        imageView.setLayoutParams(params);
        		if (!Utils.isEmity(srgBean.getBg_color())) {
        			imageView.setBackground(new RoundImageColor(imageView, srgBean.getBg_color(), srgBean.getCorner()));
        		}
        		if (!Utils.isEmity(srgBean.getBg())) {
        			int bg_resId = context.getResources().getIdentifier(srgBean.getBg().replace(".png", ""),
                            "drawable", context.getApplicationInfo().packageName);
        			Bitmap bitmap = readBitMap(context, bg_resId);
        			if (bitmap != null) {
        				imageView.setBackground(new RoundImageDrawable(imageView, bitmap, srgBean.getCorner()));
        			}
        		}
				if (!Utils.isEmity(srgBean.getGotoActivity())) {
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							gotoActity(context, new Intent(), srgBean.getRes_id());
						}
					});
				}
	        return imageView;
	}
	
	/**
	 * Builds a Button following the same text, default colour, background, click and centring
	 * steps as setTextView.
	 */
	@SuppressLint("NewApi")
	public static View setButton(final Activity context, final SrgBean srgBean) {
		if (srgBean == null) {
			return null;
		}
		int width = (int) (srgBean.getWidth() * Constants.scaleWidth);
        int height = (int) (srgBean.getHeight() * Constants.scaleHeight);
        int x = (int) (srgBean.getX() * Constants.scaleWidth);
        int y = (int) (srgBean.getY() * Constants.scaleHeight);
        Button button = new Button(context);
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(width, height, x, y);
        button.setLayoutParams(params);
				if (!Utils.isEmity(srgBean.getText())) {
					button.setText(srgBean.getText());
				}
        		if (!Utils.isEmity(srgBean.getText_color())) {
        			button.setTextColor(Color
        					.parseColor(srgBean.getText_color()));
        		} else {
        			button.setTextColor(context.getResources().getColor(R.color.text_373737));				
				}
        		if (!Utils.isEmity(srgBean.getBg_color())) {
        			button.setBackground(new RoundImageColor(button, srgBean.getBg_color(), srgBean.getCorner()));
        		}
        		if (!Utils.isEmity(srgBean.getBg())) {
        			int bg_resId = context.getResources().getIdentifier(srgBean.getBg().replace(".png", ""),
                            "drawable", context.getApplicationInfo().packageName);
        			Bitmap bitmap = readBitMap(context, bg_resId);
        			if (bitmap != null) {
        				button.setBackground(new RoundImageDrawable(button, bitmap, srgBean.getCorner()));
        			}
        		}
				if (!Utils.isEmity(srgBean.getGotoActivity())) {
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							gotoActity(context, new Intent(), srgBean.getRes_id());
						}
					});
				}
				button.setGravity(Gravity.CENTER);
	        return button;
	}

	/**
	 * Builds a CheckBox with placement, background and optional navigation only. Text and text
	 * colour from the config are not read here.
	 */
	@SuppressLint("NewApi")
	public static View setCheckBox(final Activity context, final SrgBean srgBean) {
		if (srgBean == null) {
			return null;
		}
		int width = (int) (srgBean.getWidth() * Constants.scaleWidth);
        int height = (int) (srgBean.getHeight() * Constants.scaleHeight);
        int x = (int) (srgBean.getX() * Constants.scaleWidth);
        int y = (int) (srgBean.getY() * Constants.scaleHeight);
        CheckBox checkBox = new CheckBox(context);
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(width, height, x, y);
        checkBox.setLayoutParams(params);
        		if (!Utils.isEmity(srgBean.getBg_color())) {
        			checkBox.setBackground(new RoundImageColor(checkBox, srgBean.getBg_color(), srgBean.getCorner()));
        		}
        		if (!Utils.isEmity(srgBean.getBg())) {
        			int bg_resId = context.getResources().getIdentifier(srgBean.getBg().replace(".png", ""),
                            "drawable", context.getApplicationInfo().packageName);
        			Bitmap bitmap = readBitMap(context, bg_resId);
        			if (bitmap != null) {
        				checkBox.setBackground(new RoundImageDrawable(checkBox, bitmap, srgBean.getCorner()));
        			}
        		}
				if (!Utils.isEmity(srgBean.getGotoActivity())) {
					checkBox.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							gotoActity(context, new Intent(), srgBean.getRes_id());
						}
					});
				}
	        return checkBox;
	}

	/**
	 * Builds a RadioButton on the same pattern as setCheckBox. It is not placed in a RadioGroup,
	 * so it does not join any exclusive selection.
	 */
	@SuppressLint("NewApi")
	public static View setRadioButton(final Activity context, final SrgBean srgBean) {
		if (srgBean == null) {
			return null;
		}
		int width = (int) (srgBean.getWidth() * Constants.scaleWidth);
        int height = (int) (srgBean.getHeight() * Constants.scaleHeight);
        int x = (int) (srgBean.getX() * Constants.scaleWidth);
        int y = (int) (srgBean.getY() * Constants.scaleHeight);
        RadioButton radioButton = new RadioButton(context);
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(width, height, x, y);
        radioButton.setLayoutParams(params);
        		if (!Utils.isEmity(srgBean.getBg_color())) {
        			radioButton.setBackground(new RoundImageColor(radioButton, srgBean.getBg_color(), srgBean.getCorner()));
        		}
        		if (!Utils.isEmity(srgBean.getBg())) {
        			int bg_resId = context.getResources().getIdentifier(srgBean.getBg().replace(".png", ""),
                            "drawable", context.getApplicationInfo().packageName);
        			Bitmap bitmap = readBitMap(context, bg_resId);
        			if (bitmap != null) {
        				radioButton.setBackground(new RoundImageDrawable(radioButton, bitmap, srgBean.getCorner()));
        			}
        		}
				if (!Utils.isEmity(srgBean.getGotoActivity())) {
					radioButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							gotoActity(context, new Intent(), srgBean.getRes_id());
						}
					});
				}
	        return radioButton;
	}

	/**
	 * Builds a Spinner with placement, background and optional click navigation. No adapter is
	 * set, so it shows no items.
	 */
	@SuppressLint("NewApi")
	public static View setSpinner(final Activity context, final SrgBean srgBean) {
		if (srgBean == null) {
			return null;
		}
		int width = (int) (srgBean.getWidth() * Constants.scaleWidth);
        int height = (int) (srgBean.getHeight() * Constants.scaleHeight);
        int x = (int) (srgBean.getX() * Constants.scaleWidth);
        int y = (int) (srgBean.getY() * Constants.scaleHeight);
        Spinner spinner = new Spinner(context);
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(width, height, x, y);
        spinner.setLayoutParams(params);
        if (!Utils.isEmity(srgBean.getBg_color())) {
        			spinner.setBackground(new RoundImageColor(spinner, srgBean.getBg_color(), srgBean.getCorner()));
        		}
        		if (!Utils.isEmity(srgBean.getBg())) {
        			int bg_resId = context.getResources().getIdentifier(srgBean.getBg().replace(".png", ""),
                            "drawable", context.getApplicationInfo().packageName);
        			Bitmap bitmap = readBitMap(context, bg_resId);
        			if (bitmap != null) {
        				spinner.setBackground(new RoundImageDrawable(spinner, bitmap, srgBean.getCorner()));
        			}
        		}
				if (!Utils.isEmity(srgBean.getGotoActivity())) {
					spinner.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							gotoActity(context, new Intent(), srgBean.getRes_id());
						}
					});
				}
	        return spinner;
	}

	/**
	 * Creates an AdViewPager that is only sized and positioned; nothing here gives it content.
	 */
	@SuppressLint("NewApi")
	public static View setAdViewPager(final Activity context, final SrgBean srgBean) {
		if (srgBean == null) {
			return null;
		}
		int width = (int) (srgBean.getWidth() * Constants.scaleWidth);
        int height = (int) (srgBean.getHeight() * Constants.scaleHeight);
        int x = (int) (srgBean.getX() * Constants.scaleWidth);
        int y = (int) (srgBean.getY() * Constants.scaleHeight);
        AdViewPager adViewPager = new AdViewPager(context);
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(width, height, x, y);
        adViewPager.setLayoutParams(params);
       	        return adViewPager;
	}

	/**
	 * Creates a VideoView that is only sized and positioned, with no video path or URI set.
	 */
	@SuppressLint("NewApi")
	public static View setVideoView(final Activity context, final SrgBean srgBean) {
		if (srgBean == null) {
			return null;
		}
		int width = (int) (srgBean.getWidth() * Constants.scaleWidth);
        int height = (int) (srgBean.getHeight() * Constants.scaleHeight);
        int x = (int) (srgBean.getX() * Constants.scaleWidth);
        int y = (int) (srgBean.getY() * Constants.scaleHeight);
        VideoView videoView = new VideoView(context);
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(width, height, x, y);
        videoView.setLayoutParams(params);
	        return videoView;
	}

	/**
	 * Returns a VideoView with the scaled placement and nothing else configured, the same as
	 * setVideoView.
	 */
	@SuppressLint("NewApi")
	public static View setAudioView(final Activity context, final SrgBean srgBean) {
		if (srgBean == null) {
			return null;
		}
		int width = (int) (srgBean.getWidth() * Constants.scaleWidth);
        int height = (int) (srgBean.getHeight() * Constants.scaleHeight);
        int x = (int) (srgBean.getX() * Constants.scaleWidth);
        int y = (int) (srgBean.getY() * Constants.scaleHeight);
        VideoView videoView = new VideoView(context);
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(width, height, x, y);
        videoView.setLayoutParams(params);
	        return videoView;
	}

	/**
	 * Builds a GridView whose column count comes from column_num. Every cell is a fresh
	 * AbsoluteLayout filled from the bean's listChild through the list variant of setLayoutStyle.
	 */
	@SuppressLint("NewApi")
	public static View setGridView(final Activity context, final SrgBean srgBean) {
		if (srgBean == null) {
			return null;
		}
		int width = (int) (srgBean.getWidth() * Constants.scaleWidth);
        int height = (int) (srgBean.getHeight() * Constants.scaleHeight);
        int x = (int) (srgBean.getX() * Constants.scaleWidth);
        int y = (int) (srgBean.getY() * Constants.scaleHeight);
        GridView gridView = new GridView(context);
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(width, height, x, y);
        gridView.setLayoutParams(params);
        		// setNumColumns takes the raw int; GridView treats AUTO_FIT (-1) specially, and
        		// other values at or below zero are not usable column counts.
        		gridView.setNumColumns(srgBean.getColumn_num());
				final List<SrgBean> listChild = srgBean.getListChild();
				gridView.setAdapter(new BaseAdapter() {
					// Ignores the position and the recycled view, so each call inflates a new,
					// identical cell from listChild. Scrolling therefore rebuilds every cell, and
					// a null listChild throws in the for-each loop.
					@Override
					public View getView(int arg0, View arg1, ViewGroup arg2) {
						AbsoluteLayout ll_all = new AbsoluteLayout(context);
						setLayoutStyle(context, listChild, ll_all);
						return ll_all;
					}

					@Override
					public long getItemId(int arg0) {
						return 0;
					}

					@Override
					public Object getItem(int arg0) {
						return null;
					}

					// Returns a fixed 20, so the grid always shows 20 identical cells whatever
					// listChild holds.
					@Override
					public int getCount() {
						// 需要动态获取数量
						return 20;
					}
				});
	        return gridView;
	}

	/**
	 * Builds a ListView on the same pattern as setGridView. The adapter creates a new
	 * AbsoluteLayout row from listChild for each of a fixed 20 positions and ignores recycled
	 * views.
	 */
	@SuppressLint("NewApi")
	public static View setListView(final Activity context, final SrgBean srgBean) {
		if (srgBean == null) {
			return null;
		}
		int width = (int) (srgBean.getWidth() * Constants.scaleWidth);
        int height = (int) (srgBean.getHeight() * Constants.scaleHeight);
        int x = (int) (srgBean.getX() * Constants.scaleWidth);
        int y = (int) (srgBean.getY() * Constants.scaleHeight);
        ListView listView = new ListView(context);
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(width, height, x, y);
        listView.setLayoutParams(params);
				final List<SrgBean> listChild = srgBean.getListChild();
				listView.setAdapter(new BaseAdapter() {
					@Override
					public View getView(int arg0, View arg1, ViewGroup arg2) {
						AbsoluteLayout ll_all = new AbsoluteLayout(context);
						setLayoutStyle(context, listChild, ll_all);
						return ll_all;
					}
					@Override
					public long getItemId(int arg0) {
						return 0;
					}
					@Override
					public Object getItem(int arg0) {
						return null;
					}
					@Override
					public int getCount() {
						// 需要动态获取数量
						return 20;
					}
				});
	        return listView;
	}
	
	//设置TabHost背景
	@SuppressLint("NewApi")
	public static void setTabBg(Context context, View view, int[] mImageIds) {
		//选择器
		StateListDrawable mStateListDrawable = new StateListDrawable();
		// Index 0 is the selected image and index 1 the unselected one, so mImageIds needs at
		// least two entries or this throws ArrayIndexOutOfBoundsException.
		Drawable selected = context.getResources().getDrawable(mImageIds[0]);
		Drawable unselected = context.getResources().getDrawable(mImageIds[1]);
		mStateListDrawable.addState(new int[]{android.R.attr.state_selected}, selected);
		// The negative attribute matches whenever the view is not selected, so one of the two
		// drawables always applies.
		mStateListDrawable.addState(new int[]{-android.R.attr.state_selected}, unselected);
		view.setBackground(mStateListDrawable);
	}
	
	/**
	 * Decodes a drawable resource into a Bitmap, or returns null when the id is 0, the resource is
	 * missing, or decoding fails, because every exception is caught and dropped.
	 */
	private static Bitmap readBitMap(Context context, int resId) {
		Bitmap bitmap = null;
		try {
			//读取图片流
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// RGB_565 uses two bytes per pixel instead of four and keeps no alpha channel, so
			// transparent parts of a PNG come out opaque.
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			// inPurgeable and inInputShareable are honoured only on older Android releases; newer
			// ones ignore them.
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			//获取资源图片   
			InputStream inputstream = context.getResources().openRawResource(resId);
			try {
				bitmap = BitmapFactory.decodeStream(inputstream, null, opt);
			} finally {
				// The finally block closes the stream even when decodeStream throws. Its exception
				// then still reaches the outer catch and null is returned.
				inputstream.close();
			}
		} catch (Exception e) {
			 
		}
		return bitmap;
	}
	
	/**
	 * Maps a resource name and type such as "id" or "drawable" to its integer id in the app's
	 * package. getIdentifier returns 0 when nothing matches, which every caller here treats as
	 * absent.
	 */
	public static int getIdNameFromR(Context context, String strIdName, String type) {
		Resources resources = context.getResources();
		int res_id = resources.getIdentifier(strIdName, type,
				context.getApplicationContext().getPackageName());
		return res_id;
	}
	
}
