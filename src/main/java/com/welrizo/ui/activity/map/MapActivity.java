/*
 * Shows a Baidu map centred on the device's position and marks nearby people fetched from a
 * server. The user can filter those people by category and open a bottom dialog with one person's
 * details. Location fixes from the LocationClient trigger getThoseAroundPerson on the first fix,
 * and a finished pan or zoom re-queries around the new centre at most once per second. Both HTTP
 * requests return through the shared handler, keyed by LOCATION_CODE or MAP_INFO_CODE, which then
 * either draws markers with overlay or opens showPersonDialog. A marker tap stores a person id in
 * QuePerId before getPersonalInfo runs, and the dialog's click targets later read QuePerId,
 * jobDirrcationID and materialTypeID.
 */
package com.welrizo.ui.activity.map;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.hm.app.HttpServicePath;
import com.hm.app.sdk.tool.IntentTool;
import com.hm.app.sdk.tool.ViewTool;
import com.hm.app.sdk.view5.material.MaterialTextView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.android.app.HMImageLoader;
import com.welrizo.business.http.Http2Service;
import com.welrizo.business.http.HttpResultTool;
import com.welrizo.comm.uitl.EnumUtil;
import com.welrizo.domain.queryRefer.HttpQueryReferDomain;
import com.welrizo.ui.activity.base.BaseFragmentActivity;
import com.welrizo.ui.activity.demand.SupplierListActivity;
import com.welrizo.ui.activity.personal.PersonInfoActivity;
import com.welrizo.ui.activity.personal.business.BusinessPersonProvideActivity;
import com.welrizo.ui.adapter.MaterialViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapActivity extends BaseFragmentActivity {
	
	@ViewInject(R.id.iv_requestLocation)ImageView iv_requestLocation;
	/**
	 * Filter bar: tapping it opens screeningMarkerDialog, a single map tap hides it and a double
	 * tap shows it again; ll_itembar_child receives the chosen filter view moved in by addChoose.
	 */
	@ViewInject(R.id.fl_itembar)LinearLayout fl_itembar;
	@ViewInject(R.id.ll_itembar_child)LinearLayout ll_itembar_child;
	@ViewInject(R.id.ll_itembar_choose)TextView ll_itembar_choose;
	//查看人群分类
	private int type = 0;
	//纬度
	double la;
	//经度
	double lo;
	
// 百度地图相关参数定义
	MapView mMapView;
	BaiduMap mBaiduMap;
	// 定位相关
	LocationClient mLocClient;
	private Marker mMarkerA;
	/**
	 * Icon of the marker being built in overlay; the last one assigned is recycled in onDestroy.
	 */
	private BitmapDescriptor bdA;
	BitmapDescriptor mCurrentMarker;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	/**
	 * Request codes passed to Http2Service.doPost; they come back as msg.what so the handler can
	 * tell the two responses apart.
	 */
	final int LOCATION_CODE=6;
	final int MAP_INFO_CODE=5;
	/**
	 * Ids taken from the person shown in the last dialog, read by the ll_drication and ll_mian
	 * clicks; QuePerId is the person last picked on the map.
	 */
	private String jobDirrcationID;
	private String materialTypeID;//材质ID
	private String QuePerId;
	private Dialog dlog;
	/**
	 * Last list of nearby people, used to resolve a tapped marker that has no title by its
	 * position.
	 */
	private List<HttpResultDomainMap.Location> locationInfo;
	/**
	 * Time in ms of the last map-move query; 0 means no query has been made yet.
	 */
	long curentTime;
	/**
	 * SDKInitializer runs before setContentView because the layout inflates the MapView. mBaiduMap
	 * must also be set before myLocation, which registers its listeners on it.
	 */
	@Override
	public void initView(Bundle savedInstanceState) {
// 初始化地图
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_map);

		mMapView = (MapView) findViewById(R.id.mv_MapView);
		mMapController = mMapView.getMap();
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		myLocation();
	}
	@Override
	public void initUI() {
		initTitle("地图");
		super.initUI();
		
		iv_requestLocation.setOnClickListener(click);
		fl_itembar.setOnClickListener(click);
		ll_itembar_choose.setOnClickListener(click);

	}
	/**
	 * 获取附近人群
	 */
	public void getThoseAroundPerson(double lat, double lon)
	{
		la = lat;
		lo =lon;
		Map<String, String> params = new HashMap<String, String>();
		params.put("lat", String.valueOf(la));
		params.put("lon", String.valueOf(lo));
		params.put("type", String.valueOf(type));
		Http2Service.doPost(HttpResultDomainMap.class, HttpServicePath.QUEARY_AROUND, params, handler, LOCATION_CODE);
	}
	/**
	 * 筛选信息
	 * @param tp
	 */
	public void  screeningThoseAroundPerson(int tp)
	{
		type = tp;
		getThoseAroundPerson(la, lo);
	}
	/**
	 * 地图覆盖点
	 * @param ll
	 */
	public void overlay(List<HttpResultDomainMap.Location> ll)//添加多条覆盖物到地图中
	{
		try {
			mBaiduMap.clear();
			if (ll != null){
				for (int i = 0; i < ll.size(); i++){
					try{
					HttpResultDomainMap.Location ben = ll.get(i);
					LatLng llA = new LatLng(ben.lat, ben.lon);
					if(ll.get(i).jobDirection!=null){
					if(ll.get(i).jobDirection.catalog==1){
						bdA = BitmapDescriptorFactory.fromResource(R.drawable.icon_map);
					}
					else if(ll.get(i).jobDirection.catalog==2)
					{
						 bdA = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_1);
					}
					else if(ll.get(i).jobDirection.catalog==3){
						 bdA = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_2);

					}else if(ll.get(i).jobDirection.catalog==4){
						 bdA = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_3);

					}else if(ll.get(i).jobDirection.catalog==5){
						 bdA = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_4);

					}
					}
					else{
						 bdA = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_4);
					}
					// zIndex 9 stacks these markers above lower overlays; draggable lets the user
					// move them.
					OverlayOptions ooA = new MarkerOptions().position(llA).icon(bdA)
							.zIndex(9).draggable(true);
					mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));
					// The title carries the person id, which onMarkerClick reads back.
					mMarkerA.setTitle(ben.id);
							}catch(Exception e){e.printStackTrace();}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 定位
	 */
	public void myLocation() {
		mLocClient = new LocationClient(this); 
		mLocClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(2000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;

		// mCurrentMarker is never assigned in this class, so it is null when passed here; true
		// enables the direction arrow.
		mBaiduMap
				.setMyLocationConfigeration(new MyLocationConfiguration(
						mCurrentMode, true, mCurrentMarker));
		
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(Marker marker) {
				if(!TextUtils.isEmpty(marker.getTitle())){
					QuePerId = marker.getTitle();
					getPersonalInfo();
				}else{
					LatLng latlng = marker.getPosition();
					double lat = latlng.latitude;
					double lng = latlng.longitude;
					int ln = locationInfo.size();
					for(int i = 0; i < ln; i++)
					{
						HttpResultDomainMap.Location daat = locationInfo.get(i);
						// Exact double equality can match because overlay built each marker
						// position from these same lat/lon values.
						if(daat.lat == lat && daat.lon ==lng)
						{
							QuePerId = daat.id;
							getPersonalInfo();
						}
					}
				}
				return true;
			}
		});
		//单击回调
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			
			@Override
			public void onMapClick(LatLng arg0) {
				// A single tap on the map hides the filter bar; POI taps return false and are left
				// unhandled.
				fl_itembar.setVisibility(View.GONE);
			}

			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}
		});
		//双击回调
		mBaiduMap.setOnMapDoubleClickListener(new BaiduMap.OnMapDoubleClickListener() {
			
			@Override
			public void onMapDoubleClick(LatLng arg0) {
				fl_itembar.setVisibility(View.VISIBLE);
			}
		});
		//地图状态改变回调接口
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			
			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {
				
			}
			
			// Throttle example: a move ending at 5000 ms queries and stores 5000, one at 5600 is
			// skipped because 600 < 1000, and one at 6100 queries again. A curentTime of 0 lets
			// the first move through.
			@Override
			public void onMapStatusChangeFinish(MapStatus status) {
				// 一秒内只请求一次
				long now = System.currentTimeMillis();
				if(curentTime!=0&&now-curentTime<1000){
					return ;
				}
				curentTime = now;
				LatLng center = mBaiduMap.getMapStatus().target;
				double lat = center.latitude;
				double lon = center.longitude;
				getThoseAroundPerson(lat,lon);
			}
			
			@Override
			public void onMapStatusChange(MapStatus arg0) {
				 
			}
		});
		
	}
	/**
	 * Builds a new dialog for each person response. marketList is replaced before the Adapter is
	 * attached because the adapter reads that field, and null market data becomes an empty list.
	 */
	public void showPersonDialog(HttpResultDomainMapPersonInfo.LocationPersonInfo data)
	{
		marketList.clear();
		marketList = data.market != null ? data.market : new ArrayList<HttpQueryReferDomain.HttpQueryReferData>();
		
		View view = LayoutInflater.from(ct).inflate(R.layout.dialog_map, null);
		dlog = new Dialog(ct, R.style.check_photodailog_style);
		ListView list = (ListView) view.findViewById(R.id.lv_marketList);
		Adapter adapter = new Adapter();
		list.setAdapter(adapter);
		
		view.findViewById(R.id.rl_personinfo).setOnClickListener(click);
		RelativeLayout rl_More = (RelativeLayout) view.findViewById(R.id.rl_More);
		// getPersonalInfo asks for pageSize 3, so reaching 3 entries shows the link to the full
		// supply/demand list.
		if(marketList.size()>=3){
			rl_More.setVisibility(View.VISIBLE);
		}
		rl_More.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent inProvide = new Intent(ct,
						BusinessPersonProvideActivity.class);
				if(data.personalName!=null){
					inProvide.putExtra("args_title", data.personalName+"的供求");
				}
				// The counts travel through static fields of BusinessPersonProvideActivity rather
				// than the intent, so they are set before the activity starts.
				BusinessPersonProvideActivity.marketCount = data.marketCount;
				BusinessPersonProvideActivity.demandCount = data.demandCount;
				inProvide.putExtra("args_id", data.personalId);
				IntentTool.startActivity(ct, inProvide);
			}
		});
		TextView drication  = (TextView) view.findViewById(R.id.tv_drication);
		
		view.findViewById(R.id.ll_drication).setOnClickListener(click);
		
		if(data.jobDirection!=null)
		{
			// Kept for the ll_drication click, which searches for people with the same job
			// direction.
			jobDirrcationID = data.jobDirection.id;
			drication.setText(data.jobDirection.catalogName+"-"+data.jobDirection.name);
			
		}
		TextView theMian = (TextView) view.findViewById(R.id.tv_mian);
		view.findViewById(R.id.ll_mian).setOnClickListener(click);
		if(data.conductClass!=null){
			// Kept for the ll_mian click, which searches for people with the same material type.
			materialTypeID = data.conductClass.id;
			theMian.setText(data.conductClass.getFullNameByType(EnumUtil.ObjectType.Material));
		}
		ImageView head = (ImageView) view.findViewById(R.id.iv_head);
		if (!TextUtils.isEmpty(data.portrait))
		{
			HMImageLoader.displayImage(data.portrait, head, data.isMan()?R.drawable.iv_head_man:R.drawable.iv_head_woman);
		}
		
		TextView name = (TextView) view.findViewById(R.id.tv_name);
		if(!TextUtils.isEmpty(data.personalName))
			name.setText(data.personalName);
		
		TextView jobCompany = (TextView) view.findViewById(R.id.tv_desc);
		if(!TextUtils.isEmpty(data.company) ||!TextUtils.isEmpty(data.job))
			jobCompany.setText(data.company + " " + data .job);
		
		TextView tv_power = (TextView) view.findViewById(R.id.tv_power);
		tv_power.setText(data.power +"");
		
		LinearLayout ll_auth = (LinearLayout) view.findViewById(R.id.ll_auth);
		LinearLayout layout = (LinearLayout)view.findViewById(R.id.rl_personinfo);
		TextView tv_business = (TextView) view.findViewById(R.id.tv_business);
		TextView tv_specialist = (TextView) view.findViewById(R.id.tv_specialist);
		TextView tv_identifion = (TextView) view.findViewById(R.id.tv_identifion);
		// A badge shows only when its auth value is 3. The visible badges are then spaced: for
		// example, with only specialist and identifion shown, specialist gets left margin 0 and
		// identifion gets 5dp. The view is not attached yet, so the margins apply at first layout.
		tv_business.setVisibility(data.businessAuth==3 ?View.VISIBLE :View.GONE);
		tv_specialist.setVisibility(data.specialistAuth ==3? View.VISIBLE :View.GONE);
		tv_identifion.setVisibility(data.identifionAuth ==3? View.VISIBLE :View.GONE);
		if(data.businessAuth==3||data.specialistAuth==3||
				data.identifionAuth==3)
		{
			ll_auth.setVisibility(View.VISIBLE);
			boolean isFirst=true; 
			for(int i=0;i<ll_auth.getChildCount();i++)
			{
				View v = ll_auth.getChildAt(i);
				if(v.getVisibility()==View.VISIBLE){
					if(isFirst){
						isFirst=false;
						((LinearLayout.LayoutParams)v.getLayoutParams()).leftMargin=0;
						
					}else{
						((LinearLayout.LayoutParams)v.getLayoutParams()).leftMargin=ViewTool.dip2px(ct, 5.0F); 
					}
				}
			}
		}else{
			ll_auth.setVisibility(View.GONE);
		}
		
		dlog.setContentView(view);
		dlog.setCancelable(true);
		// Anchors the dialog to the bottom of the screen; touching outside or pressing back
		// dismisses it.
		dlog.getWindow().setGravity(Gravity.BOTTOM);
		dlog.setCanceledOnTouchOutside(true);
		dlog.show();
	}
	/**
	 * Lists marketList rows; getCount treats a null list as empty, and getItem returns the
	 * position rather than the row.
	 */
	class Adapter extends BaseAdapter
	{

		@Override
		public int getCount() {
			return marketList==null ? 0 : marketList.size();
		}

		@Override
		public Object getItem(int index) {
			return index;
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(int index, View  view, ViewGroup arg2) {
			MaterialViewHolder holder;
			// A new row creates a MaterialViewHolder, injects its fields into the row view once
			// and stores it as the tag; recycled rows reuse that holder.
			if (view == null) {
				
				holder = new MaterialViewHolder(ct, EnumUtil.Query.Market);
				view = holder.getConvertView();
				ViewUtils.inject(holder, view);
				view.setTag(holder);
				
			}else{
				holder = (MaterialViewHolder) view.getTag();
			}
			holder.setContent(view, marketList, index);
			return view;
		}
		 
	}
	/**
	 * The loading indicator is cancelled by the handler on any message; pageSize 3 caps the market
	 * entries shown in the dialog.
	 */
	private void getPersonalInfo()
	{
		showLoading(ct);
		Map<String, String> params = new HashMap<String, String>();
		params.put("queryPersonalId", QuePerId);
		params.put("pageSize", "3");
		Http2Service.doPost(HttpResultDomainMapPersonInfo.class, HttpServicePath.QUEARY_MAP_PERSON_INFO, params, handler, MAP_INFO_CODE);
	}
	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	/**
	 * The location client stops before the map is destroyed so no fix arrives for a dead MapView;
	 * recycle frees the last marker bitmap.
	 */
	@Override
	protected void onDestroy() {
		if (mLocClient != null) {
			mLocClient.stop();
		}
		super.onDestroy();
		mMapView.onDestroy();
		if(bdA!=null){
			bdA.recycle();
		}
	
	}
	/**
	 * Each fix moves the my-location dot, with direction fixed at 100. The first fix centres the
	 * map, starts the nearby query with a loading indicator and zooms to one level below the
	 * maximum.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			try {
				// 位置或地图为空时不处理
				if (location == null || mMapView == null)
					return;
				
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius()).direction(100.0F)
						.latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				mBaiduMap.setMyLocationData(locData);
				if (isFirstLoc) {
					isFirstLoc = false;
					LatLng ll = new LatLng(location.getLatitude(),
							location.getLongitude());
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
					mBaiduMap.animateMapStatus(u);
					double lat = location.getLatitude();
					double lon = location.getLongitude();
					showLoading(ct);
					getThoseAroundPerson(lat,lon);
					u = MapStatusUpdateFactory
							.newLatLngZoom(ll, mBaiduMap.getMaxZoomLevel() - 1.0f);
					mBaiduMap.animateMapStatus(u);
				}
				// isFirstLoc is already false here, so this runs after the locate button set
				// isRequest. It recentres without changing zoom, then clears the flag so later
				// fixes leave the map where the user put it.
				if (isFirstLoc || isRequest) {
					LatLng ll = new LatLng(location.getLatitude(),
							location.getLongitude());
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
					mBaiduMap.animateMapStatus(u);
					mMapController.animateMapStatus(u);
					isRequest=false;
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
			
		}
	}
	/**
	 * Field initializers run before initView, so these are set before any listener can read them;
	 * the empty list lets the first clear in showPersonDialog work.
	 */
	private List<HttpQueryReferDomain.HttpQueryReferData> marketList = new ArrayList<HttpQueryReferDomain.HttpQueryReferData>();
	public MyLocationListenner myListener = new MyLocationListenner();
	boolean isFirstLoc = true;// 是否首次定位
	// 手动定位请求标识
	private boolean isRequest = false;
	private BaiduMap mMapController = null;
			/**
			 * Loading is cancelled for every message before the switch. checkErrors decides
			 * whether the result is usable; a failed query leaves the old markers and locationInfo
			 * in place.
			 */
			Handler handler=new Handler()
			{
				@Override
				public void dispatchMessage(Message msg) {
					cancelLoading();
					switch (msg.what) {
					case LOCATION_CODE:
						HttpResultDomainMap resultLocation = (HttpResultDomainMap)msg.obj;
						if (HttpResultTool.checkErrors(ct, resultLocation))
						{
							overlay(resultLocation.data);
							locationInfo = resultLocation.data;
						}
						break;
						
					case MAP_INFO_CODE:
						HttpResultDomainMapPersonInfo resultPersonInfo = (HttpResultDomainMapPersonInfo)msg.obj;
						if (HttpResultTool.checkErrors(ct, resultPersonInfo))
						{
							showPersonDialog(resultPersonInfo.data);
						}
						break;
					}
				};
			};
	/**
	 * Shared handler for clicks in the activity and the person dialog, dispatched by view id.
	 */
	private View.OnClickListener click=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_requestLocation:
				// The flag stays set even if no immediate fix is requested, so the next periodic
				// fix still recentres the map.
				isRequest = true;
				if(mLocClient != null && mLocClient.isStarted())
				{
					mLocClient.requestLocation();
					showToast("正在重新定位...");
				}
				else
					Log.d("log", "locClient is null or not started");
				break;
			case R.id.fl_itembar:
				screeningMarkerDialog(ct,ll_itembar_child);
				break;
			case R.id.ll_itembar_choose:
				fl_itembar.performClick();
				break;
			case R.id.rl_personinfo:
				Intent intent=new Intent(ct, PersonInfoActivity.class);
				intent.putExtra("args_id", QuePerId);
				IntentTool.startActivity(ct, intent);
				break;
			case R.id.ll_drication://同类人员
				Intent in = new Intent(ct, SupplierListActivity.class);
				in.putExtra("args_title","同类人员");
				if(jobDirrcationID!=null)
				in.putExtra("args_jobDirection", "[\""+jobDirrcationID+"\"]");
				IntentTool.startActivity((Activity)ct, in);
				break;
			case R.id.ll_mian://找同类
				Intent in2 = new Intent(ct, SupplierListActivity.class);
				in2.putExtra("args_title","同类人员");
				if(materialTypeID!=null)
				in2.putExtra("args_materialType", "[\""+materialTypeID+"\"]");
				IntentTool.startActivity((Activity)ct, in2);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 人员筛选按钮
	 * @param ct
	 */
	public void screeningMarkerDialog(Context ct,LinearLayout ll){
		View view = LayoutInflater.from(ct).inflate(R.layout.dialog_screening_marker, null);
	
		MaterialTextView ch1 = ((MaterialTextView)view.findViewById(R.id.choose1));
		MaterialTextView ch2 = ((MaterialTextView)view.findViewById(R.id.choose2));
		MaterialTextView ch3 = ((MaterialTextView)view.findViewById(R.id.choose3));
		MaterialTextView ch4 = ((MaterialTextView)view.findViewById(R.id.choose4));
		MaterialTextView ch5 = ((MaterialTextView)view.findViewById(R.id.choose5));
		MaterialTextView ch6 = ((MaterialTextView)view.findViewById(R.id.choose6));
		
		final com.hm.app.sdk.view5.materialdesign.widgets.Dialog dialog = new com.hm.app.sdk.view5.materialdesign.widgets.Dialog(ct, "选择查看人群分类", view);
		dialog.show();
		dialog.setOnAcceptButtonClickListener("",new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

			}
		});
		ch1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				addChoose(ct,ll,v);
				screeningThoseAroundPerson(1);
			}
		});
		ch2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				addChoose(ct,ll,v);
				screeningThoseAroundPerson(2);
			}
		});
		ch3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				addChoose(ct,ll,v);
				screeningThoseAroundPerson(3);
			}
		});
		ch4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				addChoose(ct,ll,v);
				screeningThoseAroundPerson(4);
			}
		});
		ch5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				addChoose(ct,ll,v);
				screeningThoseAroundPerson(5);
			}
		});
		ch6.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				addChoose(ct,ll,v);
				screeningThoseAroundPerson(0);
			}
		});
		
	}
	/**
	 * Clears the bar, turns the chosen label white and makes it forward a release to the bar's
	 * parent as a click, consuming every touch. The label is removed from its dialog parent first,
	 * because a view can have only one parent and addView would otherwise throw.
	 */
	public void addChoose(Context ct,LinearLayout ll,View v)
	{
		ll.removeAllViews();
		ViewGroup parent= (ViewGroup) v.getParent();
		((MaterialTextView)v).setTextColor(ct.getResources().getColor(R.color.white));
		v.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if(arg1.getAction()==MotionEvent.ACTION_UP)
				{
					((View)ll.getParent()).performClick();
				}
				return true;
			}
		});
		parent.removeView(v);
		ll.addView(v);
	}
}
