/*
 * Gives hand-written bindings the machinery of generated ones on top of ViewDataBinding.
 * Subclasses register follows in their init blocks. A follow's index is both its observed-field
 * slot and its bit in the dirty mask, and the sign bit marks a newly set view model. Any change
 * sets bits and requests a rebind. executeBindings then clears the mask, re-reads each follow's
 * LiveData, re-registers and binds those that changed, and calls bind after a set. showAll records
 * each container it fills, so the lifecycle owner reaches the bindings inside.
 */
package edu.umass.livingapp.databinding

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import app.ui.ViewModelInflater
import app.viewmodel.BaseViewModel
import com.squareup.picasso.Picasso

/**
 * What the hand-written bindings share, in the manner of generated ones. A binding has one
 * variable, its view model (of [type]; a null type takes none), set under any id. It binds the
 * values the view model holds when it is set, and follows each LiveData it names through the
 * lifecycle owner: a new value, or another LiveData in its place, is bound on the next frame. A
 * slot that holds another view model shows that model's own layout, bound to it.
 */
abstract class ViewModelDataBinding<VM : Any>(root: View, private val type: Class<VM>?) :
    ViewDataBinding(null as Any?, root, FIELDS) {

    /**
     * Follow i uses observed-field slot i and dirty bit i, so a binding may hold at most FIELDS
     * (8) follows.
     */
    private val follows = ArrayList<Pair<(VM) -> LiveData<*>?, (Any?) -> Unit>>()
    private val slots = LinkedHashSet<ViewGroup>()
    private var dirty = ALL

    var viewModel: VM? = null
        set(value) {
            field = value
            // This sets all bits, including VIEW_MODEL_SET, so the next pass re-reads every follow
            // and calls bind.
            invalidateAll()
        }

    init {
        root.tag = null
        // Registers this binding on the root, where DataBindingUtil.getBinding in showAll and
        // setLifecycleOwner finds it.
        setRootTag(root)
        invalidateAll()
    }

    /** Follows the LiveData that [source] names, binding each of its values with [bind]; returns its field id. */
    @Suppress("UNCHECKED_CAST")
    protected fun <T> follow(source: (VM) -> LiveData<out T>?, bind: (T?) -> Unit): Int {
        follows += source to { value: Any? -> bind(value as T?) }
        return follows.size - 1
    }

    /** The view of this layout with [id]. */
    protected fun <T : View> find(id: Int): T = requireNotNull(root.findViewById(id))

    /** Binds what the view model holds outside LiveData, each time one is set. */
    protected open fun bind(viewModel: VM) = Unit

    /** Binds the followed value [field] again on the next frame. */
    protected fun rebind(field: Int) {
        // Example: rebind(1) ORs in 0b10, so on the next pass only follow 1 is bound, along with
        // any follow whose LiveData was swapped.
        synchronized(this) { dirty = dirty or (1L shl field) }
        requestRebind()
    }

    /** Shows [child] in [container] through its own layout; null empties the container. */
    protected fun show(container: ViewGroup, child: BaseViewModel?) = showAll(container, listOfNotNull(child))

    /**
     * Shows each of [children] in [container], in order, through its own layout. Views that
     * already show these same view models stay as they are.
     */
    protected fun showAll(container: ViewGroup, children: List<BaseViewModel>) {
        slots += container
        val shown = container.children.map { (DataBindingUtil.getBinding<ViewDataBinding>(it) as? ViewModelDataBinding<*>)?.viewModel }
        // Example: views showing A and B with children [A, B] (the same instances) stay; [A, C] or
        // [A] removes every view and inflates anew. A view without a ViewModelDataBinding counts
        // as null.
        if (shown.toList().let { it.size == children.size && it.zip(children).all { (old, new) -> old === new } }) return
        container.removeAllViews()
        children.forEach { container.addView(ViewModelInflater.inflate(container.context, it.layoutId, it, container, lifecycleOwner)) }
    }

    /** Shows [text] in [color], and hides [view] while there is no text. */
    protected fun showText(view: TextView, text: CharSequence?, color: Int? = null) {
        view.text = text
        view.isVisible = text != null
        color?.let(view::setTextColor)
    }

    /** Shows the image at [url] in [view], and hides it while there is none. */
    protected fun showImage(view: ImageView, url: String?) {
        view.isVisible = url != null
        if (url != null) Picasso.get().load(url).into(view)
    }

    override fun setVariable(variableId: Int, value: Any?): Boolean {
        // The id is ignored. A null value is taken and clears the view model; a value of another
        // type, or any value when type is null, is refused.
        if (type == null || value != null && !type.isInstance(value)) return false
        viewModel = type.cast(value)
        return true
    }

    /** The bindings shown in the slots follow the same lifecycle owner. */
    override fun setLifecycleOwner(lifecycleOwner: LifecycleOwner?) {
        super.setLifecycleOwner(lifecycleOwner)
        // Views inflated later get the owner through showAll's inflate call.
        slots.flatMap { it.children }.forEach { DataBindingUtil.getBinding<ViewDataBinding>(it)?.lifecycleOwner = lifecycleOwner }
    }

    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean {
        synchronized(this) { dirty = dirty or (1L shl localFieldId) }
        // Returning true makes ViewDataBinding request a rebind.
        return true
    }

    override fun invalidateAll() {
        synchronized(this) { dirty = ALL }
        requestRebind()
    }

    override fun hasPendingBindings() = synchronized(this) { dirty != 0L }

    override fun executeBindings() {
        // The mask is taken and cleared under the lock, so changes made while binding set bits for
        // another pass.
        val flags = synchronized(this) { dirty.also { dirty = 0L } }
        val model = viewModel
        follows.forEachIndexed { i, (source, bind) ->
            val data = model?.let(source)
            // A follow is bound when its bit is set, or when its source now names a different
            // LiveData from the one observed; registration then moves to the new one.
            if (flags and (1L shl i) != 0L || data !== getObservedField(i)) {
                updateLiveDataRegistration(i, data)
                bind(data?.value)
            }
        }
        // Field changes set only low bits, so bind runs only after invalidateAll.
        if (flags and VIEW_MODEL_SET != 0L && model != null) bind(model)
    }

    companion object {
        /** The variable id of the view model; setVariable takes it under any id. */
        const val VIEW_MODEL = 1
        private const val FIELDS = 8
        private const val ALL = -1L
        private const val VIEW_MODEL_SET = Long.MIN_VALUE
    }
}
