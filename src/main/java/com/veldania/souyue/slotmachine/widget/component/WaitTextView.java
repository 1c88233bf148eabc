/*
 * A TextView that, after startDrawEllipsis, rewrites its text every second as the fixed content
 * plus one to six dots and paints it itself in white. stopDrawEllipsis returns drawing to the
 * normal TextView path and cancels the pending tick. The Handler, the Task and the isDrawEllipsis
 * flag are shared, and each tick re-posts itself only while the flag is set.
 */
package com.veldania.souyue.slotmachine.widget.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

public class WaitTextView extends TextView{
String content = "等待群摇结果";
String ellipsis = "......";
private boolean isDrawEllipsis = false;
private Handler handler ;
private Task task;
public WaitTextView(Context context) {
		super(context);
		init();
}
	
public WaitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
}

public WaitTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
}

private void init() {
	// The no-argument Handler binds to the constructing thread's Looper, so each tick's setText
	// runs on that thread.
	handler = new Handler();
}
	@Override
 	protected void onDraw(Canvas canvas) {
		if (!isDrawEllipsis) {
			super.onDraw(canvas);
		}else{
			drawEllipsis(canvas);
		}
	}
	
	private void drawEllipsis(Canvas canvas){
        TextPaint textPaint = getPaint();   
        Rect targetRect = new Rect(0, 0, getWidth(), getHeight());
        Rect rect = new Rect();
        textPaint.getTextBounds(content, 0, content.length(), rect);
        int textWidth = rect.width();  
        textPaint.setColor(Color.WHITE);  
        
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // Centres the text box vertically: for height 100, top -30 and bottom 8, (100-38)/2 = 31,
        // minus -30 gives baseline 61.
        int baseline = targetRect.top + (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;  
        // The x position is measured from content alone, so it stays put while the dots grow.
        canvas.drawText(getText().toString(), targetRect.centerX()-textWidth/2, baseline, textPaint); 
	}
	
	public void startDrawEllipsis(){
		isDrawEllipsis = true;
		task = new Task();
		handler.postDelayed(task, 1000);
	}
	
	public void stopDrawEllipsis(){
		isDrawEllipsis = false;
		if (task !=null) {
			handler.removeCallbacks(task);
			task = null;
		}
	}
	

    private class Task implements Runnable {  
	    int pos = 0;
        @Override  
        public void run() {  
        	Log.i("aaa", "run ...");
           if (isDrawEllipsis) {
        	   synchronized (this) {
        		   // Cycles the dot count: after six dots pos resets, so the next tick shows one
        		   // dot again.
        		   if (pos>=ellipsis.length()) {
        			   pos = 0;
        		   }
				String everyText = ellipsis.substring(0, ++pos);
				setText(content+everyText);
				invalidate();
				handler.postDelayed(this, 1000);
			}
		}
        } 
        
    } 

}
