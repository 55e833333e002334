package app.content.viewmodel;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.List;
import java.util.Objects;

import app.api.sequencer.MenuFooter;
import app.api.sequencer.MenuSearchInput;
import app.theme.ThemeColors;

/**
 * Each kind reacts to one source and rebuilds from its new value plus the current values of the
 * others. The combined result therefore does not depend on which source fired.
 */
public final class SourceObserver implements Observer {
    public final int kind;
    public final MediatorLiveData owner;
    public final NavigationMenuViewModel target;

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                MutableLiveData this_apply = this.owner;
                NavigationMenuViewModel this$0 = this.target;
                Boolean open = (Boolean) obj;
                // Here the incoming value is the open state; a null hasMenu counts as false.
                boolean areEqual = Objects.equals(this$0.getHasMenu().getValue(), Boolean.TRUE);
                this_apply.setValue(this$0.buildToolbarAction(areEqual, open.booleanValue()));
                return;
            case 1:
                MutableLiveData this_apply2 = this.owner;
                NavigationMenuViewModel this$02 = this.target;
                ThemeColors menuData = (ThemeColors) obj;
                // The incoming menuData takes the first slot in place of themeColors.
                this_apply2.setValue(this$02.buildMenuItems(menuData, (MenuSearchInput) this$02.getSearchInput().getValue(), (List) this$02.getMenuSections().getValue(), (MenuFooter) this$02.getMenuFooter().getValue()));
                return;
            default:
                MutableLiveData this_apply3 = this.owner;
                NavigationMenuViewModel this$03 = this.target;
                MenuFooter menuContent = (MenuFooter) obj;
                this_apply3.setValue(this$03.buildMenuItems((ThemeColors) this$03.getThemeColors().getValue(), (MenuSearchInput) this$03.getSearchInput().getValue(), (List) this$03.getMenuSections().getValue(), menuContent));
                return;
        }
    }

    public SourceObserver(MediatorLiveData owner, NavigationMenuViewModel navigationMenuViewModel, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.target = navigationMenuViewModel;
    }
}
