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

public final class PairObserver implements Observer {
    public final int kind;
    public final Object source;
    public final MediatorLiveData target;

    /**
     * The type of source depends on kind: TabbedContentViewModel for 0, LiveData for 1.
     */
    public PairObserver(MediatorLiveData $this$apply, Object $tabSelectedTwo, int kind) {
        this.kind = kind;
        this.target = $this$apply;
        this.source = $tabSelectedTwo;
    }

    @Override
    public final void onChanged(Object t5) {
        switch (this.kind) {
            case 0:
                MediatorLiveData this_apply = this.target;
                TabbedContentViewModel this$0 = (TabbedContentViewModel) this.source;
                List it = (List) t5;
                Integer selectedIndex = (Integer) this$0.getSelectedTab().getValue();
                // A null selected tab is read as index 0.
                this_apply.setValue(CollectionsKt.getOrNull(it, (selectedIndex == null ? Integer.valueOf(0) : selectedIndex).intValue()));
                return;
            case 1:
                MediatorLiveData this_apply2 = this.target;
                LiveData $this$withToggle = (LiveData) this.source;
                Boolean toggle = (Boolean) t5;
                Object it2 = null;
                // Passes source's current value only while the toggle is TRUE; a null or false
                // toggle passes null.
                if (Objects.equals(toggle, Boolean.TRUE)) {
                    it2 = $this$withToggle.getValue();
                }
                this_apply2.setValue(it2);
                return;
            default:
                ToolbarViewModel this$02 = (ToolbarViewModel) this.source;
                MediatorLiveData this_apply3 = this.target;
                ToolbarAction action = (ToolbarAction) t5;
                ToolbarAction action2 = this$02.getNavigationMenuAction().getValue();
                if (action2 == null) {
                    action2 = NoAction.Companion.getInstance();
                }
                // The navigation menu action wins over the incoming action unless it is null or
                // NoAction.
                if (!Objects.equals(action2, NoAction.Companion.getInstance())) {
                    action = action2;
                }
                this_apply3.setValue(action);
                return;
        }
    }

    /**
     * Fixes kind to 2, the toolbar branch.
     */
    public PairObserver(ToolbarViewModel this$0, MediatorLiveData $this$apply) {
        this.kind = 2;
        this.source = this$0;
        this.target = $this$apply;
    }
}
