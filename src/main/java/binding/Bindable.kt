/*
 * Gives data-binding observables a delegated property that stores its value inside the delegate
 * and notifies the binding only on real changes.
 */
package binding

import androidx.databinding.BaseObservable
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** A property of a data-binding observable that notifies the binding property [id] when its value changes. */
fun <T> BaseObservable.bindable(id: Int, initial: T): ReadWriteProperty<BaseObservable, T> =
    object : ReadWriteProperty<BaseObservable, T> {
        private var value = initial

        override fun getValue(thisRef: BaseObservable, property: KProperty<*>) = value

        override fun setValue(thisRef: BaseObservable, property: KProperty<*>, value: T) {
            // Values are compared with equals, so assigning a value equal to the current one sends
            // no notification. Setting 3 and then 3 again notifies only once.
            if (this.value != value) {
                this.value = value
                thisRef.notifyPropertyChanged(id)
            }
        }
    }
