/*
 * On every global layout pass, adjusts a NavigationView's inset foregrounds to where it sits on
 * screen. The top inset and the menu presenter's behind-status-bar state follow whether the view's
 * top edge is at screen y 0. The bottom inset is drawn only when the view is as tall as the
 * hosting activity's content and the navigation bar colour is not fully transparent. The presenter
 * is a field NavigationView does not expose, so it is read through reflection.
 */
package app.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.ViewTreeObserver;

import java.lang.reflect.Field;

import com.google.android.material.navigation.NavigationView;

import com.google.android.material.internal.NavigationMenuPresenter;

public final class NavigationInsetListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final NavigationView navigationView;

    public NavigationInsetListener(NavigationView navigationView) {
        this.navigationView = navigationView;
    }

    @Override
    public final void onGlobalLayout() {
        boolean atTop;
        boolean heightsMatch;
        boolean navBarVisible;
        int[] location = new int[2];
        // This fills the array in place. Index 1 is the screen y of the top edge,
        // and 0 means the view touches the top of the screen.
        this.navigationView.getLocationOnScreen(location);
        if (location[1] == 0) {
            atTop = true;
        } else {
            atTop = false;
        }
        NavigationMenuPresenter insetPresenter = presenterOf(this.navigationView);
        // The presenter is written only when its state differs, since this runs on every layout
        // pass.
        if (insetPresenter.isBehindStatusBar() != atTop) {
            insetPresenter.setBehindStatusBar(atTop);
        }
        this.navigationView.setDrawTopInsetForeground(atTop);
        Context context = this.navigationView.getContext();
        Activity activity = null;
        // Unwrap the context chain until the hosting activity is found.
        while (true) {
            // An Activity is itself a ContextWrapper, so it passes this check. A context that is
            // neither ends the walk with no activity.
            if (!(context instanceof ContextWrapper)) {
                break;
            }
            if (context instanceof Activity) {
                activity = (Activity) context;
                break;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        // With no activity found, the bottom inset setting is left as it was.
        if (activity != null) {
            if (activity.findViewById(android.R.id.content).getHeight() == this.navigationView.getHeight()) {
                heightsMatch = true;
            } else {
                heightsMatch = false;
            }
            // Color.alpha gives 0 to 255. A colour of 0x80000000 has alpha 128 and counts as
            // visible, while 0x00000000 does not.
            if (Color.alpha(activity.getWindow().getNavigationBarColor()) != 0) {
                navBarVisible = true;
            } else {
                navBarVisible = false;
            }
            boolean drawBottom = true;
            if (!heightsMatch || !navBarVisible) {
                drawBottom = false;
            }
            this.navigationView.setDrawBottomInsetForeground(drawBottom);
        }
    }

    /** The view's menu presenter, which the view keeps to itself. */
    private static NavigationMenuPresenter presenterOf(NavigationView navigationView) {
        try {
            Field presenter = NavigationView.class.getDeclaredField("presenter");
            presenter.setAccessible(true);
            return (NavigationMenuPresenter) presenter.get(navigationView);
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible field surfaces as IllegalStateException, with the
            // reflective error as its cause.
            throw new IllegalStateException(e);
        }
    }
}
