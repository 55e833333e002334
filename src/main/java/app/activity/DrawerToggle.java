package app.activity;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import edu.umass.livingapp.R;
import sitedata.SiteData;

/**
 * Drawer toggle in side navigation menu
 */
public final class DrawerToggle extends ActionBarDrawerToggle {
    public final BaseMenuActivity menuActivity;

    public DrawerToggle(BaseMenuActivity menuActivity, Activity activity, DrawerLayout drawerLayout, Toolbar toolbar) {
        // BaseMenuActivity passes itself both as menuActivity and as activity.
        super(activity, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        this.menuActivity = menuActivity;
    }

    // Called when the drawer has opened; fetches the navigation menu if it is missing
    @Override
    public final void onDrawerOpened(View view) {
        // Position 1 shows the indicator fully open. The description switches to the close action
        // only while the indicator is enabled.
        super.onDrawerOpened(view);
        // Opening without navigation data starts a fetch instead of refreshing the options menu.
        if (SiteData.getNavigationMenu() == null) {
            new BaseMenuActivity.NavigationMenuFetchTask().execute();
        } else {
            menuActivity.supportInvalidateOptionsMenu();
        }
    }

    // Called when the drawer has closed
    @Override
    public final void onDrawerClosed(View view) {
        // Position 0 shows the indicator fully closed, and the options menu is always refreshed.
        super.onDrawerClosed(view);
        menuActivity.supportInvalidateOptionsMenu();
    }
}
