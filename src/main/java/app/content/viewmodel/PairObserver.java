/*
 * Feeds derived LiveData from a changed input and a second source, chosen by kind. The result is
 * the selected tab's content, a value gated by a flag, or the toolbar action with the navigation
 * menu's action taking priority. The source must match kind, as TabbedContentViewModel, LiveData
 * or ToolbarViewModel, for the casts to succeed.
 */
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

    public PairObserver(MediatorLiveData target, Object source, int kind) {
        this.kind = kind;
        this.target = target;
        this.source = source;
    }

    @Override
    public final void onChanged(Object value) {
        switch (this.kind) {
            case 0:
                TabbedContentViewModel viewModel = (TabbedContentViewModel) this.source;
                List tabs = (List) value;
                Integer selectedIndex = viewModel.getSelectedTab().getValue();
                // Uses the selected index, or 0 when it is unset. getOrNull yields null when the
                // index is out of range, so with 3 tabs and index 5 the target becomes null.
                target.setValue(CollectionsKt.getOrNull(tabs, (selectedIndex == null ? Integer.valueOf(0) : selectedIndex).intValue()));
                return;
            case 1:
                LiveData toggled = (LiveData) this.source;
                Boolean toggle = (Boolean) value;
                Object result = null;
                // Only an explicit TRUE publishes the other source's current value; FALSE or null
                // publishes null.
                if (Objects.equals(toggle, Boolean.TRUE)) {
                    result = toggled.getValue();
                }
                target.setValue(result);
                return;
            default:
                ToolbarViewModel toolbar = (ToolbarViewModel) this.source;
                ToolbarAction action = (ToolbarAction) value;
                ToolbarAction menuAction = toolbar.getNavigationMenuAction().getValue();
                if (menuAction == null) {
                    menuAction = NoAction.Companion.getInstance();
                }
                // A real menu action overrides the incoming one; null and NoAction both let the
                // incoming action through.
                if (!Objects.equals(menuAction, NoAction.Companion.getInstance())) {
                    action = menuAction;
                }
                target.setValue(action);
                return;
        }
    }

    /**
     * Fixes kind at 2, the toolbar-action branch.
     */
    public PairObserver(ToolbarViewModel toolbar, MediatorLiveData target) {
        this.kind = 2;
        this.source = toolbar;
        this.target = target;
    }
}
