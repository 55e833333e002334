/*
 * Keeps a stack of content requests as an immutable list that is republished on every change.
 * applyAction builds a ContentStackUpdate from the current stack and an action, then writes it to
 * updateState. The non-null updates are shared as updateFlow, and sizeState and stackState are
 * derived from it; before the first update they hold 0 and an empty list. As a Condition, reading
 * matches pops the top entry when more than one is present. splitStack does the cutting used by
 * the navigation and pop actions.
 */
package app.content.stack

import app.content.Condition
import app.content.ContentRequest
import app.content.ContentState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import navigation.NavigationResolver

class ContentStack internal constructor(
    coroutineScope: CoroutineScope,
    private val navigationResolver: NavigationResolver
) : Condition {
    /**
     * Holds the latest update and is null only until the first action. Because it is a StateFlow,
     * an update equal to the current one is not emitted again, and slow collectors may skip
     * intermediate values.
     */
    internal val updateState: MutableStateFlow<ContentStackUpdate?> = MutableStateFlow(null)
    internal val updateFlow: Flow<ContentStackUpdate> = updateState.filterNotNull().shareIn(coroutineScope, SharingStarted.Eagerly)

    val sizeState: StateFlow<Int> = SizeFlow(updateFlow).stateIn(coroutineScope, SharingStarted.Eagerly, 0)
    val stackState: StateFlow<List<ContentRequest>> = ListFlow(updateFlow).stateIn(coroutineScope, SharingStarted.Eagerly, emptyList())

    // Pops the top entry when there is one below it to go back to.
    override val matches: Boolean
        get() = if (sizeState.value > 1) {
            // The size check leaves at least one entry after the pop, since PopAction reads the
            // last remaining entry as the new current request.
            applyAction(StackAction.PopAction)
            true
        } else {
            false
        }

    internal fun applyAction(action: StackAction) {
        // Before any update, the stack is treated as empty.
        val oldStack: List<ContentRequest> = updateState.value?.currentStack ?: emptyList()
        // Branches are tried in order. A request whose renviTro matches the top replaces it even
        // if it carries an error or root state, and a loaded state is pushed before any navigation
        // parent is looked up.
        val update: ContentStackUpdate = when (action) {
            is StackAction.PushOrReplace -> when {
                // Same renviTro as the current top replaces that top, and the old top is reported as
                // removed.
                action.newContentRequest.renviTro == oldStack.lastOrNull()?.renviTro -> {
                    // For [A, B] and a new B', the resulting stack is [A, B'] and the removed list
                    // is [B].
                    buildUpdate(
                        action.newContentRequest, oldStack.dropLast(1)
                    ).withRemoved(
                        oldStack.takeLast(1)
                    )
                }
                // An error state, or the tab's root loaded again, clears the whole stack and reports
                // every old entry as removed.
                action.newContentRequest.contentStackManipulation is ContentState.ErrorState ||
                        action.newContentRequest.contentStackManipulation is ContentState.Root -> {
                    buildUpdate(action.newContentRequest, emptyList()).withRemoved(oldStack)
                }
                action.newContentRequest.contentStackManipulation is ContentState.LoadedState -> {
                    // Goes on top of the stack, whatever it holds.
                    buildUpdate(
                        action.newContentRequest,
                        oldStack
                    )
                }
                action.newContentRequest.renviTro.isNested() || action.newContentRequest.renviTro.hasNavigationParent() -> {
                    // The resolver's index marks where the stack is cut. For [A, B, C] and index
                    // 1, B and C are reported removed and the new stack is [A, request]. An index
                    // past the top removes nothing and just pushes.
                    navigationResolver.resolve(action.newContentRequest, action.newContentRequest.renviTro.navigationParent!!, oldStack).let { index ->
                        splitStack(index, oldStack).let { popResult ->
                            ContentStackUpdate(
                                type = ContentStackUpdate.Type.ADDED,
                                currentContentRequest = action.newContentRequest,
                                removedContentRequests = popResult.removed,
                                currentStack = popResult.newStack + action.newContentRequest
                            )
                        }
                    }
                }
                else -> {
                    buildUpdate(
                        action.newContentRequest, oldStack
                    )
                }
            }
            is StackAction.UpdateNavigationParent -> {
                // This is the same cut-and-push as the nested branch, but the parent comes from
                // the action instead of being read from the request.
                navigationResolver.resolve(action.contentRequest, action.navigationParent, oldStack).let { index ->
                    splitStack(index, oldStack).let { popResult ->
                        ContentStackUpdate(
                            type = ContentStackUpdate.Type.ADDED,
                            currentContentRequest = action.contentRequest,
                            removedContentRequests = popResult.removed,
                            currentStack = popResult.newStack + action.contentRequest
                        )
                    }
                }
            }
            is StackAction.PopAction -> {
                // Splitting at lastIndex removes only the top. For [A, B, C] the removed list is
                // [C] and B becomes the current request.
                oldStack.lastIndex.let { index ->
                    splitStack(index, oldStack).let { popResult ->
                        ContentStackUpdate(
                            type = ContentStackUpdate.Type.REMOVED,
                            currentContentRequest = popResult.newStack.last(),
                            removedContentRequests = popResult.removed,
                            currentStack = popResult.newStack
                        )
                    }
                }
            }
        }

        // The whole update is published in one assignment, so collectors see the stack and the
        // removed entries together.
        updateState.value = update
    }

    /**
     * Pushes without removing anything; callers attach removals afterwards through withRemoved.
     */
    internal fun buildUpdate(newContentRequest: ContentRequest, stack: List<ContentRequest>): ContentStackUpdate {
        return ContentStackUpdate(
            type = ContentStackUpdate.Type.ADDED,
            currentContentRequest = newContentRequest,
            removedContentRequests = emptyList(),
            currentStack = (stack + newContentRequest)
        )
    }

    // Removes every entry from the given index to the top of the stack.
    fun splitStack(index: Int, stack: List<ContentRequest>): PopResult = if (stack.lastIndex >= index) {
        // The count is lastIndex - index + 1. An index of 0 or below removes the whole stack,
        // because takeLast returns every entry when asked for more than the list holds.
        stack.takeLast((stack.lastIndex - index).inc()).let { removed ->
            PopResult(
                removed = removed,
                newStack = stack.dropLast(removed.size)
            )
        }
    } else {
        PopResult(
            removed = emptyList(),
            newStack = stack
        )
    }

    /**
     * Maps each update to its stack size by hand, and each collect starts a fresh collection of
     * upstream.
     */
    private class SizeFlow(private val upstream: Flow<ContentStackUpdate>) : Flow<Int> {
        override suspend fun collect(collector: FlowCollector<Int>) = upstream.collect(SizeCollector(collector))

        private class SizeCollector(private val collector: FlowCollector<Int>) : FlowCollector<ContentStackUpdate> {
            override suspend fun emit(value: ContentStackUpdate) = collector.emit(value.currentStack.size)
        }
    }

    /**
     * Uses the same pattern to pass each update's full stack downstream.
     */
    private class ListFlow(private val upstream: Flow<ContentStackUpdate>) : Flow<List<ContentRequest>> {
        override suspend fun collect(collector: FlowCollector<List<ContentRequest>>) = upstream.collect(ListCollector(collector))

        private class ListCollector(private val collector: FlowCollector<List<ContentRequest>>) : FlowCollector<ContentStackUpdate> {
            override suspend fun emit(value: ContentStackUpdate) = collector.emit(value.currentStack)
        }
    }

    data class PopResult(val removed: List<ContentRequest>, val newStack: List<ContentRequest>)

    internal sealed class StackAction {
        data class UpdateNavigationParent(val contentRequest: ContentRequest, val navigationParent: String) : StackAction()
        data class PushOrReplace(val newContentRequest: ContentRequest) : StackAction()
        object PopAction : StackAction()
    }
}
