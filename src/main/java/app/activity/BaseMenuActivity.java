/*
 * Base activity that builds the side drawer, toolbar and user menu item, and keeps them in step
 * with the site-wide menu and theme data. onCreate inflates the layout, finds the drawer views,
 * hides the toolbar and action bar, and locks the drawer closed. The navigation and user menu
 * callbacks store their data and rebuild the drawer adapter from both. Navigation data goes in
 * navigationMenuData and user data goes in the anchor view's tag. Each callback then invalidates
 * the options menu, so onPrepareOptionsMenu can relabel and re-icon the user item. Theme updates
 * tint the navigation icon, recolor the toolbar and drawer, and replay both menus.
 */
package app.activity;

import android.app.ActivityManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.snackbar.BaseTransientBottomBar;

import app.norvenex.NorveNex;
import app.webview.MenuFetchRequest;
import core.AppState;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import renvitro.MutableRenviTro;
import tordelor.utils.NavbarBackground;
import logging.Logger;
import menudata.MenuData;
import sitedata.SiteData;
import sitedata.SiteTheme;

import edu.umass.livingapp.R;

import welbemex.tordelor.activity.ModuleActivity;
import welbemex.tordelor.application.TordelorApplication;
import welbemex.tordelor.views.Toolbar;

/**
 * An abstract base class that manages the side navigation drawer, the toolbar and the user menu.
 */
public abstract class BaseMenuActivity extends AppCompatActivity implements SiteData.MenuListener, SiteTheme.Listener {

    public static final String TAG = "b0";
    public static final float MENU_WIDTH = 280.0f;

    public View left_drawer;
    public ListView left_drawerList;
    public DrawerLayout mDrawerLayout;
    public NorveNex snackbar;
    public DrawerToggle mDrawerToggle;
    public Bundle extras;
    public Toolbar mToolbar;
    public MenuItem userMenuItem;
    /**
     * Set by PluginActivity.showMenu when a menu was missing. The next non-null menu update on a
     * ModuleActivity clears it before posting a runnable, so only that first update acts on it.
     */
    public boolean menuRefreshPending = false;
    /** The navigation menu the drawer shows, above the user menu. */
    public MenuData navigationMenuData;

    public abstract void runSearch(MutableRenviTro mutableRenviTro);

    /**
     * Handler for drawer item clicks; PluginActivity reads the clicked item's target through
     * getMenuTagRenviTro.
     */
    public abstract void menuClick(View v);

    /**
     * Stores the loaded profile bitmap as a drawable in the drawer layout's tag under the
     * drawer_layout id, then invalidates the options menu so onPrepareOptionsMenu uses it as the
     * user item icon. It is held in a field so finish can cancel the request with the same target.
     * On failure the tag stays empty and the themed default icon remains.
     */
    public final Target profileIconTarget = new Target() {
        @Override
        public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            mDrawerLayout.setTag(R.id.drawer_layout, new BitmapDrawable(getResources(), bitmap));
            supportInvalidateOptionsMenu();
        }

        @Override
        public final void onPrepareLoad(Drawable drawable) {
        }

