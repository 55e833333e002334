/*
 * Acts as an entry point that must run with intent extras. It has no logic in onCreate; the work
 * is done in onResume, which runs again on every resume. onNewIntent merges new extras into the
 * stored intent, so the next onResume reads them. Each pass ends by starting
 * TordelorContentActivity, and finish fades out instead of using the default transition.
 */
package welbemex.tordelor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.dependencies.EntryPointDependencies;

import di.DependencyProvider;

import edu.umass.livingapp.R;

import kotlin.collections.CollectionsKt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import logging.Logger;

import loginparams.LoginParams;
import loginparams.LoginParamsHandler;

import kotlin.collections.MapsKt;

import welbemex.tordelor.application.TordelorApplication;
import welbemex.tordelor.content.TordelorContentActivity;

import prefs.PreferenceUtils;

/**
 * Converts the intent extras into LoginParams and passes them to the handler if it accepts them.
 * It then opens TordelorContentActivity and finishes.
 */
public class LoginActivity extends AppCompatActivity
{
    public static final int NONE;
    /**
     * Resolved from the static application instance at construction. onResume fetches the
     * dependencies again through getApplication.
     */
    public final EntryPointDependencies dependencies;
    
    static {
        NONE = 0;
    }
    
    public LoginActivity() {
        this.dependencies = DependencyProvider.INSTANCE.from(TordelorApplication.instance);
    }
    
    public void finish() {
        super.finish();
        // Replaces the default exit animation with a cross-fade.
        this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
    
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_login);
    }
    
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        final Bundle extras = intent.getExtras();
        if (extras != null) {
            // Merges the new extras into the current intent; a key that already exists takes the
            // new value.
            this.getIntent().putExtras(extras);
        }
        Logger.log("new intent");
    }
    
    public void onResume() {
        // Preferences are initialised before super.onResume and before anything that runs
        // afterward in this method.
        PreferenceUtils.initialize();
        super.onResume();
        Logger.log("resume login activity");
        if (this.findViewById(R.id.loginLoader) != null) {
            this.findViewById(R.id.loginLoader).setVisibility(View.VISIBLE);
        }
        // Extras must be non-null, or keySet throws.
        final Bundle extras = this.getIntent().getExtras();
        final Set<String> keySet = extras.keySet();
        final int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(keySet, 10));
        // The map never starts with a capacity below 16, whatever the number of keys.
        final Map<String, String> map = new LinkedHashMap<String, String>(capacity < 16 ? 16 : capacity);
        for (final String next : keySet) {
            final Object value = extras.get(next);
            String text;
            if (value == null) {
                text = null;
            }
            else {
                // Every value is passed on as its toString form; a null value stays null.
                text = value.toString();
            }
            map.put(next, text);
        }
        final LoginParams params = LoginParams.fromMap(map, null);
        final LoginParamsHandler handler = DependencyProvider.INSTANCE.from((TordelorApplication)this.getApplication()).getLoginParamsHandler();
        if (handler.canHandleLoginParams(params)) {
            handler.handleLoginParams(params);
        }
        // Runs whether or not the handler accepted the parameters.
        this.startActivity(new Intent(this, TordelorContentActivity.class));
        this.finish();
    }
}
