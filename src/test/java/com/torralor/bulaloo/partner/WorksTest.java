/*
 * Robolectric tests of the works screen ActivityOne and the screens it opens. Its pager holds tab
 * 0 for initiated, 1 for done and 2 for cancelled works, and tab returns the chosen tab's list
 * once loaded. The tests drive entry-code checks and calls from a row, pop cancelling or handing a
 * work on, PopAdd completing a work and charging the company share, and the Payment wallet list.
 * Several cases pass a condition to Db.refuse, then assert that nothing changed and no screen
 * opened.
 */
package com.torralor.bulaloo.partner;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WorksTest {

    /** The works screen showing tab `page`; gives that tab's list once loaded. */
    private static ListView tab(ActivityOne works, int page) throws Exception {
        // Selecting the page is not enough. The fragment is read from the adapter, and its
        // ListView turning VISIBLE is taken as the end of loading.
        ViewPager pager = works.findViewById(R.id.pages);
        pager.setCurrentItem(page);
        Fragment fragment = ((SectionPagerAdapter) pager.getAdapter()).getItem(page);
        Db.waitFor(() -> fragment.getView() != null && fragment.getView().findViewById(R.id.ListView).getVisibility() == View.VISIBLE);
        return fragment.getView().findViewById(R.id.ListView);
    }

    /**
     * Clicks save without waiting for a toast. The empty and mismatching codes toast at once,
     * while the matching code, which writes to the database, is clicked through Db.clickForToast
     * instead.
     */
    private static void enterCode(View row, String code) throws Exception {
        ((EditText) row.findViewById(R.id.code)).setText(code);
        row.findViewById(R.id.save).performClick();
    }

    @Test
    public void initiatedWorksCheckTheEntryCodeCallAndOpenDetails() throws Exception {
        Db.technician("T600", "Plumber", "commission", "1000");
        // Only C1 belongs on tab 0: C2 is initiated for another technician and C3 is done.
        Db.complaint("C1", "Initiated", "Yes", "T600", "123456");
        Db.complaint("C2", "Initiated", "Yes", "T999", "654321");
        Db.complaint("C3", "Done", "Yes", "T600", "111111");
        ActivityOne works = Robolectric.setupActivity(ActivityOne.class);
        ListView list = tab(works, 0);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Client C1", ((TextView) row.findViewById(R.id.name)).getText().toString());

        enterCode(row, "");
        assertEquals("Please enter entry code!", ShadowToast.getTextOfLatestToast());
        enterCode(row, "999999");
        assertEquals("Entry code does't match!", ShadowToast.getTextOfLatestToast());
        // Under this condition a matching code stores nothing and opens nothing, and the code
        // stays 123456. Once writes pass again, the same code is stored with a V suffix (123456
        // becomes 123456V), an SMS to 98C1 is recorded and ActivityOne restarts. peek leaves that
        // intent in place for the later getNextStartedActivity.
        Db.refuse("entrycode not like '%V'");
        ((EditText) row.findViewById(R.id.code)).setText("123456");
        Db.clickForToast(row.findViewById(R.id.save));
        assertNull(shadowOf(works).getNextStartedActivity());
        assertEquals("123456", Db.value("select entrycode from reg_complaint where complaintid='C1'"));
        Db.refuse("true");
        enterCode(row, "123456");
        Db.waitFor(() -> shadowOf(works).peekNextStartedActivity() != null);
        assertEquals("123456V", Db.value("select entrycode from reg_complaint where complaintid='C1'"));
        assertTrue(Db.sms().contains("to 98C1 from OPTINS: Entry code successfully verified through the technician name Ravi Kumar"));
        assertEquals(ActivityOne.class.getName(), shadowOf(works).getNextStartedActivity().getComponent().getClassName());

        // The three clicks cover the permission states. Without CALL_PHONE a request for it is
        // made, and with the rationale flag on the permission request activity starts. Only once
        // the permission is granted does the click dial tel:98C1 with ACTION_CALL.
        row.findViewById(R.id.call).performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(works).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(works.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true);
        row.findViewById(R.id.call).performClick();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(works).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        row.findViewById(R.id.call).performClick();
        Intent call = shadowOf(works).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:98C1", call.getDataString());

        // The detail button passes only the complaint id, with no hide extra.
        row.findViewById(R.id.detail).performClick();
        Intent details = shadowOf(works).getNextStartedActivity();
        assertEquals(Initiaed_Profile.class.getName(), details.getComponent().getClassName());
        assertEquals("C1", details.getStringExtra("name"));
    }

    @Test
    public void doneWorksShowThePaymentAndOpenPopAdd() throws Exception {
        Db.technician("T601", "Plumber", "commission", "1000");
        // C4 is done with a technician payment of 700, which its tab 1 row shows as ₹ 700. Rows
        // arrive after the adapter is set, so the count of 1 is awaited before the row is read.
        Db.complaint("C4", "Done", "Yes", "T601", "123456V");
        Db.exec("update reg_complaint set technicianpayment='700' where complaintid='C4'");
        ActivityOne works = Robolectric.setupActivity(ActivityOne.class);
        ListView list = tab(works, 1);
        Db.waitFor(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("₹ 700", ((TextView) row.findViewById(R.id.cost)).getText().toString());
        list.performItemClick(row, 0, 0);
        Intent popAdd = shadowOf(works).getNextStartedActivity();
        assertEquals(PopAdd.class.getName(), popAdd.getComponent().getClassName());
        assertEquals("C4", popAdd.getStringExtra("name"));
        assertEquals("Ravi Kumar", popAdd.getStringExtra("userid"));
        assertEquals("9000000001", popAdd.getStringExtra("contactno"));
    }

    /**
     * reason is a radio button id, checked before the written reason is entered. The screen is
     * returned so callers can read its started intents.
     */
    private static Activity cancel(String complaint, int reason, String written) throws Exception {
        pop screen = Robolectric.buildActivity(pop.class, new Intent().putExtra("name", complaint)).setup().get();
        ((RadioGroup) screen.findViewById(R.id.radioSex)).check(reason);
        ((EditText) screen.findViewById(R.id.othtext)).setText(written);
        Db.clickForToast(screen.findViewById(R.id.button));
        return screen;
    }

    @Test
    public void cancelledWorkIsListedUnderCancel() throws Exception {
        Db.technician("T602", "Plumber", "commission", "1000");
        Db.complaint("C5", "Initiated", "Yes", "T602", "123456");
        // radioButton9 needs no written reason. It cancels, toasts and restarts ActivityOne, and
        // the work then lists on tab 2 and opens details with hide set.
        Activity screen = cancel("C5", R.id.radioButton9, "");
        assertEquals("Successfully Cancel !", ShadowToast.getTextOfLatestToast());
        assertEquals(ActivityOne.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        ActivityOne works = Robolectric.setupActivity(ActivityOne.class);
        ListView list = tab(works, 2);
        Db.waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent details = shadowOf(works).getNextStartedActivity();
        assertEquals(Initiaed_Profile.class.getName(), details.getComponent().getClassName());
        assertEquals("C5", details.getStringExtra("name"));
        assertEquals("hide", details.getStringExtra("hide"));
    }

    @Test
    public void cancelReasonsCancelOrHandTheWorkOn() throws Exception {
        Db.technician("T603", "Plumber", "commission", "1000");
        Db.complaint("C6", "Initiated", "Yes", "T603", "123456");
        // radioButton7 demands a written reason, and a lone space counts as none, so C6 stays
        // Initiated.
        cancel("C6", R.id.radioButton7, " ");
        assertEquals("Please Write a reason!", ShadowToast.getTextOfLatestToast());
        assertEquals("Initiated", Db.value("select workstatus from reg_complaint where complaintid='C6'"));

        // radioButton8 cancels C6 and adds one other complaint that copies its client name and
        // number. The copy is Pending and unallocated, with countmethod holding C6 and
        // technicianid T603.
        cancel("C6", R.id.radioButton8, "");
        assertEquals("Cancel", Db.value("select workstatus from reg_complaint where complaintid='C6'"));
        assertEquals("Pending No Client C6 98C6 C6 T603", Db.value("select concat_ws(' ', workstatus, techniciaallocation,"
                + " clientname, contactnumber, countmethod, technicianid) from reg_complaint where complaintid<>'C6'"));

        // With six complaints already carrying C9 in countmethod, cancelling C9 still sets Cancel,
        // but the count stays 6, so no seventh copy is added.
        Db.complaint("C9", "Initiated", "Yes", "T603", "123456");
        for (int i = 0; i < 6; i++) {
            Db.complaint("K" + i, "Pending", "No", "", "");
        }
        Db.exec("update reg_complaint set countmethod='C9' where complaintid like 'K_'");
        cancel("C9", R.id.radioButton8, "");
        assertEquals("Cancel", Db.value("select workstatus from reg_complaint where complaintid='C9'"));
        assertEquals("6", Db.value("select count(*) from reg_complaint where countmethod='C9'"));
    }

    @Test
    public void cancelThatTheDatabaseRefusesKeepsTheWork() throws Exception {
        Db.technician("T606", "Plumber", "commission", "1000");
        Db.complaint("C8", "Initiated", "Yes", "T606", "123456");
        // The first condition blocks the Pending copy that radioButton8 writes, and the second
        // blocks the Cancel status that radioButton9 writes. Neither opens a screen, and the final
        // check of a single row still Initiated shows C8 neither changed status nor gained a copy.
        Db.refuse("workstatus <> 'Pending'");
        assertNull(shadowOf(cancel("C8", R.id.radioButton8, "")).getNextStartedActivity());
        Db.refuse("workstatus <> 'Cancel'");
        assertNull(shadowOf(cancel("C8", R.id.radioButton9, "")).getNextStartedActivity());
        assertEquals("Technical Problem !", ShadowToast.getTextOfLatestToast());
        assertEquals("Initiated 1", Db.value("select concat_ws(' ', min(workstatus), count(*)) from reg_complaint"));

        // Without a stored technician, pop sends the user to Login and finishes itself.
        new User(RuntimeEnvironment.getApplication()).removeUser();
        pop loggedOut = Robolectric.buildActivity(pop.class, new Intent().putExtra("name", "C8")).setup().get();
        assertEquals(Login.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());
        assertTrue(loggedOut.isFinishing());
    }

    /**
     * PopAdd gets the complaint id, technician name and contact as the Done button passes them,
     * then the typed amount is submitted.
     */
    private static void complete(String complaint, String amount) throws Exception {
        Intent intent = new Intent().putExtra("name", complaint).putExtra("userid", "Ravi Kumar").putExtra("contactno", "9000000001");
        PopAdd screen = Robolectric.buildActivity(PopAdd.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.editText)).setText(amount);
        Db.clickForToast(screen.findViewById(R.id.button));
    }

    @Test
    public void completingAWorkChargesTheCompanyShare() throws Exception {
        Db.technician("T604", "Plumber", "commission", "1000");
        Db.complaint("C7", "Initiated", "Yes", "T604", "123456V");
        complete("C7", "");
        assertEquals("Please Inter Amount!", ShadowToast.getTextOfLatestToast());

        // Completing with 500 stores Done, 500 as both technician and final payment, 100 as the
        // company share and today's date as dd/MM/yyyy. It debits 100 from the balance, 1000 to
        // 900, with a matching ledger row.
        complete("C7", "500");
        assertEquals("You have Successful Done this work", ShadowToast.getTextOfLatestToast());
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        assertEquals("Done 500 500 100 " + today, Db.value(
                "select concat_ws(' ', workstatus, technicianpayment, finalpayment, companypayment, workdonedate) from reg_complaint where complaintid='C7'"));
        assertEquals("900", Db.value("select balance from reg_technician"));
        assertEquals("100", Db.value("select debit from transcation where balance='900' and Remark='Payment Receved by C7'"));
        assertTrue(Db.sms().contains("You paid ₹ 500"));

        // 10% up to 100000, 50% above
        complete("C7", "20000");
        // Traced: 20000 debits 2000, taking 900 to -1100, and 200000 debits 100000, taking -1100
        // to -101100, so the balance may go negative.
        assertEquals("-1100", Db.value("select balance from reg_technician"));
        complete("C7", "200000");
        assertEquals("-101100", Db.value("select balance from reg_technician"));

        // With the Done status refused no success toast shows. The balance and the ledger count, 4
        // after the three completions, stay unchanged.
        Db.refuse("workstatus <> 'Done'");
        complete("C7", "500");
        assertNotEquals("You have Successful Done this work", ShadowToast.getTextOfLatestToast());
        assertEquals("-101100 4", Db.value("select concat_ws(' ', balance, (select count(*) from transcation)) from reg_technician"));
    }

    @Test
    public void walletShowsEarnedDeductedAndPurchase() throws Exception {
        Db.technician("T605", "Plumber", "commission", "1000");
        // The first row deducts 10 and leaves a balance of 990; the second credits 300 as a self
        // ticket purchase and leaves a balance of 1290.
        Db.exec("insert into transcation values ('990','10','T605','2026-12-02 10:00:00','Work Allocation for C1','9000000001','0')",
                "insert into transcation values ('1290','0','T605','2026-12-03 10:00:00','Self Ticket Purchase','9000000001','300')");
        Payment wallet = Robolectric.setupActivity(Payment.class);
        ListView list = wallet.findViewById(R.id.ListView);
        Db.waitFor(() -> list.getAdapter() != null);
        // Three rows are read: the two inserted plus an Earned 1000.00 matching the seeded 1000.
        // Amounts print to two decimals with deductions negative, and the expected order puts the
        // later purchase first.
        String[] types = new String[3], costs = new String[3];
        for (int i = 0; i < 3; i++) {
            View row = list.getAdapter().getView(i, null, list);
            types[i] = ((TextView) row.findViewById(R.id.type)).getText().toString();
            costs[i] = ((TextView) row.findViewById(R.id.cost)).getText().toString();
        }
        assertArrayEquals(new String[]{"Purchase", "Deducted", "Earned"}, types);
        assertArrayEquals(new String[]{"₹ 300.00", "₹ -10.00", "₹ 1000.00"}, costs);

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, Payment shows no list at all; the first child of its content
        // view is a TextView with the offline message.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Payment offline = Robolectric.setupActivity(Payment.class);
        assertNull(offline.findViewById(R.id.ListView));
        ViewGroup content = offline.findViewById(android.R.id.content);
        assertEquals("No Internet Connection!", ((TextView) content.getChildAt(0)).getText().toString());
    }
}
