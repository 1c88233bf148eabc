/*
 * Base for the trade screens. It puts each subclass layout inside a shared scrolling frame and
 * creates the loading and navigation-bar helpers. It also closes the screen on a rightward swipe
 * when isCanRightSwipe is true. dispatchTouchEvent first gives every event to a GestureDetector
 * that reacts to fast horizontal flings, then tracks a slow drag itself, and finishes the activity
 * when either gesture qualifies. Subclasses must call super.onCreate before any touch arrives, and
 * call setContentView before using navi or loadingHelp.
 */
package com.veldania.souyue.trade.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.trade.ui.helper.LoadingHelp;
import com.veldania.souyue.trade.ui.helper.NaviBarHelper;

public abstract class AbstractBaseActivity extends Activity implements NaviBarHelper.OnTopNaviBarClickListener,LoadingHelp.LoadingClickListener {
   /** 加载view帮助类 */
   protected LoadingHelp loadingHelp;
   /** 导航栏帮助类 */
   protected NaviBarHelper navi;
   
   protected LayoutInflater mInflater;
   /** 是否处理滑动操作事件 */
   private boolean isFinish=false;
   /** 记录x轴点击的事件 */
   private float mLastMotionX;
   
   /**
    * Swipe-to-close is off unless a subclass sets this to true.
    */
   protected boolean isCanRightSwipe = false;
   
   @Override
   protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // The detector is created here, and dispatchTouchEvent depends on it.
	    detector = new GestureDetector(gestureListener);
        Thread.getDefaultUncaughtExceptionHandler();
   }
   
   @Override
   public void setContentView(int layoutResID) {
	      // The given layout is not set directly. The shared frame is set first, and the subclass
	      // layout is inflated into its mcontent container.
	      super.setContentView(R.layout.trade_abs_content_scroll);
	      mInflater = LayoutInflater.from(this);
	      FrameLayout mContentView = (FrameLayout) findViewById(R.id.mcontent);
	      mInflater.inflate(layoutResID, mContentView, true);
	      View lhroot = findViewById(R.id.load_root);
	      loadingHelp = new LoadingHelp(lhroot, this);  //加载view帮助类
	      navi = new NaviBarHelper(this, "");  //导航帮助类
	      navi.showLeft(); //显示导航左上角
	      // Subclasses may replace this listener, as ADDetailActivity does.
	      navi.setListener(this);
   }
   @Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0 ,R.anim.right_out);
	}
   @Override
   public void onLeftClick(View v) {
	  finish();
	  overridePendingTransition(0 ,R.anim.right_out);
   }
   @Override
		public void onRightClick(View v) {
		}

	@Override
	public void onLoadFromError(LoadingHelp loadingHelp) {
	}
	
	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		/**
		 * velocityX  速率检测
		 */
		public boolean onFling(MotionEvent e1, MotionEvent e2,float velocityX, float velocityY) {
			boolean isFling=false; 
			// The ratio of vertical to horizontal speed. Below 0.27 the fling is within about 15
			// degrees of horizontal. For example, velocityX 2000 and velocityY 400 gives 0.2,
			// which qualifies.
			float anagle = Math.abs(velocityY/velocityX);
			
		    if (velocityX > 1000 && anagle < 0.27&&isCanRightSwipe){
		    		isFling = true;
		    		finishAnimation(AbstractBaseActivity.this);
		    }
			return isFling;
		}

	};
	private GestureDetector detector ;
	

	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean isValid=true;
		 // When the detector consumes the event (a qualifying fling), it is not passed to the
		 // views, and true is returned.
		 if(!detector.onTouchEvent(ev)){
			 int action = ev.getAction();
			 final float x = ev.getX();
			 switch (action) {
				case MotionEvent.ACTION_DOWN:{
					mLastMotionX=x;
				}break;
				case MotionEvent.ACTION_MOVE:{
					final float deltaX = x - mLastMotionX;
					// A drag counts once it passes half the window width. On a 1080 px window that
					// is more than 540 px to the right of the down point.
					if (deltaX>getWindow().getDecorView().getMeasuredWidth()/2&&isCanRightSwipe) {
						 isFinish=true; //设置滑动过程标记
						 finishAnimation(AbstractBaseActivity.this);
						 return isValid;
					}
				}break;
				case MotionEvent.ACTION_UP:{
					// The UP that ends a swipe-close is swallowed so it does not also register as
					// a click.
					if (isFinish) { //如果正在滚动不处理点击事件
						isFinish=false;
						return isValid;
					}
				}break;
			}
			 isValid=super.dispatchTouchEvent(ev);
		 }
		 
		return isValid;
	}
	
	/**
	 * Checks whether the raw screen point of the event lies strictly inside the view's on-screen
	 * bounds; points on an edge count as outside.
	 */
	private boolean isTouchInsideView(final MotionEvent ev, final View currentFocus) {
		int scrcoords[] = new int[2];
        currentFocus.getLocationOnScreen(scrcoords);
		
        if (ev.getRawX() > scrcoords[0] && ev.getRawY() > scrcoords[1] && ev.getRawX() < (scrcoords[0] + currentFocus.getWidth()) && ev.getRawY() < (scrcoords[1] + currentFocus.getHeight())) {
             return true;
        } else {
             return false;
        }
	}

	/**
	 * @Description: finishAnimation ：当手指向右滑动时候实现Activity 跳转动画,退出当前Activity
	 */
	public  void finishAnimation(Activity activity){
		// The activity is finished first, and then the right-side enter and exit animations are
		// set.
		activity.finish();
		activity.overridePendingTransition(R.anim.right_in,R.anim.right_out);
	}
}
