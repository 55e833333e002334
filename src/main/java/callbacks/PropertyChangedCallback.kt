/*
 * Adapts a lambda to data binding's callback type, so a plain function can be registered with
 * addOnPropertyChangedCallback.
 */
package callbacks

import androidx.databinding.Observable

/** Hands each property change of an observable, with the changed property's id, to [onChanged]. */
class PropertyChangedCallback(private val onChanged: (Observable, Int) -> Unit) : Observable.OnPropertyChangedCallback() {
    override fun onPropertyChanged(sender: Observable, propertyId: Int) = onChanged(sender, propertyId)
}
