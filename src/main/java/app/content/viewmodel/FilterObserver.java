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
 * Counterpart of SourceObserver: each kind fills one argument of the same builders from the
 * incoming value.
 */
public final class FilterObserver implements Observer {
    public final int kind;
    public final MediatorLiveData owner;
    public final NavigationMenuViewModel target;

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                MutableLiveData this_apply = this.owner;
                NavigationMenuViewModel this$0 = this.target;
                Boolean enabled = (Boolean) obj;
                // The incoming value is the enabled flag; a null menuOpen counts as
                // false.
                this_apply.setValue(this$0.buildToolbarAction(enabled.booleanValue(), Objects.equals(this$0.getMenuOpen().getValue(), Boolean.TRUE)));
                return;
            case 1:
                MutableLiveData this_apply2 = this.owner;
                NavigationMenuViewModel this$02 = this.target;
                List list = (List) obj;
                // The incoming list takes the place of menuSections.
                this_apply2.setValue(this$02.buildMenuItems((ThemeColors) this$02.getThemeColors().getValue(), (MenuSearchInput) this$02.getSearchInput().getValue(), list, (MenuFooter) this$02.getMenuFooter().getValue()));
                return;
            default:
                MutableLiveData this_apply3 = this.owner;
                NavigationMenuViewModel this$03 = this.target;
                MenuSearchInput menuSearchInput = (MenuSearchInput) obj;
                // The incoming search input takes the place of searchInput.
                this_apply3.setValue(this$03.buildMenuItems((ThemeColors) this$03.getThemeColors().getValue(), menuSearchInput, (List) this$03.getMenuSections().getValue(), (MenuFooter) this$03.getMenuFooter().getValue()));
                return;
        }
    }

    public FilterObserver(MediatorLiveData owner, NavigationMenuViewModel navigationMenuViewModel, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.target = navigationMenuViewModel;
    }
}
