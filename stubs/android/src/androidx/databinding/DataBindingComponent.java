// Stand-in for the interface that the data binding compiler generates in an app build (no such compiler here);
// the binding classes only pass it on.
package androidx.databinding;

public interface DataBindingComponent {
}
