/*
 * Passes the launching intent straight on to TordelorContentActivity in onCreate and then closes.
 * Until it closes, onNewIntent folds later intents into the stored intent, adding a "url" extra
 * when KgoUrlCreator can derive one. Non-null navigation and user menu updates reach the base menu
 * activity, and then the options menu is invalidated on the UI thread through one shared runnable.
 */
package welbemex.tordelor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.activity.BaseMenuActivity;

import logging.Logger;

import menudata.MenuData;

import welbemex.tordelor.content.TordelorContentActivity;

import renvitro.MutableRenviTro;

import urlfactory.KgoUrlCreator;

/**
 * Forwards its intent to TordelorContentActivity and closes. Menu clicks and searches are no-ops.
 */
public class ModuleActivity extends BaseMenuActivity
{
    public static final int NONE;
    /**
     * One runnable instance serves both the navigation menu and user menu updates.
     */
    public final InvalidateMenuRunnable invalidateMenuRunnable = new InvalidateMenuRunnable();
    
    static {
        NONE = 0;
    }
    
    @Override
    public final void navigationMenuUpdate(final MenuData menuModel) {
        // A null menu model is dropped without touching the base class or the options menu.
        if (menuModel != null) {
            super.navigationMenuUpdate(menuModel);
            this.runOnUiThread(this.invalidateMenuRunnable);
        }
    }
    
    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        final Intent intent = this.getIntent();
        // The copy keeps the original action, data and extras, with only the target class
        // replaced.
        this.startActivity(new Intent(intent).setClass(this, TordelorContentActivity.class));
        this.finish();
    }
    
    @Override
    public final void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        Logger.log("new intent");
        final Bundle extras = intent.getExtras();
        final MutableRenviTro renviTro = KgoUrlCreator.fromIntent(intent);
        // Non-empty extras are merged, with "url" overwritten by the derived URL when there is
        // one. Without extras, only the derived URL is stored; if neither exists, nothing changes.
        if (extras != null && !extras.isEmpty()) {
            if (renviTro != null) {
                extras.putString("url", renviTro.toUrlString());
            }
            this.getIntent().putExtras(extras);
        }
        else {
            if (renviTro == null) {
                Logger.log("new intent, no new extras");
                return;
            }
            this.getIntent().putExtra("url", renviTro.toUrlString());
        }
    }
    
    @Override
    public final void userMenuUpdate(final MenuData menuModel) {
        if (menuModel != null) {
            super.userMenuUpdate(menuModel);
            this.runOnUiThread(this.invalidateMenuRunnable);
        }
    }
    
    /**
     * An empty override: a menu click here does nothing.
     */
    @Override
    public void menuClick(final View view) {
    }
    
    /**
     * An empty override: a search does nothing.
     */
    @Override
    public final void runSearch(final MutableRenviTro renviTro) {
    }
    
    public final class InvalidateMenuRunnable implements Runnable
    {
        @Override
        public final void run() {
            // Makes the activity rebuild its options menu from the updated menu data.
            ModuleActivity.this.supportInvalidateOptionsMenu();
        }
    }
}
