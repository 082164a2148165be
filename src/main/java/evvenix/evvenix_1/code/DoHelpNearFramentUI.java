/*
 * Shows a list of address results handed in through the fragment's arguments and reports a tapped
 * one by broadcast. prepareData casts the "list" argument to a list of PoiAddressBean and sets a
 * DoHelpNearAdapter; with no arguments, no adapter is set. A row tap maps the list position to the
 * data index and sends the name, address, lat and lon on a broadcast with this action.
 * Pull-to-refresh and load-more are both off.
 */
package evvenix.evvenix_1.code;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import bean.PoiAddressBean;

import com.tormetro.BaseFragmentUI;
import com.tormetro.speed_city_client.R;
import com.tormetro.view.XListView;

import java.util.List;

/**
 * 附近搜索
 */
public class DoHelpNearFramentUI extends BaseFragmentUI implements AdapterView.OnItemClickListener {
    private XListView lv_result;

    private DoHelpNearAdapter adapter;
    private List<PoiAddressBean> listPois;

    @Override
    protected void loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.evvenix_1_frament, null);
    }

    @Override
    protected void findView_AddListener() {
        lv_result = (XListView) view.findViewById(R.id.lv_result);

        lv_result.setOnItemClickListener(this);
        lv_result.setPullRefreshEnable(false);
        // Both pulls are off because the list comes only from the arguments and is never reloaded.
        lv_result.setPullLoadEnable(false);
    }

    @Override
    protected void prepareData() {
        if (getArguments() != null) {
            // An unchecked cast: the caller must put a serializable list of PoiAddressBean under
            // "list".
            listPois = (List<PoiAddressBean>) getArguments().getSerializable("list");
            adapter = new DoHelpNearAdapter(getActivity(), listPois);
            lv_result.setAdapter(adapter);
        }
    }

    @Override
    protected void onMyClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // 减去 XListView 头部占用的位置
        PoiAddressBean poiAddressBean = listPois.get(position - 1);

        // The chosen point goes out as a broadcast with this action string, and no reply comes
        // back to this fragment.
        Intent intent = new Intent("evvenix.evvenix_1.code.DoHelpSearchAddressUI");
        intent.putExtra("name", poiAddressBean.getName());
        intent.putExtra("address", poiAddressBean.getAddress());
        intent.putExtra("lat", poiAddressBean.getLat());
        intent.putExtra("lon", poiAddressBean.getLon());
        getActivity().sendBroadcast(intent);
    }

}
