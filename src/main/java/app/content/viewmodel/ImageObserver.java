/*
 * Maps one incoming value, chosen by kind, to the page title, the navbar background image or the
 * toolbar colour. The target's type depends on kind: a MediatorLiveData for 0 and 1 and a
 * BaseMenuActivity otherwise. The constructor's caller must pass a matching pair, or the cast in
 * onChanged fails.
 */
package app.content.viewmodel;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import app.activity.BaseMenuActivity;
import tordelor.utils.NavbarBackground;
import app.webview.PageOptions;
import sitedata.SiteTheme;

public final class ImageObserver implements Observer {
    public final int kind;
    public final Object target;

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                MediatorLiveData titleTarget = (MediatorLiveData) this.target;
                PageOptions screenData = (PageOptions) obj;
                Object title = screenData != null ? screenData.getTitle() : null;
                // Missing options and a missing title both publish an empty string, so this branch
                // never sets null.
                if (title == null) {
                    title = "";
                }
                titleTarget.setValue(title);
                return;
            case 1:
                MediatorLiveData imageTarget = (MediatorLiveData) this.target;
                Boolean isShowingSiteHome = (Boolean) obj;
                Object image = null;
                Bitmap bitmap = NavbarBackground.INSTANCE.getBackgroundImage().getValue();
                // The image shows only on the site home and only once a background bitmap exists;
                // otherwise null clears it. isShowingSiteHome is unboxed only when a bitmap is
                // present, and must then be non-null.
                if (bitmap != null) {
                    if (isShowingSiteHome.booleanValue()) {
                        image = bitmap;
                    }
                }
                imageTarget.setValue(image);
                return;
            default:
                BaseMenuActivity activity = (BaseMenuActivity) this.target;
                SiteTheme themeColors = (SiteTheme) obj;
                View view = activity.mToolbar;
                // With no toolbar or no theme yet, the background is left as it was.
                if (view != null && themeColors != null) {
                    view.setBackground(new ColorDrawable(themeColors.backgroundColor));
                    return;
                }
                return;
        }
    }

    public ImageObserver(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }
}
