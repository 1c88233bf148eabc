package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

import com.veldania.souyue.ui.indicator.TabPageIndicator;

/**
 * The tab row shown above (outside) a page: the app's TabPageIndicator.
 */
public class OuterTabPageIndicator extends TabPageIndicator {

    public OuterTabPageIndicator(Context context) {
        super(context);
    }

    public OuterTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
