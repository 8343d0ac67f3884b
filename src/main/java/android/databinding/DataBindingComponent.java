package android.databinding;

/**
 * The bindings take no binding adapters of their own, so the component has no members.
 */
public interface DataBindingComponent {
}
