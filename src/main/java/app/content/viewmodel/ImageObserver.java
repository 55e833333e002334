package app.content.viewmodel;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.lifecycle.f0_2;
import androidx.lifecycle.i0_2;

import app.activity.MenuActivity;
import tordelor.utils.NavbarBackground;
import screen.ScreenData;
import theme.ThemeColors;

/**
 * kind selects the branch; any value other than 0 or 1 treats target as a MenuActivity.
 */
public final class ImageObserver implements i0_2 {
    public final int kind;
    public final Object target;

    @Override
    public final void c(Object obj) {
        switch (this.kind) {
            case 0:
                f0_2 this_apply = (f0_2) this.target;
                ScreenData screenData = (ScreenData) obj;
                // A missing screenData or title is passed on as an empty string, never as null.
                Object str = screenData != null ? screenData.title : null;
                if (str == null) {
                    str = "";
                }
                this_apply.k(str);
                return;
            case 1:
                f0_2 this_apply2 = (f0_2) this.target;
                Boolean isShowingSiteHome = (Boolean) obj;
                NavbarBackground navbarBackground = NavbarBackground.INSTANCE;
                Object image = null;
                Bitmap bitmap = (Bitmap) NavbarBackground.backgroundImage.d();
                // The image is passed only when a bitmap exists and the site home is showing;
                // otherwise null is passed.
                if (bitmap != null) {
                    if (isShowingSiteHome.booleanValue()) {
                        image = bitmap;
                    }
                }
                this_apply2.k(image);
                return;
            default:
                MenuActivity this$0 = (MenuActivity) this.target;
                ThemeColors themeColors = (ThemeColors) obj;
                String str2 = MenuActivity.TAG;
                View view = this$0.toolbar;
                // Both the toolbar and the colours must be present; otherwise the background is
                // left unchanged.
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
