package app.content.viewmodel;

import androidx.lifecycle.f0_2;
import androidx.lifecycle.h0_2;
import androidx.lifecycle.i0_2;

import java.util.List;
import java.util.Objects;

import app.api.sequencer.MenuContent;
import app.api.sequencer.MenuSearchInput;
import menu.MenuData;

/**
 * Counterpart of SourceObserver: each kind fills one argument of the same builders from the
 * incoming value.
 */
public final class FilterObserver implements i0_2 {
    public final int kind;
    public final f0_2 owner;
    public final NavigationMenuViewModel target;

    @Override
    public final void c(Object obj) {
        switch (this.kind) {
            case 0:
                h0_2 this_apply = this.owner;
                NavigationMenuViewModel this$0 = this.target;
                Boolean enabled = (Boolean) obj;
                // The incoming value is the enabled flag; a null closeFooterRequest counts as
                // false.
                this_apply.k(NavigationMenuViewModel.buildFooterState(this$0, enabled.booleanValue(), Objects.equals(this$0.closeFooterRequest.d(), Boolean.TRUE)));
                return;
            case 1:
                h0_2 this_apply2 = this.owner;
                NavigationMenuViewModel this$02 = this.target;
                List list = (List) obj;
                // The incoming list takes the place of footerStateLive.
                this_apply2.k(this$02.buildMenuItems((MenuData) this$02.themeDataLive.d(), (MenuSearchInput) this$02.themeLive.d(), list, (MenuContent) this$02.itemsLive.d()));
                return;
            default:
                h0_2 this_apply3 = this.owner;
                NavigationMenuViewModel this$03 = this.target;
                MenuSearchInput menuSearchInput = (MenuSearchInput) obj;
                // The incoming search input takes the place of themeLive.
                this_apply3.k(this$03.buildMenuItems((MenuData) this$03.themeDataLive.d(), menuSearchInput, (List) this$03.footerStateLive.d(), (MenuContent) this$03.itemsLive.d()));
                return;
        }
    }

    public FilterObserver(f0_2 owner, NavigationMenuViewModel navigationMenuViewModel, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.target = navigationMenuViewModel;
    }
}
