/*
 * Falling-coin animation drawn on a translucent SurfaceView that sits on top of other windows.
 * Once the surface is created, a background thread redraws about every 20 ms. Each frame clears
 * the canvas, drops coins marked finished, then moves and draws the rest. Each coin falls past
 * mEndY and wraps to the top a set number of times before it is flagged for removal. When no coins
 * remain, or a frame throws, the UI handler tells the listener once and drops the coin lists.
 */
package com.veldania.souyue.slotmachine.widget.dropcoin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.animation.AccelerateInterpolator;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.slotmachine.util.EnvConfig;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class DropingCoinView extends SurfaceView implements SurfaceHolder.Callback,
// 类似线程
        Runnable {
	enum LotteryType {
		CommonLottery, ThirdLottery, secondLottery, FirstLottery, SpecialLottery
	}
	/**
	 * Set by the surface callbacks and read by the render loop in run, which exits once it is
	 * false.
	 */
	private boolean mGameRun = true;
	private Context mCtx;
	private int interval = 4;  //间距
	public Bitmap coinMoveBitmaps[] = new Bitmap[7];  //金币位图
	private int distance;
	private int[] mWindowWH;  //窗口的宽高，{宽,高}
	private SurfaceHolder mSurfaceHolder;
	private int bitmapHeight;
	private int bitmapWidth;
	private int mEndY;//要刷图的目标高度
	private int mLoop;
	private LotteryType mLotteryType;
	private Paint mPaint;
	ArrayList<CoinItem> coinItems = new ArrayList<CoinItem>();
	ArrayList<CoinItem> dismissCoinItems = new ArrayList<CoinItem>();
	AccelerateInterpolator aInterpolator = new AccelerateInterpolator();
	Matrix m = new Matrix();
	
	public DropingCoinView(Context context , int endY , int[] wh , int loop) {
		super(context);
		mEndY = endY;
		mWindowWH = wh;
		// A loop of 1 means five wraps per coin, anything else two; coins copy this when initView
		// builds them.
		mLoop = loop == 1 ? 5 :2;
		initView();
	}

	public DropingCoinView(Context context, AttributeSet attrs){
		super(context, attrs);
		mWindowWH = new int[]{getWidth(),getHeight()};
		initView();
	}
	
	public DropingCoinView(Context context, AttributeSet attrs , int defStyle){
		super(context, attrs, defStyle);
		mWindowWH = new int[]{getWidth(),getHeight()};
		initView();
	}
	
	public void setLotteryType(LotteryType lotteryType) {
		mLotteryType = lotteryType;
	}
	
	/**
	 * Despite its name, this only schedules the stop message after the given number of seconds.
	 */
	public void setLotteryType(int delay) {
		convertToUiHandler.sendEmptyMessageDelayed(0, delay * 1000L);
	}
	
	/**
	 * CoinItem copies the wrap count in its constructor, so this leaves coins already built in
	 * initView unchanged.
	 */
	public void setWinCoinType(int loop) {
		mLoop = loop ==1 ? 5 :2;
	}
	CoinDropChangeListener mChangeListener ;
	
	public void setCoinDropChangeListener (CoinDropChangeListener listener) {
		mChangeListener = listener;
	}
	
	public void setBasePint(int basePint) {
		mEndY = basePint;
	}
	private void initView(){
		mCtx = getContext();
		setFocusable(true);
		mSurfaceHolder = getHolder();
		mSurfaceHolder.addCallback(this);
		// 透明
		mSurfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
		mPaint = new Paint();
		mPaint.setTypeface(Typeface.DEFAULT);
		mPaint.setAntiAlias(true);
		setZOrderOnTop(true);
		// 加载所有金币动画
		coinMoveBitmaps[0] = EnvConfig.getResizedBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.tg_coin1));
		// Size is taken from the first frame only and is used for every coin's placement and wrap
		// height.
		bitmapHeight = coinMoveBitmaps[0].getHeight();
		bitmapWidth = coinMoveBitmaps[0].getWidth();
		coinMoveBitmaps[1] = EnvConfig.getResizedBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.tg_coin2));
		coinMoveBitmaps[2] = EnvConfig.getResizedBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.tg_coin3));
		coinMoveBitmaps[3] = EnvConfig.getResizedBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.tg_coin4));
		coinMoveBitmaps[4] = EnvConfig.getResizedBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.tg_coin5));
		coinMoveBitmaps[5] = EnvConfig.getResizedBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.tg_coin6));
		coinMoveBitmaps[6] = EnvConfig.getResizedBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.tg_coin7));
		// Each of the 50 coins starts at a random y in (-(mEndY + bitmapHeight), 0]; with mEndY
		// 800 and a 50 px coin that is -850 to 0, so coins enter the view staggered.
		for (int i = 0; i < 50; i++) {
			coinItems.add(new CoinItem(mLoop));
		}
		// Pixels each coin moves down per frame.
		interval = EnvConfig.convertAdaptHeightInt(25);
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {	//创建
		Log.i("coin" , "surfaceCreated()");
		mGameRun = true;
		new Thread(this).start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.i("coin" , "surfaceCreated()");
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {  //关闭
		Log.i("coin" , "surfaceDestroyed()");
		mGameRun = false;
	}

	@Override
	public void run() {
		while (mGameRun) {
			long startMillion = new Date().getTime();
			Canvas c = null;
			Bitmap cycle = null;
			try {
				synchronized (mSurfaceHolder) {
					c = mSurfaceHolder.lockCanvas();
					cycle = doDraw(c);
					// Sleeps out the rest of a 20 ms frame; a 7 ms draw leaves a 13 ms sleep,
					// while a draw over 20 ms gives no sleep.
					Thread.sleep(Math.max( 0 , 20 - (new Date().getTime() - startMillion)));
		        }
			} catch (Exception e) {
				e.printStackTrace();
				// A failed frame takes the same stop path as running out of coins.
				convertToUiHandler.sendEmptyMessage(0);
			} finally {
				// The canvas is posted only if lockCanvas returned one.
				if (c != null ) {
					// 结束锁定画图，并提交改变。
					mSurfaceHolder.unlockCanvasAndPost(c);
					if (cycle != null) {
						cycle.recycle();
					}
				}
			}
		}
	}
	
	private Bitmap doDraw(Canvas c) {
		if (c != null) {
			cleanCanvas(c);
			// The handler nulls the list after stopping, so later frames only clear the surface.
			if (coinItems == null) {
				return null;
			}
			dismissCoin();
			for (CoinItem coinItem : coinItems) {  //遍历重新绘制
				coinItem.draw(c);
			}
		}
        return null;
	}
	
	/**
	 * 计算并消灭金币
	 */
	private void dismissCoin() {
		// 记录金币的消灭信息
		dismissCoinItems.clear();
		//将所有需要消灭的都识别出来
		Iterator<CoinItem> iterator = coinItems.iterator();
        // Removal happens in a second pass because removing from coinItems while iterating it
        // would throw ConcurrentModificationException.
        while (iterator.hasNext()) {
        	CoinItem item = iterator.next();
            if (item.isNeedDismiss) {
            	dismissCoinItems.add(item);
            }
        }
        //按顺序消灭金币
        iterator = dismissCoinItems.iterator();
        while (iterator.hasNext()) {
        	CoinItem dismissMmodel = iterator.next();
        	dismissMmodel.destoryBitmap();
        	coinItems.remove( dismissMmodel);
        	// This may fire more than once; the handler's onStopOneTime flag keeps the listener
        	// call to one.
        	if (coinItems.size() <= 0){
        		convertToUiHandler.sendEmptyMessage(0);
        	}
        }
	}

	/**
	 * A Handler built without a Looper binds to the constructing thread's Looper, so the stop work
	 * runs there and not on the render thread.
	 */
	Handler convertToUiHandler = new Handler() {
		boolean onStopOneTime = false;
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// With no listener set, the message is ignored and the flag stays false, so a later
			// message can still notify.
			if (!onStopOneTime && mChangeListener != null) {
				onStopOneTime = true;
				mChangeListener.stopDrop(DropingCoinView.this);
				// Locks the same monitor as the render loop so the lists are not nulled in the
				// middle of a frame.
				synchronized (mSurfaceHolder) {
				// The lists are released only when coins were just dismissed; the delayed or
				// exception path may leave them in place.
				if (dismissCoinItems != null && dismissCoinItems.size() > 0) {
					for (CoinItem dismissCoin : dismissCoinItems) {  //销毁位图
		        		dismissCoin.destoryBitmap();
		        	}
					dismissCoinItems.clear();
					dismissCoinItems = null;
					coinItems=null;
				}
				}
			}
		};
	};

	/**
	 * 清除画布
	 * @param canvas 画布
	 */
	private void cleanCanvas(Canvas canvas) {
		// 清屏操作
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		mPaint.setAlpha(255);
	}
	
	class CoinItem{
		
		private Bitmap newBitmap;
		/**
		 * A random starting frame from 0 to 6 keeps the coins from spinning in step.
		 */
		private int bitmapIndex = (int) (Math.random()*7);
		private boolean frameChangeFlag = false;//动画切换标示
		private int loop;
		private int x ;
		private int y ;
		public boolean isNeedDismiss = false;
		
		public CoinItem(int loop) {
			this.loop = loop;
			x = (int) (Math.random() * (mWindowWH[0] - bitmapWidth));
			y = (int) (Math.random() * -(mEndY + bitmapHeight));
		}
		
		void draw(Canvas c) {
			y += interval;
			// With loop 2 the coin wraps three times (loop 2, 1, 0, then -1), completing three
			// falls. On the next frame it is flagged and moved below the window.
			if ((y > mEndY) && (loop >= 0)) {
				y = 0-bitmapHeight;
				loop--;
			} else if (loop < 0){
				isNeedDismiss = true;
				y = mWindowWH[1] + bitmapHeight;
			}
			
			newBitmap = coinMoveBitmaps[bitmapIndex];
			c.drawBitmap(newBitmap, x, y, mPaint);
			if (frameChangeFlag) {
				// The frame advances on every second draw, so a full seven-frame spin takes 14
				// frames.
				bitmapIndex = ++bitmapIndex % 7;
				frameChangeFlag = false;
			}else {
				frameChangeFlag = true;
			}
		}
		/**
		 * Only drops this coin's reference; the shared bitmaps in coinMoveBitmaps are not
		 * recycled.
		 */
		public void destoryBitmap() {
			if (newBitmap != null) {
				newBitmap = null;
			}
		}
	}

	/**
	 * stopDrop is called at most once, on the handler's thread.
	 */
	public interface CoinDropChangeListener {
		
		public void stopDrop(DropingCoinView coinView);
	}
}
