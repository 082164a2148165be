/*
 * Fills list rows with address records and lets each row's star add or remove that record in local
 * storage. getView inflates a row or reuses a recycled one through the ViewHolder kept in its tag,
 * then writes the name and address. It asks DbHelper by uid whether the record is stored. The
 * click listener changes the star first and then deletes or saves through the same uid lookup, so
 * what the star shows always comes from storage on the next bind.
 */
package evvenix.evvenix_1.code;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.PoiAddressBean;

import com.tormetro.custom_style.StyleUtils;
import com.tormetro.db.DbHelper;
import com.tormetro.speed_city_client.R;

import java.util.List;

/**
 * @desc 帮我转地址+经常去的适配类
 */
public class DoHelpHistoryAdapter extends BaseAdapter {
    private Context context;

    /**
     * Held by reference; a null list makes getCount return 0.
     */
    private List<PoiAddressBean> listPois;

    DoHelpHistoryAdapter(Context context, List<PoiAddressBean> listPois) {
        this.context = context;
        this.listPois = listPois;
    }

    @Override
    public int getCount() {
        return listPois == null ? 0 : listPois.size();
    }

    @Override
    public Object getItem(int position) {
        return listPois.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a brand-new row is inflated and wired; a recycled row brings its holder back
        // through the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.evvenix_1_item_near, null);

            holder.z_item_near_all = (LinearLayout) convertView.findViewById(R.id.z_item_near_all);
            holder.tv_item_near_name = (TextView) convertView.findViewById(R.id.tv_item_near_name);
            holder.tv_item_near_address = (TextView) convertView.findViewById(R.id.tv_item_near_address);
            holder.iv_item_near_colloction = (ImageView) convertView.findViewById(R.id.iv_item_near_colloction);

            // The two drawables give the star its looks; this is applied once per inflated row.
            StyleUtils.setTabBg(context, holder.iv_item_near_colloction, new int[]{R.drawable.evvenix_1_icon_colloction_down, R.drawable.evvenix_1_icon_colloction_up});

            convertView.setTag(holder);
            // Styling is also applied once per inflated row, after the holder is attached.
            StyleUtils.setLayoutStyle(context, convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Final so the anonymous listener can use it; because the listener is replaced on every
        // bind, a recycled row never acts on the item it showed before.
        final PoiAddressBean poiAddressBean = listPois.get(position);
        holder.tv_item_near_name.setText(poiAddressBean.getName());
        holder.tv_item_near_address.setText(poiAddressBean.getAddress());

        // A row shows as collected only while its uid is stored.
        holder.iv_item_near_colloction.setSelected(null != DbHelper.getInstance(context).searchOne(PoiAddressBean.class, "uid", poiAddressBean.getUid()));
        holder.iv_item_near_colloction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state follows the stored record; each bind sets it afresh.
                if (v.isSelected()) {
                    v.setSelected(false);

                    // The stored record is fetched by uid and that fetched record is what gets
                    // deleted.
                    PoiAddressBean tempBean = DbHelper.getInstance(context).searchOne(PoiAddressBean.class, "uid", poiAddressBean.getUid());
                    DbHelper.getInstance(context).delete(tempBean);
                } else {
                    v.setSelected(true);

                    // Saves only when no record with this uid exists yet, so repeated taps keep a
                    // single stored copy.
                    PoiAddressBean tempBean = DbHelper.getInstance(context).searchOne(PoiAddressBean.class, "uid", poiAddressBean.getUid());
                    if (null == tempBean) {
                        DbHelper.getInstance(context).save(poiAddressBean);
                    }

                }
            }
        });

        return convertView;
    }

    /**
     * The child views of one row, looked up once at inflate time.
     */
    class ViewHolder {
        LinearLayout z_item_near_all;
        TextView tv_item_near_name;
        TextView tv_item_near_address;
        ImageView iv_item_near_colloction;
    }
}
