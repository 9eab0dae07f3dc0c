// Stands in for the DataBindingComponent the data-binding compiler generates (empty: the app declares no binding adapters).
package androidx.databinding;

public interface DataBindingComponent {
}
