/*
 * Shows an error screen whose title, message and optional HTML body come from the launching
 * intent's extras. Menu clicks and searches are passed to the plugin activity base class, and then
 * this screen closes. The HTML body goes into a WebView with two inner clients. One copies the
 * page title into the action bar. The other intercepts every link: a kgonative link with host
 * resetserver clears the remembered root server and starts a ServerSwitcher toward the default app
 * URL.
 */
package welbemex.tordelor.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import app.activity.PluginActivity;

import kotlin.jvm.internal.Intrinsics;

import edu.umass.livingapp.R;

import java.util.ArrayList;

import logging.Logger;

import welbemex.tordelor.application.TordelorApplication;

import prefs.PreferenceUtils;

import provider.ValueProvider;

import server.ServerSwitcher;



import renvitro.MutableRenviTro;
import renvitro.RenviTroImpl;

import urlfactory.KgoUrlCreator;


/**
 * Relies on the layout set by the plugin activity base class containing the error title,
 * description text and description WebView ids.
 */
public class ErrorActivity extends PluginActivity
{
    @Override
    public void menuClick(final View view) {
        super.menuClick(view);
        this.finish();
    }
    
    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // The extras must be present: a launch without extras stops at the containsKey call below
        // with a NullPointerException.
        final BaseBundle extras = this.getIntent().getExtras();
        final TextView titleView = this.findViewById(R.id.errorActivityTitleText);
        final Intent intent = this.getIntent();
        // Without an error_title extra, the title view keeps the text from the layout.
        if (extras.containsKey("error_title")) {
            titleView.setText(extras.getString("error_title"));
        }
        final TextView descriptionView = this.findViewById(R.id.errorActivityDescriptionText);
        // Without an error_message extra, the description is set to GONE, so it also takes no
        // space.
        if (extras.containsKey("error_message")) {
            descriptionView.setText(extras.getString("error_message"));
        }
        else {
            descriptionView.setVisibility(View.GONE);
        }
        final String errorHtml = intent.getStringExtra("error_html");
        // The WebView is only configured and shown when HTML is supplied; otherwise it keeps the
        // visibility given in the layout.
        if (errorHtml != null) {
            final WebView webView = this.findViewById(R.id.errorActivityDescriptionWebView);
            webView.setWebViewClient(new UrlSwitchingWebViewClient());
            webView.setWebChromeClient(new TitleUpdatingChromeClient());
            webView.setVisibility(View.VISIBLE);
            // The page loads inline with no base URL, so every link it follows is routed through
            // UrlSwitchingWebViewClient.
            webView.loadDataWithBaseURL(null, errorHtml, "text/html", "utf-8", null);
        }
    }
    
    /**
     * Lets the base class run the search first, then closes the error screen.
     */
    @Override
    public final void runSearch(final MutableRenviTro renviTro) {
        super.runSearch(renviTro);
        this.finish();
    }
    
    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // Because of erasure, the cast to T checks nothing, and the original throwable propagates
        // unchanged. The declared RuntimeException return type lets the caller write "throw" in
        // front of the call.
        throw (T) thrown;
    }
    
    /**
     * The action bar's title becomes the page title only when the page title is non-null and non-empty.
     */
    public final class TitleUpdatingChromeClient extends WebChromeClient
    {
        @Override
        public final void onReceivedTitle(final WebView webView, final String title) {
            // An empty or null title leaves the current action bar title in place.
            if (title != null && title.length() > 0) {
                ErrorActivity.this.getSupportActionBar().setTitle(title);
            }
        }
    }
    
    public final class UrlSwitchingWebViewClient extends WebViewClient
    {
        @Override
        public final boolean shouldOverrideUrlLoading(final WebView webView, final String url) {
            try {
                final Uri uri = Uri.parse(url);
                final String scheme = uri.getScheme();
                if (scheme != null && scheme.equals("kgonative")) {
                    if ("resetserver".equals(uri.getHost())) {
                        // Forget the last root server before switching back to the default app URL
                        final SharedPreferences preferences = PreferenceUtils.getPreferences();
                        if (preferences != null) {
                            final SharedPreferences.Editor editor = preferences.edit();
                            editor.remove("LastRootServer");
                            editor.apply();
                        }
                        final String defaultUrl = TordelorApplication.getDefaultUrl();
                        final ValueProvider appUrl = KgoUrlCreator.appUrl;
                        // Requires KgoUrlCreator to be initialised. This exception is caught below
                        // and rethrown unchanged, so it escapes the WebView callback.
                        if (!(appUrl != null && KgoUrlCreator.baseUrl != null)) {
                            throw new Exception("KgoUrlCreator.init() must be called before calling create()");
                        }
                        RenviTroImpl renviTroImpl = null;
                        // With no default URL, no target is built and no switch starts, though the
                        // stored root server has already been removed.
                        if (defaultUrl != null) {
                            if (appUrl == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("getAppUrl");
                                throw null;
                            }
                            final ValueProvider baseUrl = KgoUrlCreator.baseUrl;
                            if (baseUrl == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("getBaseUrl");
                                throw null;
                            }
                            // Unlike appUrl and baseUrl, applicationId has no earlier check, so a
                            // missing one ends here with Intrinsics' uninitialized-property
                            // exception.
                            final ValueProvider applicationId = KgoUrlCreator.applicationId;
                            if (applicationId == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("getApplicationId");
                                throw null;
                            }
                            renviTroImpl = new RenviTroImpl(defaultUrl, appUrl, baseUrl, applicationId);
                        }
                        if (renviTroImpl != null) {
                            String serverUrl;
                            // If the target has an encoded path, the switch uses its decoded plain
                            // URL; otherwise it falls back to the raw default URL.
                            if (renviTroImpl.getEncodedPath() != null) {
                                serverUrl = Uri.decode(renviTroImpl.getPlainUrl());
                            }
                            else {
                                serverUrl = TordelorApplication.getDefaultUrl();
                            }
                            Logger.log("Switching app URL to: " + serverUrl);
                            // A failure to start the switch is only logged, unlike a failure of
                            // the initialisation check, which propagates.
                            try {
                                new ServerSwitcher(serverUrl).start();
                            }
                            catch (final Exception ex) {
                                Logger.log("Exception switching apps: " + ex);
                            }
                        }
                    }
                }
                // Returns true even for links that are not kgonative, which blocks them silently.
                return true;
            }
            catch (final Throwable thrown) {
                // Rethrows anything raised above without wrapping it, including checked
                // exceptions.
                throw ErrorActivity.sneakyThrow(thrown);
            }
        }
    }
}
