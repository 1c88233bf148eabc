/*
 * Manages a bar of up to six tab cells. Each cell is found in a root view by a generated id name
 * and has a layout, an icon, a label and a divider. Every cell starts hidden. setTabText fills
 * labels, or in car-template mode swaps an empty-text cell's icon for a normal/pressed selector.
 * setTabType tags cells and reveals the tagged ones. Tags are the keys that later selection,
 * round-image and clearing calls use to find a cell. A click marks the clicked cell selected,
 * clears the others and then forwards to the listener. setGuidType must precede setTabText, since
 * the constructor applies texts under the default TOP_GUID.
 */
package com.veldania.souyue.trade.ui.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.utils.Utils;

import java.lang.reflect.Field;

public class HomeBottomBarHelper implements View.OnClickListener {

    /**
     * The two values setGuidType accepts; setTabText resizes the car-template bar only when
     * guidType equals BOTTOM_GUID.
     */
    public static int BOTTOM_GUID = 1;
    public static int TOP_GUID = 0;

    /**
     * Number of cells looked up; cell i (0-based) uses ids whose numeric suffix is i+1, so the
     * arrays below run 0..NUM-1.
     */
    private static final int NUM = 6;

    private LinearLayout[] linearLayouts = new LinearLayout[NUM];
    private TextView[] textViews = new TextView[NUM];
    private ImageView[] imageViews = new ImageView[NUM];
    private View[] views = new View[NUM];
    private LinearLayout bottomBarParent;

    private OnHomeBottomBarClickListener listener;

    /**
     * Last tag and text arrays passed in, or null; entry i belongs to cell i.
     */
    private String[] mTags;
    private String[] mTexts;
    private int guidType = TOP_GUID;

    private Activity activity;
    /**
     * API level read once, used to choose setBackgroundDrawable below 16 and setBackground from 16
     * on.
     */
    int sdk = Build.VERSION.SDK_INT;

    public HomeBottomBarHelper(Activity activity, View root) {
        this.activity = activity;
        initView(root, null, null);
    }

    public HomeBottomBarHelper(Activity activity, View root, String[] texts, String[] tags) {
        this.activity = activity;
        initView(root, texts, tags);
    }

    /**
     * Every id such as "rl_bottom_tab1" must resolve to a view, since the loop calls methods on
     * each result unconditionally. Cells, labels and dividers start GONE while icons keep their
     * layout visibility. Texts are applied before tags.
     */
    private void initView(View root, String[] texts, String[] tags) {
        bottomBarParent = (LinearLayout) root.findViewById(R.id.ll_trade_bottom_bar);
        for (int i = 0; i < NUM; i++) {
            linearLayouts[i] = (LinearLayout) root.findViewById(getCommonId(activity, "rl_bottom_tab" + (i + 1)));
            imageViews[i] = (ImageView) root.findViewById(getCommonId(activity, "iv_bottom" + (i + 1)));
            textViews[i] = (TextView) root.findViewById(getCommonId(activity, "tv_bottom" + (i + 1)));
            views[i] = root.findViewById(getCommonId(activity, "view_divider" + (i + 1)));
            linearLayouts[i].setOnClickListener(this);
            linearLayouts[i].setVisibility(View.GONE);
            textViews[i].setVisibility(View.GONE);
            views[i].setVisibility(View.GONE);
        }
        mTexts = texts;
        mTags = tags;
        setTabText(mTexts);
        setTabType(mTags);
    }

    /**
     * The order matters: icons are hidden first, then showDivider reads mTags, then the size and
     * the backgrounds are set.
     */
    public void setIsTopBar(int screenWidth, int screenHeight) {
        goneBottomBarImageTab();
        showDivider();
        setTopBarHeight(screenWidth, screenHeight);
        setBackground();
    }

    public void setCarTemplteBackDrawable(){
        bottomBarParent.setBackgroundResource(R.drawable.trade_carlist_nav_bottom_bj);
    }

    /**
     * Walks mTexts, not NUM, and touches only cells whose text entry is non-null. The unit for
     * size is the TextView default, sp.
     */
    private void setFontSizeAndMaxLine(int textSize,int maxLine){
        if(mTexts != null && mTexts.length > 0){
            for (int i = 0; i < mTexts.length; i++) {
                if (mTexts[i] != null && textViews[i] != null) {
                    textViews[i].setTextSize(textSize);
                    textViews[i].setMaxLines(maxLine);
                }
            }
        }
    }

