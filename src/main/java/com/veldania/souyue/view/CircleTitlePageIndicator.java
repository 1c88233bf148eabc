/*
 * Shows a horizontally scrolling row of equally wide circle tabs built from a CircleTitleAdapter,
 * and after a touch ends it snaps a tab near the screen center into place. Scrolling updates the
 * content-space x of the screen center. Each dispatchDraw then gives every tab its own center and
 * that screen center, records the tab to snap to, finds the YAOWEN tab and reports titles near the
 * center. On finger release a handler polls the scroll offset every 5 ms until it stops changing,
 * then scrolls by the recorded offset and reports the chosen index.
 */
package com.veldania.souyue.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldania.souyue.adapter.CircleTitleAdapter;
import com.veldania.souyue.ent.util.DensityUtil;
import com.veldania.souyue.module.HomeBallBean;

import java.math.BigDecimal;

@SuppressLint("NewApi")
public class CircleTitlePageIndicator extends HorizontalScrollView {
	private OnTabClickListener mOnTabClickListener;
	private TitleLayout mTabLayout;
	private CircleTitleAdapter adapter;
	private OnStopScrollListener mOnStopScrollListener;
	private ChangeColorListener mChangeColorListener;
    private Runnable mTabSelector;
	 private int width;
	 /**
	  * Width in pixels of each tab, 59 dp; all tab layout and center math assume this fixed width.
	  */
	 private int MATRIXWIDTH;
	 
	 private double screenCenter;//屏幕中点，固定值
	 private double circleCenter;//圆心 ，随屏幕移动
	 private float screenLeft;
	 private int marginLeft;//像素点左边间隙
	 private float circleHalfWith;//圆中点
	 private float circleLeft;//圆左边
	 private MatrixView layout;
	 private float currentCircleCenter;//当前圆的中心
	 private double preViewRadius;

     private Context context;
    private final int messageWhat=5;
    private VelocityTracker mVelocityTracker;
    /**
     * Set from the latest touch's horizontal velocity: true when the x velocity is positive, false
     * otherwise; it picks which side of the screen center correctScroll searches.
     */
    private boolean scrolldirection;
    private int lastX = 0;
    
    
    
    /**
     * Distance of the previously processed tab in the draw loop; for tab 0 it still holds the last
     * tab's value from the preceding draw.
     */
    private double distanceOld;
    /**
     * Signed offset (screen center minus tab center) of the tab chosen for snapping; the handler
     * scrolls by its negation.
     */
    private double centerDistance;
    private float yaowenWidth;
    private int  yaowenIndex;
    private int  centerIndex;
    public static final int DIRECTIONCENTER = 0;
    public static final int DIRECTIONLEFT = 1;
    public static final int DIRECTIONRIGHT=2;  
     
