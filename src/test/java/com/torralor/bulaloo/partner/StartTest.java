/*
 * Robolectric tests of the app's entry path: the launcher intent, login, the dashboard of new
 * leads and the background service result. firstScreen follows the launch from MainActivity to
 * Login and prints Login's visible texts through the recursive print walk. login fills and submits
 * the form and returns the activity, so callers can read its toast and started intents. The
 * service tests wait on a posted notification and on the count of threads named Timer-, the
 * default name java.util.Timer gives its thread.
 */
package com.torralor.bulaloo.partner;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** The start: the launcher with no technician stored opens Login, whose screen is printed. */
    @Test
    public void firstScreen() {
        // The launch intent comes from the manifest's launcher entry. MainActivity is expected to
        // finish itself and start Login when no technician is stored.
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertTrue(main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(Login.class, next).setup().get();
        StringBuilder screen = new StringBuilder("First screen: " + login.getClass().getSimpleName() + "\n");
        print(login.getWindow().getDecorView(), screen);
        System.out.print(screen);
        assertTrue(screen.toString().contains("Technician ID"));
    }

    /**
     * Pre-order walk of the view tree: a TextView, EditText included, prints only when isShown,
     * that is, when it and every ancestor are visible. An empty EditText prints its hint in
     * parentheses, so an empty field hinted Technician ID prints "(Technician ID)". Any other
     * TextView prints its text even when empty.
     */
    private static void print(View view, StringBuilder screen) {
        if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 || !(view instanceof EditText) ? text.getText().toString() : "(" + text.getHint() + ")";
            screen.append("  ").append(view.getClass().getSimpleName()).append(": ").append(shown).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), screen);
            }
        }
    }

    private static Activity login(String id, String password) throws Exception {
        Login login = Robolectric.setupActivity(Login.class);
        ((EditText) login.findViewById(R.id.technicianid)).setText(id);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        Db.clickForToast(login.findViewById(R.id.login));
        return login;
    }

    @Test
    public void loginStoresTheTechnicianOrRefuses() throws Exception {
        Db.technician("T200", "Electrician", "Leads", "1500");
        // Clearing the stored technician first lets the refused login be checked to store nothing:
        // getName gives an empty string and no activity starts.
        new User(RuntimeEnvironment.getApplication()).removeUser();

        Activity refused = login("T200", "wrong");
        assertEquals("Invalid Technician ID or Password!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(refused).getNextStartedActivity());
        assertEquals("", new User(refused).getName());
        login("", "secret");
        assertEquals("Please enter Technician ID and Password!", ShadowToast.getTextOfLatestToast());

        Activity login = login("T200", "secret");
        // A good login starts MainActivity and stores the id, type, city, balance and name from
        // the row seeded for T200.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        User user = new User(login);
        assertEquals("T200", user.getName());
        assertEquals("Leads", user.gettype());
        assertEquals("Patna", user.getlocalcity());
        assertEquals("1500", user.getbalance());
        assertEquals("Ravi Kumar", user.gettechnicianname());
    }

    @Test
    public void dashboardListsTheCitysNewLeadsAndOpensAccept() throws Exception {
        Db.technician("T300", "Plumber", "commission", "500");
        // Of three pending complaints only C1 should list. C2 is already allocated to T9 and C3 is
        // moved to another city, so the count of 1 checks both exclusions.
        Db.complaint("C1", "Pending", "No", "", "");
        Db.complaint("C2", "Pending", "Yes", "T9", "");
        Db.complaint("C3", "Pending", "No", "", "");
        Db.exec("update reg_complaint set city='Delhi' where complaintid='C3'");

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Opening the dashboard also starts the result service. The list adapter is set later, so
        // the test waits for it before counting rows.
        assertEquals(result.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        ListView list = main.findViewById(R.id.ListView);
        Db.waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Client C1", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("Plumber", ((TextView) row.findViewById(R.id.discription)).getText().toString());

        // A row click hands the complaint id, client number and service to Accept under idr,
        // number and service.
        list.performItemClick(row, 0, 0);
        Intent accept = shadowOf(main).getNextStartedActivity();
        assertEquals(Accept.class.getName(), accept.getComponent().getClassName());
        assertEquals("C1", accept.getStringExtra("idr"));
        assertEquals("98C1", accept.getStringExtra("number"));
        assertEquals("Plumber", accept.getStringExtra("service"));

        main.findViewById(R.id.works).performClick();
        assertEquals(ActivityOne.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serviceNotifiesANewLeadThatOpensTheDashboard() throws Exception {
        // startCommand(0, 1) passes no flags and start id 1. The notification appears only after
        // the command, and its content intent must reopen MainActivity.
        Robolectric.buildService(result.class).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Db.waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("You have a new lead from ", shadowOf(notification).getContentText().toString());
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /**
     * Counts live threads named Timer-*. Callers compare against a count taken first, since timers
     * left by earlier tests may still run.
     */
    private static long timers() {
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread.getName().startsWith("Timer-")).count();
    }

    @Test
    public void serviceStartedTwiceKeepsOneTimerUntilDestroyed() throws Exception {
        long before = timers();
        // Start ids 1 and 2 must together add exactly one timer thread over the baseline, and
        // destroy must bring the count back to it.
        ServiceController<result> service = Robolectric.buildService(result.class).create().startCommand(0, 1).startCommand(0, 2);
        Db.waitFor(() -> timers() == before + 1);
        service.destroy();
        Db.waitFor(() -> timers() == before);
    }
}
