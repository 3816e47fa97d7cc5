/*
 * Shows and hides views with a linear alpha fade, 250 ms unless a duration is given. Overloads can
 * show one view while hiding any number of others, all with the same duration. Visibility changes
 * only at the edges of the animation: a shown view becomes VISIBLE when its fade-in starts, and a
 * hidden view becomes GONE once its fade-out ends.
 */
package net.soltato.tpublishercore.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

public class ViewUtil {

    public static void showView(View view, boolean show) {
        fadeView(view, show, 250);
    }

    public static void showView(View view, boolean show, int animDuration) {
        fadeView(view, show, animDuration);
    }

    /**
     * The shown view starts first, then each view in the argument list fades out; with no views to
     * hide, only the show runs.
     */
    public static void showView(View viewToShow, View ... viewsToHide) {
        showView(viewToShow, true);
        for(View viewToHide : viewsToHide)
            showView(viewToHide, false);
    }

    public static void showView(View viewToShow, int animDuration, View ... viewsToHide) {
        showView(viewToShow, true, animDuration);
        for(View viewToHide : viewsToHide)
            showView(viewToHide, false, animDuration);
    }

    private static void fadeView(final View view, final boolean show, int animDuration) {
    	// Alpha goes from 0 to 1 when showing and from 1 to 0 when hiding.
    	Animation anim = new AlphaAnimation(show ? 0 : 1, show ? 1 : 0);
		anim.setInterpolator(new LinearInterpolator());
		anim.setDuration(animDuration);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// A view that was GONE must become VISIBLE at the start, or its fade-in would not
				// be seen.
				if (show)
					view.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// GONE is set only after the fade-out finishes, so the view stays drawn while
				// fading and then frees its layout space.
				if (!show)
					view.setVisibility(View.GONE);
			}
		});
		
		view.startAnimation(anim);
    }
}
