/*
 * Computes the same three kinds of result as PairObserver, but is driven by the other input of
 * each pair: the selected index, the gated value, or the navigation menu action. As there, the
 * source must match kind: TabbedContentViewModel for 0, LiveData for 1 and ToolbarViewModel
 * otherwise.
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
import app.viewmodel.BaseViewModel;

public final class PositionObserver implements Observer {
    public final int kind;
    public final Object source;
    public final MediatorLiveData target;

    public PositionObserver(MediatorLiveData target, Object source, int kind) {
        this.kind = kind;
        this.target = target;
        this.source = source;
    }

    @Override
    public final void onChanged(Object value) {
        switch (this.kind) {
            case 0:
                TabbedContentViewModel viewModel = (TabbedContentViewModel) this.source;
                Integer index = (Integer) value;
                List<BaseViewModel> tabItems = viewModel.getTabItems().getValue();
                // Missing tab items count as an empty list, so any index yields null. With 2
                // items, index 2 also yields null.
                if (tabItems == null) {
                    tabItems = java.util.Collections.emptyList();
                }
                target.setValue(CollectionsKt.getOrNull(tabItems, index.intValue()));
                return;
            case 1:
                LiveData toggle = (LiveData) this.source;
                Object result = null;
                // The incoming value passes only while the toggle LiveData holds TRUE; otherwise
                // null is published.
                if (Objects.equals(toggle.getValue(), Boolean.TRUE)) {
                    result = value;
                }
                target.setValue(result);
                return;
            default:
                ToolbarViewModel toolbar = (ToolbarViewModel) this.source;
                ToolbarAction action = (ToolbarAction) value;
                if (action == null) {
                    action = NoAction.Companion.getInstance();
                }
                // A null or NoAction menu action falls back to the toolbar's own current action,
                // which may itself be null.
                if (Objects.equals(action, NoAction.Companion.getInstance())) {
                    action = toolbar.getAction().getValue();
                }
                target.setValue(action);
                return;
        }
    }
}
