/*
 * Shows a horizontally scrolling row of selectable items built from a list of maps, with each
 * item's text chosen by the type code passed to setList. The selection is a single index. Each tap
 * updates it, rebuilds every child through initView so that only that item shows as selected, and
 * then reports the map, position and type to the listener. For type 4 a second tap on the selected
 * item clears the selection and reports position -1.
 */
package talverix.talverix_1.code;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormetro.custom_style.StyleUtils;
import com.tormetro.speed_city_client.R;

import java.util.List;
import java.util.Map;

/**
 * 横向信息列表
 */
public class HorizontalListView extends HorizontalScrollView {

    /** 上下文 */
    private Context context;

    /** 阵列 */
    private List<Map<String, String>> listMap;

    /** 选中阵列下标 */
    private int index = -1;

    // 类型（1=物品类型;2=交通工具;3=重量；4=加急）
    private int type = -1;

    public HorizontalListView(Context context) {
        super(context);
        this.context = context;
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public interface OnItemClickListener {
        /**
         * 传递
         */
        void onItemClick(View view, Map<String, String> map, int position,
                         int type);
    }

    private OnItemClickListener mOnItemClickListener;

    /**
     * 点击
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * The type is stored with the list and used by createImageView and the click handler. index is
     * not reset, so the same position stays selected after a new list.
     */
    public void setList(List<Map<String, String>> listMap, int type)
            throws IllegalArgumentException {
        if (listMap == null) {
            throw new IllegalArgumentException("imageList is null...");
        }

        this.listMap = listMap;
        this.type = type;
        initView();
    }

    private void initView() {
        // A HorizontalScrollView may hold only one direct child, so the old content is removed and
        // all items go into a single horizontal LinearLayout.
        removeAllViews();
        LinearLayout layout0 = new LinearLayout(context);
        layout0.setLayoutParams(new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        layout0.setOrientation(LinearLayout.HORIZONTAL);
        layout0.setGravity(Gravity.CENTER_VERTICAL);
        addView(layout0);

        if (listMap != null) {
            int size = listMap.size();
            for (int i = 0; i < size; i++) {
                layout0.addView(createImageView(i));
            }
        }
    }

    @SuppressWarnings("deprecation")
    private View createImageView(final int position) {
        // Types 1 and 2 show "name", type 3 shows a range such as start "0" and end "5" as
        // "0-5kg", and type 4 shows a price such as "10" as "10元".
        Map<String, String> map = listMap.get(position);
        View view = View.inflate(context, R.layout.talverix_1_item, null);
        ImageView iv_item_select = (ImageView) view
                .findViewById(R.id.iv_item_select);
        StyleUtils
                .setTabBg(
                        context,
                        iv_item_select,
                        new int[]{R.drawable.talverix_1_icon_checkbox_down,
                                R.drawable.talverix_1_icon_checkbox_up});

        TextView tv_item_name = (TextView) view.findViewById(R.id.tv_item_name);
        switch (type) {
            case 1:
                tv_item_name.setText(map.get("name"));
                break;
            case 2:
                tv_item_name.setText(map.get("name"));
                break;
            case 3:
                tv_item_name.setText(map.get("start") + "-" + map.get("end")
                        + "kg");
                break;
            case 4:
                tv_item_name.setText(map.get("price") + "元");
                break;
            default:
                break;
        }

        view.setOnClickListener(new ImageOnClickListener(map, position));

        // Only the item at index shows as selected; with index -1, none does.
        if (index != position) {
            view.setSelected(false);
        } else {
            view.setSelected(true);
        }

        return view;
    }

    /**
     * Each item gets its own listener holding that item's map and position.
     */
    private class ImageOnClickListener implements View.OnClickListener {

        private Map<String, String> map;
        private int position;

        public ImageOnClickListener(Map<String, String> map, int position) {
            this.map = map;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // 紧急费用
            if (4 == type) {
                // 第二次选中，就是取消当前选中
                if (index == position) {
                    // Reporting position -1 tells the listener the option was cleared. This
                    // listener is discarded by the initView that follows, so the change does not
                    // last beyond this click.
                    position = -1;
                    index = -1;
                } else {
                    index = position;
                }
            } else {
                index = position;
            }

            // The row is rebuilt before the listener is notified, so the new selection is already
            // shown when onItemClick runs.
            initView();

            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, map, position, type);
            }
        }
    }

}
