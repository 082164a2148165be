/*
 * Shows every stored address record in a pull-to-refresh list backed by DoHelpCollectionAdapter.
 * prepareData reads all records from DbHelper and sets a new adapter; it uses lv_result, so
 * findView_AddListener must run before it. onRefresh repeats the read and then ends the refresh,
 * so a star cleared in the list removes its row only after a pull. Load-more is switched off.
 */
package evvenix.evvenix_1.code;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bean.PoiAddressBean;

import com.tormetro.BaseFragmentUI;
import com.tormetro.db.DbHelper;
import com.tormetro.speed_city_client.R;
import com.tormetro.view.XListView;

import java.util.List;

/**
 * @desc 帮我转地址搜索—收藏地址页面
 */
public class DoHelpCollectionFramentUI extends BaseFragmentUI implements XListView.IXListViewListener {
    private XListView lv_result;

    private DoHelpCollectionAdapter adapter;
    private List<PoiAddressBean> listPois;

    @Override
    protected void loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.evvenix_1_frament, null);
    }

    @Override
    protected void findView_AddListener() {
        lv_result = (XListView) view.findViewById(R.id.lv_result);

        lv_result.setXListViewListener(this);
        // Every record comes in one read, so only pull-to-refresh is used.
        lv_result.setPullLoadEnable(false);
    }

    @Override
    protected void prepareData() {
        listPois = DbHelper.getInstance(getActivity()).search(PoiAddressBean.class);
        adapter = new DoHelpCollectionAdapter(getActivity(), listPois);
        lv_result.setAdapter(adapter);
    }

    @Override
    protected void onMyClick(View v) {

    }

    @Override
    public void onRefresh() {
        // A fresh read and a new adapter replace the old ones instead of changing the list in
        // place.
        listPois = DbHelper.getInstance(getActivity()).search(PoiAddressBean.class);
        adapter = new DoHelpCollectionAdapter(getActivity(), listPois);
        lv_result.setAdapter(adapter);
        // Called after the new adapter is set so that the refresh ends on the new data.
        lv_result.stopRefresh();
    }

    @Override
    public void onLoadMore() {

    }
}
