/*
 * Binds a list of address records to rows that each show a name, an address and a collect star.
 * getView inflates one row layout, caches its child views in a ViewHolder kept as the row's tag,
 * and reuses them when a row is recycled. On every bind the star's selected state is read from
 * DbHelper by uid. A tap flips the star and then deletes or saves the matching record, so the list
 * and the database share the stored set as their state.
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

public class DoHelpCollectionAdapter extends BaseAdapter {
    private Context context;

    /**
     * Kept by reference to the caller's list; getCount treats null as empty, so a null list shows
     * zero rows.
     */
    private List<PoiAddressBean> listPois;

    DoHelpCollectionAdapter(Context context, List<PoiAddressBean> listPois) {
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
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means there is no row to recycle, so a new one is inflated and its
        // children are looked up once; otherwise the holder stored as the tag is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.evvenix_1_item_near, null);

            holder.z_item_near_all = (LinearLayout) convertView.findViewById(R.id.z_item_near_all);
            holder.tv_item_near_name = (TextView) convertView.findViewById(R.id.tv_item_near_name);
            holder.tv_item_near_address = (TextView) convertView.findViewById(R.id.tv_item_near_address);
            holder.iv_item_near_colloction = (ImageView) convertView.findViewById(R.id.iv_item_near_colloction);

            // This runs only when a row is inflated, not on each bind.
            StyleUtils.setTabBg(context, holder.iv_item_near_colloction, new int[]{R.drawable.evvenix_1_icon_colloction_down, R.drawable.evvenix_1_icon_colloction_up});

            // The tag carries the holder, which the else branch reads back when this row is
            // recycled.
            convertView.setTag(holder);
            StyleUtils.setLayoutStyle(context, convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Final so the listener below can capture it; each bind sets a new listener, so a recycled
        // row acts on its current item.
        final PoiAddressBean poiAddressBean = listPois.get(position);
        holder.tv_item_near_name.setText(poiAddressBean.getName());
        holder.tv_item_near_address.setText(poiAddressBean.getAddress());
        // A row shows as collected only while its uid is stored, so a row removed and then
        // bound again shows as removed.
        holder.iv_item_near_colloction.setSelected(null != DbHelper.getInstance(context).searchOne(PoiAddressBean.class, "uid", poiAddressBean.getUid()));
        holder.iv_item_near_colloction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selected means a record with this uid is stored, so a tap clears the star and
                // deletes that record.
                if (v.isSelected()) {
                    v.setSelected(false);

                    PoiAddressBean tempBean = DbHelper.getInstance(context).searchOne(PoiAddressBean.class, "uid", poiAddressBean.getUid());
                    DbHelper.getInstance(context).delete(tempBean);
                } else {
                    v.setSelected(true);

                    // Checking by uid before saving means that if a record with this uid already
                    // exists, for example one saved from another list, no second copy is written.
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
     * Holds the child views of one inflated row, found once and reused on every later bind of that
     * row.
     */
    class ViewHolder {
        LinearLayout z_item_near_all;
        TextView tv_item_near_name;
        TextView tv_item_near_address;
        ImageView iv_item_near_colloction;
    }
}
