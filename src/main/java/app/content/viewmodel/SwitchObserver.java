package app.content.viewmodel;

import android.graphics.Bitmap;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import java.util.Objects;

import app.content.ContentSnackbar;
import tordelor.utils.NavbarBackground;
import tordelor.utils.OneShotValue;
import welbemex.tordelor.content.TordelorContentActivity;

/**
 * One observer type serves several sources. kind picks the branch, and any kind other than 0 to 2
 * goes to the activity branch.
 */
public final class SwitchObserver implements Observer {
    public final int kind;
    public final Object target;

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                MediatorLiveData this_apply = (MediatorLiveData) this.target;
                OneShotValue oneShotValue = (OneShotValue) obj;
                // take() is called on every change; a null result passes nothing on.
                String str = (String) oneShotValue.take();
                if (str != null) {
                    this_apply.setValue(str);
                    return;
                }
                return;
            case 1:
                MediatorLiveData this_apply2 = (MediatorLiveData) this.target;
                Bitmap bitmap = (Bitmap) obj;
                NavbarBackground navbarBackground = NavbarBackground.INSTANCE;
                // A null enabled value counts as disabled, so the bitmap is replaced by null.
                if (!Objects.equals(NavbarBackground.INSTANCE.getEnabled().getValue(), Boolean.TRUE)) {
                    bitmap = null;
                }
                this_apply2.setValue(bitmap);
                return;
            case 2:
                MediatorLiveData this_apply3 = (MediatorLiveData) this.target;
                Boolean isHome = (Boolean) obj;
                NavbarBackground navbarBackground2 = NavbarBackground.INSTANCE;
                // True when not on the home screen, or when no config is present.
                this_apply3.setValue(Boolean.valueOf(!isHome.booleanValue() || NavbarBackground.INSTANCE.getConfig().getValue() == null));
                return;
            default:
                TordelorContentActivity this$0 = (TordelorContentActivity) this.target;
                Boolean connected = (Boolean) obj;
                // When connected, the bar is hidden with dismiss(3); when disconnected, it is
                // shown.
                if (connected.booleanValue()) {
                    this$0.getConnectivitySnackbar().dismiss();
                    return;
                } else {
                    this$0.getConnectivitySnackbar().show();
                    return;
                }
        }
    }

    public SwitchObserver(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }
}
