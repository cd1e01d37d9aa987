package cn.lorvaria.crossfireassist.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * A short press animation on a tapped view, after which the click is handed on.
 */
public class ButtonClickAnimationUtil {
	private static final long DURATION = 100;

	public interface ClickAnimation {
		void onClick(View v);
	}

	public static void animateClickView(final View view, final ClickAnimation clickAnimation) {
		// The press shrinks the view to 90% over 100 ms; the click is delivered only when that
		// ends.
		view.animate().scaleX(0.9f).scaleY(0.9f).setDuration(DURATION)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						// The view's animator keeps its listener, so it is cleared first;
						// otherwise the end of this grow-back would fire onClick a second time.
						view.animate().setListener(null).scaleX(1f).scaleY(1f).setDuration(DURATION);
						clickAnimation.onClick(view);
					}
				});
	}
}
