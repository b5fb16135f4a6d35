/*
 * Shows a map centred on the device's first location fix and reverse-geocodes the point the camera
 * settles on into the title bar. It also draws nearby merchants as animated markers and keeps them
 * in step with a server list. The first successful fix moves the camera and fetches merchants.
 * Each finished camera move stores its point in mapInfo and starts a geocode. The first geocode
 * result starts a 60-second polling timer, and later results refetch merchants after a move of
 * more than 200 m. Each merchant response is compared with the previous list, and markers are
 * added, animated or removed through smoothMoveMap, keyed by merchant id.
 */
package com.dorvevex.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.utils.SpatialRelationUtil;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.dorvevex.R;
import com.dorvevex.bean.MapInfo;
import com.dorvevex.bean.MerchantManager;
import com.dorvevex.bean.MerchantParam;
import com.dorvevex.bean.MyTip;
import com.dorvevex.custom.MySmoothMoveMarker;
import com.dorvevex.custom.StatusBarCompat;
import com.dorvevex.http.CusTransformer;
import com.dorvevex.http.HttpManager;
import com.dorvevex.http.ObserverResultInfo;
import com.dorvevex.utils.ShareUtils;
import com.dorvevex.view.HelpActivity;
import com.dorvevex.view.LoginActivity;
import com.dorvevex.view.MessageActivity;
import com.dorvevex.view.SearchAddressActivity;
import com.dorvevex.view.WashCarActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 地图界面
 */
@ContentView(R.layout.fragment_map)
public class MapFragment extends Fragment implements LocationSource, View.OnClickListener {

    /**
     * Injected by xUtils in onCreateView, so it is null before then; each MapView lifecycle call
     * below is forwarded from the matching fragment callback.
     */
    @ViewInject(R.id.map)
    private MapView map_view;                                            //高德地图
    private AMap aMap;                                                  //高德地图控制器
    @ViewInject(R.id.rl_title)
    private RelativeLayout rl_title;
    @ViewInject(R.id.tv_title)
    private TextView tv_address;                                       //地址
    @ViewInject(R.id.lin_washcar)
    private LinearLayout lin_washcar;                                  //洗车
    @ViewInject(R.id.lin_title)
    private LinearLayout lin_title;                                    //标题
    @ViewInject(R.id.lin_help)
    private LinearLayout lin_help;                                   //帮助信息
    @ViewInject(R.id.lin_msg)
    private LinearLayout lin_msg;                                    //消息
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Stays true until the first successful location fix; while true, finished camera moves are
     * ignored, so no geocode runs for the map's default position.
     */
    private boolean isFirstLoc = true;
    private OnLocationChangedListener mListener = null;
    private GeocodeSearch mGeocoderSearch;
    private String address = "";                                        //地址
    /**
     * Request code for the search screen; onActivityResult acts only on results that carry it.
     */
    private final static int current_result = 1;
    private MyLocationStyle myLocationStyle;

    private List<MerchantParam.DataBean> top_merchants = null;          //商家列表
    /**
     * Merchant list from the last successful response, null until then; search_merchant compares
     * each new list against it index by index.
     */
    private List<MerchantParam.DataBean> cur_merchants = null;
    @ViewInject(R.id.tv_server)
    private TextView tv_server;

    private List<MerchantManager> merchantTops = new ArrayList<>();
    private List<MerchantManager> merchantCurs = new ArrayList<>();
    /**
     * Camera target at the last finished move, from which the next move's distance is measured.
     */
    private LatLng latLng_old;
    /**
     * In metres; stays 0 until a second camera move finishes, so the first geocode can never
     * trigger the 200 m refetch.
     */
    private float distance = 0;         //与上次位置的距离

    /**
     * False until the first geocode result arrives; that result starts the polling timer, and
     * later results use the distance rule instead.
     */
    private boolean isFirstLoad = false;
    /**
     * Set by the first camera-change event after a geocode result, so the drag hint only appears
     * from the second event of a gesture on.
     */
    private boolean isMove = false;
    /**
     * Latest camera point and its geocoded address; the timer polls with its coordinates and the
     * wash-car screen receives it whole.
     */
    private MapInfo mapInfo = new MapInfo();
    /**
     * Markers currently drawn, keyed by merchant id; add_marker skips ids already present, and
     * removeAll empties it together with the map.
     */
    private Map<Integer,MySmoothMoveMarker> smoothMoveMap = new HashMap<>();            //所有的远程的商家

