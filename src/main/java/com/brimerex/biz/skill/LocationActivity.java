/*
 * Lets the user pick a place by panning a map. Each time the camera settles, a 5000-metre POI
 * search around the map centre fills the list below it. The activity is the map's location source:
 * it starts an AMap location client when the map activates it, and tears the client down after the
 * first good fix or on pause. When latitude and longitude extras are both passed in, the camera
 * starts there, and that first fix is kept off the map so the view is not pulled away. A result
 * returned under REQUEST_CODE_LOCATION is passed back unchanged to this activity's caller.
 */
package com.brimerex.biz.skill;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMap.OnCameraChangeListener;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.LocationSource.OnLocationChangedListener;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.poisearch.PoiSearch.OnPoiSearchListener;
import com.amap.api.services.poisearch.PoiSearch.Query;
import com.amap.api.services.poisearch.PoiSearch.SearchBound;
import com.brimerex.R;
import com.brimerex.adapter.PoiListAdapter;
import com.brimerex.utils.DensityUtil;
import com.brimerex.utils.CacheUtils;
import com.brimerex.common.BaseActivity;

/**
 * 
 * 		选择地址用此类
 */
public class LocationActivity extends BaseActivity implements
        AMapLocationListener, OnCameraChangeListener, LocationSource,
        OnPoiSearchListener {

    /**
     * Request code checked in onActivityResult; only a child result under this code with RESULT_OK
     * is relayed and closes this screen.
     */
    public static final int REQUEST_CODE_LOCATION = 0x01;

    private MapView mapView;
    private AMap aMap;

    /**
     * Map callback handed over in activate and set to null by deactivate; onLocationChanged
     * ignores fixes while it is null.
     */
    private OnLocationChangedListener locationChangedListener;

    /**
     * Created lazily in activate and destroyed in deactivate, so null means no location updates
     * are running.
     */
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;

    private ListView listView;
    PoiListAdapter adapter;
    private EditText searchEdit;
    private TextView backBtn;

    /**
     * False only when both coordinate extras arrived. The next successful fix then flips it to
     * true without moving the location marker, and later fixes are forwarded.
     */
    private boolean locatedOnce;
    private Query query;
    private PoiSearch poiSearch;
    /**
     * Always reset to 0 by searchPoi, so only the first page of up to 50 results is requested.
     */
    private int pageNum = 0;


    /**
     * 从活动进入的时候，直接知道经纬度坐标
     */
    private String longitude;
    /**
     * Both strings must parse as decimals, because setupMap passes them to Double.valueOf, which
     * throws NumberFormatException otherwise.
     */
    private String latitude;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);

        longitude=getIntent().getStringExtra("longitude");
        latitude=getIntent().getStringExtra("latitude");

        // If either extra is missing, both are ignored and the screen behaves as if none were
        // passed.
        if(latitude!=null&&longitude!=null){
            locatedOnce=false;
        }else{
            locatedOnce=true;
        }


        initViews();
        initMap(savedInstanceState);
        initList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView must receive each lifecycle call from the activity; onCreate,
        // onSaveInstanceState and onDestroy are forwarded the same way.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        mapView.onPause();
        // Stops and destroys the location client. Only activate builds a new one, so updates
        // resume only if the map calls activate again.
        deactivate();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    private void initViews() {
        backBtn = (TextView) findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new BackClickListener(this));

        searchEdit = (EditText) findViewById(R.id.search_btn);
        Drawable searchDrawable = getResources()
                .getDrawable(R.drawable.search);
        // setCompoundDrawables draws nothing without bounds, so the icon is first sized to 16 dp
        // square, converted to pixels.
        searchDrawable.setBounds(0, 0,
                DensityUtil.dip2px(this, 16.0F), DensityUtil.dip2px(this, 16.0F));
        searchEdit.setCompoundDrawables(searchDrawable, null, null, null);
        searchEdit.setOnClickListener(new SearchClickListener(this));
    }

    /**
     * 初始化高德地图的MapView
     */
    private void initMap(Bundle savedInstanceState) {
        mapView = (MapView) findViewById(R.id.map_view);
        mapView.onCreate(savedInstanceState);

        if (aMap == null) {
            aMap = mapView.getMap();
            setupMap();
        }
    }

    private void setupMap() {
        aMap.setOnCameraChangeListener(this);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.location_marker));
        // Alpha 0 makes the accuracy circle's outline and fill fully transparent, leaving only the
        // marker icon visible.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 180));
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 180));
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setLocationSource(this);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        // Enabling my-location with this activity as the source makes the map call activate, which
        // starts the location client.
        aMap.setMyLocationEnabled(true);

        // Coordinates from the caller centre the camera before any fix arrives; LatLng takes
        // latitude first.
        if(!locatedOnce){
            aMap.moveCamera(CameraUpdateFactory
                    .changeLatLng(new LatLng(Double.valueOf(latitude),Double.valueOf(longitude))));
        }

        // Zoom is fixed at level 19, and both pinch and button zoom are off, so only panning
        // changes the searched area.
        aMap.getUiSettings().setZoomGesturesEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(19.0F));
    }

    /**
     * 封装好好的Location信息
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Acts on the first successful fix, where error code 0 means success, and both branches
        // then call deactivate to stop updates. With caller coordinates the fix only clears the
        // flag, so the camera stays where setupMap put it. Otherwise the fix goes to the map's
        // listener.
        if (locationChangedListener != null && amapLocation != null) {
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                if(!locatedOnce){
                    locatedOnce=true;
                }else{
                    locationChangedListener.onLocationChanged(amapLocation);
                }
                deactivate();
            } else {
                // A failed fix is only logged; the client is left running.
                Log.e("AmapErr", "定位失败," + amapLocation.getErrorCode() + ": "
                        + amapLocation.getErrorInfo());
            }
        }
    }

    /**
     * 激活定位功能
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        locationChangedListener = listener;
        // A client that is already running is reused, and only the listener is replaced.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            locationClient.setLocationListener(this);
            locationOption
                    .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }
    }

    /**
     * 停止定位功能
     */
    @Override
    public void deactivate() {
        locationChangedListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    @Override
    public void onCameraChange(CameraPosition position) {

    }

    /**
     * 手滑动地图停止后搜索地址
     */
    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        // Searches around the point where the camera came to rest.
        searchPoi(aMap.getCameraPosition().target);
    }

    protected void searchPoi(LatLng geoPoint) {
        pageNum = 0;
        String city=CacheUtils.getSavePrefString(this,"city");

        // Keyword and type are left empty, so results are limited only by the circle bound below
        // and the city read from saved preferences.
        query = new Query("", "", city);
        query.setPageSize(50);
        query.setPageNum(pageNum);

        // A null point skips the search, leaving the list as it was.
        if (geoPoint != null) {
            poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this);
            // A circle with a 5000-metre radius around the point, built latitude first.
            SearchBound bound = new SearchBound(new LatLonPoint(
                    geoPoint.latitude, geoPoint.longitude), 5000, true);
            poiSearch.setBound(bound);
            poiSearch.searchPOIAsyn();
        }

    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int resultCode) {

    }

    @Override
    public void onPoiSearched(PoiResult result, int resultCode) {
        // On success the list is replaced by this page of POIs; any other code leaves the rows as
        // they were.
        if (resultCode == AMapException.CODE_AMAP_SUCCESS) {
            adapter.setData(result.getPois());
            adapter.notifyDataSetChanged();
        }
    }

    private void initList() {
        listView = (ListView) findViewById(R.id.list_view);
        adapter = new PoiListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickListener(this));
    }

    /**
     * 由搜索到的adapter返回的地理位置信息
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child that returns RESULT_OK under REQUEST_CODE_LOCATION has its Intent passed
        // straight through as this screen's result, and this screen closes. Any other result keeps
        // it open.
        if (requestCode == REQUEST_CODE_LOCATION && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

}
