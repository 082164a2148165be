/*
 * Pages the expression panel by reusing CircleJoinPageAdapter unchanged, one prepared view per
 * page.
 */
package circle_list.circle_list_1.code;

import android.view.View;

import java.util.List;

import dranefen.dranefen_1.code.CircleJoinPageAdapter;

/**
 * 表情面板的翻页：每页一个表情网格
 */
public class ExpressionPagerAdapter extends CircleJoinPageAdapter {

	public ExpressionPagerAdapter(List<View> views) {
		super(views);
	}
}
