/*
 * Builds the trade home screen: a carousel, an advertisement area and a grid of up to five rows of
 * tiles whose layout comes from string resources and whose content comes from a JSON list.
 * onCreateView runs initData, which sets the static margins and font sizes, then initView, which
 * finds the row layouts, then initSoduku, which adds empty tiles whose view ids are their grid
 * positions. onActivityCreated starts the loads, and onloadOrHistoryDataCallback fills nineMap by
 * position and calls swiNine to populate tiles and hide rows without data. Tile clicks map the
 * view id back to nineMap.
 */
package com.veldania.souyue.trade.fragment;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.activity.NewHomeActivity;
import com.veldania.souyue.fragment.SRPFragment;
import com.veldania.souyue.module.User;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.trade.model.ColRowWightItem;
import com.veldania.souyue.trade.model.SoDuKuItem;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.ILoadData;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.SoDuKuView;
import com.veldania.souyue.trade.ui.helper.AdvertiseHelper;
import com.veldania.souyue.trade.ui.helper.CarouselHelper;
import com.veldania.souyue.trade.ui.helper.LoadingHelp;
import com.veldania.souyue.trade.util.ClickUtils;
import com.veldania.souyue.trade.util.TradeFileUtils;
import com.veldania.souyue.trade.util.TradeStringUtil;
import com.veldania.souyue.ui.SlidingMenuView;
import com.veldania.souyue.utils.LocalBroadCastHelper;
import com.veldania.souyue.utils.LogDebugUtil;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.StringUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页
 */
