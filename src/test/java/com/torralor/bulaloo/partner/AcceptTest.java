/*
 * Robolectric tests for Accept. Each test seeds one technician and lead C1 through Db, enters a
 * reach time, clicks done and waits for either a toast or a started screen. A successful accept
 * must open ActivityOne, debit a fee in both transcation and reg_technician, mark the lead
 * Initiated for that technician with a six-digit entry code, and record an SMS to the client. A
 * refused accept must leave the lead unallocated and keep only the opening transaction.
 */
package com.torralor.bulaloo.partner;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AcceptTest {

    /** Accepts lead C1 (a Plumber's, its allocation as given) reaching at the given time; gives the screen that opened, or null. */
    private static Intent accept(String allocation, String reach) throws Exception {
        Db.complaint("C1", "Pending", allocation, "", "");
        // Clearing toasts first means the wait and the later assertions see only a toast produced
        // by this click.
        ShadowToast.reset();
        Intent lead = new Intent().putExtra("idr", "C1").putExtra("number", "98C1").putExtra("service", "Plumber");
        Accept accept = Robolectric.buildActivity(Accept.class, lead).setup().get();
        // DateEdit is a static field on Accept, so the reach time is set without going through the
        // activity instance.
        Accept.DateEdit.setText(reach);
        accept.findViewById(R.id.done).performClick();
        // Either outcome ends the wait: a refusal shows a toast, and a success starts a screen.
        Db.waitFor(() -> ShadowToast.getLatestToast() != null || shadowOf(accept).peekNextStartedActivity() != null);
        // This is null when no screen was started, which the refusal tests assert.
        return shadowOf(accept).getNextStartedActivity();
    }

    private static void assertCharged(String fee, String balance) throws Exception {
        // The fee row is found by its remark and its resulting balance; for example, fee 50 from
        // 1000 leaves 950. reg_technician holds one row after Db.technician, so the second query
        // needs no filter.
        assertEquals(fee, Db.value("select debit from transcation where Remark='Work Allocation for C1' and balance=?", balance));
        assertEquals(balance, Db.value("select balance from reg_technician"));
    }

    private static void assertNotAllocated(String message) throws Exception {
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertEquals("No", Db.value("select techniciaallocation from reg_complaint where complaintid='C1'"));
        // A count of 1 means only the opening row written by Db.technician exists.
        assertEquals("1", Db.value("select count(*) from transcation"));
    }

    @Test
    public void leadsTechnicianPaysTheServiceFeeAndGetsTheWork() throws Exception {
        Db.technician("T500", "Plumber", "Leads", "1000");
        assertEquals(ActivityOne.class.getName(), accept("No", "25/12/2026 -10:30").getComponent().getClassName());
        // A "Leads" technician pays 50, so 1000 becomes 950.
        assertCharged("50", "950");
        assertEquals("Initiated", Db.value("select workstatus from reg_complaint where complaintid='C1' and techniciaallocation='Yes' and technicianid='T500'"));
        assertEquals("25/12/2026 -10:30", Db.value("select reachtime from reg_complaint where complaintid='C1'"));
        String code = Db.value("select entrycode from reg_complaint where complaintid='C1'");
        // The code itself is the assertion message, so a mismatch shows what was stored.
        assertTrue(code, code.matches("\\d{6}"));
        String sms = Db.sms();
        assertTrue(sms, sms.contains("to 98C1 "));
        assertTrue(sms, sms.contains("accepted by Ravi Kumar"));
        assertTrue(sms, sms.contains("He will reach you at 25/12/2026 -10:30"));
        assertTrue(sms, sms.contains("Technician entry code is " + code));
    }

    @Test
    public void commissionTechnicianPaysTen() throws Exception {
        Db.technician("T501", "Plumber", "commission", "1000");
        assertEquals(ActivityOne.class.getName(), accept("No", "25/12/2026 -10:30").getComponent().getClassName());
        // A "commission" technician pays 10, so 1000 becomes 990.
        assertCharged("10", "990");
    }

    @Test
    public void acceptThatCannotAllocateChargesNothingAndTextsNoOne() throws Exception {
        Db.technician("T505", "Plumber", "Leads", "1000");
        // The SMS record's length before any attempt lets the final check show that no refusal
        // appended a text.
        int texts = Db.sms().length();
        assertNull(accept("Yes", "25/12/2026 -10:30"));
        assertEquals("This work is already allocated to another technician!", ShadowToast.getTextOfLatestToast());
        // Joins the balance and the transaction count with a space, for example "1000 1" for the
        // untouched wallet with its opening row.
        String wallet = "select concat_ws(' ', balance, (select count(*) from transcation)) from reg_technician";
        assertEquals("1000 1", Db.value(wallet));

        Db.exec("delete from reg_complaint");
        // Second case: the lead is free, but the database refuses to store it allocated, so the
        // accept must still charge nothing.
        Db.refuse("techniciaallocation <> 'Yes'");
        assertNull(accept("No", "25/12/2026 -10:30"));
        assertEquals("1000 1", Db.value(wallet));

        // Third case: Db.technician resets the tables and drops the constraint, and deleting
        // transcation leaves a count of 0. "1000 0" therefore shows that no fee row was added.
        Db.technician("T505", "Plumber TEMP REGISTRATION", "Leads", "1000");
        Db.exec("delete from transcation");
        assertNull(accept("No", "25/12/2026 -10:30"));
        assertEquals("1000 0", Db.value(wallet));
        assertEquals(texts, Db.sms().length());
    }

    @Test
    public void invalidReachTimeIsRefused() throws Exception {
        Db.technician("T502", "Plumber", "commission", "1000");
        // 31 February is not a real date, so the reach time is refused before anything is charged.
        accept("No", "31/02/2026 -10:30");
        assertNotAllocated("Date time is Not valid, Please set valid date and time");
    }

    @Test
    public void dailyLimitRefusesOneLeadTooMany() throws Exception {
        Db.technician("T503", "Plumber", "commission", "500");
        // T503 already has two Initiated leads, and a third one must be refused with the
        // work-limit message.
        Db.complaint("W1", "Initiated", "Yes", "T503", "111111");
        Db.complaint("W2", "Initiated", "Yes", "T503", "222222");
        accept("No", "25/12/2026 -10:30");
        assertNotAllocated("Your today work limit is exed, You can contact us +91 9876500000");
    }

    @Test
    public void tempRegistrationAtMinus1500IsRefused() throws Exception {
        // A temporary registration at a balance of -1500 must be refused.
        Db.technician("T504", "Plumber TEMP REGISTRATION", "commission", "-1500");
        accept("No", "25/12/2026 -10:30");
        assertNotAllocated("Gating error on temp registration!");
    }
}
