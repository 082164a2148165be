/*
 * Shows a horizontal, scrollable row of selectable items built from a list of string maps, with at
 * most one selected position. setList stores the list and a type code, then initView discards and
 * re-inflates every item, marking the one at index as selected. A tap updates index, rebuilds the
 * row and then reports the item's map, position and type to the listener. For type 4, a second tap
 * on the selected item clears the selection and reports position -1.
 */
package telvanor.telvanor_1.code;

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

public class HorizontalListView extends HorizontalScrollView {
	private Context context;
    /** 选中的图片索引值. */
    private int index = -1;
    /**
     * Selects how item labels are built and is echoed to the listener; it stays -1 until setList
     * is called.
     */
    private int type = -1;
    private OnItemClickListener mOnItemClickListener;
    private List<Map<String, String>> listMap;

    public HorizontalListView(final Context context) {
        super(context);
        this.context = context;
    }

    public HorizontalListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setList(final List<Map<String, String>> listMap, int type) throws IllegalArgumentException {
        if (null == listMap) {
            throw new IllegalArgumentException("imageList is null...");
        }
        // index is not reset, so after a new list the same position stays highlighted.
        this.listMap = listMap;
        this.type = type;
        initView();
    }

    private void initView() {
        // Every call rebuilds all item views from listMap; this is how a selection change is
        // redrawn.
        removeAllViews();
        LinearLayout linear = new LinearLayout(context);
        LayoutParams viewPageLayoutParam = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        linear.setLayoutParams(viewPageLayoutParam);
        linear.setOrientation(LinearLayout.HORIZONTAL);
        linear.setGravity(Gravity.CENTER_VERTICAL);
        addView(linear);

        if (null != listMap) {
            final int size = listMap.size();
            for (int i = 0; i < size; i++) {
                linear.addView(createImageView(i));
            }
        }
    }

    private View createImageView(final int position) {
        Map<String, String> map = listMap.get(position);
        View view = View.inflate(context, R.layout.telvanor_1_item, null);
        ImageView iv_item_select = (ImageView) view.findViewById(R.id.iv_item_select);
        StyleUtils.setTabBg(context, iv_item_select, new int[]{R.drawable.telvanor_1_icon_checkbox_down,R.drawable.telvanor_1_icon_checkbox_up}); 
        
        TextView tv_item_name = (TextView) view.findViewById(R.id.tv_item_name);
        switch(type){
	        case 1:
	        	tv_item_name.setText(map.get("name"));
	        	break;
	        case 2:
	        	tv_item_name.setText(map.get("name"));
	        	break;
	        case 3:
	        	// Weight items with start 0 and end 5 read "0-5kg".
	        	tv_item_name.setText(map.get("start")+"-"+map.get("end")+"kg");
	        	break;
	        case 4:
	        	// Urgency items are labelled by their price followed by 元.
	        	tv_item_name.setText(map.get("price")+"元");
	        	break;
        }
        view.setOnClickListener(new ImageOnClickListener(map, position));
        if (index != position) {
        	view.setSelected(false);
        } else {
        	view.setSelected(true);
        }
        return view;
    }

    private class ImageOnClickListener implements OnClickListener {
        private Map<String, String> map;
        private int position;

        public ImageOnClickListener(final Map<String, String> map, final int position) {
            this.map = map;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
        	//加急项可再次点击取消选中
        	if(4 == type){
        		if(index == position){
        			index = -1;
        			// position becomes -1 so the callback below reports a cleared selection; this
        			// listener is dropped by initView anyway.
        			position = -1;
        		}else{
        			index = position;
        		}
        	}else{
        		index = position;
        	}
            // The row is rebuilt before notifying, so it already shows the new selection when the
            // listener runs.
            initView();
            
            if (null != mOnItemClickListener) {
                mOnItemClickListener.onItemClick(view, map, position,type);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, Map<String, String> map, int position,int type);
    }
}
