/*
 * Lets the user pick a place on a Baidu map and returns it to the calling screen through
 * setResult. The starting point comes from the intent's lat/lon extras or, if there are none, from
 * the first location fix. After that, every finished map move reverse-geocodes the map centre: the
 * first POI fills the header, and all POIs are handed to the first ViewPager page through
 * mHandler. Typing in the search box requests keyword suggestions in the current city, and tapping
 * one recentres the map. A MAP_ACTION broadcast can also set the place. searchLatLng, name and
 * address are shared by all these paths. geoCoder exists only after the first fix, so reverse
 * geocodes asked for before then are skipped.
 */
package evvenix.evvenix_1.code;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import bean.PoiAddressBean;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.tormetro.FBaseUI;
import com.tormetro.MyApplication;
import com.tormetro.speed_city_client.R;
import com.tormetro.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DoHelpSearchAddressUI extends FBaseUI implements AdapterView.OnItemClickListener,BDLocationListener, OnGetGeoCoderResultListener, BaiduMap.OnMapStatusChangeListener, TextWatcher{

    /**
     * Map panel. It is hidden while the search panel is open and shown again by back() or a
     * suggestion tap.
     */
    private LinearLayout z_map;
    /**
     * Shown once a place is known (from the intent, a map move or a suggestion tap). z_address_no
     * is the opposite prompt, and clicking it opens the search panel.
     */
    private LinearLayout z_address_yes;
    private LinearLayout z_address_no;
    private LinearLayout z_search_address;
    private EditText et_search_address;
    private ListView lv_search_address;
    private TextView tv_name;
    private TextView tv_address;
    private EditText et_address_detail;
    private TextView tv_near;
    private TextView tv_history;
    private TextView tv_collection;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private ViewPager viewPager;

    private LatLng locationLatLng;//当前定位的经纬度
    /**
     * This is also the coordinate returned on confirm. After each reverse geocode it becomes the
     * first POI's location, so it can differ from the exact map centre.
     */
    private LatLng searchLatLng;//地图的中心点的经纬度

    /**
     * Filled from the first reverse-geocoded POI or from a broadcast. While it is empty,
     * confirming is refused.
     */
    private String name;
    private String address;
    private String address_detail;
    /**
     * Only "1" selects the second title. "0", null or any other value shows the same title as "0".
     */
    private String type;
    /**
     * Limits suggestion searches. It comes from the intent and is replaced by the located city
     * only when no starting coordinates were given.
     */
    private String city;
    private String search_name;

    /**
     * Action of the broadcasts this screen listens for; they carry name, address, lat and lon
     * extras.
     */
    public static final String MAP_ACTION = "evvenix.evvenix_1.code.DoHelpSearchAddressUI";

    private boolean isFirstLoc = true; // 是否首次定位
    /**
     * True while the search panel covers the map. In that state back() closes the panel instead of
     * finishing.
     */
    private boolean isSearch = false;


    private LocationClient mLocClient;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    private GeoCoder geoCoder;//联网解析
    private SuggestionSearch mSuggestionSearch;

    private FragmentPagerAdapter adapter;
    private List<PoiAddressBean> listPois;
    private List<PoiAddressBean> listSearchAddress;
    /**
     * These initial page fragments are replaced by initViewPager before the adapter is created.
     */
    Fragment near = new DoHelpNearFramentUI();
    Fragment histoty = new DoHelpHistoryFramentUI();
    Fragment collection = new DoHelpCollectionFramentUI();
    Fragment[] fragments = {near, histoty, collection};
    /**
     * One flag per page, set by mHandler when that page's fragment is replaced. instantiateItem
     * swaps in the new fragment once and then clears the flag.
     */
    boolean[] fragmentsUpdateFlag = new boolean[3];


    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.evvenix_1);
    }

    @Override
    protected void findView_AddListener() {

        z_map = (LinearLayout)findViewById(R.id.z_map);
        z_address_yes = (LinearLayout) findViewById(R.id.z_address_yes);
        z_address_no = (LinearLayout) findViewById(R.id.z_address_no);
        z_address_no.setOnClickListener(this);
        ImageView iv_search = (ImageView) findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);
        z_search_address = (LinearLayout) findViewById(R.id.z_search_address);
        et_search_address = (EditText)  findViewById(R.id.et_search_address);
        et_search_address.addTextChangedListener(this);

        lv_search_address = (ListView)  findViewById(R.id.lv_search_address);
        lv_search_address.setOnItemClickListener(this);

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_address = (TextView) findViewById(R.id.tv_address);
        et_address_detail = (EditText) findViewById(R.id.et_address_detail);
        TextView tv_sure = (TextView) findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(this);

        ImageView iv_location = (ImageView) findViewById(R.id.iv_location);
        iv_location.setOnClickListener(this);
        tv_near = (TextView) findViewById(R.id.tv_near);
        tv_near.setOnClickListener(this);
        tv_history = (TextView) findViewById(R.id.tv_history);
        tv_history.setOnClickListener(this);
        tv_collection = (TextView) findViewById(R.id.tv_collection);
        tv_collection.setOnClickListener(this);

        mMapView = (MapView) findViewById(R.id.mapView);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    @Override
    protected void prepareData() {

        IntentFilter filter = new IntentFilter();
        filter.addAction(MAP_ACTION);
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        registerReceiver(mapBroadcastReceiver, filter);

        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        city = intent.getStringExtra("city");

        // Missing extras default to 0, so a latitude of exactly 0 is treated the same as no
        // starting point.
        double lat = intent.getDoubleExtra("lat", 0);
        double lon = intent.getDoubleExtra("lon", 0);

        if ("0".equals(type)) {
            setTitle("发货地");
        } else if ("1".equals(type)) {
            setTitle("收货地");
        } else {
            setTitle("发货地");
        }

        if(lat!=0){
            searchLatLng = new LatLng(lat,lon);
            z_address_yes.setVisibility(View.VISIBLE);
            z_address_no.setVisibility(View.GONE);
            z_search_address.setVisibility(View.GONE);

        }else{
            z_address_yes.setVisibility(View.GONE);
            z_address_no.setVisibility(View.VISIBLE);
            z_search_address.setVisibility(View.GONE);
        }

        // listPois is still null at this point, so the near page starts with a null list until the
        // first reverse-geocode result arrives.
        initViewPager();


        //初始化建议搜索模块，注册建议搜索事件监听
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(listener);



        mMapView.showZoomControls(false);


        mMapView.removeViewAt(1);//移除地图的第二个子视图
        mMapView.showScaleControl(false);

        //获取地图对象
        mBaiduMap = mMapView.getMap();

        // Initial zoom 18; re-centring later uses 18 on the first fix and 17 elsewhere.
        MapStatus mMapStatus = new MapStatus.Builder()
                .zoom(18)
                .build();

        //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);

        mBaiduMap.setMapStatus(mMapStatusUpdate);

        // Each finished pan or zoom reaches onMapStatusChangeFinish, which reverse-geocodes the
        // new centre.
        mBaiduMap.setOnMapStatusChangeListener(this);

        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        //设置定位图层显示模式
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;

        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, null));


        // 声明LocationClient类
        mLocClient = new LocationClient(getApplicationContext());
        // 注册监听函数
        mLocClient.registerLocationListener(this);
        // Options must be applied before start(). The client then reports to onReceiveLocation
        // every 5000 ms.
        setLocationOption();
        mLocClient.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mMapView.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mMapView.onPause();
    }


    /**
     * Asks for high-accuracy GPS fixes in bd09ll coordinates, matching the map, with address data
     * so that getCity() is filled on the first fix.
     */
    private void setLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// Hight_Accuracy高精度

        option.setCoorType("bd09ll");
        // 设置发起请求时间间隔(ms)，当interval >= 1000时定时定位
        option.setScanSpan(5000);
        // 设置需要地址信息
        option.setIsNeedAddress(true);

        option.setNeedDeviceDirect(true);

        mLocClient.setLocOption(option);
    }

    //定位请求回调接口
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Every fix moves the location dot, but only the first fix centres the map and creates the
        // geocoder.
        if (bdLocation != null && mBaiduMap != null) {
            // 构造定位数据
            MyLocationData data = new MyLocationData.Builder()
                    .accuracy(bdLocation.getRadius()) // 设置定位数据的精度信息，单位:m
                    .direction(bdLocation.getDirection()) // 设置定位数据的方向信息，单位:度
                    .latitude(bdLocation.getLatitude()) // 定位数据纬度
                    .longitude(bdLocation.getLongitude()) // 定位数据经度
                    .build();

            // 设置定位数据
            mBaiduMap.setMyLocationData(data);

            if (isFirstLoc) {
                isFirstLoc = false;

                locationLatLng = new LatLng(bdLocation.getLatitude(),bdLocation.getLongitude());//定位成功的经纬度
                // Coordinates from the intent take priority. The located point and city are used
                // only when the intent gave no latitude.
                if(searchLatLng==null){
                    city = bdLocation.getCity();
                    searchLatLng = locationLatLng;
                }

                MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(searchLatLng, 18.0f);
                mBaiduMap.animateMapStatus(msu);

                // This is the only place geoCoder is created. Map moves or suggestion taps before
                // the first fix therefore do not reverse-geocode.
                geoCoder = GeoCoder.newInstance();

                ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
                reverseGeoCodeOption.location(searchLatLng);
                geoCoder.reverseGeoCode(reverseGeoCodeOption);
                geoCoder.setOnGetGeoCodeResultListener(this);

            }
        }
    }

    //地理编码的结果
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {

    }
    //反地理编码的结果
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {


        // The first POI sets the header and the returned coordinate, and every POI goes into a
        // fresh near list. A missing or empty list gives an empty near list but leaves the header
        // and searchLatLng unchanged.
        List<PoiInfo> poiList = reverseGeoCodeResult.getPoiList();

        if (poiList!=null && poiList.size()>0) {
            PoiInfo poiInfo = poiList.get(0);
            name = poiInfo.name;
            address =  poiInfo.address;
            tv_name.setText(name);
            tv_address.setText(address);
            // Snaps the returned coordinate to this POI's location; tv_sure sends this value back.
            searchLatLng = poiInfo.location;

            listPois = new ArrayList<PoiAddressBean>();
            for (int i = 0; i < poiList.size(); i++) {

                PoiInfo tempPoiInfo = poiList.get(i);

                PoiAddressBean poiAddressBean = new PoiAddressBean();
                poiAddressBean.setUid(tempPoiInfo.uid);
                poiAddressBean.setName(tempPoiInfo.name);
                poiAddressBean.setAddress(tempPoiInfo.address);
                poiAddressBean.setLat(tempPoiInfo.location.latitude);
                poiAddressBean.setLon(tempPoiInfo.location.longitude);
                listPois.add(poiAddressBean);
            }

        }else{
            listPois = new ArrayList<PoiAddressBean>();
        }
        // Message 0 makes mHandler rebuild the near page with the listPois just built.
        mHandler.sendEmptyMessage(0);

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }
    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    /**
     * The new centre becomes searchLatLng and the address header is shown. The reverse-geocode
     * result may then replace it with the first POI's location.
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        //获取经纬度
        LatLng cenpt = mapStatus.target;

        searchLatLng = cenpt;
        z_address_yes.setVisibility(View.VISIBLE);
        z_address_no.setVisibility(View.GONE);


        // Null until the first location fix.
        if (geoCoder != null) {
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(searchLatLng));
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 退出时销毁定位
        mLocClient.stop();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        // Teardown order: location client, map view, the geocoder if it was created, the
        // suggestion search, then the receiver registered in prepareData.
        mMapView.onDestroy();

        if (geoCoder != null) {
            geoCoder.destroy();
        }
        mSuggestionSearch.destroy();
        unregisterReceiver(mapBroadcastReceiver);
        mMapView = null;
    }

    @Override
    protected void onMyClick(View v) {
        switch (v.getId()) {

            // Both the search icon and the no-address prompt open the search panel over the map.
            case R.id.iv_search:
            case R.id.z_address_no://搜索地址
                isSearch = true;
                z_map.setVisibility(View.GONE);
                z_search_address.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_location://重新定位
                // Before the first fix there is no own location, so the tap does nothing.
                // Otherwise the map animates back, and the finished move triggers a fresh reverse
                // geocode.
                if (locationLatLng != null) {
                    searchLatLng = locationLatLng;
                    MapStatusUpdate u  = MapStatusUpdateFactory.newLatLngZoom(searchLatLng, 17.0f);
                    mBaiduMap.animateMapStatus(u);
                }
                break;
            case R.id.tv_sure:
            // Requires a name from reverse geocoding or a broadcast. It returns the coordinate,
            // name, address and free-text detail; back() finishes because the search panel is not
            // open.
            if(Utils.isEmity(name)){
                MyApplication.getInstance().showToast("地址不能为空");
                return;
            }else{
                address_detail = et_address_detail.getText().toString();
                Intent intent = new Intent();
                intent.putExtra("lon", searchLatLng.longitude);
                intent.putExtra("lat", searchLatLng.latitude);
                intent.putExtra("name", name);
                intent.putExtra("address", address);
                intent.putExtra("address_detail", address_detail);
                setResult(RESULT_OK, intent);
                back();
            }
                break;
            case R.id.tv_near:
                // Each tab sets the page and highlights its label, in the order near, history,
                // collection.
                viewPager.setCurrentItem(0);
                updateSelect(true, false, false);
                break;
            case R.id.tv_history:
                viewPager.setCurrentItem(1);
                updateSelect(false, true, false);
                break;
            case R.id.tv_collection:
                viewPager.setCurrentItem(2);
                updateSelect(false, false, true);
                break;
        }
    }

    /**
     * Creates fresh fragments, giving the near page the current listPois, and sets up the adapter.
     * The page listener keeps tab highlights in step when the user swipes.
     */
    public void initViewPager(){

        Fragment near = new DoHelpNearFramentUI();
        Bundle args = new Bundle();
        args.putSerializable("list", (Serializable) listPois);
        near.setArguments(args);

        Fragment histoty = new DoHelpHistoryFramentUI();
        Fragment collection = new DoHelpCollectionFramentUI();

        fragments[0] = near;
        fragments[1] = histoty;
        fragments[2] = collection;



        adapter  = new MyFragmentPagerAdapter(getSupportFragmentManager());
        //ViewPager设置适配器
        viewPager.setAdapter(adapter);
        //ViewPager 给ViewPager设置滑动监听事件
        viewPager.addOnPageChangeListener(new ViewPagetOnPagerChangedLisenter());
        //设置viewpager的初始界面为第一个界面
        viewPager.setCurrentItem(0);
        updateSelect(true, false, false);

    }

    /**
     * Serves pages from the shared fragments array. Replacements made by mHandler show up through
     * getItemPosition and instantiateItem.
     */
    class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        FragmentManager fm;

        MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = fragments[position % fragments.length];
            return fragments[position % fragments.length];
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE for every page makes notifyDataSetChanged re-instantiate all
            // three pages, so a replaced fragment can be swapped in.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment;
            // super returns the fragment the FragmentManager already holds for this position,
            // which may be the old instance.
            fragment = (Fragment) super.instantiateItem(container, position);
            String fragmentTag = fragment.getTag();
            // When flagged, the old fragment is removed and the new one is added under the same
            // tag, so later lookups by that tag find the replacement. Clearing the flag makes the
            // swap happen once.
            if (fragmentsUpdateFlag[position % fragmentsUpdateFlag.length]) {
                FragmentTransaction ft = fm.beginTransaction();
                ft.remove(fragment);
                fragment = fragments[position % fragments.length];
                ft.add(container.getId(), fragment, fragmentTag);
                ft.attach(fragment);
                ft.commit();

                fragmentsUpdateFlag[position % fragmentsUpdateFlag.length] = false;
            }

            return fragment;
        }
    }

    class ViewPagetOnPagerChangedLisenter implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {


        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Only the selected index is true; for example, position 2 gives (false, false, true).
            // Positions run 0..2 because getCount returns fragments.length, which is 3.
            boolean[] state = new boolean[3];
            state[position] = true;
            updateSelect(state[0], state[1], state[2]);
        }
    }

    /**
     * Sets the selected state of the three tab labels, in the order near, history, collection.
     */
    private void updateSelect(boolean f, boolean s, boolean t){
        tv_near.setSelected(f);
        tv_history.setSelected(s);
        tv_collection.setSelected(t);

    }

    /**
     * Created as an activity field, so it handles messages on the main thread's looper. Each of
     * what 0, 1 and 2 replaces that page with a new fragment and flags it; only page 0 carries
     * data, the current listPois.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 0:
                    Fragment near = new DoHelpNearFramentUI();
                    Bundle args = new Bundle();
                    args.putSerializable("list", (Serializable) listPois);
                    near.setArguments(args);
                    fragments[0] = near;
                    fragmentsUpdateFlag[0] = true;
                    adapter.notifyDataSetChanged();
                    break;
                case 1:
                    Fragment histoty = new DoHelpHistoryFramentUI();
                    fragments[1] = histoty;
                    fragmentsUpdateFlag[1] = true;
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    Fragment collection = new DoHelpCollectionFramentUI();
                    fragments[2] = collection;
                    fragmentsUpdateFlag[2] = true;
                    adapter.notifyDataSetChanged();
                    break;
            }
        }

    };

    /**
     * Takes a place chosen elsewhere; missing lat or lon default to 0. The header is set directly,
     * and the following map animation ends in onMapStatusChangeFinish, whose reverse geocode can
     * replace name and address with the first POI.
     */
    BroadcastReceiver mapBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            name = intent.getStringExtra("name");
            address = intent.getStringExtra("address");
            double lat =  intent.getDoubleExtra("lat", 0);
            double lon =  intent.getDoubleExtra("lon", 0);
            tv_name.setText(name);
            tv_address.setText(address);
            searchLatLng = new LatLng(lat,lon);
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(searchLatLng, 17.0f);
            mBaiduMap.animateMapStatus(u);

        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // position indexes listSearchAddress, the same list the suggestion listener gave the list
        // view's adapter, so both stay in step.
        PoiAddressBean searchAddress = listSearchAddress.get(position);
        isSearch = false;
        z_search_address.setVisibility(View.GONE);
        z_map.setVisibility(View.VISIBLE);
        z_address_yes.setVisibility(View.VISIBLE);
        z_address_no.setVisibility(View.GONE);

        searchLatLng = new LatLng(searchAddress.getLat(),searchAddress.getLon());
        // 首次定位完成前geoCoder尚未创建
        if (geoCoder != null) {
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(searchLatLng));
        }
        // Zoom 17, the same as the re-locate button and broadcasts use.
        MapStatusUpdate u  = MapStatusUpdateFactory.newLatLngZoom(searchLatLng, 17.0f);
        mBaiduMap.animateMapStatus(u);

    }

    OnGetSuggestionResultListener listener = new OnGetSuggestionResultListener() {

        @Override
        public void onGetSuggestionResult(SuggestionResult res) {

            // A null result or a null suggestion list clears the list view with an empty adapter.
            if (res == null || res.getAllSuggestions() == null) {
                listSearchAddress = new ArrayList<PoiAddressBean>();
                DoHelpSearchAddressAdapter adapter = new DoHelpSearchAddressAdapter(DoHelpSearchAddressUI.this,listSearchAddress);
                lv_search_address.setAdapter(adapter);
                return;
            }

            List<SuggestionResult.SuggestionInfo> resl = res.getAllSuggestions();
            listSearchAddress = new ArrayList<PoiAddressBean>();

            for(int i=0;i<resl.size();i++){
               SuggestionResult.SuggestionInfo suggestionInfo = resl.get(i);
                PoiAddressBean poiAddressBean = new PoiAddressBean();
                poiAddressBean.setUid(suggestionInfo.uid);
                poiAddressBean.setName(suggestionInfo.key);
                poiAddressBean.setAddress(suggestionInfo.district);
                // Suggestions without a point are dropped because onItemClick needs coordinates.
                // List positions therefore count only the kept entries.
                if(suggestionInfo.pt!=null){
                    poiAddressBean.setLat(suggestionInfo.pt.latitude);
                    poiAddressBean.setLon(suggestionInfo.pt.longitude);
                    listSearchAddress.add(poiAddressBean);
                }
            }

            DoHelpSearchAddressAdapter adapter = new DoHelpSearchAddressAdapter(DoHelpSearchAddressUI.this,listSearchAddress);
            lv_search_address.setAdapter(adapter);

        }
    };

    @Override
    public void afterTextChanged(Editable s) {
        // Clearing the box sends no request, so the last suggestions stay on screen. city may be
        // null if neither the intent nor the first fix supplied one.
        if (s.length() > 0) {
            search_name = s.toString().trim();
            mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(search_name).city(city));//根据关键字和城市获取建议地址
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onBackPressed() {
        // Routes system Back through the same panel-aware logic as confirm.
        back();
    }

    @Override
    protected void back() {
        // An open search panel is closed first; only a second Back finishes the screen.
        if(isSearch){
            z_search_address.setVisibility(View.GONE);
            z_map.setVisibility(View.VISIBLE);
            isSearch = false;
        }else{
            finish();
        }
    }
}
