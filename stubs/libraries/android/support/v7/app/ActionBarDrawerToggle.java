// Stand-in for the support library's ActionBarDrawerToggle: the screens have no action bar whose
// drawer indicator it could drive, so opening and closing change nothing here.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

public class ActionBarDrawerToggle {

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, int openDrawerContentDescRes,
                                 int closeDrawerContentDescRes) {
    }

    /** Called when the drawer has opened. */
    public void onDrawerOpened(View drawerView) {
    }

    /** Called when the drawer has closed. */
    public void onDrawerClosed(View drawerView) {
    }
}
