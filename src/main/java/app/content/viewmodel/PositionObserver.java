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
import lists.Lists;
import tabs.TabItem;

public final class PositionObserver implements i0_2 {
    public final int kind;
    public final Object source;
    public final f0_2 target;

    /**
     * The type of source depends on kind: TabbedContentViewModel for 0, LiveData for 1,
     * ToolbarViewModel otherwise.
     */
    public PositionObserver(f0_2 $this$apply, Object $tabStripActionZero, int kind) {
        this.kind = kind;
        this.target = $this$apply;
        this.source = $tabStripActionZero;
    }

    @Override
    public final void c(Object t5) {
        switch (this.kind) {
            case 0:
                f0_2 this_apply = this.target;
                TabbedContentViewModel this$0 = (TabbedContentViewModel) this.source;
                Integer it = (Integer) t5;
                List<TabItem> tabItems = (List) this$0.tabItems.d();
                if (tabItems == null) {
                    // A null tab list is treated as empty.
                    tabItems = Lists.EMPTY;
                }
                this_apply.k(ListUtils.itemAt(tabItems, it.intValue()));
                return;
            case 1:
                f0_2 this_apply2 = this.target;
                LiveData $toggle = (LiveData) this.source;
                Object it2 = null;
                // The incoming value is passed only while the toggle is TRUE; otherwise null is
                // passed.
                if (Objects.equals($toggle.d(), Boolean.TRUE)) {
                    it2 = t5;
                }
                this_apply2.k(it2);
                return;
            default:
                f0_2 this_apply3 = this.target;
                ToolbarViewModel this$02 = (ToolbarViewModel) this.source;
                ToolbarAction action = (ToolbarAction) t5;
                if (action == null) {
                    action = NoAction.instance;
                }
                // The incoming action wins. A null or NoAction falls back to the view model's own
                // action, which may itself be null.
                if (Objects.equals(action, NoAction.instance)) {
                    action = (ToolbarAction) this$02.action.d();
                }
                this_apply3.k(action);
                return;
        }
    }
}
