/*
 * Gives the pager a page transformer that turns each page about its vertical axis through its
 * centre while it is swiped.
 */
package cn.lorvaria.crossfireassist.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ViewPager whose pages turn as they are swiped.
 */
public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		Tablet
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		setPageTransformer(false, new ViewPager.PageTransformer() {
			@Override
			public void transformPage(View page, float position) {
				page.setPivotX(page.getWidth() / 2f);
				page.setPivotY(page.getHeight() / 2f);
				// Example: position -0.5 turns the page 15 degrees; pages a full width or more
				// away lie flat.
				page.setRotationY(position > -1 && position < 1 ? -30f * position : 0f);
			}
		});
	}
}
