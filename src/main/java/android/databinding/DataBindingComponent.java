package android.databinding;

/**
 * The app's data binding component. An Android build generates this interface with a getter for
 * every binding adapter class that needs an instance; the app's layouts use none, so it has no
 * members.
 */
public interface DataBindingComponent {
}
