package app.content.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.f0_2;
import androidx.lifecycle.i0_2;

import java.util.List;
import java.util.Objects;

import app.toolbar.NoAction;
import app.toolbar.ToolbarAction;
import app.toolbar.ToolbarViewModel;
import lists.ListUtils;

public final class PairObserver implements i0_2 {
    public final int kind;
    public final Object source;
    public final f0_2 target;

    /**
     * The type of source depends on kind: TabbedContentViewModel for 0, LiveData for 1.
     */
    public PairObserver(f0_2 $this$apply, Object $tabSelectedTwo, int kind) {
        this.kind = kind;
        this.target = $this$apply;
        this.source = $tabSelectedTwo;
    }

    @Override
    public final void c(Object t5) {
        switch (this.kind) {
            case 0:
                f0_2 this_apply = this.target;
                TabbedContentViewModel this$0 = (TabbedContentViewModel) this.source;
                List it = (List) t5;
                Integer selectedIndex = (Integer) this$0.selectedTab.d();
                // A null selected tab is read as index 0.
                this_apply.k(ListUtils.itemAt(it, (selectedIndex == null ? Integer.valueOf(0) : selectedIndex).intValue()));
                return;
            case 1:
                f0_2 this_apply2 = this.target;
                LiveData $this$withToggle = (LiveData) this.source;
                Boolean toggle = (Boolean) t5;
                Object it2 = null;
                // Passes source's current value only while the toggle is TRUE; a null or false
                // toggle passes null.
                if (Objects.equals(toggle, Boolean.TRUE)) {
                    it2 = $this$withToggle.d();
                }
                this_apply2.k(it2);
                return;
            default:
                ToolbarViewModel this$02 = (ToolbarViewModel) this.source;
                f0_2 this_apply3 = this.target;
                ToolbarAction action = (ToolbarAction) t5;
                ToolbarAction action2 = this$02.navigationMenuAction.d();
                if (action2 == null) {
                    action2 = NoAction.instance;
                }
                // The navigation menu action wins over the incoming action unless it is null or
                // NoAction.
                if (!Objects.equals(action2, NoAction.instance)) {
                    action = action2;
                }
                this_apply3.k(action);
                return;
        }
    }

    /**
     * Fixes kind to 2, the toolbar branch.
     */
    public PairObserver(ToolbarViewModel this$0, f0_2 $this$apply) {
        this.kind = 2;
        this.source = this$0;
        this.target = $this$apply;
    }
}
