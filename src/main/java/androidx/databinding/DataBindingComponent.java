package androidx.databinding;

/**
 * The data-binding compiler writes this interface into each app that uses data binding; no layout
 * of this app declares binding adapters, so it is empty.
 */
public interface DataBindingComponent {
}