    public void goneBottomBarImageTab(){
        for(int i = 0;i < NUM ; i ++){
            if(imageViews[i]!=null){
                imageViews[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Decodes the resource again for every cell whose tag matches, with no break, and draws it at
     * the origin (flag 2).
     */
    public void setImageViewToRoundImage(String tag,int resID,int radius,int r){
        for(int i = 0 ; i < NUM ;i ++){
            if(tag.equals(linearLayouts[i].getTag())){
                Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), resID);
                imageViews[i].setImageBitmap(createCircleImage(bitmap,radius,r,2));
            }
        }
    }

    /**
     * Returns a min×min ARGB bitmap holding a filled circle of diameter r centred on the canvas,
     * with source drawn through it. Flag 2 draws source at (0,0). Flag 1 offsets both axes by (min
     * - source width)/2, so min 100 and width 60 give (20,20). Any other flag leaves the bare
     * circle.
     */
    private Bitmap createCircleImage(Bitmap source, int min, int r,int flag) {
        /**
         * 产生一个同样大小的画布
         */
        Bitmap target = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
        /**
         * 首先绘制圆形
         */
        Canvas canvas = new Canvas(target);
        Paint paint = new Paint();
        // The radius is r/2, so r is a diameter; min 100 and r 100 fill the whole square.
        canvas.drawCircle(min / 2F, min / 2F, r / 2F, paint);
        /**
         * 使用SRC_IN
         */
        paint.setAntiAlias(true);
        // SRC_IN keeps the next draw's pixels only where the circle already has alpha, which clips
        // the image to the circle.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        /**
         * 绘制图片
         */
        if(flag == 2)
            canvas.drawBitmap(source, 0, 0, paint);
        else if(flag == 1)
            canvas.drawBitmap(source, (min - source.getWidth()) / 2, (min - source.getWidth()) / 2, paint);
        return target;
    }

    /**
     * Clears the background and the old bitmap before setting the new one, and stops at the first
     * cell whose tag matches.
     */
    public void setImageViewToRoundImage(String tag,Bitmap bitmap,int radius,int r , int flag){
        for(int i = 0 ; i < NUM ;i ++){
            if(tag.equals(linearLayouts[i].getTag())){
                imageViews[i].setBackgroundResource(0);
                imageViews[i].setImageBitmap(null);
                imageViews[i].setImageBitmap(createCircleImage(bitmap,radius,r,flag));
                break;
            }
        }
    }

    /**
     * Restores the default icon of the first cell whose tag matches. For cells 0 to 4, an
     * empty-string text gets the car-template selector and any other text gets that index's icon
     * selector. Cell 5 only loses its bitmap. mTexts must be non-null and long enough to index the
     * matched cell.
     */
    public void clearImageViewHeadImage(String tag){
        for(int i = 0;i < NUM; i ++){
            if(tag.equals(linearLayouts[i].getTag())){
                imageViews[i].setImageBitmap(null);
                if(i == 0){
                    if("".equals(mTexts[i])){
                        compatibleCarTemplate(0);
                    }else{
                        imageViews[i].setBackgroundResource(R.drawable.trade_index_icon1_selector);
                    }
                }else if(i == 1){
                    if("".equals(mTexts[i])){
                        compatibleCarTemplate(1);
                    }else{
                        imageViews[i].setBackgroundResource(R.drawable.trade_index_icon2_selector);
                    }
                }else if(i == 2){
                    if("".equals(mTexts[i])){
                        compatibleCarTemplate(2);
                    }else {
                        imageViews[i].setBackgroundResource(R.drawable.trade_index_icon3_selector);
                    }
                }else if(i ==3){
                    if("".equals(mTexts[i])){
                        compatibleCarTemplate(3);
                    }else {
                        imageViews[i].setBackgroundResource(R.drawable.trade_index_icon4_selector);
                    }
                }else if(i ==4){
                    if("".equals(mTexts[i])){
                        compatibleCarTemplate(4);
                    }else {
                        imageViews[i].setBackgroundResource(R.drawable.trade_index_icon5_selector);
                    }
                }
                break;
            }
        }
    }

    /**
     * Replaces the parent's layout params outright with MATCH_PARENT width and the given pixel
     * height. Any weight or margins the bar had are lost.
     */
    public void setBottomBarHeight(int height){
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,height);
        bottomBarParent.setLayoutParams(params);
    }

    public void setIsTradeCarBottomBar(){
        // The bar height is the intrinsic height of the icon5 normal drawable plus 3 px, so a 120
        // px icon gives 123.
        int height = activity.getResources().getDrawable(R.drawable.trade_index_icon5_normal_80).getIntrinsicHeight();
        height += 3;
        setBottomBarHeight(height);
        for(int i = 0 ; i < NUM ; i ++ ){
            if(linearLayouts[i] != null){
                linearLayouts[i].setPadding(0,0,0,0);
            }
            if(imageViews[i] != null){
                imageViews[i].setPadding(0,2,0,0);
            }
            if(textViews[i] != null){
                // The cast requires each label's parent to be a LinearLayout. Margins are zeroed
                // so the label sits tight against the icon.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textViews[i].getLayoutParams();
                params.bottomMargin = 0;
                params.topMargin = 0;
                textViews[i].setLayoutParams(params);
                textViews[i].setTextSize(10);
            }
        }
    }

    /**
     * Chooses bar height in px and font size by exact screen size, always with one line. For
     * example, 720×1280 gives 75 and 17, and width 1080 at any height gives 105 and 15. Width 1200
     * with height 1200 or less falls through to the default of 75 and 15.
     */
    public void setTopBarHeight(int wwidth,int hheight){
        if(wwidth == 1200 && hheight > 1200) {
            setBottomBarHeight(105);
            setFontSizeAndMaxLine(15,1);
        }
        else if(wwidth == 720 && hheight == 1280){
            setBottomBarHeight(75);
            setFontSizeAndMaxLine(17,1);
        }else if(wwidth == 720 && hheight == 1208){
            setBottomBarHeight(75);
            setFontSizeAndMaxLine(17,1);
        }else if(wwidth == 480 && hheight >= 800 && hheight < 960){
            setBottomBarHeight(50);
            setFontSizeAndMaxLine(15,1);
        }else if(wwidth == 1080){
            setBottomBarHeight(105);
            setFontSizeAndMaxLine(15,1);
        }else if(wwidth == 540){
            setBottomBarHeight(75);
            setFontSizeAndMaxLine(15,1);
        }else{
            setBottomBarHeight(75);
            setFontSizeAndMaxLine(15,1);
        }
    }

    /**
     * getIdentifier looks the name up at runtime in this package's id resources and yields 0 when
     * no id has that name.
     */
    private int getCommonId(Activity activity, String resName) {
        return activity.getResources().getIdentifier(resName, "id",
                activity.getPackageName());
    }

    /**
     * Stores the array even when it is null. The array must not be longer than NUM, since
     * textViews is indexed by the same i.
     */
    public void setTabText(String[] mTexts) {
        this.mTexts = mTexts;
        // Resizes the bar only when texts exist, the car template is active and guidType is
        // BOTTOM_GUID.
        if(mTexts != null && TradeUrlConfig.isHomeCar() && guidType == BOTTOM_GUID){
            SetCarBottomHeightAndBack();
        }
            if (mTexts != null && mTexts.length > 0) {
                for (int i = 0; i < mTexts.length; i++) {
                    if (mTexts[i] != null && textViews[i] != null) {
                        // In car mode an empty label is replaced by a full-cell image and the
                        // label stays hidden. Null entries leave their cell untouched.
                        if("".equals(mTexts[i]) && TradeUrlConfig.isHomeCar()){
                            compatibleCarTemplate(i);
                        }else{
                            textViews[i].setVisibility(View.VISIBLE);
                            textViews[i].setText(mTexts[i]);
                        }
                    }
                }
            }
    }

    /**
     * Sizes the bar so each counted tab keeps the icon's aspect ratio: height = screenWidth /
     * count × iconHeight / iconWidth. For example, 720 / 4 × 120 / 180 = 120. Only non-null
     * entries count. With a count of zero nothing changes. mTexts must be non-null.
     */
    public void SetCarBottomHeightAndBack(){
        int count = 0;
        for(int i = 0 ; i <mTexts.length ; i ++){
            if(mTexts[i] != null && textViews[i] != null){
                count += 1;
            }
        }
        if(count != 0) {
            for (int i = 0; i < NUM; i++) {
                if (linearLayouts[i] != null) {
                    linearLayouts[i].setPadding(0, 0, 0, 0);
                    linearLayouts[i].setBackgroundResource(0);
                }
            }
            // The bitmap is decoded only to read its pixel size.
            Bitmap mBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.trade_index_icon1_normal_80);
            int drawableHeight = mBitmap.getHeight();
            int drawableWidth = mBitmap.getWidth();
            int screenWidth = Utils.getScreenWidth(activity);
            Utils.getScreenHeight(activity);
            int bottomHeight = (int) (((screenWidth * 1.0) / (count))
                    * ((drawableHeight * 1.0) / drawableWidth));
            setBottomBarHeight(bottomHeight);
        }
    }

