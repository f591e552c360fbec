/*
 * Robolectric tests of four technician screens: complaint details, profile, password reset and add
 * money. Each test sets up technician and complaint rows, opens the activity, then checks shown
 * text, started intents, the latest toast and stored values. The flag that PaymentService.pay
 * returns is static, so every test in the JVM shares it. answerPaid sets it through reflection,
 * and the @After hook sets it back to false so a test that turns payment on cannot leak into the
 * next one.
 */
package com.torralor.bulaloo.partner;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import payment.PaymentService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @After
    public void unpaid() throws Exception {
        answerPaid(false);
    }

    /** The payment stand-in answers unpaid; only this test's own code sets its private flag. */
    private static void answerPaid(boolean answer) throws Exception {
        // The field is private and static, so it needs getDeclaredField plus setAccessible, and
        // setBoolean takes null as its target because no instance holds the field.
        Field paid = PaymentService.class.getDeclaredField("paid");
        paid.setAccessible(true);
        paid.setBoolean(null, answer);
    }

    /**
     * setup() takes Initiaed_Profile through its lifecycle so the views exist on return. A null
     * extraHide puts no "hide" extra at all, which is the case where Done and Cancel stay visible.
     */
    private static Initiaed_Profile details(String extraHide) {
        Intent intent = new Intent().putExtra("name", "C7");
        if (extraHide != null) {
            intent.putExtra("hide", extraHide);
        }
        return Robolectric.buildActivity(Initiaed_Profile.class, intent).setup().get();
    }

    @Test
    public void complaintDetailsOpenPopAddAndPop() throws Exception {
        Db.technician("T400", "Plumber", "commission", "500");
        Db.complaint("C7", "Initiated", "Yes", "T400", "123456");
        Initiaed_Profile profile = details(null);
        TextView text = profile.findViewById(R.id.details);
        // The details text is still empty when setup returns, so the assertions run only once it
        // has content. The expected Client C7 and 98C7 follow from the complaint id seeded above.
        Db.waitFor(() -> text.getText().length() > 0);
        assertTrue(text.getText().toString().contains("Name: Client C7"));
        assertTrue(text.getText().toString().contains("Contact Number: 98C7"));
        assertTrue(text.getText().toString().contains("Status: Initiated"));

        // getNextStartedActivity consumes the intent it returns, so Done's intent is read before
        // Cancel's. PopAdd also gets the technician's name and contact, while pop gets only the
        // complaint id.
        profile.findViewById(R.id.done).performClick();
        Intent done = shadowOf(profile).getNextStartedActivity();
        assertEquals(PopAdd.class.getName(), done.getComponent().getClassName());
        assertEquals("C7", done.getStringExtra("name"));
        assertEquals("Ravi Kumar", done.getStringExtra("userid"));
        assertEquals("9000000001", done.getStringExtra("contactno"));
        profile.findViewById(R.id.cancel).performClick();
        Intent cancel = shadowOf(profile).getNextStartedActivity();
        assertEquals(pop.class.getName(), cancel.getComponent().getClassName());
        assertEquals("C7", cancel.getStringExtra("name"));

        // With "hide" set, both action buttons are GONE, which is how the cancelled-works list
        // opens this screen.
        Initiaed_Profile hidden = details("hide");
        assertEquals(View.GONE, hidden.findViewById(R.id.done).getVisibility());
        assertEquals(View.GONE, hidden.findViewById(R.id.cancel).getVisibility());
    }

    @Test
    public void profileShowsTheStoredTechnician() throws Exception {
        Db.technician("T401", "Plumber", "commission", "500");
        String shown = ((TextView) Robolectric.setupActivity(Profile.class).findViewById(R.id.details)).getText().toString();
        assertTrue(shown.contains("Name: Ravi Kumar"));
        assertTrue(shown.contains("Technician ID: T401"));
        assertTrue(shown.contains("Contact Number: 9000000001"));
        assertTrue(shown.contains("City: Patna"));
        assertTrue(shown.contains("Balance: ₹ 500"));
    }

    /**
     * Values pair with ids by index, so there must be at least as many values as ids; the click
     * always goes to R.id.button.
     */
    private static void submit(Activity activity, int[] fields, String... values) throws Exception {
        for (int i = 0; i < fields.length; i++) {
            ((EditText) activity.findViewById(fields[i])).setText(values[i]);
        }
        Db.clickForToast(activity.findViewById(R.id.button));
    }

    @Test
    public void resetPasswordChangesOnlyWithTheCurrentOne() throws Exception {
        Db.technician("T402", "Plumber", "commission", "500");
        Reset_Password reset = Robolectric.setupActivity(Reset_Password.class);
        int[] fields = {R.id.oldpassword, R.id.newpassword};
        // A wrong current password must leave the stored one untouched, and an empty field is
        // refused. Only the right current password stores the new one.
        submit(reset, fields, "wrong", "newsecret");
        assertEquals("Current password is wrong!", ShadowToast.getTextOfLatestToast());
        assertEquals("secret", Db.value("select password from reg_technician where technicianid='T402'"));
        submit(reset, fields, "", "newsecret");
        assertEquals("Please enter both passwords!", ShadowToast.getTextOfLatestToast());
        submit(reset, fields, "secret", "newsecret");
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("newsecret", Db.value("select password from reg_technician where technicianid='T402'"));
    }

    @Test
    public void addMoneyCreditsOnlyAPaidAmount() throws Exception {
        Db.technician("T403", "Plumber", "commission", "500");
        Add_Money add = Robolectric.setupActivity(Add_Money.class);
        int[] fields = {R.id.editText};
        // Empty input and an unpaid charge are both refused; the transcation count staying at 1
        // shows the unpaid 300 wrote no ledger row.
        submit(add, fields, "");
        assertEquals("Please Inter Amount!", ShadowToast.getTextOfLatestToast());
        submit(add, fields, "300");
        assertEquals("Payment did not go through, nothing was added", ShadowToast.getTextOfLatestToast());
        assertEquals("1", Db.value("select count(*) from transcation"));

        // With payment on, 300 added to the seeded 500 gives 800. That balance must appear in the
        // ledger row, the technician row, the User store and the cst label.
        answerPaid(true);
        submit(add, fields, "300");
        assertEquals("800", Db.value("select balance from transcation where Remark='Self Ticket Purchase' and credit='300' and debit='0'"));
        assertEquals("800", Db.value("select balance from reg_technician where technicianid='T403'"));
        assertEquals("800", new User(add).getbalance());
        assertEquals("₹ 800", ((TextView) add.findViewById(R.id.cst)).getText().toString());
    }
}