    //定义一个倒计时的内部类
    TimeCount count = new TimeCount(60000, 1000);
    /**
     * Rewritten by getMerchant and by the timer just before each use.
     */
    private LatLonPoint latLonPoint = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a fresh instance map_view is still null here, because injection happens in
        // onCreateView, so the effective onCreate call is the one in onViewCreated.
        if (map_view != null) map_view.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        map_view.onCreate(savedInstanceState);
        // init touches the injected views, so it can only run once injection has happened.
        init();
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Alpha 0 makes the accuracy circle's outline and fill invisible, leaving only the location
     * icon.
     */
    private static final int STROKE_COLOR = Color.argb(0, 0, 0, 0);
    private static final int FILL_COLOR = Color.argb(0, 0, 0, 0);

    private void init() {
        // On KitKat and later, the title bar grows by the status-bar height and its children are
        // padded by the same amount. For example, a 60 px bar with a 24 px status bar becomes 84
        // px, with its content 24 px down.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = StatusBarCompat.getStatusBarHeight(getActivity());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    statusBarHeight + rl_title.getLayoutParams().height);
            rl_title.setLayoutParams(layoutParams);
            lin_help.setPadding(0, statusBarHeight, 0, 0);
            lin_msg.setPadding(0, statusBarHeight, 0, 0);
            lin_title.setPadding(0, statusBarHeight, 0, 0);
        }
        tv_address.setText("正在获取地址");
        aMap = map_view.getMap();
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);                              //普通地图
        myLocationStyle = new MyLocationStyle();                            //自定义样式
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.current_location));        //当前位置
        myLocationStyle.strokeWidth(0.1f);
        myLocationStyle.strokeColor(STROKE_COLOR);
        myLocationStyle.radiusFillColor(FILL_COLOR);
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);//设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false

        mLocationOption = new AMapLocationClientOption();                                                //定位参数
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);      //高精度定位

        // Returning true consumes marker taps, so the map does no default handling for them.
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return true;
            }
        });

        mLocationClient = new AMapLocationClient(getActivity());
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
        mLocationClient.setLocationListener(mLocationListener);

        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // Shows the drag hint only when isMove was already set by an earlier event in the
                // gesture.
                if (isMove){
                    tv_server.setVisibility(View.VISIBLE);
                    tv_server.setText("请拖到洗车位置");
                }
                isMove = true;
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                tv_address.setText("正在获取地址");
                tv_server.setText("正在获取当前位置");
                // Until the first fix has moved the camera, no point is stored and no geocode
                // starts.
                if (isFirstLoc)return;
                LatLng current = cameraPosition.target;     //当前经纬度
                // Example: a move that ends 350 m from the previous target sets distance to 350,
                // and the geocode handler then refetches merchants.
                if (latLng_old != null)distance = AMapUtils.calculateLineDistance(current,latLng_old);          //距离,单位（m）
                Log.e("map","当前经纬度---->"+current.latitude+"--->"+current.longitude);
                mapInfo.setLatitude(current.latitude);
                mapInfo.setLongitude(current.longitude);

                LatLonPoint latLonPoint = new LatLonPoint(current.latitude,current.longitude);
                // Asks for the address within 200 m of the point; the answer arrives in
                // onRegeocodeSearched.
                RegeocodeQuery query = new RegeocodeQuery(latLonPoint,200f,"autonavi");
                mGeocoderSearch.getFromLocationAsyn(query);
                // Stored after the distance is computed, so the next move is measured from this
                // one.
                latLng_old = cameraPosition.target;
            }
        });

        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                Log.e("map","地图加载完成");
            }
        });

        //逆向地址解析
        mGeocoderSearch = new GeocodeSearch(getActivity());
        mGeocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                // 1000 is success; a failed search leaves the address being fetched.
                if (rCode != 1000 || regeocodeResult == null || regeocodeResult.getRegeocodeAddress() == null) return;
                address = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                tv_address.setText(address);
                mapInfo.setAddress(address);
                tv_server.setText("获取完成");
                tv_server.setVisibility(View.INVISIBLE);
                isMove = false;
                // The first result zooms to 18 and starts the 60-second poll, since merchants were
                // already fetched by the location fix. Later results refetch only when the last
                // move exceeded 200 m.
                if (!isFirstLoad){
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(18));               //缩放地图
                    getMerchant();
                }else {
                    if (distance > 200) {           //移动距离超过200米，重新获取商家
                        // The list and the markers are cleared first so the response is handled as
                        // wholly new: with cur_merchants empty every merchant goes through
                        // add_marker, and the emptied smoothMoveMap lets each id be drawn again.
                        if (cur_merchants != null) cur_merchants.clear();
                        removeAll();
                        search_merchant(new LatLonPoint(mapInfo.getLatitude(), mapInfo.getLongitude()));
                    }
                }
                // Re-centres on the geocoded point if the camera has left it; a move fires another
                // camera-finish event, and so another geocode.
                LatLng target = aMap.getCameraPosition().target;
                if (target.latitude != mapInfo.getLatitude() || target.longitude != mapInfo.getLongitude())
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(mapInfo.getLatitude(), mapInfo.getLongitude())));
                // From here on, only the 200 m rule triggers refetches after a move.
                isFirstLoad = true;
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

            }
        });
        lin_washcar.setOnClickListener(this);
        lin_title.setOnClickListener(this);
        lin_help.setOnClickListener(this);
        lin_msg.setOnClickListener(this);
    }


    /**
     * action selects what is done: 0 adds a marker at nextLng, 1 animates from lastLng to nextLng,
     * and 2 removes the marker. Any other value does nothing.
     */
    private void seller_manager(int action,int id, LatLng lastLng,LatLng nextLng){
        switch (action){
            case 0:         //增加商家
                add_marker(id,nextLng);
                break;
            case 1:         //商家位置变化
                move(id,lastLng,nextLng);
                break;
            case 2:         //删除商家
                remove_marker(id);
                break;
        }
    }

    /**
     * 增加商家
     * @param id
     * @param nextLng
     */
    private void add(final int id,LatLng nextLng){
        final MySmoothMoveMarker marker = new MySmoothMoveMarker(aMap);
        marker.setId(id);
        if(marker != null){
            List<LatLng> points = new ArrayList<>();
            points.add(nextLng);
            LatLng drivePoint = points.get(0);
            Pair<Integer, LatLng> pair = SpatialRelationUtil.calShortestDistancePoint(points, drivePoint);
            points.set(pair.first, drivePoint);
            //提取轨迹
            List<LatLng> subList = points.subList(pair.first, points.size());
            marker.setDescriptor(BitmapDescriptorFactory.fromResource(R.mipmap.washcar_person));
            marker.setPoints(subList);
            marker.setTotalDuration(15);
            marker.startSmoothMove();
        }
    }

    /**
     * 增加商家
     * @param id
     * @param nextLng
     */
    private void add_marker(final int id,LatLng nextLng){
        // One marker per merchant id: a second add for a shown id returns without drawing.
        if (smoothMoveMap.get(id) != null)return;
        final MySmoothMoveMarker marker = new MySmoothMoveMarker(aMap);
        marker.setId(id);
        if (marker != null){
            List<LatLng> points = new ArrayList<>();
            points.add(nextLng);
            LatLng drivePoint = points.get(0);
            // With a single point the nearest index is 0, so subList holds only nextLng and the
            // marker appears there, animating over a total duration of 15.
            Pair<Integer, LatLng> pair = SpatialRelationUtil.calShortestDistancePoint(points, drivePoint);
            points.set(pair.first, drivePoint);
            //提取轨迹
            List<LatLng> subList = points.subList(pair.first, points.size());
            marker.setDescriptor(BitmapDescriptorFactory.fromResource(R.mipmap.washcar_person));
            marker.setPoints(subList);
            marker.setTotalDuration(15);
            marker.startSmoothMove();
            // Recorded so move and remove_marker can find it by id.
            smoothMoveMap.put(id,marker);
        }
    }

    /**
     * Destroys the marker for id and forgets it; ids with no marker are ignored.
     */
    private void remove_marker(int id){
        MySmoothMoveMarker marker = smoothMoveMap.get(id);
        if (marker != null){
            marker.destroy();
            smoothMoveMap.remove(id);
        }
    }

    /**
     * 清除所有商家
     */
    private void removeAll(){
        // Markers are cleared from the map (keeping the location indicator) and the id map together
        // so that add_marker's duplicate check stays in step with what is drawn.
        aMap.clear(true);
        smoothMoveMap.clear();
    }

    /**
     * @param id                    商家id
     * @param nextLng               执行的终点经纬度
     */
    private void move(int id,LatLng lastNextPoint, LatLng nextLng){
        // A merchant without a marker is not animated.
        MySmoothMoveMarker marker = smoothMoveMap.get(id);
        if(marker != null){
            List<LatLng> points = new ArrayList<>();
            points.add(lastNextPoint);
            points.add(nextLng);
            LatLng drivePoint = points.get(0);
            // drivePoint is the first of the two points, so the nearest index is 0 and subList
            // keeps the whole path from lastNextPoint to nextLng, animated over a duration of 30.
            Pair<Integer, LatLng> pair = SpatialRelationUtil.calShortestDistancePoint(points, drivePoint);
            points.set(pair.first, drivePoint);
            //提取轨迹
            List<LatLng> subList = points.subList(pair.first, points.size());
            marker.setDescriptor(BitmapDescriptorFactory.fromResource(R.mipmap.washcar_person));
            marker.setPoints(subList);
            marker.setTotalDuration(30);
            marker.startSmoothMove();
        }
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // Keeps the callback the map hands over when the location layer activates; deactivate
        // drops it.
        mListener = onLocationChangedListener;
    }

    @Override
    public void deactivate() {
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (map_view != null) map_view.onResume();
        // Shows the last geocoded address again when the screen returns.
        tv_address.setText(address);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (map_view != null) map_view.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (map_view != null) map_view.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The MapView is released with the view, while the timer and the location client live
        // until onDestroy.
        if (map_view != null) map_view.onDestroy();
    }

    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                // Error code 0 means success; any other code is only logged.
                if (amapLocation.getErrorCode() == 0) {
                    //定位成功回调信息，设置相关消息
                    amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                    amapLocation.getLatitude();//获取纬度
                    amapLocation.getLongitude();//获取经度
                    amapLocation.getAccuracy();//获取精度信息
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date(amapLocation.getTime());
                    df.format(date);//定位时间
                    amapLocation.getAddress();//地址，如果option中设置isNeedAddress为false，则没有此结果，网络定位结果中会有地址信息，GPS定位不返回地址信息。
                    amapLocation.getCountry();//国家信息
                    amapLocation.getProvince();//省信息
                    amapLocation.getCity();//城市信息
                    amapLocation.getDistrict();//城区信息
                    amapLocation.getStreet();//街道信息
                    amapLocation.getStreetNum();//街道门牌号信息
                    amapLocation.getCityCode();//城市编码
                    amapLocation.getAdCode();//地区编码


                    // Only the first successful fix acts: it centres the camera, fetches merchants
                    // for that point and zooms to 18, and later fixes change nothing here.
                    // Clearing isFirstLoc first lets the camera moves it causes reach the
                    // geocoder.
                    if (isFirstLoc) {
                        isFirstLoc = false;
                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude())));
                        search_merchant(new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude()));
                        aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
                    }
                } else {
                    //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.lin_washcar:          //洗车
                intent.setClass(getActivity(), WashCarActivity.class);
                Bundle bundle = new Bundle();
                // The wash-car screen receives the current point and address under the "map_info"
                // key.
                bundle.putSerializable("map_info",mapInfo);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.lin_title:        //查询
                intent.setClass(getActivity(), SearchAddressActivity.class);
                // The chosen place comes back through onActivityResult with this request code.
                startActivityForResult(intent, current_result);
                break;
            case R.id.lin_help:           //帮助
                intent.setClass(getActivity(), HelpActivity.class);
                startActivity(intent);
                break;
            case R.id.lin_msg:          //消息
                intent.setClass(getActivity(), MessageActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == current_result) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    MyTip tip = (MyTip) data.getSerializableExtra("local");
                    // Moving the camera to the picked place fires onCameraChangeFinish, which
                    // geocodes it and may refetch merchants.
                    if (tip != null) search_address(new LatLonPoint(tip.getLatitude(), tip.getLongitude()));
                }
            }
        }
    }

    private void search_address(LatLonPoint latLonPoint){
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude())));
    }

    /**
     * 获取商家
     * @param latLonPoint
     */
    private void search_merchant(LatLonPoint latLonPoint){
        Log.e("map","当前商家位置=====>"+latLonPoint.getLatitude()+"----?"+latLonPoint.getLongitude());
        // Longitude is passed before latitude, both as decimal strings.
        HttpManager.getInstance().search_merchant(latLonPoint.getLongitude()+"",latLonPoint.getLatitude()+"")
                .compose(new CusTransformer<MerchantParam>())
                .subscribe(new ObserverResultInfo<MerchantParam>(null){
            @Override
            protected void onHandleSuccess(MerchantParam param) {
                if (param != null){
                    if (param.isSuccess() && param.getData() != null){
                        List<MerchantParam.DataBean> datas = param.getData();
                        if (datas != null){
                            // Ids are collected first so that each removal check sees the whole
                            // new list.
                            List<Integer> ids = new ArrayList<>();
                            for (MerchantParam.DataBean data : datas) ids.add(data.getId());
                            for (int i = 0;i < datas.size();i++){
                                MerchantParam.DataBean dataBean = datas.get(i);
                                // Compares the new list with the previous one by position. The
                                // same id at an index animates that marker. A different id removes
                                // the old marker, if it is gone from the new list, and adds the new
                                // one unless it is shown.
                                if (cur_merchants != null && i < cur_merchants.size()){                //位置变化
                                    MerchantParam.DataBean oldMerchant = cur_merchants.get(i);
                                    // Example: old [5,7], new [7,9]. At index 0 the ids differ, 5
                                    // is not in the new list, so its marker goes, and
                                    // add_marker(7) returns because 7 is drawn. At index 1, 7 is
                                    // kept since it is in the new list, and 9 is added. Marker 7
                                    // stays where it was.
                                    if (oldMerchant.getId() == dataBean.getId()){           //商家id相同，判断位置信息
                                        seller_manager(1,dataBean.getId(),new LatLng(oldMerchant.getLatitude(),oldMerchant.getLongitude())
                                                ,new LatLng(dataBean.getLatitude(),dataBean.getLongitude()));
                                    }else {                                         //商家id不同
                                        if (smoothMoveMap.get(oldMerchant.getId()) != null && !ids.contains(oldMerchant.getId())){            //移除旧商家
                                            seller_manager(2,oldMerchant.getId(),new LatLng(oldMerchant.getLatitude(),oldMerchant.getLongitude())
                                                    ,new LatLng(dataBean.getLatitude(),dataBean.getLongitude()));
                                        }
                                        // A merchant that only changed index keeps its existing
                                        // marker, because add_marker returns for a drawn id.
                                        add_marker(datas.get(i).getId(),new LatLng(datas.get(i).getLatitude(),datas.get(i).getLongitude()));
                                    }
                                }else {                     //商家没有，直接添加
                                    // Indices past the end of the old list, or every index on the
                                    // first response, are plain additions.
                                    add_marker(datas.get(i).getId(),new LatLng(datas.get(i).getLatitude(),datas.get(i).getLongitude()));
                                }
                            }
                            // Old merchants missing from the new list lose their markers; a null
                            // response leaves cur_merchants and the markers unchanged.
                            if (cur_merchants != null) for (MerchantParam.DataBean old : cur_merchants) {
                                if (!ids.contains(old.getId())) remove_marker(old.getId());
                            }
                            // Kept for the next response's comparison.
                            cur_merchants = datas;          //当前商家
                        }
                    }else {
                        //未登录时跳转登录页
                        if (param.getMsg().equals("请先登录") && getActivity() != null){
                            ShareUtils.clear(getActivity(),"cookie_1");
                            startActivity(new Intent(getActivity(),LoginActivity.class));
                            getActivity().finish();
                        }
                    }
                }
            }

            @Override
            protected void onHandleFail(String msg) {

            }
        });
    }

    private void getMerchant(){
        // Starts the 60-second poll; the timer replaces this point with the latest camera point
        // before using it.
        latLonPoint = new LatLonPoint(mapInfo.getLatitude(),mapInfo.getLongitude());
        count.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the polling and the location client; the timer would otherwise keep calling
        // search_merchant every minute.
        if (count != null)count.cancel();
        if (mLocationClient != null) mLocationClient.onDestroy();
    }

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {    //计时完毕时触发
            // Reads mapInfo at each finish, so polling follows the map. Restarting at the end
            // repeats the cycle every 60 s until onDestroy cancels it.
            latLonPoint = new LatLonPoint(mapInfo.getLatitude(),mapInfo.getLongitude());
            if (latLonPoint != null)search_merchant(latLonPoint);
            start();
        }
        @Override
        public void onTick(long millisUntilFinished){}
    }
}
