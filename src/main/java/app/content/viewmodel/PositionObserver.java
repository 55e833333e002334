package app.content.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import java.util.List;
import java.util.Objects;

import app.toolbar.NoAction;
import app.toolbar.ToolbarAction;
import app.toolbar.ToolbarViewModel;
import kotlin.collections.CollectionsKt;
import app.viewmodel.BaseViewModel;

public final class PositionObserver implements Observer {
    public final int kind;
    public final Object source;
    public final MediatorLiveData target;

    /**
     * The type of source depends on kind: TabbedContentViewModel for 0, LiveData for 1,
     * ToolbarViewModel otherwise.
     */
    public PositionObserver(MediatorLiveData $this$apply, Object $tabStripActionZero, int kind) {
        this.kind = kind;
        this.target = $this$apply;
        this.source = $tabStripActionZero;
    }

    @Override
    public final void onChanged(Object t5) {
        switch (this.kind) {
            case 0:
                MediatorLiveData this_apply = this.target;
                TabbedContentViewModel this$0 = (TabbedContentViewModel) this.source;
                Integer it = (Integer) t5;
                List<BaseViewModel> tabItems = (List) this$0.getTabItems().getValue();
                if (tabItems == null) {
                    // A null tab list is treated as empty.
                    tabItems = java.util.Collections.emptyList();
                }
                this_apply.setValue(CollectionsKt.getOrNull(tabItems, it.intValue()));
                return;
            case 1:
                MediatorLiveData this_apply2 = this.target;
                LiveData $toggle = (LiveData) this.source;
                Object it2 = null;
                // The incoming value is passed only while the toggle is TRUE; otherwise null is
                // passed.
                if (Objects.equals($toggle.getValue(), Boolean.TRUE)) {
                    it2 = t5;
                }
                this_apply2.setValue(it2);
                return;
            default:
                MediatorLiveData this_apply3 = this.target;
                ToolbarViewModel this$02 = (ToolbarViewModel) this.source;
                ToolbarAction action = (ToolbarAction) t5;
                if (action == null) {
                    action = NoAction.Companion.getInstance();
                }
                // The incoming action wins. A null or NoAction falls back to the view model's own
                // action, which may itself be null.
                if (Objects.equals(action, NoAction.Companion.getInstance())) {
                    action = (ToolbarAction) this$02.getAction().getValue();
                }
                this_apply3.setValue(action);
                return;
        }
    }
}
