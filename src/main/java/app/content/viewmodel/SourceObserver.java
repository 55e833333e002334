/*
 * Covers the NavigationMenuViewModel inputs that FilterObserver does not: the menu open state for
 * buildToolbarAction, and theme colours and menu footer for buildMenuItems. As in FilterObserver,
 * the changed value fills its own argument and the rest come from the view model's current values.
 * The result goes into owner.
 */
package app.content.viewmodel;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import java.util.Objects;

import app.api.sequencer.MenuFooter;
import app.theme.ThemeColors;

public final class SourceObserver implements Observer {
    /**
     * 0 selects the open state, 1 the theme colours, and any other value the footer.
     */
    public final int kind;
    public final MediatorLiveData owner;
    public final NavigationMenuViewModel target;

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                // open is unboxed, so it must be non-null.
                Boolean open = (Boolean) obj;
                // Here the incoming value is the open state; a null hasMenu counts as false.
                boolean hasMenu = Objects.equals(target.getHasMenu().getValue(), Boolean.TRUE);
                owner.setValue(target.buildToolbarAction(hasMenu, open.booleanValue()));
                return;
            case 1:
                ThemeColors themeColors = (ThemeColors) obj;
                // The incoming colours take the first slot in place of themeColors.
                owner.setValue(target.buildMenuItems(themeColors, target.getSearchInput().getValue(), target.getMenuSections().getValue(), target.getMenuFooter().getValue()));
                return;
            default:
                // The incoming footer fills the last argument, and the other three are read fresh.
                MenuFooter menuFooter = (MenuFooter) obj;
                owner.setValue(target.buildMenuItems(target.getThemeColors().getValue(), target.getSearchInput().getValue(), target.getMenuSections().getValue(), menuFooter));
                return;
        }
    }

    public SourceObserver(MediatorLiveData owner, NavigationMenuViewModel navigationMenuViewModel, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.target = navigationMenuViewModel;
    }
}
