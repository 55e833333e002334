package o6

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import kotlinx.coroutines.flow.Flow

/** LiveData helpers that the view models combine their sources with. */
object e0_2 {
    /** Runs [action] for each value of [flow], until it ends. */
    suspend fun <T> r(flow: Flow<T>, action: suspend (T) -> Unit) = flow.collect { action(it) }

    /** Carries [source]'s value while [toggle] is TRUE; a false or null toggle gives null. */
    @JvmStatic
    fun <T> Q(source: LiveData<T>, toggle: LiveData<Boolean>): LiveData<T?> = MediatorLiveData<T?>().apply {
        addSource(source) { value = if (toggle.value == true) it else null }
        addSource(toggle) { value = if (it == true) source.value else null }
    }
}