    /**
     * For positions 0 to 4, clears the bitmap, stretches the icon to fill the cell with fresh
     * LinearLayout params and sets that position's normal/pressed selector as the background.
     * Position 5 gets only the bitmap clearing and the stretch.
     */
    @SuppressLint("NewApi")
    private void compatibleCarTemplate(int pos){
        if(pos <= imageViews.length-1){
            imageViews[pos].setImageBitmap(null);
            imageViews[pos].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
            if(pos == 0){
                if(sdk < 16){
                    imageViews[pos].setBackgroundDrawable(SetNewSelector(R.drawable.trade_index_icon1_normal_80,
                            R.drawable.trade_index_icon1_pressed_80));
                }else{
                    imageViews[pos].setBackground(SetNewSelector(R.drawable.trade_index_icon1_normal_80,
                            R.drawable.trade_index_icon1_pressed_80));
                }
            }
            if(pos == 1){
                if(sdk < 16){
                    imageViews[pos].setBackgroundDrawable(SetNewSelector(R.drawable.trade_index_icon2_normal_80,
                            R.drawable.trade_index_icon2_pressed_80));
                }else {
                    imageViews[pos].setBackground(SetNewSelector(R.drawable.trade_index_icon2_normal_80,
                            R.drawable.trade_index_icon2_pressed_80));
                }
            }
            if(pos == 2){
                if(sdk < 16){
                    imageViews[pos].setBackgroundDrawable(SetNewSelector(R.drawable.trade_index_icon3_normal_80,
                            R.drawable.trade_index_icon3_pressed_80));
                }else{
                    imageViews[pos].setBackground(SetNewSelector(R.drawable.trade_index_icon3_normal_80,
                            R.drawable.trade_index_icon3_pressed_80));
                }
            }
            if(pos == 3){
                if(sdk < 16){
                    imageViews[pos].setBackgroundDrawable(SetNewSelector(R.drawable.trade_index_icon4_normal_80,
                            R.drawable.trade_index_icon4_pressed_80));
                }else{
                    imageViews[pos].setBackground(SetNewSelector(R.drawable.trade_index_icon4_normal_80,
                            R.drawable.trade_index_icon4_pressed_80));
                }
            }
            if(pos == 4){
                if(sdk < 16){
                    imageViews[pos].setBackgroundDrawable(SetNewSelector(R.drawable.trade_index_icon5_normal_80,
                            R.drawable.trade_index_icon5_pressed_80));
                }else{
                    imageViews[pos].setBackground(SetNewSelector(R.drawable.trade_index_icon5_normal_80,
                            R.drawable.trade_index_icon5_pressed_80));
                }
            }
        }
    }

