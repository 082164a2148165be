/*
 * Shows saved addresses as name-and-address rows. The public constructor uses this module's row
 * layout, while the protected one lets a subclass pass its own, provided that layout contains
 * tv_name and tv_address. Rows are recycled through a ViewHolder, and StyleUtils styles each row
 * once when it is first inflated.
 */
package talverix.talverix_1.code;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bean.PoiAddressBean;

import com.tormetro.custom_style.StyleUtils;
import com.tormetro.speed_city_client.R;

import java.util.List;

/**
 * 常用地址列表：名称和地址，点击由页面处理；帮我买、帮我取的列表同样
 */
public class DoHelpSendAdapter extends BaseAdapter {

    private Context context;
    private List<PoiAddressBean> listPois;
    private int layout;

    public DoHelpSendAdapter(Context context, List<PoiAddressBean> listPois) {
        this(context, listPois, R.layout.talverix_1_address_comm_item);
    }

    /** 帮我买、帮我取用各自模块的行布局 */
    protected DoHelpSendAdapter(Context context, List<PoiAddressBean> listPois, int layout) {
        this.context = context;
        this.listPois = listPois;
        this.layout = layout;
    }

    @Override
    public int getCount() {
        // A null list shows an empty list.
        return listPois == null ? 0 : listPois.size();
    }

    @Override
    public Object getItem(int position) {
        return listPois.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the row root's layout_ attributes are not applied.
            convertView = LayoutInflater.from(context).inflate(layout, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            convertView.setTag(holder);
            // Styling runs only on newly inflated rows; recycled rows keep the style they already
            // have.
            StyleUtils.setLayoutStyle(context, convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PoiAddressBean poiAddressBean = listPois.get(position);
        holder.tv_name.setText(poiAddressBean.getName());
        holder.tv_address.setText(poiAddressBean.getAddress());
        return convertView;
    }

    class ViewHolder {
        TextView tv_name;
        TextView tv_address;
    }
}