@SuppressLint({"ValidFragment", "NewApi"})
public class TradeHomeFragment extends SRPFragment implements LoadingHelp.LoadingClickListener,
        IHttpListener, View.OnClickListener, ILoadData {

    public static final String TAG = "TradeHomeFragment";
    public static final String ISFROMHOME = "TradeHomeFragment";
    public static final String TAG_WINDOWWIDTH = "WindowWidth";
    public static final String SIGN = "YOUR_SIGN_KEY";
    //左右间距
    public static int MARGIN_LEFT_RIGHT;
    //第一行上间距
    public static int MARGIN_TOP;
    //中间间距
    public static int SO_MARGIN_LEFT_RIGHT;
    //行间距
    public static int SO_MARGIN_TOP;
    //标题大小
    public static float TITLE_SIZE;
    //辅标题大小
    public static float SUBTITLE_SIZE;
    //底部Tab导航项名称
    public static final String TAG_BTMNAME = "bottomNavName";

    // 首页布局.
    private View root;
    protected LoadingHelp loadingHelp;
    private LinearLayout layout_cate;
    private LinearLayout layout;
    private AQuery aquery;
    //屏幕宽度；
    private int screenWidth;
    //图片宽:高
    private float img_ratio = 0.5f;
    //轮播图帮助类
    private CarouselHelper carouselHelper;
    //广告图帮助类
    private AdvertiseHelper advertiseHelper;
    //搜读库布局
    private LinearLayout soduku_lv_item1;
    private LinearLayout soduku_lv_item2;
    private LinearLayout soduku_lv_item3;
    private LinearLayout soduku_lv_item4;
    private LinearLayout soduku_lv_item5;
    private int menuModeAbove;
    // Resolved once, when the class is first loaded, through the application singleton, so
    // MainApplication must already exist by then.
    public static final String SODUKU_BG_COLOR = MainApplication.getInstance().getResources().getString(R.string.SODUKU_BG_COLOR);
    // Cached by newInstance, so every caller shares the same fragment object until this field is
    // cleared.
    public static TradeHomeFragment sInstance = null;
    //系统SDK版本
    private int sdk;
    //保存搜读库中数据
    private Map<String, SoDuKuItem> nineMap = new HashMap<String, SoDuKuItem>();
    //保存搜读库布局信息
    private Map<String, ColRowWightItem> col_rowMap = new HashMap<String, ColRowWightItem>();
    //用于标记控制相应行布局的显示与隐藏
    private Map<String, Boolean> judgeMap = new HashMap<String, Boolean>();
    //屏幕宽度大于600时使用高清图标
    private boolean isHigh = false;
    //行总数
    private int rowNum;
    //每一行高度(取每一行第一个图片等比例高度)
    private int rowHight;
    // One cached height per row, indexed row - 1; 0 means no background image in that row has
    // loaded yet. Sized for five rows in initSoduku.
    private int[] highArray;

    // Lazy singleton: the first call creates the fragment and later calls return that same
    // instance, so its maps and fields carry over between uses.
    public static TradeHomeFragment newInstance() {
        if (sInstance == null)
            sInstance = new TradeHomeFragment();
        return sInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // aquery must exist before the helpers below and before initSoduku, since they take it as
        // an argument or load through it.
        aquery = new AQuery(getActivity());
        root = inflater.inflate(R.layout.trade_home_content, container, false);
        // initData has to run before initView, because initView reads the static margins that
        // initData sets.
        initData();
        initView(root);
        advertiseHelper = new AdvertiseHelper(getActivity(), aquery, root);
        carouselHelper = new CarouselHelper(getActivity(), screenWidth, root, aquery, loadingHelp, inflater, img_ratio);
        // Runs after initView, because addLin writes into the row layouts that initView looks up.
        initSoduku();
        return root;
    }

    /**
     * 获取屏幕宽度;获取配置文件中的图片比例、间距与字体大小
     */
    public void initData() {
        // Every row from 1 to 5 starts hidden, so judgeMap.get never returns null in swiNine. A
        // row is marked shown only when data for one of its tiles arrives.
        judgeMap.clear();
        for (int i = 1; i <= 5; i++) {
            judgeMap.put(i + "", false);
        }
        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        // Chooses the andlogo image over low_andlogo in setNineView. It is only ever set to true
        // here and never reset.
        if (screenWidth > 600) {
            isHigh = true;
        }
        final Resources res = getResources();
        if (!StringUtils.isEmpty(res.getString(R.string.WIDTH_HIGHT_RATIO))) {
            // Parsed with no fallback when the string is present, so a non-numeric value throws
            // here.
            img_ratio = Float.parseFloat(res.getString(R.string.WIDTH_HIGHT_RATIO));
        }
        final String so_margin_lr = res.getString(R.string.SO_MARGIN_LEFT_RIGHT);
        // Resource values are halved: "20" gives 10. An empty value or the literal text "null"
        // falls back to 10, which is used as is, not halved. The same rule applies to the three
        // margins below.
        if (!so_margin_lr.equals("null") && !StringUtils.isEmpty(so_margin_lr)) {
            SO_MARGIN_LEFT_RIGHT = Integer.parseInt(so_margin_lr) / 2;
        } else {
            SO_MARGIN_LEFT_RIGHT = 10;
        }
        final String so_margin_top = res.getString(R.string.SO_MARGIN_TOP);
        if (!so_margin_top.equals("null") && !StringUtils.isEmpty(so_margin_top)) {
            SO_MARGIN_TOP = Integer.parseInt(so_margin_top) / 2;
        } else {
            SO_MARGIN_TOP = 10;
        }
        final String margin_top = res.getString(R.string.MARGIN_TOP);
        if (!margin_top.equals("null") && !StringUtils.isEmpty(margin_top)) {
            MARGIN_TOP = Integer.parseInt(margin_top) / 2;
        } else {
            MARGIN_TOP = 10;
        }
        final String margin_lr = res.getString(R.string.MARGIN_LEFT_RIGHT);
        if (!margin_lr.equals("null") && !StringUtils.isEmpty(margin_lr)) {
            MARGIN_LEFT_RIGHT = Integer.parseInt(margin_lr) / 2;
        } else {
            MARGIN_LEFT_RIGHT = 10;
        }
        final String title_size = res.getString(R.string.TITLE_SIZE);
        // Font sizes are used unhalved, and SP units are applied when set. The defaults are 16 for
        // titles and 12 for subtitles.
        if (!title_size.equals("null") && !StringUtils.isEmpty(title_size)) {
            TITLE_SIZE = Float.parseFloat(title_size);
        } else {
            TITLE_SIZE = 16f;
        }
        final String subtitle_size = res.getString(R.string.SUBTITLE_SIZE);
        if (!subtitle_size.equals("null") && !StringUtils.isEmpty(subtitle_size)) {
            SUBTITLE_SIZE = Float.parseFloat(subtitle_size);
        } else {
            SUBTITLE_SIZE = 12f;
        }
        sdk = Build.VERSION.SDK_INT;
    }

    //搜读库写入
    public void initSoduku() {
        // Row strings are separated by "|". In each row, only the part before the first "_" is
        // kept, and it holds ";"-separated integer weights, one per tile.
        final String tmpStr = getResources().getString(R.string.COL_ROW_WIGHT);
        if (!tmpStr.equals("null") && !StringUtils.isEmpty(tmpStr)) {
            // Example: "1;1_a|2;1;1" is reduced to "1;1|2;1;1", which gives rowNum 2, row 1 with
            // weights 1,1 and row 2 with weights 2,1,1.
            String[] tmpArray = tmpStr.split("\\|");
            String tmp = "";
            for (int i = 0; i < tmpArray.length; i++) {
                if (i == 0) {
                    tmp = tmpArray[i].split("_")[0];
                } else {
                    tmp = tmp + "|" + tmpArray[i].split("_")[0];
                }
            }
            highArray = new int[]{0, 0, 0, 0, 0};
            String[] array = tmp.split("\\|");
            rowNum = array.length;
            int total = 0;
            for (int i = 1; i <= rowNum; i++) {
                String[] subArray = array[i - 1].split(";");
                if (i > 1) {
                    // total counts the tiles in all earlier rows, so positions run on across rows.
                    // In the example, row 1 has pos 1 and 2, and row 2 has pos 3, 4 and 5.
                    total += array[i - 2].split(";").length;
                }
                for (int j = 1; j <= subArray.length; j++) {
                    ColRowWightItem item = new ColRowWightItem();
                    item.col = j;
                    item.row = i;
                    item.pos = total + j;
                    item.total = subArray.length;
                    item.wight = Integer.parseInt(subArray[j - 1]);
                    // Keyed by the position as a string. This must match the pos strings from the
                    // server list that are stored in nineMap.
                    col_rowMap.put(item.pos + "", item);
                    // Only rows 1 to 5 get a tile view. Later rows still get col_rowMap entries
                    // but have nothing to render into.
                    switch (i) {
                        case 1:
                            addLin(soduku_lv_item1, item, j);
                            break;
                        case 2:
                            addLin(soduku_lv_item2, item, j);
                            break;
                        case 3:
                            addLin(soduku_lv_item3, item, j);
                            break;
                        case 4:
                            addLin(soduku_lv_item4, item, j);
                            break;
                        case 5:
                            addLin(soduku_lv_item5, item, j);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The three loads run only after onCreateView has created carouselHelper, advertiseHelper
        // and aquery.
        carouselHelper.carouResult();
        loadOrHistoryData();
        advertiseHelper.adList();
        // The current touch mode is saved so that onDestroyView can restore it.
        menuModeAbove = ((NewHomeActivity) getActivity()).menu
                .getTouchModeAbove();
        // When HOME_SHOW_NAV is "0", the sliding menu's touch mode is set to 1 while this screen
        // is shown.
        if (TradeUrlConfig.HOME_SHOW_NAV.equals("0") && ((NewHomeActivity) getActivity()).menu != null) {
            ((NewHomeActivity) getActivity()).menu
                    .setTouchModeAbove(1);
        }
    }

    public void initView(View root) {
        layout_cate = (LinearLayout) root.findViewById(R.id.all_cate);
        layout = (LinearLayout) root.findViewById(R.id.layout_nine);
        // 初始化loading
        View view = root.findViewById(R.id.load);
        loadingHelp = new LoadingHelp(view, this);
        soduku_lv_item1 = (LinearLayout) root.findViewById(R.id.lv_soduku_item1);
        soduku_lv_item2 = (LinearLayout) root.findViewById(R.id.lv_soduku_item2);
        soduku_lv_item3 = (LinearLayout) root.findViewById(R.id.lv_soduku_item3);
        soduku_lv_item4 = (LinearLayout) root.findViewById(R.id.lv_soduku_item4);
        soduku_lv_item5 = (LinearLayout) root.findViewById(R.id.lv_soduku_item5);

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params2.setMargins(MARGIN_LEFT_RIGHT, SO_MARGIN_TOP, MARGIN_LEFT_RIGHT, 0);
        soduku_lv_item1.setLayoutParams(params2);
        soduku_lv_item2.setLayoutParams(params2);
        soduku_lv_item3.setLayoutParams(params2);
        soduku_lv_item4.setLayoutParams(params2);
        soduku_lv_item5.setLayoutParams(params2);
    }

    //计算搜读面板格式与展示样式;
    public void swiNine() {
        // Walks every configured position and fills only those that also have server data, so
        // configured tiles without data stay empty.
        Iterator<String> it = col_rowMap.keySet().iterator();
        boolean flag = true;
        while (it.hasNext()) {
            String posKey = it.next();
            SoDuKuItem item = nineMap.get(posKey);
            ColRowWightItem colRowWightItem = col_rowMap.get(posKey);
            if (item == null || colRowWightItem == null)
                continue;
            judgeMap.put(colRowWightItem.row + "", true);
            if (flag) {
                flag = false;
            }
            View view = null;
            LinearLayout tmpView = null;
            // Maps the row number to its layout. Rows outside 1 to 5 are not expected here,
            // because tmpView would stay null.
            switch (colRowWightItem.row) {
                case 1:
                    tmpView = soduku_lv_item1;
                    break;
                case 2:
                    tmpView = soduku_lv_item2;
                    break;
                case 3:
                    tmpView = soduku_lv_item3;
                    break;
                case 4:
                    tmpView = soduku_lv_item4;
                    break;
                case 5:
                    tmpView = soduku_lv_item5;
                    break;
                default:
                    break;
            }
            // The tile is the row child at index col - 1, which relies on addLin having added the
            // children in column order. Only columns 1 to 4 are looked up, so a fifth or later
            // column is never filled.
            switch (colRowWightItem.col) {
                case 1:
                    view = tmpView.getChildAt(0);
                    break;
                case 2:
                    view = tmpView.getChildAt(1);
                    break;
                case 3:
                    view = tmpView.getChildAt(2);
                    break;
                case 4:
                    view = tmpView.getChildAt(3);
                    break;
                default:
                    break;
            }
            if (view != null) {
                setNineView(item, (SoDuKuView) view, true, colRowWightItem.row, colRowWightItem.col);
            }
            // Any item of type "street" switches on a static discount flag in SlidingMenuView,
            // which is shared across the app.
            if (item.type.equals("street")) {
                SlidingMenuView.isShowDiscount = true;
            }
        }

        boolean isFirst = true;
        int firstNum = 1;
        // Rows still false in judgeMap are hidden. An entry stays true until initData clears the
        // map again.
        for (int i = 1; i <= 5; i++) {
            Boolean isShow = judgeMap.get(i + "");
            if (!isShow) {
                switch (i) {
                    case 1:
                        soduku_lv_item1.setVisibility(View.GONE);
                        break;
                    case 2:
                        soduku_lv_item2.setVisibility(View.GONE);
                        break;
                    case 3:
                        soduku_lv_item3.setVisibility(View.GONE);
                        break;
                    case 4:
                        soduku_lv_item4.setVisibility(View.GONE);
                        break;
                    case 5:
                        soduku_lv_item5.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            } else {
                // firstNum is the lowest shown row. Only that row gets MARGIN_TOP as its top
                // margin, and other shown rows keep SO_MARGIN_TOP from initView. Because the
                // switch uses firstNum, each later shown row reapplies the params to that same
                // first row.
                if (isFirst) {
                    firstNum = i;
                    isFirst = false;
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(MARGIN_LEFT_RIGHT, MARGIN_TOP, MARGIN_LEFT_RIGHT, 0);
                switch (firstNum) {
                    case 1:
                        soduku_lv_item1.setLayoutParams(params);
                        break;
                    case 2:
                        soduku_lv_item2.setLayoutParams(params);
                        break;
                    case 3:
                        soduku_lv_item3.setLayoutParams(params);
                        break;
                    case 4:
                        soduku_lv_item4.setLayoutParams(params);
                        break;
                    case 5:
                        soduku_lv_item5.setLayoutParams(params);
                        break;
                    default:
                        break;
                }
            }
        }

    }

    /**
     * 搜读库框架加载，每一行根据ColRowWightItem列表添加每一行项
     */
    public void addLin(LinearLayout layout, ColRowWightItem item, int pos) {
        // Width is 0 and the layout weight is item.wight, so tiles share the row width in
        // proportion. With weights 2,1,1 the first tile takes half the width.
        SoDuKuView view = new SoDuKuView(getActivity(), true);
        // The params object is attached before its margins are changed. This works because
        // setMargins mutates that same instance.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, item.wight);
        view.setLayoutParams(params);
        // Both branches reduce to the same rule: column 1 gets no margin, and every other column
        // gets SO_MARGIN_LEFT_RIGHT on its left as the gap between tiles.
        if (pos == item.total || item.col == 1) {
            if (item.col == 1) {
                params.setMargins(0, 0, 0, 0);
            } else {
                params.setMargins(SO_MARGIN_LEFT_RIGHT, 0, 0, 0);
            }
        } else {
            params.setMargins(SO_MARGIN_LEFT_RIGHT, 0, 0, 0);
        }
        // The view id is set to the grid position, which is how onClick finds the tile's item in
        // nineMap.
        view.setId(item.pos);
        layout.addView(view);
    }

    /**
     * 搜读库布局设定
     */
    public void setNineView(final SoDuKuItem item, final SoDuKuView view1, boolean isNine,
                            final int row, final int pos) {
        ImageView view2 = view1.getImage();
        TextView view3 = view1.getTv();
        TextView view4 = view1.getSubTv();
        // Without the image or the title view nothing is set, and the tile is also left without a
        // click listener.
        if (view2 == null || view3 == null)
            return;
        view1.setOnClickListener(this);
        view1.setClickable(true);
        String logoUrl = "";
        if (isHigh) {
            logoUrl = item.andlogo;
        } else {
            logoUrl = item.low_andlogo;
        }
        if (StringUtils.isNotEmpty(item.andurl)) {
            // Downloads the background as a file and resizes the tile to the image's aspect ratio
            // at the tile's current width.
            aquery.ajax(item.andurl, File.class, new AjaxCallback<File>() {
                @Override
                public void callback(String url, File file, AjaxStatus status) {
                    try {
                        if (file != null) {
                            Drawable drawable = Drawable.createFromPath(file.getAbsolutePath());
                            int width = drawable.getIntrinsicWidth();
                            int hight = drawable.getIntrinsicHeight();
                            int w = view1.getWidth();
                            // Height scales with the width. For example, a 300x150 image in a
                            // 360px-wide tile gives 150*360/300 = 180.
                            int h = hight * w / width;
                            int temp = highArray[row - 1];
                            // The first image to load in a row fixes that row's height. Later
                            // tiles in the row reuse it, so all tiles in the row end up the same
                            // height whatever their own image proportions.
                            if (temp == 0) {
                                highArray[row - 1] = h;
                            }
                            rowHight = highArray[row - 1];
                            // This replaces the weighted params from addLin with a fixed pixel
                            // width, so the margin for non-first columns must be set again here.
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, rowHight);
                            if (pos != 1) {
                                params.leftMargin = SO_MARGIN_LEFT_RIGHT;
                            }
                            view1.setLayoutParams(params);
                            // Before JELLY_BEAN, setBackground does not exist, so the older
                            // setBackgroundDrawable is used.
                            if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                                view1.setBackgroundDrawable(drawable);
                            } else {
                                view1.setBackground(drawable);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
        } else {
            // With no background URL the tile is set to a fully transparent color.
            view1.setBackgroundColor(Color.parseColor("#00000000"));
        }
        try {
            // A bitmap already in the AQuery cache is passed as the preset, so it can be shown
            // while the image request runs. R.drawable.trade_img_def is passed as the fallback
            // image.
            Bitmap preset = aquery.getCachedImage(logoUrl);
            if (!StringUtils.isEmpty(logoUrl)) {
                aquery.id(view2).image(logoUrl, true, true, 0, R.drawable.trade_img_def, preset, -1);
            } else {
                view2.setImageResource(R.drawable.trade_icon_def);
            }
            if (!StringUtils.isEmpty(item.title)) {
                // Title and subtitle are cut with TradeStringUtil.truncateStr at 20. A missing
                // subtitle color falls back to "#a5897d", and an empty subtitle hides the subtitle
                // view.
                view1.setText(TradeStringUtil.truncateStr(item.title, 20), item.titlecolor, TITLE_SIZE);
            }
            if (!StringUtils.isEmpty(item.subtitle)) {
                view4.setText(TradeStringUtil.truncateStr(item.subtitle, 20));
                if (!StringUtils.isEmpty(item.subtitlecolor)) {
                    view4.setTextColor(Color.parseColor(item.subtitlecolor));
                } else {
                    view4.setTextColor(Color.parseColor("#a5897d"));
                }
                view4.setTextSize(TypedValue.COMPLEX_UNIT_SP, SUBTITLE_SIZE);
            } else {
                view4.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroy();
        // Cleared here, so aquery is null after this until onCreateView creates a new one.
        aquery = null;
        // Puts back the menu touch mode saved in onActivityCreated, the reverse of the change made
        // there when HOME_SHOW_NAV is "0".
        if (TradeUrlConfig.HOME_SHOW_NAV.equals("0") && ((NewHomeActivity) getActivity()).menu != null) {
            ((NewHomeActivity) getActivity()).menu
                    .setTouchModeAbove(menuModeAbove);
        }
    }

    @Override
    public void onLoadFromError(LoadingHelp lHelp) {
    }

    @Override
    public void onHttpError(String methodName, AjaxStatus status) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private User user;

    /**
     * 点击搜读项的处理
     */
    @Override
    public void onClick(View v) {
        // The current user is read again on each click, so login changes made after the screen was
        // built are picked up.
        user = SYUserManager.getInstance().getUser();
        int pos = v.getId();
        // A position with no server item passes null to ClickUtils.sodukuClick.
        ClickUtils.sodukuClick(nineMap.get(pos + ""), getActivity(), user);
    }

    @Override
    public void loadOrHistoryData() {
        try {
            // The keyword is URL-encoded as UTF-8 and appended to the grid endpoint. UTF-8 is
            // always supported, so the catch below should not be reached in practice.
            String url = TradeUrlConfig.SUDOKU + "kw=" + URLEncoder.encode(TradeUrlConfig.KW, "utf-8");
            // This fragment is passed as the listener. onloadOrHistoryDataCallback is the
            // ILoadData hook that receives the resulting cache file.
            AQueryHelper.loadOrHistoryData(aquery, url, this, false);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onloadOrHistoryDataCallback(String url, File cacheFile,
                                            AjaxStatus status) {
        // Only status 200 is handled. For any other code the grid keeps its current content and
        // hidden rows.
        if (status.getCode() == 200) {
            try {
                String json = TradeFileUtils.readDataFromFile(cacheFile);
                if (!TradeUrlConfig.isShowNav()) {
                    LocalBroadCastHelper.sendGoneLoading(getActivity());
                }
                // Expects an object with a "list" array. A parse failure is only logged, and the
                // grid is not updated.
                JSONObject jsons = new JSONObject(json);
                JSONArray array = jsons.getJSONArray("list");
                // Cleared before refilling, so positions missing from the new list lose their item
                // for clicks. Tiles already populated keep their old look, since swiNine only
                // writes tiles that have data.
                nineMap.clear();
                for (int i = 0; i < array.length(); i++) {
                    SoDuKuItem item = SoDuKuItem.newInstanceWithStr(array.getJSONObject(i));
                    String pos = item.pos;
                    if (item != null) {
                        // A duplicate pos overwrites the earlier entry, so the last item in the
                        // list wins.
                        nineMap.put(pos, item);
                    }
                }
                // Called only after nineMap is fully rebuilt, because swiNine joins it with
                // col_rowMap by position key.
                swiNine();
            } catch (Exception e) {
                LogDebugUtil.v("JSON", e.toString());
            }
        }
    }
}