     public double getPreViewRadius() {
		return preViewRadius;
	}
	public void setPreViewRadius(double preViewRadius) {
		this.preViewRadius = preViewRadius;
	}
	/**
	 * Passes the tab's tag, "index,category,isSubscription" as built in addTab, to the listener; a
	 * listener must be set before any tab is clicked.
	 */
	private final OnClickListener mTabClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			String tags = (String) v.getTag();
			mOnTabClickListener.OnTabClicked(tags);
		}
	};

	public void setmOnTabClickListener(OnTabClickListener mOnTabClickListener){
		this.mOnTabClickListener = mOnTabClickListener;
	}
	public void setmOnStopScrollListener(OnStopScrollListener mOnStopScrollListener){
		this.mOnStopScrollListener = mOnStopScrollListener;

	}
	 
	 public void setmChangeColorListener(ChangeColorListener mChangeColorListener) {
		this.mChangeColorListener = mChangeColorListener;
	}
	public CircleTitlePageIndicator(Context context) {
        this(context,null);
        this.context=context;
	}

	public CircleTitlePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;

		this.setHorizontalScrollBarEnabled(false);

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		width = dm.widthPixels;
		MATRIXWIDTH = DensityUtil.dip2px(context, 59);
		 // Integer division runs before rounding, so an odd width loses its half pixel: 1081 gives
		 // 540.00.
		 screenCenter = new BigDecimal(width / 2).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		 circleCenter = screenCenter;
		mTabLayout = new TitleLayout(context);
		mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
		mTabLayout.setGravity(Gravity.CENTER_VERTICAL);
		mTabLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mTabLayout, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		

	}
	public void notifyDataSetChanged() {
		mTabLayout.removeAllViews();
		// setSubscription receives the computed count before getCount is read, so the tab count
		// can depend on it.
		adapter.setSubscription(caculateCircleCount());
		final int count = adapter.getCount();//包括加号
        String category=null;
        boolean isSubscription=false;
		for (int i = 0; i < count; i++) {
            View title = adapter.getView(i,null,this);
            // When circleList is null, category stays null and isSubscription false for every tab.
            if(adapter.circleList!=null){
                HomeBallBean item=adapter.circleList.get(i);
                category=item.getCategory();
                isSubscription=item.isSubscription();

            }
			addTab(title,i,category,isSubscription);//添加标题圈子
		}
		mTabLayout.setTitleCount(count,MATRIXWIDTH);
		requestLayout();

	}

	public void setCurrentItem(int item) {
		final int tabCount = mTabLayout.getChildCount();
		for (int i = 0; i < tabCount; i++) {
			final View child = mTabLayout.getChildAt(i);
			final boolean isSelected = (i == item);

			child.setSelected(isSelected);
			if (isSelected) {
				animateToTab(item);//滚动当前item到屏幕中间
			}
		}
	}
	
	/**
	 * The scroll is posted rather than run at once, so it reads widths measured after layout; an
	 * earlier pending request is removed so only the latest target scrolls.
	 */
	private void animateToTab(final int position) {
        final View tabView = mTabLayout.getChildAt(position);
		if (mTabSelector != null) {
			removeCallbacks(mTabSelector);
		}
		mTabSelector = new Runnable() {
			@Override
			public void run() {
				// Target is the tab's left edge plus half a tab: with 177 px tabs, position 2
				// scrolls to 442.
				final int scrollPos = tabView.getWidth()
						* position + tabView.getWidth()/2;
				smoothScrollTo(scrollPos, 0);
				mTabSelector = null;
			}
		};
		post(mTabSelector);
	}
	/**
	 * 
	 * @param text title view to add to the tab layout
	 * @param index position
	 * @param category category of circle
	 * @param isSubscription subscription or not
	 */
	private void addTab(View text,int index,String category,boolean isSubscription) {
		text.setTag(index+","+category+","+isSubscription);
		text.setOnClickListener(mTabClickListener);
		mTabLayout.addView(text,new LinearLayout.LayoutParams(MATRIXWIDTH, LinearLayout.LayoutParams.MATCH_PARENT));
	}
	
	public void setViewAdapter(BaseAdapter viewAdapter){
		if (viewAdapter == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}

		// Any adapter other than a CircleTitleAdapter fails here with a ClassCastException.
		adapter = (CircleTitleAdapter) viewAdapter;

		notifyDataSetChanged();

	}

    
    /**
     * 滚动回调
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    	screenLeft = l;
    	// Converts the scroll offset into the content x of the screen center; for example,
    	// scrolled 100 px on a 1080 px screen gives 640.
    	circleCenter = screenLeft+screenCenter;
    	super.onScrollChanged(l, t, oldl, oldt);
    	
    }

    
    @Override
    protected void dispatchDraw(Canvas canvas) {
		// Runs before the children draw, so each MatrixView already has this frame's positions.
		drawSomething();
    	super.dispatchDraw(canvas);
    }

    /***
     * 绘制边框 
     */
	private void drawSomething(){
		for(int i=0;i<mTabLayout.getChildCount();i++){
			layout = (MatrixView)mTabLayout.getChildAt(i);
			ImageView image=(ImageView)layout.getChildAt(0);

			// Integer division: a 177 px tab yields 88, not 88.5.
			circleHalfWith = MATRIXWIDTH / 2;

			circleLeft = layout.getLeft();
			
			currentCircleCenter = circleLeft+circleHalfWith;

			//tell the canvas where circle center current is and screen center cuurent is
			layout.setCurrentX(currentCircleCenter);
			layout.setCurrentCenterX(circleCenter);
			layout.invalidate();


			TextView text=(TextView)layout.getChildAt(1);

			LinearLayout.LayoutParams p =(LinearLayout.LayoutParams)image.getLayoutParams();
			marginLeft= p.leftMargin;

			// Positive when the tab center lies left of the screen center. Example: 177 px tabs,
			// no scroll, 1080 px screen: tabs 0 to 3 give 452, 275, 98 and -79.
			double distance = circleCenter-currentCircleCenter;	
			// Must run before distanceOld is overwritten, because it compares against the previous
			// tab.
			correctScroll(distance,i);//手指松开后校正
			distanceOld=distance;
			HomeBallBean bean=adapter.circleList.get(i);

			if(bean!=null){
				findYaowen(text,i,bean);//找到‘要问’所在的位置
				changeColor(distance,text,i,bean);//改变文字颜色

			}

		}
		firstScroll();//第一次滚动到要问的位置	 
	}
    
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {    
            mVelocityTracker = VelocityTracker.obtain();    
        }    
        mVelocityTracker.addMovement(ev);    
        // Units of 1 give pixels per millisecond; only the sign is used.
        mVelocityTracker.computeCurrentVelocity(1);    
		if (mVelocityTracker.getXVelocity()>0) {
			scrolldirection=true;//true == right ;false == LEFT
		}else{
			scrolldirection=false;
		}
		// Any touch stops firstScroll from reporting again.
		isScrolled = true;
		
		int action = ev.getAction();		
		switch (action) {
		case MotionEvent.ACTION_UP:
			// The view itself travels as the message object, so the handler can read its scroll x
			// while a fling continues.
			handler.sendMessageDelayed(handler.obtainMessage(messageWhat, this), 5);
			break;
		default:
			break;
		}
		  	return super.onTouchEvent(ev);
		
	}
	
	
	
	/**
     * 手指松开后校正主图位置
     * @param distance 屏幕中点与当前圆心的距离
     * @param i 第几个
     */
	  private void correctScroll(double distance,int i){
			// With distances 452, 275, 98 and -79, a rightward touch picks tab 3 (-79 is nearer
			// than 98). A leftward touch keeps overwriting while the distances shrink and ends at
			// tab 2 with 98. Later matches in the loop win.
			if (scrolldirection) {//right
				if((distance < 0) && Math.abs(distance) <= Math.abs(distanceOld)){
					centerDistance=distance;
					centerIndex=i;
				}
			}else{//left
				if((distance > 0) && Math.abs(distance) <= Math.abs(distanceOld)){
					centerDistance=distance;
					centerIndex=i;
				}
			}
	  }
		/**
		 * 找到“要问”的位置
		 * @param text 
		 * @param i 第几个
		 * @param bean
		 */
	  private void findYaowen(TextView text, int i, HomeBallBean bean) {
		if ((adapter.circleList!=null)
				&&(bean.getCategory().equals(HomeBallBean.YAOWEN))){
				// Records the content x of the YAOWEN tab's center and its index, which
				// firstScroll reports; if several tabs match, the last one wins.
				yaowenWidth = MATRIXWIDTH * i +circleHalfWith;
				yaowenIndex = i;
		}
	}
	  
	  public int isFirst = 0;
	  /**
	   * Polls until two readings 5 ms apart match, meaning scrolling has stopped, then snaps.
	   */
	  Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				View scroller = (View) msg.obj;
				switch (msg.what) {
				case messageWhat:
					if (lastX == scroller.getScrollX()) {
						// The cast truncates: a recorded 98 scrolls left 98 px, and -79.5 would
						// scroll right 79.
						scrollBy((int)-centerDistance, 0);//校正主图
						if (mOnStopScrollListener!=null) {
							mOnStopScrollListener.OnStopScroll(centerIndex);
						}
						// Drops any queued polls, so one release produces a single snap.
						handler.removeCallbacksAndMessages(null);
					}else{
						handler.sendMessageDelayed(handler.obtainMessage(messageWhat,scroller), 5);
						lastX = scroller.getScrollX();
					}
					break;
				default:
					break;
				}
			}
		};

	  public boolean isScrolled = false;//判断是否开始滚动动画

		/**
		 * 初次加载的时候自动滚动到要问
		 */
		public void firstScroll(){
			// isFirst lets 0 and 1 through, so at most two reports happen, none after the first
			// touch; until then every draw calls here.
			if((!isScrolled) && (isFirst <= 1)){
					if(mOnStopScrollListener!=null)
						mOnStopScrollListener.OnStopScroll(yaowenIndex);
				isFirst++;
			}
		} 
		
		
		/**
		 * 改变标题颜色
		 * @param distance 图片向中心移动距离
		 * @param text 标题
		 * @param i 第几个圈子
		 */
		private void changeColor(double distance,TextView text,int i,HomeBallBean bean){

			// Only tabs centered within 50 px of the screen center are reported, always with true;
			// nothing is sent when a tab leaves that range.
			if (Math.abs(distance)<=50)
			{
				if (mChangeColorListener!=null) {
					mChangeColorListener.OnChangeText(bean.getTitle(),true);
				}
			}
		}
		/**
		 * 计算要显示多少个圈子 （不考虑左右梯形元素）
		 * @return count
		 */
		private int caculateCircleCount() {  
			//圈子总个数（不算梯形元素）
			int sum = width/MATRIXWIDTH ;
			// Counts the tabs needed to cover the screen, rounding up, then halves rounding down:
			// 1080 px with 177 px tabs gives 6 remainder 18, so 7, then 3.
			if (width%MATRIXWIDTH >0) {
				sum++;
			}
			sum = sum/2;
			Log.v(this.getClass().getName(), "加号个数"+sum);
			return sum;
		}
		
		public static interface OnTabClickListener {
			public void OnTabClicked(String tag);
		}
		
		
		
		public static interface  OnStopScrollListener{
			void OnStopScroll(int index);
		}
		public static interface ChangeColorListener{
			void OnChangeText(String title, boolean isCurrent);

		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}

    
}
