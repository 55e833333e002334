package app.content.viewmodel;

import android.graphics.Bitmap;

import androidx.lifecycle.f0_2;
import androidx.lifecycle.i0_2;

import java.util.Objects;

import app.content.ContentSnackbar;
import tordelor.utils.NavbarBackground;
import tordelor.utils.OneShotValue;
import welbemex.tordelor.content.TordelorContentActivity;

/**
 * One observer type serves several sources. kind picks the branch, and any kind other than 0 to 2
 * goes to the activity branch.
 */
public final class SwitchObserver implements i0_2 {
    public final int kind;
    public final Object target;

    @Override
    public final void c(Object obj) {
        switch (this.kind) {
            case 0:
                f0_2 this_apply = (f0_2) this.target;
                OneShotValue oneShotValue = (OneShotValue) obj;
                // take() is called on every change; a null result passes nothing on.
                String str = (String) oneShotValue.take();
                if (str != null) {
                    this_apply.k(str);
                    return;
                }
                return;
            case 1:
                f0_2 this_apply2 = (f0_2) this.target;
                Bitmap bitmap = (Bitmap) obj;
                NavbarBackground navbarBackground = NavbarBackground.INSTANCE;
                // A null enabled value counts as disabled, so the bitmap is replaced by null.
                if (!Objects.equals(NavbarBackground.enabled.d(), Boolean.TRUE)) {
                    bitmap = null;
                }
                this_apply2.k(bitmap);
                return;
            case 2:
                f0_2 this_apply3 = (f0_2) this.target;
                Boolean isHome = (Boolean) obj;
                NavbarBackground navbarBackground2 = NavbarBackground.INSTANCE;
                // True when not on the home screen, or when no config is present.
                this_apply3.k(Boolean.valueOf(!isHome.booleanValue() || NavbarBackground.config.d() == null));
                return;
            default:
                TordelorContentActivity this$0 = (TordelorContentActivity) this.target;
                Boolean connected = (Boolean) obj;
                int defaultIndex = TordelorContentActivity.DEFAULT_INDEX;
                // When connected, the bar is hidden with dismiss(3); when disconnected, it is
                // shown.
                if (connected.booleanValue()) {
                    ((ContentSnackbar) this$0.bottomBarLazy.getValue()).dismiss(3);
                    return;
                } else {
                    ((ContentSnackbar) this$0.bottomBarLazy.getValue()).show();
                    return;
                }
        }
    }

    public SwitchObserver(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }
}
