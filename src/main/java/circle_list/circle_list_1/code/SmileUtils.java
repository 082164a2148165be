/*
 * Turns emoticon codes in text into inline images. A static map, built once, pairs each code
 * "[ee_N]" with the drawable name "ee_N" for N from 1 to 35 in insertion order. getSmiledText
 * searches the text for every code and lays an ImageSpan over each occurrence. The public
 * constants expose the same codes by field name, and each one's value must equal its map key.
 */
package circle_list.circle_list_1.code;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 表情：文字里的表情码 ee_1 ... ee_35(以"["开头、"]"结尾)显示成同名的图片。
 * CircleListUI 用 Class.forName 按字段名取表情码，类名和字段名不能改
 */
public class SmileUtils {

	/**
	 * Each value must equal the key built for the same N in the static block, or a lookup by that
	 * code will miss.
	 */
	public static final String ee_1 = "[ee_1]";
	public static final String ee_2 = "[ee_2]";
	public static final String ee_3 = "[ee_3]";
	public static final String ee_4 = "[ee_4]";
	public static final String ee_5 = "[ee_5]";
	public static final String ee_6 = "[ee_6]";
	public static final String ee_7 = "[ee_7]";
	public static final String ee_8 = "[ee_8]";
	public static final String ee_9 = "[ee_9]";
	public static final String ee_10 = "[ee_10]";
	public static final String ee_11 = "[ee_11]";
	public static final String ee_12 = "[ee_12]";
	public static final String ee_13 = "[ee_13]";
	public static final String ee_14 = "[ee_14]";
	public static final String ee_15 = "[ee_15]";
	public static final String ee_16 = "[ee_16]";
	public static final String ee_17 = "[ee_17]";
	public static final String ee_18 = "[ee_18]";
	public static final String ee_19 = "[ee_19]";
	public static final String ee_20 = "[ee_20]";
	public static final String ee_21 = "[ee_21]";
	public static final String ee_22 = "[ee_22]";
	public static final String ee_23 = "[ee_23]";
	public static final String ee_24 = "[ee_24]";
	public static final String ee_25 = "[ee_25]";
	public static final String ee_26 = "[ee_26]";
	public static final String ee_27 = "[ee_27]";
	public static final String ee_28 = "[ee_28]";
	public static final String ee_29 = "[ee_29]";
	public static final String ee_30 = "[ee_30]";
	public static final String ee_31 = "[ee_31]";
	public static final String ee_32 = "[ee_32]";
	public static final String ee_33 = "[ee_33]";
	public static final String ee_34 = "[ee_34]";
	public static final String ee_35 = "[ee_35]";

	/** 表情码 -> 图片名 */
	private static final Map<String, String> emoticons = new LinkedHashMap<String, String>();

	static {
		// The bound 35 must match the number of ee_ constants above.
		for (int i = 1; i <= 35; i++) {
			emoticons.put("[ee_" + i + "]", "ee_" + i);
		}
	}

	/**
	 * Exact match only: the key must include the brackets, such as "[ee_3]", not "ee_3".
	 */
	public static boolean containsKey(String key) {
		return emoticons.containsKey(key);
	}

	/** 把文字里的每个表情码换成图片 */
	public static Spannable getSmiledText(Context context, CharSequence text) {
		Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
		String str = text.toString();
		for (Map.Entry<String, String> entry : emoticons.entrySet()) {
			// Looked up once per code, not once per occurrence.
			int resId = context.getResources().getIdentifier(entry.getValue(), "drawable", context.getPackageName());
			// Codes end in "]", so "[ee_1]" never matches inside "[ee_10]".
			int start = str.indexOf(entry.getKey());
			while (start != -1) {
				int end = start + entry.getKey().length();
				spannable.setSpan(new ImageSpan(context, resId), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The next search starts at end, so repeats are found without overlap: in
				// "[ee_1][ee_1]" the spans cover 0 to 6 and 6 to 12.
				start = str.indexOf(entry.getKey(), end);
			}
		}
		return spannable;
	}
}
