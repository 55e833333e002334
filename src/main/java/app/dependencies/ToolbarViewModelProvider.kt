/*
 * Lets callers hold a Function0 in place of the toolbar view model itself, so the model is read
 * from the owner only when it is needed.
 */
package app.dependencies

import app.toolbar.ToolbarViewModel
import kotlin.jvm.internal.Lambda

internal class ToolbarViewModelProvider(val owner: EntryPointDependenciesImpl): Function0<ToolbarViewModel>, Lambda<ToolbarViewModel>(0) {
    override fun invoke(): ToolbarViewModel {
        // Reads the toolbar state current at each call, not a snapshot.
        return owner.toolbarViewModel
    }
}
