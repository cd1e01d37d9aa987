package cn.lorvaria.crossfireassist.util;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Brings a screen's views in one after another with a transition.
 */
public class SwitchAnimationUtil {
	private static final long DURATION = 300, DELAY = 80;

	public enum AnimationType {
		FLIP_HORIZON
	}

	/** Flips the root's children in about their vertical axis, one after another. */
	public void startAnimation(View root, AnimationType type) {
		// A root with no children to flip is left as it is.
		if (!(root instanceof ViewGroup)) {
			return;
		}
		ViewGroup group = (ViewGroup) root;
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			// Set at once so a child waiting out its delay already sits edge-on rather than
			// showing flat.
			child.setRotationY(90);
			ObjectAnimator flip = ObjectAnimator.ofFloat(child, "rotationY", 90, 0);
			flip.setDuration(DURATION);
			// Child i starts i × 80 ms late. For example, the fourth child (i = 3) starts at 240
			// ms and is flat at 540 ms.
			flip.setStartDelay(i * DELAY);
			flip.start();
		}
	}
}
