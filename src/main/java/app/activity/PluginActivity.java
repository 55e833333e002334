/*
 * Plugin screen with a side menu that hands navigation back to its caller instead of navigating
 * itself. A drawer selection or a search puts the target's url string in a "url" extra, sets
 * result code 111 and finishes with a fade. Back finishes with RESULT_CANCELED. onCreate hooks the
 * navigation bar theme and runs the base setup, then registers as a menu and theme listener and
 * replays the current menus and theme at once.
 */
package app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import app.content.viewmodel.ImageObserver;
import app.plugin.model.PluginLaunchResult;
import resolver.PluginResolver;
import renvitro.MutableRenviTro;
import tordelor.utils.NavbarBackground;
import logging.Logger;
import sitedata.SiteData;
import sitedata.SiteTheme;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Base class for activities that show native plugin content with a side menu; selected urls are
 * returned to the calling activity.
 */
public class PluginActivity extends BaseMenuActivity {
    public static final String TAG = "v6.e0";

    public static final String ORIGINAL_RENVITRO_INTENT_KEY = "originalRenviTro";

    @Override
    public void menuClick(View view) {
        // If the chosen item resolves to a plugin with the same simple class name as this
        // activity, the click only logs and the screen stays open. An unresolved target (null) is
        // always returned to the caller.
        MutableRenviTro renviTro = getMenuTagRenviTro(view);
        PluginLaunchResult selectedPlugin = PluginResolver.resolve(renviTro);

        // if it's the same plugin, no need to do anything.
        if (selectedPlugin != null &&
                selectedPlugin.getClazz().getSimpleName().equals(getClass().getSimpleName())) {
            Logger.warn("user selected the current item from the menu");
        } else {
            Intent intent = new Intent();
            intent.putExtra("url", renviTro.toUrlString());
            setResult(111, intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            Logger.debug("plugin menuClick");
            finish();
        }
    }

    @Override
    public void runSearch(MutableRenviTro renviTro) {
        Intent intent = new Intent();
        intent.putExtra("url", renviTro.toUrlString());
        setResult(111, intent);
        overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
        Logger.debug("plugin returnToApp");
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * Missing menu data is only logged and flagged, and the drawer state is set either way. false
     * hides the action bar and locks the drawer closed. true shows the bar and sets
     * LOCK_MODE_UNDEFINED, so the drawer falls back to its default lock behavior.
     */
    public void showMenu(boolean isRefresh) {
        // the menu data may not be loaded yet
        if (SiteData.getNavigationMenu() == null || SiteData.getUserMenu() == null) {
            Logger.error("menu data is not ready");
            menuRefreshPending = true;
        }

        if (!isRefresh) {
            supportInvalidateOptionsMenu();
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }
        } else {
            if (getSupportActionBar() != null) {
                getSupportActionBar().show();
            }
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNDEFINED);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // follow the navigation bar background
        NavbarBackground.siteTheme.observe(this, new ImageObserver(this, 2));

        super.onCreate(savedInstanceState);

        // register ourselves if we haven't done so already.
        ArrayList<SiteData.MenuListener> menuObservers = SiteData.observers;
        // The contains check keeps a single entry per activity, and finish removes it. On first
        // registration both current menus go through the update methods, which ignore nulls.
        if (!menuObservers.contains(this)) {
            menuObservers.add(this);
            navigationMenuUpdate(SiteData.getNavigationMenu());
            userMenuUpdate(SiteData.getUserMenu());

        }

        // Register ourselves to listen to theme changes if we haven't done so already
        ArrayList<WeakReference<SiteTheme.Listener>> themeObservers = SiteTheme.listeners;
        WeakReference<SiteTheme.Listener> ref = new WeakReference<SiteTheme.Listener>(this);
        if (!themeObservers.contains(ref)) {
            themeObservers.add(new WeakReference<SiteTheme.Listener>(this));
            // Applies the current theme right away instead of waiting for the next change.
            onSiteThemeUpdated();
        }
    }
}