    /**
     * A StateListDrawable uses the first state set that matches, so the pressed and selected sets
     * must come before the plain enabled set. The empty set goes last as the catch-all. An id of
     * -1 leaves that state without a drawable.
     */
    private StateListDrawable SetNewSelector(int idNormal, int idPressed)
    {
        StateListDrawable bg = new StateListDrawable();
        Drawable normal = idNormal == -1 ? null : activity.getResources().getDrawable(idNormal);
        Drawable pressed = idPressed == -1 ? null : activity.getResources().getDrawable(idPressed);
        bg.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, pressed);
        bg.addState(new int[] { android.R.attr.state_selected, android.R.attr.state_enabled }, pressed);
        bg.addState(new int[] { android.R.attr.state_enabled }, normal);
        bg.addState(new int[] {}, normal);
        return bg;
    }

    /**
     * Shows dividers 0 through tags.length-2, one fewer than the tag count, so none follows the
     * last tab. Empty tags still count.
     */
    public void showDivider() {
        if(mTags != null && mTags.length > 0) {
            for (int i = 0; i < mTags.length - 1; i++) {
                if (views[i] != null) {
                    views[i].setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Needs all NUM cells and labels to be present, since every index is dereferenced.
     */
    public void setBackground(){
        bottomBarParent.setBackgroundResource(R.drawable.trade_all_nav_bg);
        for(int i = 0 ;i < NUM ; i ++){
            linearLayouts[i].setBackgroundResource(R.drawable.warmcomponion_navtextview_selsecor);
            linearLayouts[i].setPadding(0,0,0,0);
            textViews[i].setTextColor(activity.getResources().getColorStateList(R.drawable.trade_nav_textcolor_selector));
        }
    }


    /**
     * Only non-empty tags make a cell visible; an empty or null entry leaves its cell GONE. tags
     * must not be longer than NUM.
     */
    public void setTabType(String[] tags) {
        this.mTags = tags;
        if (tags != null && tags.length > 0) {
            for (int i = 0; i < tags.length; i++) {
                if (!TextUtils.isEmpty(tags[i]) && linearLayouts[i] != null) {
                    linearLayouts[i].setTag(tags[i]);
                    linearLayouts[i].setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private int getResourceId(String resName) {
        Class<R.drawable> c = R.drawable.class;
        Field field;
        int resId;
        try {
            field = c.getField(resName);
            resId = field.getInt(field.getName());
        } catch (Exception e) {
            resId = R.drawable.logo;
            e.printStackTrace();
        }
        return resId;
    }

    /**
     * A null argument is ignored, so the earlier listener stays in place.
     */
    public void setListener(OnHomeBottomBarClickListener listener) {
        if (listener != null)
            this.listener = listener;
    }

    /**
     * Selection is updated before the listener runs, so the callback sees the clicked cell already
     * selected.
     */
    @Override
    public void onClick(View v) {
        changeBottomBarTabStatue(v.getTag());
        listener.onHomeTabClick(v);
    }

    /**
     * Deselects the cell, icon and label at every index, whatever their tag.
     */
    public void clearTopBarState(){
        for(int i = 0;i < NUM;i++){
            textViews[i].setSelected(false);
            linearLayouts[i].setSelected(false);
            imageViews[i].setSelected(false);
        }
    }

    /**
     * Deselects only the cells whose tag equals tag. tag must be non-null.
     */
    public void clearTopBarState(String tag){
        for(int i = 0 ; i < NUM ;i ++){
            if(tag.equals(linearLayouts[i].getTag())){
                textViews[i].setSelected(false);
                linearLayouts[i].setSelected(false);
                imageViews[i].setSelected(false);
            }
        }
    }

    /**
     * Exactly the cells whose tag equals currentTag become selected and all others are cleared.
     * currentTag must be non-null because equals is called on it.
     */
    public void changeBottomBarTabStatue(Object currentTag) {
        for (int i = 0; i < NUM; i++) {
            if (currentTag.equals(linearLayouts[i].getTag())) {
                textViews[i].setSelected(true);
                linearLayouts[i].setSelected(true);
                imageViews[i].setSelected(true);
            } else {
                textViews[i].setSelected(false);
                linearLayouts[i].setSelected(false);
                imageViews[i].setSelected(false);
            }
        }
    }

    /**
     * Receives the clicked cell layout, whose tag identifies the tab.
     */
    public interface OnHomeBottomBarClickListener {
        void onHomeTabClick(View v);
    }



    /**
     * Scales tempBitmap so its width equals a size chosen by exact screen width; widths not listed
     * keep the 720 values. That width then serves as both canvas size and circle diameter. For
     * example, at 1080 with a title, a 200 px bitmap scales by 98/200 to 98 px. An empty title
     * uses the larger size and flag 2; any other title, including null, uses the smaller size and
     * flag 1.
     */
    public void compatibleScreenForSelfCenter(Activity activity,String title,String key,Bitmap tempBitmap){
        int param_notitle = 170;
        int param_title = 55;
        int mScreenWidth = Utils.getScreenWidth(activity);
        if(mScreenWidth == 720){
            param_notitle = 170;
            param_title = 55;
        }else if(mScreenWidth == 480){
            param_notitle = 158;
            param_title = 52;
        }else if(mScreenWidth == 1080){
            param_notitle = 221;
            param_title = 98;
        }else if(mScreenWidth == 540){
            param_notitle = 160;
            param_title = 51;
        }
        if("".equals(title)){
            Bitmap bitmap = reSizeBitmap(tempBitmap , ((float)param_notitle)/tempBitmap.getWidth());
            setImageViewToRoundImage(key,bitmap,bitmap.getWidth(),bitmap.getWidth(),2);
        }else{
            Bitmap bitmap = reSizeBitmap(tempBitmap , ((float)param_title)/tempBitmap.getWidth());
            setImageViewToRoundImage(key,bitmap,bitmap.getWidth(),bitmap.getWidth(),1);
        }
    }

    private Bitmap reSizeBitmap(Bitmap bitmap, float proportion) {
        Matrix matrix = new Matrix();
        matrix.postScale(proportion, proportion);
        // Scales both axes by the same factor with filtering on, so the aspect ratio is kept.
        Bitmap resizeBmp1 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return resizeBmp1;
    }

    /**
     * Any value other than the two constants falls back to TOP_GUID. The choice takes effect at
     * the next setTabText.
     */
    public void setGuidType(int type){
        if(type != BOTTOM_GUID && type != TOP_GUID){
            guidType = TOP_GUID;
        }else{
            guidType = type;
        }
    }
}
