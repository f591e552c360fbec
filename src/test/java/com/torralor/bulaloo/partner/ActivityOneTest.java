/*
 * One Robolectric test that walks ActivityOne's navigation after Db seeds technician T100. The
 * drawer header must show User's name and contact number, and the three tabs must read Initiated,
 * Done and Cancel. Each drawer and bottom-bar item must start its expected screen, and review and
 * share must fire a view intent and a chooser that name the app's package. Logout must return to
 * Login with the stored ID emptied and the activity finishing.
 */
package com.torralor.bulaloo.partner;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityOneTest {

    @Test
    public void headerTabsDrawerAndBottomBar() throws Exception {
        Db.technician("T100", "Plumber", "commission", "500");
        ActivityOne activity = Robolectric.setupActivity(ActivityOne.class);
        NavigationView nav = activity.findViewById(R.id.nav_view);
        assertEquals("Ravi Kumar", ((TextView) nav.getHeaderView(0).findViewById(R.id.username)).getText().toString());
        assertEquals("9000000001", ((TextView) nav.getHeaderView(0).findViewById(R.id.textView)).getText().toString());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Initiated", tabs.getTabAt(0).getText().toString());
        assertEquals("Done", tabs.getTabAt(1).getText().toString());
        assertEquals("Cancel", tabs.getTabAt(2).getText().toString());

        ShadowActivity shadow = shadowOf(activity);
        int[] items = {R.id.dashboed, R.id.add_money, R.id.payment, R.id.nav_send, R.id.reset};
        // items and screens are paired by index, and both nav_send and reset are expected to open
        // Reset_Password.
        Class<?>[] screens = {MainActivity.class, Add_Money.class, Payment.class, Reset_Password.class, Reset_Password.class};
        for (int i = 0; i < items.length; i++) {
            activity.onNavigationItemSelected(nav.getMenu().findItem(items[i]));
            // getNextStartedActivity consumes the intent, so each check sees only the screen
            // started by the item just selected.
            assertEquals(screens[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }
        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.review));
        Intent review = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, review.getAction());
        assertTrue(review.getDataString().contains("com.torralor.bulaloo.partner"));
        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_share));
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual share intent in EXTRA_INTENT, and its text must hold the
        // store link for the package.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.torralor.bulaloo.partner"));

        BottomNavigationView bar = activity.findViewById(R.id.bottomNavView_Bar);
        int[] barItems = {R.id.ic_arrow, R.id.ic_cloud, R.id.ic_read};
        Class<?>[] barScreens = {MainActivity.class, Profile.class, Payment.class};
        for (int i = 0; i < barItems.length; i++) {
            // setSelectedItemId runs the bar's selection listener as a tap would.
            bar.setSelectedItemId(barItems[i]);
            assertEquals(barScreens[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }

        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.logout));
        assertEquals(Login.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // Logout must empty the stored ID, which MainActivity treats as signed out.
        assertEquals("", new User(activity).getName());
        assertTrue(activity.isFinishing());
    }
}
