/*
 * Shows bus, car and walking routes between the user's position and a chosen location, using
 * AMap's asynchronous route and reverse-geocode searches. onCreate reads both points from the
 * Intent and starts a reverse geocode of the target. Its callback ends by simulating a click on
 * the bus tab, and that click fires the first route search. Each tab click sets routeType and
 * calls searchRouteResult. The matching callback turns every returned path into one dash-joined
 * string in routePaths, which RoutePathAdapter renders. Tapping a row passes the stored result's
 * path at that position, with its start and target points, to UIHelper, and the swap button flips
 * routeSearchOrder and repeats the current search.
 */
package com.veldania.souyue.ent.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.model.LocationBean;
import com.veldania.souyue.ent.ui.UIHelper;
import com.veldania.souyue.ent.util.AMapUtil;
import com.veldania.souyue.ent.util.ToastUtil;
import com.veldania.souyue.utils.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 路线查询activity
 */
public class EntMapRouteActivity extends FragmentActivity implements RouteSearch.OnRouteSearchListener,
        GeocodeSearch.OnGeocodeSearchListener {

    /**
     * Latest successful result per mode. The list click handler reads the tapped path from the one
     * matching routeType, so the rows and this result must come from the same callback.
     */
    private BusRouteResult busRouteResult;
    private DriveRouteResult driveRouteResult;
    private WalkRouteResult walkRouteResult;

    /**
     * Taken from the Intent and passed as the city of the bus query. It is also compared with
     * targetCity to choose which dialog to show when no bus or walk path comes back.
     */
    private String myCity; // 我的位置所在城市
    /**
     * Set by onRegeocodeSearched to the target's city, or to its province when the city is empty.
     * It stays null if the reverse geocode does not succeed.
     */
    private String targetCity; // 目标地位置所在城市

    private Button headBackBtn; // 返回按钮
    private Button btn_address_exchange; // 调换起点与终点按钮

    private LinearLayout layout_bus; // 公交
    private LinearLayout layout_car; // 驾车
    private LinearLayout layout_walk; // 步行

    private LinearLayout layout_map_info;
    private LinearLayout layout_loading;

    private RadioButton btn_bus;
    private RadioButton btn_car;
    private RadioButton btn_walk;

    private TextView begin_address; // 起点
    private TextView end_address; // 终点
    private TextView taxi_amount; //打车预计费用

    /**
     * Converted once in onCreate into startPoint and endPoint, which are what every search uses.
     */
    private LatLng startLatLng; // 我的位置
    private LatLng endLatLng; // 目标地位置

    private LatLonPoint startPoint; // 起始点Point
    private LatLonPoint endPoint; // 终点Point

    private ListView listView;
    private RoutePathAdapter adapter;

    private LocationBean location;

    /**
     * Read on each searchRouteResult call, so a swap affects only searches started after it.
     */
    private boolean routeSearchOrder = true; // 路线搜索 是从用户到感兴趣点true  还是 从兴趣点到用户的位置false
                                            // 用户点击 公交、驾车或步行后根据ROUTE_TYPE搜索

    private GeocodeSearch geocoderSearch;

    /**
     * routeType always holds one of these values; the click handler, the search and each callback
     * branch on it.
     */
    public static final int ROUTE_TYPE_BUS = 1;
    public static final int ROUTE_TYPE_CAR = 2;
    public static final int ROUTE_TYPE_WALK = 3;

    /**
     * 公交路径查询的查询模式
     */
    private final static int busMode = 0;// 公交路径查询模式

    /**
     * 驾车路径查询的查询模式
     */
    private final static int drivingMode = 0;// 驾车路径查询模式

    /**
     * 步行路径查询的查询模式
     */
    private final static int walkMode = 0;// 步行路径查询模式

    /**
     * One shared RouteSearch; all three modes report back to this activity's callbacks.
     */
    private RouteSearch routeSearch;

    /**
     * Row texts for the adapter, one per path of the last accepted result, kept in the same order
     * as getPaths(). Callbacks replace or clear it, then notify the adapter.
     */
    private List<String> routePaths;

    /**
     * 路线类型 默认为1公交
     */
    private int routeType = ROUTE_TYPE_BUS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ent_map_route);

        Intent intent = getIntent();
        myCity = intent.getStringExtra("myCity");
        location = (LocationBean) intent.getSerializableExtra("location");
        startLatLng = (LatLng) intent.getParcelableExtra("myLatLng");
        // The "location" extra must be present, because endLatLng is built from its latitude and
        // longitude here and its address and title are used later.
        endLatLng = new LatLng(location.getLat(), location.getLng());

        startPoint = AMapUtil.convertToLatLonPoint(startLatLng);
        endPoint = AMapUtil.convertToLatLonPoint(endLatLng);

        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);

        // 查询目地地城市
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        // Reverse-geocodes the target with a radius of 200 in the AMap coordinate system. The
        // answer supplies targetCity and triggers the first route search.
        RegeocodeQuery query = new RegeocodeQuery(AMapUtil.convertToLatLonPoint(endLatLng), 200.0F,
                GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);

        initListView();
        initView();

    }

    /**
     * The start label is fixed text for the user's own position, and the end label shows the
     * location's address; listeners are wired last.
     */
    private void initView() {

        headBackBtn = (Button) findViewById(R.id.btn_goback);
        btn_address_exchange = (Button) findViewById(R.id.btn_address_exchange);

        begin_address = (TextView) findViewById(R.id.begin_address);
        begin_address.setText("我的位置");
        end_address = (TextView) findViewById(R.id.end_address);
        end_address.setText(location.getAddress());

        taxi_amount = (TextView) findViewById(R.id.taxi_amount);
        
        layout_bus = (LinearLayout) findViewById(R.id.layout_bus);
        layout_car = (LinearLayout) findViewById(R.id.layout_car);
        layout_walk = (LinearLayout) findViewById(R.id.layout_walk);
        
        layout_loading = (LinearLayout) findViewById(R.id.layout_loading);
        layout_map_info = (LinearLayout) findViewById(R.id.layout_map_info);

        btn_bus = (RadioButton) findViewById(R.id.btn_bus);
        btn_car = (RadioButton) findViewById(R.id.btn_car);
        btn_walk = (RadioButton) findViewById(R.id.btn_walk);

        initViewEvent();
    }

    private void initViewEvent() {
        headBackBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 调换起点与终点
        btn_address_exchange.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Swaps the two labels as text, then flips the order flag so the query endpoints
                // follow the labels.
                String begin = begin_address.getText().toString();
                String end = end_address.getText().toString();
                begin_address.setText(end);
                end_address.setText(begin);

                routeSearchOrder = !routeSearchOrder;
                searchRouteResult();
            }
        });

        // Each tab listener checks its own radio button, unchecks the other two, highlights only
        // its layout, records routeType and starts a new search. The geocode callback and the
        // dialog trigger these listeners via performClick.
        layout_bus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                btn_bus.setChecked(true);
                btn_car.setChecked(false);
                btn_walk.setChecked(false);

                layout_bus.setBackgroundResource(R.drawable.ent_map_navi_bg_selected);
                layout_car.setBackgroundDrawable(null);
                layout_walk.setBackgroundDrawable(null);

                routeType = ROUTE_TYPE_BUS;

                searchRouteResult();
            }
        });

        layout_car.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                btn_bus.setChecked(false);
                btn_car.setChecked(true);
                btn_walk.setChecked(false);

                layout_bus.setBackgroundDrawable(null);
                layout_car.setBackgroundResource(R.drawable.ent_map_navi_bg_selected);
                layout_walk.setBackgroundDrawable(null);

                routeType = ROUTE_TYPE_CAR;

                searchRouteResult();
            }
        });

        layout_walk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                btn_bus.setChecked(false);
                btn_car.setChecked(false);
                btn_walk.setChecked(true);

                layout_bus.setBackgroundDrawable(null);
                layout_car.setBackgroundDrawable(null);
                layout_walk.setBackgroundResource(R.drawable.ent_map_navi_bg_selected);

                routeType = ROUTE_TYPE_WALK;

                searchRouteResult();

            }
        });

    }

    private void initListView() {
        routePaths = new ArrayList<String>();
        adapter = new RoutePathAdapter(this);
        listView = (ListView) findViewById(R.id.lv_map_info);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes getPaths() of the stored result for the current mode. This
                // lines up because each callback builds routePaths in that same order.
                if (routeType == ROUTE_TYPE_BUS) {

                    LatLonPoint startPos = busRouteResult.getStartPos();
                    LatLonPoint targetPos = busRouteResult.getTargetPos();
                    BusPath busPath = busRouteResult.getPaths().get(position);
                    UIHelper.showEntMapBusPath(EntMapRouteActivity.this, location.getTitle(), routeType, busPath,
                            startPos, targetPos);

                } else if (routeType == ROUTE_TYPE_CAR) {

                    LatLonPoint startPos = driveRouteResult.getStartPos();
                    LatLonPoint targetPos = driveRouteResult.getTargetPos();
                    DrivePath drivePath = driveRouteResult.getPaths().get(position);
                    UIHelper.showEntMapCarPath(EntMapRouteActivity.this, location.getTitle(), routeType, drivePath,
                            startPos, targetPos);

                } else if (routeType == ROUTE_TYPE_WALK) {

                    LatLonPoint startPos = walkRouteResult.getStartPos();
                    LatLonPoint targetPos = walkRouteResult.getTargetPos();
                    WalkPath walkPath = walkRouteResult.getPaths().get(position);
                    UIHelper.showEntMapWalkPath(EntMapRouteActivity.this, location.getTitle(), routeType, walkPath,
                            startPos, targetPos);

                }

            }
        });

    }

    /**
     * Shows the loading panel, picks the direction from routeSearchOrder, then starts the
     * asynchronous query for routeType only. The answer arrives in one of the on...RouteSearched
     * callbacks. Example: after one swap routeSearchOrder is false, so a walk search runs from
     * endPoint to startPoint.
     */
    public void searchRouteResult() {
        showProgress();

        RouteSearch.FromAndTo fromAndTo;

        if (routeSearchOrder) {
            fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
        } else {
            fromAndTo = new RouteSearch.FromAndTo(endPoint, startPoint);
        }

        if (routeType == ROUTE_TYPE_BUS) {

            // Unlike the other modes, the bus query also carries a city, here myCity.
            RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(fromAndTo, busMode, myCity, 0);
            routeSearch.calculateBusRouteAsyn(query);

        } else if (routeType == ROUTE_TYPE_CAR) {

            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, drivingMode, null, null,
                    "");
            routeSearch.calculateDriveRouteAsyn(query);

        } else if (routeType == ROUTE_TYPE_WALK) {

            RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, walkMode);
            routeSearch.calculateWalkRouteAsyn(query);
        }

    }

    @Override
    public void onBusRouteSearched(BusRouteResult result, int rCode) {
        // A reply for a mode other than the current tab is dropped without hiding the loading
        // panel, since the user has switched tabs and a newer search is pending.
        if (routeType != ROUTE_TYPE_BUS) {
            return;
        }
        dismissProgress();

        // Code 0 is treated as success; any other code clears the list and shows the network error
        // toast.
        if (rCode == 0) {
            if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
                busRouteResult = result;

                // 预计打车费用
                taxi_amount.setText("打车预计："+round(busRouteResult.getTaxiCost())+"元");

                List<BusPath> busPaths = busRouteResult.getPaths();
                routePaths = new ArrayList<String>(busPaths.size());
                // Each path becomes one row made of its bus line names. Steps that have no bus
                // line are skipped.
                for (BusPath path : busPaths) {

                    List<BusStep> busSteps = path.getSteps();

                    String busPathStr = "";

                    for (BusStep busStep : busSteps) {
                        RouteBusLineItem busLineItem = busStep.getBusLine();
                        if (busLineItem == null) {
                            continue;
                        }
                        String busLineName = busLineItem.getBusLineName();
                        String[] nameArr = busLineName.split("\\(");

                        if (nameArr != null && nameArr.length > 0) {
                            busLineName = nameArr[0];
                        }

                        // The dash goes only between names, so lines A, B and C give "A-B-C".
                        if (busPathStr.length() > 0) {
                            busPathStr += "-" + busLineName;
                        } else {
                            busPathStr += busLineName;
                        }

                    }

                    routePaths.add(busPathStr);
                    adapter.notifyDataSetChanged();

                }

            } else {
                // No path: when both cities are equal, the dialog offers walking (type 1);
                // otherwise it says bus search is same-city only. The info panel and taxi fee are
                // then hidden, and showProgress shows the panel again on the next search.
                routePaths.clear();
                adapter.notifyDataSetChanged();
                if (myCity.equals(targetCity)) {
                    showDialog("距离太近", "距离太近，建议步行", 1);
                } else if (!myCity.equals(targetCity)) {
                    showDialog("查询失败", "非常抱歉，公交目前只支持同城查询", 0);
                }

                layout_map_info.setVisibility(View.GONE);
                taxi_amount.setVisibility(View.GONE);
            }
        } else {
            routePaths.clear();
            adapter.notifyDataSetChanged();
            ToastUtil.show(this, R.string.error_network);
        }

    }

    /**
     * Follows the bus callback without the taxi fee; each row joins the road names of the path's
     * steps with "-". An empty result shows the no-result toast and leaves the panel visible.
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
        if (routeType != ROUTE_TYPE_CAR) {
            return;
        }

        dismissProgress();

        if (rCode == 0) {
            if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
                driveRouteResult = result;

                List<DrivePath> drivePaths = driveRouteResult.getPaths();
                routePaths = new ArrayList<String>(drivePaths.size());
                for (DrivePath path : drivePaths) {

                    List<DriveStep> driveSteps = path.getSteps();

                    String pathStr = "";

                    for (DriveStep driveStep : driveSteps) {
                        String road = driveStep.getRoad();

                        if (pathStr.length() > 0) {
                            pathStr += "-" + road;
                        } else {
                            pathStr += road;
                        }

                    }

                    routePaths.add(pathStr);

                }
                adapter.notifyDataSetChanged();

            } else {
                routePaths.clear();
                adapter.notifyDataSetChanged();
                ToastUtil.show(this, R.string.no_result);
            }
        } else {
            routePaths.clear();
            adapter.notifyDataSetChanged();
            ToastUtil.show(this, R.string.error_network);
        }
    }

    /**
     * Builds rows like the drive callback. When no path comes back, the dialog appears only if the
     * two cities differ, and the info panel and taxi fee are hidden either way.
     */
    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
        if (routeType != ROUTE_TYPE_WALK) {
            return;
        }

        dismissProgress();

        if (rCode == 0) {
            if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
                walkRouteResult = result;

                List<WalkPath> walkPaths = walkRouteResult.getPaths();
                routePaths = new ArrayList<String>(walkPaths.size());
                for (WalkPath path : walkPaths) {

                    List<WalkStep> walkSteps = path.getSteps();

                    String pathStr = "";

                    for (WalkStep walkStep : walkSteps) {
                        String road = walkStep.getRoad();

                        if (pathStr.length() > 0) {
                            pathStr += "-" + road;
                        } else {
                            pathStr += road;
                        }

                    }

                    routePaths.add(pathStr);

                }
                adapter.notifyDataSetChanged();
            } else {
                routePaths.clear();
                adapter.notifyDataSetChanged();
                if (!myCity.equals(targetCity)) {
                    showDialog("查询失败", "暂时无法提供导航服务，请稍候再试", 0);
                }
                layout_map_info.setVisibility(View.GONE);
                taxi_amount.setVisibility(View.GONE);
            }
        } else {
            routePaths.clear();
            adapter.notifyDataSetChanged();
            ToastUtil.show(EntMapRouteActivity.this, R.string.error_network);
        }

    }

    /**
     * Also re-shows layout_map_info, which the bus and walk callbacks hide on an empty result. The
     * list stays hidden until the matching callback calls dismissProgress.
     */
    private void showProgress() {
        layout_map_info.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        layout_loading.setVisibility(View.VISIBLE);
    }

    /**
     * Called only by a callback whose mode matches the current tab, so the panel keeps loading
     * while a reply for another mode is pending.
     */
    private void dismissProgress() {
        layout_loading.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the activity's routePaths field directly, so a list a callback assigns to that field
     * is shown after the next notifyDataSetChanged.
     */
    class RoutePathAdapter extends BaseAdapter {

        private Context context;

        private List<Integer> numResource;

        public RoutePathAdapter(Context context) {
            this.context = context;

            // Three badge backgrounds, cycled across rows by getView.
            numResource = new ArrayList<Integer>(3);
            numResource.add(R.drawable.ent_map_way_item_bg1);
            numResource.add(R.drawable.ent_map_way_item_bg2);
            numResource.add(R.drawable.ent_map_way_item_bg3);

        }

        @Override
        public int getCount() {
            return routePaths == null ? 0 : routePaths.size();
        }

        @Override
        public Object getItem(int position) {
            // No item object is exposed; getView and the click handler work by position on
            // routePaths and the stored result instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder = null;

            // Inflates a row only when there is no recycled view. The holder stored in the tag
            // saves the findViewById lookups on reuse.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.ent_map_route_item, null);

                viewHolder.way_number = (TextView) convertView.findViewById(R.id.way_number);
                viewHolder.cate_item_name = (TextView) convertView.findViewById(R.id.cate_item_name);

                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            String routePath = routePaths.get(position);

            // Rows cycle through the three badges: position 4 uses index 1, the second drawable,
            // and shows the number 5.
            int index = position % 3;

            viewHolder.way_number.setBackgroundResource(numResource.get(index));
            viewHolder.way_number.setText(String.valueOf(position + 1));
            viewHolder.cate_item_name.setText(routePath);

            return convertView;
        }

    }

    /**
     * Static holder for the two text views of one row, kept in the row view's tag.
     */
    static class ViewHolder {
        TextView way_number;
        TextView cate_item_name;
    }

    /**
     * Whatever the code, this ends by clicking the bus tab, so the first route search always
     * starts here. If the lookup fails, targetCity keeps its earlier value, which is null on the
     * first run.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        if (rCode == 0) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {

                // Falls back to the province when the city comes back empty, so the same-city
                // check in the bus and walk callbacks still has a value to compare.
                targetCity = result.getRegeocodeAddress().getCity();

                if (StringUtils.isEmpty(targetCity)) {
                    targetCity = result.getRegeocodeAddress().getProvince();
                }

            } else {
                ToastUtil.show(this, R.string.no_result);
            }
        } else if (rCode == 27) {
            // Code 27 shows the network error toast; any other failure code shows nothing before
            // the search starts.
            ToastUtil.show(this, R.string.error_network);
        }

        // 查询完地址后开始路线查询，公交路线查询
        layout_bus.performClick();

    }

    /**
     * Left empty; only reverse queries are sent, through getFromLocationAsyn.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
        
    }

    /**
     * With type 1, pressing OK switches to the walk tab, which starts a walk search; any other
     * type only closes the dialog.
     */
    private void showDialog(String title, String message, final int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (type == 1) {
                    EntMapRouteActivity.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            layout_walk.performClick();
                            
                        }
                    });
                    
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }
    
    /**
     * 将数值四舍五入保留1位小数
     */
    private  double round(float value1) {
        BigDecimal b1 = new BigDecimal(Double.toString(value1));
        BigDecimal b2 = new BigDecimal("1");
        // Dividing by 1 at scale 1 with HALF_UP rounds to one decimal, so 12.25 becomes 12.3 and
        // 12.24 becomes 12.2.
        return b1.divide(b2, 1, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
