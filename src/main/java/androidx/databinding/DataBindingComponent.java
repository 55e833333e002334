package androidx.databinding;

/**
 * The per-app component through which bindings reach instance binding adapters. The app's
 * bindings use none, so it declares nothing.
 */
public interface DataBindingComponent {
}
