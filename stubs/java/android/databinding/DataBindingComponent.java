// Stand-in for the DataBindingComponent interface that the data-binding compiler generates per app
// (com.android.databinding:library 1.3.1 calls it but does not hold it). The app's binding adapters are
// all static, so the component has no members.
package android.databinding;

public interface DataBindingComponent {
}