        @Override
        public final void onBitmapFailed(Exception e, Drawable errorDrawable) {
            Logger.error("picasso profile usermenu callback fail");
        }
    };

    /**
     * Replaces the toolbar's navigation icon with the loaded bitmap. A failure only logs, so the
     * current icon stays.
     */
    public final Target navTargetIconTarget = new Target() {
        @Override
        public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            mToolbar.setNavigationIcon(new BitmapDrawable(getResources(), bitmap));
        }

        @Override
        public final void onPrepareLoad(Drawable drawable) {
        }

        @Override
        public final void onBitmapFailed(Exception e, Drawable errorDrawable) {
            Logger.error("picasso profile navtarget callback fail");
        }
    };

    @Override
    public void finish() {
        super.finish();
        // Cancelling both loads stops their callbacks from touching this activity's views after it
        // finishes. Removing the observer keeps later menu updates away from it.
        Picasso.get().cancelRequest(profileIconTarget);
        Picasso.get().cancelRequest(navTargetIconTarget);
        SiteData.observers.remove(this);
    }

    /**
     * Closes the drawer and returns the target stored on the item view under the left_drawer_list
     * key. If the view's plain tag is set, throw null raises a NullPointerException before the
     * drawer is touched.
     */
    public MutableRenviTro getMenuTagRenviTro(View view) {
        // views carrying a plain tag are rejected
        if (view.getTag() != null) {
            throw null;
        }
        mDrawerLayout.closeDrawer(left_drawer);
        return (MutableRenviTro) view.getTag(R.id.left_drawer_list);
    }

    public NorveNex getSnackbar() {
        return snackbar;
    }

    /**
     * Shows a loading bar at the bottom of content_frame, unless the activity is finishing or the
     * current bar is still shown, so repeated calls don't stack bars. A new bar is built on each
     * show and replaces the snackbar field.
     */
    public void showBottomLoader(int duration) {
        if (!isFinishing()) {
            if (snackbar != null) {
                boolean shown = snackbar.isShown();
                if (shown) {
                    Logger.debug("skip show loader");
                    return;
                }
            }

            // Init loading snackbar
            FrameLayout contentFrame = findViewById(R.id.content_frame);
            // The frame is passed as parent only for layout params; the false flag leaves the view
            // unattached here.
            View loaderView = LayoutInflater.from(contentFrame.getContext()).inflate(R.layout.snackbar_loader, contentFrame, false);
            NorveNex snack = new NorveNex(contentFrame, loaderView, new NorveNex.LoadingContentView(loaderView));
            snack.setDuration(duration);
            snackbar = snack;
            // Padding is cleared so the loader view fills the bar to its edges.
            snack.getView().setPadding(0, 0, 0, 0);
            snackbar.show();
        } else {
            Logger.debug("skip show loader");
        }
    }
    public void showBottomLoader() {
        // With no duration given, the loader stays until it is dismissed.
        showBottomLoader(BaseTransientBottomBar.LENGTH_INDEFINITE); // Default value
    }


    /**
     * Refresh the navigation drawer menu
     *
     * @param menuData the latest navigation menu data
     */
    @Override
    public void navigationMenuUpdate(MenuData menuData) {
        Logger.debug("Updating the navigation menu");
        // Null data is logged and ignored, so the drawer keeps its last menu.
        if (menuData != null) {
            if (menuRefreshPending && this instanceof ModuleActivity) {
                ModuleActivity moduleActivity = (ModuleActivity) this;
                menuRefreshPending = false;
                runOnUiThread(new NavigationMenuRunnable(moduleActivity));
            }
            setupNavigationMenu(menuData);
            // The options menu is invalidated so the user item is re-evaluated against the new
            // drawer state.
            supportInvalidateOptionsMenu();
        } else {
            Logger.debug("navigationMenuUpdate received null data");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // mDrawerToggle is created in onCreate, so configuration changes before that are not
        // forwarded.
        if (mDrawerToggle != null) {
            mDrawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate(Bundle savedBundle) {
        super.onCreate(savedBundle);

        getResources().getDrawable(R.drawable.menu_user_legacy).getIntrinsicHeight();

        extras = getIntent().getExtras();

        // An int extra "LayoutResource" can replace the default layout. That layout still needs
        // drawer_layout, left_drawer, left_drawer_list and anchor, because these are used without
        // null checks; only the toolbar may be absent.
        if (extras != null && extras.containsKey("LayoutResource")) {
            setContentView(extras.getInt("LayoutResource"));
            Logger.info("reading layout extra in menu activity");
        } else {
            setContentView(R.layout.activity_module);
        }

        mDrawerLayout = findViewById(R.id.drawer_layout);
        left_drawer = findViewById(R.id.left_drawer);
        left_drawerList = findViewById(R.id.left_drawer_list);
        // The empty view shows while the list has no adapter or no rows, for example before the
        // first menu arrives.
        left_drawerList.setEmptyView(findViewById(R.id.left_drawer_empty));
        mToolbar = findViewById(R.id.toolbar);

        if (mToolbar != null) {
            // The toolbar becomes the action bar but starts invisible and hidden.
            // PluginActivity.showMenu(true) shows the action bar again.
            mToolbar.setVisibility(View.INVISIBLE);
            setSupportActionBar(mToolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }
        }

        // The activity is passed both as the menu activity and as the platform activity. The
        // drawer starts locked closed, so it cannot be swiped open until a subclass changes the
        // lock mode.
        mDrawerToggle = new DrawerToggle(this, this, mDrawerLayout, mToolbar);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // onPrepareOptionsMenu expects the user item at index 0 of this menu.
        getMenuInflater().inflate(R.menu.menu_module_activity, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The profile item closes the drawer and fetches whichever menu is missing, navigation
        // first. Other items go to the toggle, which consumes the home button. The profile path
        // still returns false.
        super.onOptionsItemSelected(menuItem);
        int itemId = menuItem.getItemId();

        if (itemId == R.id.menu_profile) {
            if (menuItem.getItemId() == R.id.menu_profile) {
                if (mDrawerLayout.isDrawerOpen(left_drawer)) {
                    mDrawerLayout.closeDrawer(left_drawer);
                }
                // When both menus are missing, this call fetches only the navigation menu. The
                // user menu is requested on a later selection, once navigation data exists.
                if (SiteData.getNavigationMenu() == null) {
                    new NavigationMenuFetchTask().execute(); // Fetch navigation menu
                } else if (SiteData.getUserMenu() == null) {
                    new UserMenuFetchTask().execute();
                }
            }
        } else if (mDrawerToggle.onOptionsItemSelected(menuItem)) {
            // the home button toggles the drawer
            return true;
        }

        return false;
    }

    /**
     * Tint or clear the navigation icon for the given theme and pass the theme on to the navigation bar background.
     *
     * @param theme the theme to apply
     */
    public final void tintNavigationIcon(SiteTheme theme) {
        // getToolbar() returns null for layouts without one, which have no icon to tint.
        Drawable navIcon = getToolbar() != null ? getToolbar().getNavigationIcon() : null;

        // Dark-icon themes tint the icon through IconTintTask; any other theme, or a null theme,
        // clears the filter. runOnUiThread runs the task at once when already on the UI thread.
        if (navIcon != null) {
            if (theme != null && theme.usesDarkIcons()) {
                runOnUiThread(new IconTintTask(navIcon, 0));
            } else {
                runOnUiThread(() -> navIcon.clearColorFilter());
            }
        }

        // Every call publishes the theme, null included, to the shared NavbarBackground value.
        // Observers such as PluginActivity's ImageObserver follow that value.
        NavbarBackground.siteTheme.setValue(theme);
    }

    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (mDrawerToggle != null) {
            // syncState after the restore makes the toggle indicator match the drawer's open
            // state.
            mDrawerToggle.syncState();
        }
        if (SiteData.getTheme() != null) {
            tintNavigationIcon(SiteData.getTheme());
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // menu.getItem(0) throws IndexOutOfBoundsException if the inflated menu is empty.
        userMenuItem = menu.getItem(0); // Grab reference to the user menu item

        // The anchor tag holds the user menu once setupUserMenu has run. Without it, the item is
        // disabled only when navigation data is also missing; otherwise it keeps its previous
        // state.
        if (findViewById(R.id.anchor).getTag() != null) {
            MenuData userMenuData = (MenuData) findViewById(R.id.anchor).getTag();
            userMenuItem.setEnabled(true);
            MenuItem item = userMenuItem;
            // The label is preferred and a null label falls back to the title. The same text
            // becomes the content description.
            String text = userMenuData.getLabel();
            if (text == null) {
                text = userMenuData.getTitle();
            }
            item.setTitle(text);
            MenuItemCompat.setContentDescription(item, text);

            // A loaded profile bitmap wins. Otherwise the icon follows the theme: the dark variant
            // for dark-icon themes, and the plain one for light themes or no theme.
            if (mDrawerLayout.getTag(R.id.drawer_layout) != null) {
                userMenuItem.setIcon((Drawable) mDrawerLayout.getTag(R.id.drawer_layout));
            } else {
                SiteTheme theme = SiteData.getTheme();
                if (theme != null && theme.usesDarkIcons()) {
                    userMenuItem.setIcon(R.drawable.menu_user_dark);
                } else {
                    userMenuItem.setIcon(R.drawable.menu_user);
                }
            }

            if (userMenuItem != null && userMenuItem.getIcon() != null) {
                userMenuItem.getIcon().invalidateSelf();
            }
        } else if (SiteData.getNavigationMenu() == null) {
            userMenuItem.setEnabled(false);
            Logger.debug("Navigation menu data is null, disabling user menu");
        }

        // Both drawer views are invalidated so they redraw with the current menu and theme.
        if (left_drawerList != null) {
            left_drawerList.invalidate();
        }
        left_drawer.invalidate();

        return true;
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    @Override
    public void onSiteThemeUpdated() {
        Logger.debug("Theme changed, updating app");
        // The theme is read from SiteData rather than passed in. Without a toolbar or a theme,
        // only the icon tint and the navbar value change.
        SiteTheme theme = SiteData.getTheme();

        // The icon is tinted even without a theme. A null theme clears the tint.
        tintNavigationIcon(theme);

        if (mToolbar != null && theme != null) {
            NavbarBackground.siteTheme.setValue(theme);
            mToolbar.setTitleTextColor(theme.titleColor);
            // A null activity title becomes an empty label. The primary color is handed to the
            // task description for the recents entry.
            setTaskDescription(new ActivityManager.TaskDescription(getTitle() == null ? "" : getTitle().toString(), null, theme.primaryColor));
            mDrawerLayout.setBackgroundColor(theme.backgroundColor);
            left_drawer.setBackgroundColor(theme.backgroundColor);
            left_drawerList.setBackgroundColor(theme.backgroundColor);

            // Replaying the stored menus rebuilds the drawer adapter under the new colors. On a
            // ModuleActivity this also consumes a pending menuRefreshPending.
            if (SiteData.getNavigationMenu() != null) {
                navigationMenuUpdate(SiteData.getNavigationMenu());
            }
            if (SiteData.getUserMenu() != null) {
                userMenuUpdate(SiteData.getUserMenu());
            }
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    Logger.debug("Invalidating menus");
                    mToolbar.invalidate();
                    supportInvalidateOptionsMenu();
                }
            });

        } else {
            Logger.warn("No action bar, no change");
        }
    }

    /**
     * Does nothing until TordelorApplication.helloData is set, and data arriving earlier is
     * dropped, not queued. It is picked up only by a later update, such as the replay in
     * onSiteThemeUpdated. Once set, the new adapter pairs this data with the user menu from the
     * anchor tag, which is null if none has arrived yet.
     */
    public void setupNavigationMenu(MenuData kgoData) {
        Logger.debug("Setting up navigation menu");
        String helloData = TordelorApplication.helloData;
        if (helloData != null) {
            navigationMenuData = kgoData;
            left_drawerList.setAdapter(new DrawerMenuAdapter(this, kgoData, (MenuData) findViewById(R.id.anchor).getTag()));
            return;
        }
        Logger.info("setupNavigationMenu(), returning because Hello is not complete");
    }

    public void setupUserMenu(MenuData kgoData) {
        String helloData = TordelorApplication.helloData;
        if (helloData != null) {
            // The anchor keeps the user menu for the toolbar's user item.
            findViewById(R.id.anchor).setTag(kgoData);
            // navigationMenuData is null here if the navigation menu has not been set up, so the
            // adapter then gets only user data.
            left_drawerList.setAdapter(new DrawerMenuAdapter(this, navigationMenuData, kgoData));
            return;
        }
        Logger.info("setupUserMenu(), returning because Hello is not complete");
    }

    private static final class NavigationMenuRunnable implements Runnable {
        private final ModuleActivity activity;

        public NavigationMenuRunnable(ModuleActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public final void run() {
        }
    }

    /**
     * Static, so it holds no activity reference. The navigation menu request runs off the UI
     * thread, and only when AppState is ready; otherwise no request is made.
     */
    public static final class NavigationMenuFetchTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            if (AppState.isReady()) {
                new MenuFetchRequest("navigation").fetch();
                Logger.debug("Fetch navigation menu");
            }
            return null;
        }
    }

    /**
     * Called when the user menu data is updated
     *
     * @param userData the latest user menu data
     */
    @Override
    public void userMenuUpdate(MenuData userData) {
        Logger.debug("Updating the user menu");
        // Mirrors navigationMenuUpdate: null is ignored, a pending refresh is consumed once, and
        // then the drawer and options menu are rebuilt.
        if (userData != null) {
            if (menuRefreshPending && this instanceof ModuleActivity) {
                ModuleActivity moduleActivity = (ModuleActivity) this;
                menuRefreshPending = false;
                runOnUiThread(new UserMenuRunnable(moduleActivity));
            }
            setupUserMenu(userData);
            supportInvalidateOptionsMenu();
        } else {
            Logger.debug("userMenuUpdate received null data");
        }
    }

    private static final class UserMenuRunnable implements Runnable {

        private final ModuleActivity activity;

        public UserMenuRunnable(ModuleActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public final void run() {
        }
    }

    /**
     * Same as NavigationMenuFetchTask, but requests the "user" menu.
     */
    public static final class UserMenuFetchTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            if (AppState.isReady()) {
                new MenuFetchRequest("user").fetch();
                Logger.debug("Fetch user menu");
            }
            return null;
        }
    }
}
