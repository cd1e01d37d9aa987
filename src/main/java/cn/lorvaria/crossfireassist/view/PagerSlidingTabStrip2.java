package cn.lorvaria.crossfireassist.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab strip with a settable underline colour.
 */
public class PagerSlidingTabStrip2 extends PagerSlidingTabStrip {

	public PagerSlidingTabStrip2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Redraws at once, so the new underline colour shows without waiting for another change.
	 */
	public void setUnderlineColor(int color) {
		underlineColor = color;
		invalidate();
	}
}
