/*
 * Reacts to single values chosen by kind. It forwards a one-shot text, gates the navbar background
 * bitmap on its enabled flag, derives a flag from home state and config, or shows and hides an
 * activity's connectivity snackbar. target is a MediatorLiveData for kinds 0 to 2 and a
 * TordelorContentActivity otherwise.
 */
package app.content.viewmodel;

import android.graphics.Bitmap;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import java.util.Objects;

import app.content.ContentSnackbar;
import tordelor.utils.NavbarBackground;
import tordelor.utils.OneShotValue;
import welbemex.tordelor.content.TordelorContentActivity;

public final class SwitchObserver implements Observer {
    public final int kind;
    public final Object target;

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                MediatorLiveData textTarget = (MediatorLiveData) this.target;
                OneShotValue oneShotValue = (OneShotValue) obj;
                // take() is called on every change. Only a non-null result is forwarded; null
                // leaves the target's value unchanged.
                String text = (String) oneShotValue.take();
                if (text != null) {
                    textTarget.setValue(text);
                    return;
                }
                return;
            case 1:
                MediatorLiveData bitmapTarget = (MediatorLiveData) this.target;
                Bitmap bitmap = (Bitmap) obj;
                // Unless enabled is exactly TRUE, null is published, so a disabled or unset flag
                // hides any bitmap.
                if (!Objects.equals(NavbarBackground.INSTANCE.getEnabled().getValue(), Boolean.TRUE)) {
                    bitmap = null;
                }
                bitmapTarget.setValue(bitmap);
                return;
            case 2:
                MediatorLiveData flagTarget = (MediatorLiveData) this.target;
                Boolean isHome = (Boolean) obj;
                // True when away from home or when no config is loaded. For example, being home
                // with a config present gives false.
                flagTarget.setValue(Boolean.valueOf(!isHome.booleanValue() || NavbarBackground.INSTANCE.getConfig().getValue() == null));
                return;
            default:
                TordelorContentActivity activity = (TordelorContentActivity) this.target;
                Boolean connected = (Boolean) obj;
                // When connected, the connectivity snackbar is dismissed; when disconnected, it is
                // shown.
                if (connected.booleanValue()) {
                    activity.getConnectivitySnackbar().dismiss();
                    return;
                } else {
                    activity.getConnectivitySnackbar().show();
                    return;
                }
        }
    }

    public SwitchObserver(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }
}
