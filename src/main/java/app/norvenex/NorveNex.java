/*
 * Shows a bottom bar built on the Material transient bottom bar, whose content holds a looping
 * busy image. The base class calls the content callback to animate that content in and out. The
 * callback keeps the content view and its animation drawable, starting the animation on entry and
 * stopping it on exit.
 */
package app.norvenex;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.material.snackbar.BaseTransientBottomBar;

import edu.umass.livingapp.R;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

import com.google.android.material.snackbar.ContentViewCallback;

public final class NorveNex extends BaseTransientBottomBar<NorveNex> {
    public static final int INITIAL_STATE = 0;
    
    public NorveNex(ViewGroup newParent,
                           View newContent,
                           LoadingContentView newContentViewCallback)
    {
        super(newParent, newContent, newContentViewCallback);
    }
    
    public static final class LoadingContentView implements ContentViewCallback {
        public final View view;
        public final AnimationDrawable busyAnimation;
        
        /**
         * The view must contain snack_busyBox holding an AnimationDrawable, or the lookup or cast
         * fails here.
         */
        public LoadingContentView(View newView) {
            view = newView;
            ImageView busyImage = view.findViewById(R.id.snack_busyBox);
            busyAnimation = (AnimationDrawable)busyImage.getDrawable();
        }
        
        // Shrinks the content vertically and stops the busy animation.
        @Override
        public final void animateContentOut(int delay, int duration) {
            view.setScaleY(1.0F);
            ViewPropertyAnimatorCompat animator = ViewCompat.animate(view);
            // When there is no view, the scale change is skipped.
            if (view != null) {
                view.animate().scaleY(0.0F);
            }
            // Duration and delay set after scaleY still apply, since the property animation begins
            // on a later frame; the passed delay and duration are not used.
            animator.setDuration(180);
            animator.setStartDelay(0);
            busyAnimation.stop();
        }
        
        // Starts the busy animation and grows the content vertically after a short delay.
        @Override
        public final void animateContentIn(int delay, int duration) {
            busyAnimation.start();
            view.setScaleY(0.0F);
            ViewPropertyAnimatorCompat animator = ViewCompat.animate(view);
            if (view != null) {
                view.animate().scaleY(1.0F);
            }
            animator.setDuration(180);
            // Entry waits 70 ms, so scale grows from 0 to 1 over 180 ms and ends 250 ms after the
            // call.
            animator.setStartDelay(70);
        }
    }
}
