/*
 * Binds a list of DoHelpOrderBean orders to rows of an order list and turns taps on each row's
 * action buttons into Handler messages for the screen that owns the list. Each row shows a type
 * letter, the order number, a formatted time and a price. The order's state string decides which
 * buttons appear. A click posts a Message whose what is a DoHelpOrderManageFramentUI constant and
 * whose arg1 is the row position, so the receiver must index the same list that was last handed
 * over through the constructor or setData.
 */
package obridor.obridor_1.code;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.DoHelpOrderBean;

import com.tormetro.speed_city_client.R;
import com.tormetro.utils.TimeUtil;

import java.util.List;

/**
 * Row views are recycled: child lookups happen once per inflated view and are cached in a
 * ViewHolder kept in the view's tag.
 */
public class DoHelpOrderManageAdapter extends BaseAdapter {
	private Context context;
	/**
	 * May be null; getCount then reports zero rows, so getItem and getView are never called.
	 */
	private List<DoHelpOrderBean> listBean;
	/**
	 * Receives the ORDER_CANCLE, ORDER_PAY and ORDER_COMMENT messages built in getView; it is not
	 * used anywhere else in the adapter.
	 */
	private Handler mHandler;
	
	public DoHelpOrderManageAdapter(Context context,
			List<DoHelpOrderBean> listBean,Handler mHandler) {
		this.context=context;
		this.listBean=listBean;
		this.mHandler=mHandler;
	}
	
	/***
	 * 刷新列表
	 */
	public void setData(List<DoHelpOrderBean> listBean)
	{
		// Replaces the reference, then notifyDataSetChanged makes the list view call getCount and
		// getView again against the new list.
		this.listBean=listBean;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listBean==null?0:listBean.size();
	}

	@Override
	public Object getItem(int position) {
		return listBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so the same order can get a different id after setData.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		// A null convertView means no recycled row is available, so a new one is inflated and its
		// holder is attached with setTag; otherwise the holder is read back from the tag.
		if(convertView==null)
		{
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.obridor_1_item, null);
			holder.z_item_all=(LinearLayout) convertView.findViewById(R.id.z_item_all);
			holder.z_item_type=(RelativeLayout) convertView.findViewById(R.id.z_item_type);
			holder.iv_item_type=(ImageView) convertView.findViewById(R.id.iv_item_type);
			holder.tv_item_type=(TextView) convertView.findViewById(R.id.tv_item_type);
			holder.tv_item_order_sn_desc=(TextView) convertView.findViewById(R.id.tv_item_order_sn_desc);
			holder.tv_item_order_sn=(TextView) convertView.findViewById(R.id.tv_item_order_sn);
			holder.tv_item_time=(TextView) convertView.findViewById(R.id.tv_item_time);
			holder.tv_item_price=(TextView) convertView.findViewById(R.id.tv_item_price);
			
			holder.z_item_action=(LinearLayout) convertView.findViewById(R.id.z_item_action);
			holder.tv_item_del=(TextView) convertView.findViewById(R.id.tv_item_del);
			holder.tv_item_comment=(TextView) convertView.findViewById(R.id.tv_item_comment);
			holder.tv_item_take_over=(TextView) convertView.findViewById(R.id.tv_item_take_over);
			holder.tv_item_cancel=(TextView) convertView.findViewById(R.id.tv_item_cancel);
			holder.tv_item_pay=(TextView) convertView.findViewById(R.id.tv_item_pay);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		// Position is always below getCount, so this get stays in range.
		DoHelpOrderBean orderBean=listBean.get(position);
		//类型
		String type=orderBean.getType();
		// Type codes map to single letters: "0" gives 买, "1" gives 取, "2" gives 送; any other value
		// leaves the text as it is.
		if("0".equals(type))holder.tv_item_type.setText("买");
		else if("1".equals(type))holder.tv_item_type.setText("取");
		else if("2".equals(type))holder.tv_item_type.setText("送");
		
		//订单号
		holder.tv_item_order_sn.setText(orderBean.getOrder_sn());
		//下单时间
		String add_time=TimeUtil.getData("yyyy-MM-dd HH:mm:ss", orderBean.getTime());
		// The raw time string is formatted by TimeUtil.getData with the pattern above.
		holder.tv_item_time.setText(add_time);
        
		//总花费
        holder.tv_item_price.setText("￥"+orderBean.getPayment_money());
        
        //复用的条目先隐藏操作按钮
        holder.tv_item_cancel.setVisibility(View.GONE);
        holder.tv_item_pay.setVisibility(View.GONE);
        holder.tv_item_comment.setVisibility(View.GONE);
        
        //订单状态权限操作
        String order_state=orderBean.getState();
        // State "0" shows the action bar with cancel and pay, and "4" shows it with comment only.
        // States "1", "2", "3" and "5" hide the whole bar. Because the three buttons were hidden
        // just above, a recycled row never keeps buttons from its earlier order.
        if("0".equals(order_state))
        {
        	//等待代办人上门
        	holder.z_item_action.setVisibility(View.VISIBLE);
        	
        	//取消订单
        	holder.tv_item_cancel.setVisibility(View.VISIBLE);
        	// The listener is set again on every bind so that the captured final position matches
        	// the order now shown, not the order this recycled view held before.
        	holder.tv_item_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Message msg=new Message();
					msg.what=DoHelpOrderManageFramentUI.ORDER_CANCLE;
					// arg1 carries the list index; for example, tapping cancel on the third row
					// sends ORDER_CANCLE with arg1 = 2.
					msg.arg1=position;
					mHandler.sendMessage(msg);
				}
			});
        	//支付
        	holder.tv_item_pay.setVisibility(View.VISIBLE);
        	holder.tv_item_pay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Message msg=new Message();
					msg.what=DoHelpOrderManageFramentUI.ORDER_PAY;
					msg.arg1=position;
					mHandler.sendMessage(msg);
				}
			});
        }else if("1".equals(order_state))
        {
        	//待接单
        	holder.z_item_action.setVisibility(View.GONE);
        }else if("2".equals(order_state))
        {
        	//待取货
        	holder.z_item_action.setVisibility(View.GONE);
        }else if("3".equals(order_state))
        {
        	//待送货
        	holder.z_item_action.setVisibility(View.GONE);
        }else if("4".equals(order_state))
        {
        	//送达
        	holder.z_item_action.setVisibility(View.VISIBLE);
        	//评论代办人
        	holder.tv_item_comment.setVisibility(View.VISIBLE);
        	// Only delivered orders (state "4") get this listener, and it sends ORDER_COMMENT with
        	// the row index.
        	holder.tv_item_comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Message msg=new Message();
					msg.what=DoHelpOrderManageFramentUI.ORDER_COMMENT;
					msg.arg1=position;
					mHandler.sendMessage(msg);
				}
			});
        }else if("5".equals(order_state))
        {
        	//取消
        	holder.z_item_action.setVisibility(View.GONE);
        }
        
		return convertView;
	}
	
	/**
	 * Holds the child views of one inflated row so getView does not repeat findViewById on every
	 * bind.
	 */
	private class ViewHolder{
		LinearLayout z_item_all;
		RelativeLayout z_item_type;
		ImageView iv_item_type;
		TextView tv_item_type;
		TextView tv_item_order_sn_desc;
		TextView tv_item_order_sn;
		TextView tv_item_time;
		TextView tv_item_price;
		
		LinearLayout z_item_action;
		TextView tv_item_del;
		TextView tv_item_comment;
		TextView tv_item_take_over;
		TextView tv_item_cancel;
		TextView tv_item_pay;
	}
}
