/*
 * Merges LiveData sources through a MediatorLiveData that listens to both of them.
 */
package livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/** LiveData helpers that the view models combine their sources with. */
object LiveDataCombiners {
    /** Carries [source]'s value while [toggle] is TRUE; a false or null toggle gives null. */
    @JvmStatic
    fun <T> valueWhileTrue(source: LiveData<T>, toggle: LiveData<Boolean>): LiveData<T?> = MediatorLiveData<T?>().apply {
        addSource(source) { value = if (toggle.value == true) it else null }
        // Either source changing recomputes the value, so a toggle turning true publishes the
        // source's latest value at once.
        addSource(toggle) { value = if (it == true) source.value else null }
    }
}
