/*
 * Lists every stored address record in a pull-to-refresh list through DoHelpHistoryAdapter.
 * prepareData loads all records of that type from DbHelper and sets the adapter; it needs
 * lv_result, so findView_AddListener has to run first. onRefresh reloads, sets a new adapter and
 * ends the refresh. Load-more is off, since one read returns everything.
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
 * @desc 这是历史搜索
 */
public class DoHelpHistoryFramentUI extends BaseFragmentUI implements XListView.IXListViewListener {
    private XListView lv_result;

    private DoHelpHistoryAdapter adapter;
    private List<PoiAddressBean> listPois;

    @Override
    protected void loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.evvenix_1_frament, null);
    }

    @Override
    protected void findView_AddListener() {
        lv_result = (XListView) view.findViewById(R.id.lv_result);

        lv_result.setXListViewListener(this);
        // Load-more is switched off because the whole table is read at once.
        lv_result.setPullLoadEnable(false);
    }

    @Override
    protected void prepareData() {
        listPois = DbHelper.getInstance(getActivity()).search(PoiAddressBean.class);
        adapter = new DoHelpHistoryAdapter(getActivity(), listPois);
        lv_result.setAdapter(adapter);
    }

    @Override
    protected void onMyClick(View v) {

    }

    @Override
    public void onRefresh() {
        // Each refresh reads storage again, so stars cleared since the last load drop out here.
        listPois = DbHelper.getInstance(getActivity()).search(PoiAddressBean.class);
        adapter = new DoHelpHistoryAdapter(getActivity(), listPois);
        lv_result.setAdapter(adapter);
        // Ends the pull indicator only after the new adapter is in place.
        lv_result.stopRefresh();
    }

    @Override
    public void onLoadMore() {

    }
}
