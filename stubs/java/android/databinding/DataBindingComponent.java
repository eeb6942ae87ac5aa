// Stand-in for the Android data-binding runtime (not served): the component type that generated
// bindings take. It declares no binding adapters.
package android.databinding;

public interface DataBindingComponent {
}
