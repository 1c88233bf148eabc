/*
 * Shows a route already planned with the AMap route search, both as an overlay on a map and as a
 * list of step descriptions. onCreate reads the route type, title, start and end points and the
 * bus, drive or walk path from the launching intent, then builds the list rows before the map is
 * set up. Each path step becomes a StepBean with an icon type and text, and RoutePathAdapter reads
 * these straight from the shared stepBeans field. The overlay is drawn only once the map reports
 * it has loaded, and the same routeType picks which overlay class draws it.
 */
package com.veldania.souyue.ent.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.overlay.BusRouteOverlay;
import com.amap.api.maps.overlay.DrivingRouteOverlay;
import com.amap.api.maps.overlay.WalkRouteOverlay;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteBusWalkItem;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;
import com.veldania.meichuantai6.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EntMapPathActivity extends FragmentActivity implements AMap.OnMarkerClickListener,
        AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter, AMap.OnMapLoadedListener{
	/**
	 * Icon types for list rows, used as keys into the adapter's drawable map; they are not the
	 * routeType values, where 2 means driving and 3 walking.
	 */
	private static final int LINE_TYPE_BUS = 1;
	private static final int LINE_TYPE_SUBWAY = 2;
	private static final int LINE_TYPE_CAR = 3;
	private static final int LINE_TYPE_WALK = 4;
	private MapView mapView;
	/**
	 * Selects which one of busPath, drivePath and walkPath is read, so only that path has to be
	 * present in the intent; values other than 1 to 3 leave both the list and the map empty.
	 */
	private int routeType;
	private String title;
	private LatLonPoint startPos;
	private LatLonPoint targetPos;
	private BusPath busPath;
	private DrivePath drivePath;
	private WalkPath walkPath;
	private AMap aMap;
	private List<StepBean> stepBeans;

	// 定义标题栏的视图
	private TextView mHeadTitle;
	private Button headBackBtn;
	private ImageButton btn_show_path;
	private ListView listView;
	private RoutePathAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ent_map_path);
		Intent intent = getIntent();
		// A missing extra defaults to 1, which both initListView and renderRouteOverlay treat as a
		// bus route.
		routeType = intent.getIntExtra("routeType", LINE_TYPE_BUS);
		title = intent.getStringExtra("title");
		startPos = intent.getParcelableExtra("startPos");
		targetPos = intent.getParcelableExtra("targetPos");
		busPath = intent.getParcelableExtra("busPath");
		drivePath = intent.getParcelableExtra("drivePath");
		walkPath = intent.getParcelableExtra("walkPath");
		mapView = (MapView)findViewById(R.id.map);
		// Must run before init(), which asks this view for its AMap.
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		// initView must come first because initListView attaches the adapter to the listView that
		// initView looks up.
		initView();
		initListView();
		init();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();

	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	private void initView(){
		mHeadTitle = (TextView) findViewById(R.id.main_head_title);
		mHeadTitle.setText(title);

		headBackBtn = (Button) findViewById(R.id.btn_goback);
		headBackBtn.setVisibility(View.VISIBLE);
		btn_show_path = (ImageButton) findViewById(R.id.btn_show_path);
		listView = (ListView) findViewById(R.id.lv_path_info);
		initViewEvent();
	}

	private void initViewEvent(){
		headBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_show_path.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the step list, swapping the button image to match the new visibility.
				if(listView.getVisibility() == View.VISIBLE){
					listView.setVisibility(View.GONE);
					btn_show_path.setBackgroundResource(R.drawable.ent_map_arrow_show);
				}else{
					listView.setVisibility(View.VISIBLE);
					btn_show_path.setBackgroundResource(R.drawable.ent_map_arrow_hide);;
				}
			}
		});
	}

	// routeType: 1 = bus, 2 = drive, 3 = walk
	private void initListView(){
		stepBeans = new ArrayList<StepBean>();
		adapter = new RoutePathAdapter(this);
		listView.setAdapter(adapter);
		// A bus path mixes walking legs and transit legs, so each BusStep can yield up to two
		// rows, the walk first and then the ride.
		if(routeType == 1){
			List<BusStep> busSteps = busPath.getSteps();
			for(int i=0,len=busSteps.size(); i<len;i++){
				BusStep busStep = busSteps.get(i);
				RouteBusWalkItem busWalkItem = busStep.getWalk();
				RouteBusLineItem busLineItem = busStep.getBusLine();
				if(busWalkItem != null){
					StepBean stepBean = new StepBean();
					StringBuffer steps = new StringBuffer("");
					// Distance is rounded to whole metres, e.g. 152.6 becomes 153; the walk ends
					// at the next line's boarding station, or at the destination when the step has
					// no bus line.
					steps.append("步行").append(Math.round(busWalkItem.getDistance()))
							.append("米至");
					if(busLineItem != null){
						steps.append(busLineItem.getDepartureBusStation().getBusStationName());
					} else {
						steps.append("终点");
					}
					stepBean.lineType = LINE_TYPE_WALK;
					stepBean.content = steps.toString();
					stepBeans.add(stepBean);
				}

				if(busLineItem != null){
					StepBean stepBean = new StepBean();
					String busLineType = busLineItem.getBusLineType();
					BusStationItem departureBusStation = busLineItem.getDepartureBusStation();
					BusStationItem arrivalBusStation = busLineItem.getArrivalBusStation();
					int stationNum = busLineItem.getPassStationNum();
					StringBuffer steps = new StringBuffer("");
					// The count shown is passStationNum + 1, so a ride with 3 passed stations
					// reads as 4.
					steps.append(departureBusStation.getBusStationName()).append("乘坐")
							.append(busLineItem.getBusLineName()).append("，在")
							.append(arrivalBusStation.getBusStationName()).append("下车，（途径")
							.append(stationNum + 1).append("站）");
					// Only a line type equal to this exact string gets the subway icon; any other
					// value falls back to the bus icon.
					if("地铁线路".equals(busLineType)){
						stepBean.lineType = LINE_TYPE_SUBWAY;
					}else{
						stepBean.lineType = LINE_TYPE_BUS;
					}
					stepBean.content = steps.toString();
					stepBeans.add(stepBean);
				}
			}
		}else if(routeType == 2){
			// Driving and walking rows take the SDK's ready-made instruction text, one row per
			// step.
			List<DriveStep> steps = drivePath.getSteps();
			for(DriveStep driveStep: steps){
				StepBean stepBean = new StepBean();
				stepBean.lineType = LINE_TYPE_CAR;
				stepBean.content = driveStep.getInstruction();
				stepBeans.add(stepBean);
			}
		}else if(routeType == 3){
			List<WalkStep> steps = walkPath.getSteps();
			for(WalkStep walkStep: steps){
				StepBean stepBean = new StepBean();
				stepBean.lineType = LINE_TYPE_WALK;
				stepBean.content = walkStep.getInstruction();
				stepBeans.add(stepBean);
			}
		}
		// The adapter was attached to the list while stepBeans was still empty, so it is told the
		// data has now been filled.
		adapter.notifyDataSetChanged();
	}

	/**
	 * 初始化AMap对象
	 */
	private void init() {
		// The null check wires the map listeners only once per activity instance.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}

	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		aMap.setInfoWindowAdapter(this);
		aMap.setOnMapLoadedListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);
	}
	private void renderRouteOverlay() {
		if(routeType == 1){
			renderBusRouteOverlay();
		}else if(routeType == 2){
			renderCarRouteOverlay();
		}else if(routeType == 3){
			renderWalkRouteOverlay();
		}
	}

	private void renderBusRouteOverlay(){
		// Each overlay draws the path between startPos and targetPos, then moves the camera to fit
		// the whole route.
		BusRouteOverlay routeOverlay = new BusRouteOverlay(this,aMap,busPath,startPos,targetPos);
		routeOverlay.removeFromMap();
		routeOverlay.addToMap();
		routeOverlay.zoomToSpan();
	}

	private void renderCarRouteOverlay(){
		DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(this,aMap,drivePath,startPos,targetPos);
		drivingRouteOverlay.removeFromMap();
		drivingRouteOverlay.addToMap();
		drivingRouteOverlay.zoomToSpan();
	}

	private void renderWalkRouteOverlay(){
		WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(this,aMap,walkPath,startPos,targetPos);
		walkRouteOverlay.removeFromMap();
		walkRouteOverlay.addToMap();
		walkRouteOverlay.zoomToSpan();
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// Returning null from both info-window methods lets AMap fall back to its default info
		// window.
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {

	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false leaves AMap's default marker click handling in place.
		return false;
	}

	@Override
	public void onMapLoaded() {
	   // Drawing waits for this callback so the overlay is added to a map that has finished
	   // loading.
	   renderRouteOverlay();
	}

	/**
	 * One list row: lineType picks the icon through the adapter's map, and content is the text
	 * shown.
	 */
	class StepBean{
		public int lineType;
		public String content;
	}

	class RoutePathAdapter extends BaseAdapter{

		private Context context;
		/**
		 * Maps each StepBean.lineType to its row icon; all four types are put here, so every row
		 * built in initListView finds an entry.
		 */
		private Map<Integer,Integer> resource;

		public RoutePathAdapter(Context context){
			this.context = context;
			resource = new HashMap<Integer, Integer>();
			resource.put(LINE_TYPE_BUS, R.drawable.ent_map_item_bus);
			resource.put(LINE_TYPE_CAR, R.drawable.ent_map_item_car);
			resource.put(LINE_TYPE_WALK, R.drawable.ent_map_item_man);
			resource.put(LINE_TYPE_SUBWAY,R.drawable.ent_map_item_subway);
		}

		@Override
		public int getCount() {
			// Returns 0 while stepBeans has not yet been created.
			return (stepBeans == null) ? 0: stepBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// New rows are inflated and their view lookups cached once; recycled rows reuse the
			// ViewHolder stored in their tag.
			if(convertView == null){
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.ent_map_path_item,
						null);
				viewHolder.cate_item_name = (TextView)convertView.findViewById(R.id.cate_item_name);
				viewHolder.step_icon = (ImageView)convertView.findViewById(R.id.step_icon);
				viewHolder.top_line = convertView.findViewById(R.id.top_line);
				viewHolder.bottom_line = convertView.findViewById(R.id.bottom_line);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			StepBean stepBean = stepBeans.get(position);
			viewHolder.step_icon.setBackgroundResource(resource.get(stepBean.lineType));
			viewHolder.cate_item_name.setText(stepBean.content);
			// The connector lines hide at the ends of the list: with 3 rows, row 0 shows only the
			// bottom line, row 1 shows both, and row 2 shows only the top.
			viewHolder.top_line.setVisibility((position>0)?View.VISIBLE:View.GONE);
			viewHolder.bottom_line.setVisibility((position < getCount()-1)?View.VISIBLE:View.GONE);
			return convertView;
		}

	}

	/**
	 * Static, so it holds no reference to the activity; one instance lives in each row view's tag.
	 */
	static class ViewHolder{
			TextView cate_item_name;
			ImageView step_icon;
			View top_line;
			View bottom_line;
	}

}
