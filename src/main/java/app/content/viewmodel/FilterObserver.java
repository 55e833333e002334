/*
 * Recomputes one of NavigationMenuViewModel's derived values whenever a watched input changes, and
 * writes it into the owning MediatorLiveData. The incoming value fills one argument of
 * buildToolbarAction or buildMenuItems. Each other argument is read from the view model's current
 * LiveData value at that moment, so the result reflects the latest state of every input.
 */
package app.content.viewmodel;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import java.util.List;
import java.util.Objects;

import app.api.sequencer.MenuSearchInput;

public final class FilterObserver implements Observer {
    /**
     * Selects the branch: 0 for the toolbar action, 1 for menu sections, and any other value for
     * search input.
     */
    public final int kind;
    public final MediatorLiveData owner;
    public final NavigationMenuViewModel target;

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                // The value must be non-null, since it is unboxed below.
                Boolean enabled = (Boolean) obj;
                // The incoming value is the enabled flag; a null menuOpen counts as
                // false.
                owner.setValue(target.buildToolbarAction(enabled.booleanValue(), Objects.equals(target.getMenuOpen().getValue(), Boolean.TRUE)));
                return;
            case 1:
                List list = (List) obj;
                // The incoming list takes the place of menuSections.
                owner.setValue(target.buildMenuItems(target.getThemeColors().getValue(), target.getSearchInput().getValue(), list, target.getMenuFooter().getValue()));
                return;
            default:
                MenuSearchInput menuSearchInput = (MenuSearchInput) obj;
                // The incoming search input takes the place of searchInput.
                owner.setValue(target.buildMenuItems(target.getThemeColors().getValue(), menuSearchInput, target.getMenuSections().getValue(), target.getMenuFooter().getValue()));
                return;
        }
    }

    public FilterObserver(MediatorLiveData owner, NavigationMenuViewModel navigationMenuViewModel, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.target = navigationMenuViewModel;
    }
}
