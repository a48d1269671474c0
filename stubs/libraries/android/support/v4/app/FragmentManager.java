// Stand-in for the support library's FragmentManager: it wraps Android's own.
package android.support.v4.app;

public class FragmentManager {

    final android.app.FragmentManager manager;

    public FragmentManager(android.app.FragmentManager fragmentManager) {
        this.manager = fragmentManager;
    }
}
