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
 * Each kind reacts to one source and rebuilds from its new value plus the current values of the
 * others. The combined result therefore does not depend on which source fired.
 */
public final class SourceObserver implements i0_2 {
    public final int kind;
    public final f0_2 owner;
    public final NavigationMenuViewModel target;

    @Override
    public final void c(Object obj) {
        switch (this.kind) {
            case 0:
                h0_2 this_apply = this.owner;
                NavigationMenuViewModel this$0 = this.target;
                Boolean open = (Boolean) obj;
                // Here the incoming value is the open state; a null footerLive counts as false.
                boolean areEqual = Objects.equals(this$0.footerLive.d(), Boolean.TRUE);
                this_apply.k(NavigationMenuViewModel.buildFooterState(this$0, areEqual, open.booleanValue()));
                return;
            case 1:
                h0_2 this_apply2 = this.owner;
                NavigationMenuViewModel this$02 = this.target;
                MenuData menuData = (MenuData) obj;
                // The incoming menuData takes the first slot in place of themeDataLive.
                this_apply2.k(this$02.buildMenuItems(menuData, (MenuSearchInput) this$02.themeLive.d(), (List) this$02.footerStateLive.d(), (MenuContent) this$02.itemsLive.d()));
                return;
            default:
                h0_2 this_apply3 = this.owner;
                NavigationMenuViewModel this$03 = this.target;
                MenuContent menuContent = (MenuContent) obj;
                this_apply3.k(this$03.buildMenuItems((MenuData) this$03.themeDataLive.d(), (MenuSearchInput) this$03.themeLive.d(), (List) this$03.footerStateLive.d(), menuContent));
                return;
        }
    }

    public SourceObserver(f0_2 owner, NavigationMenuViewModel navigationMenuViewModel, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.target = navigationMenuViewModel;
    }
}
