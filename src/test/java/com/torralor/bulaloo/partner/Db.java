/*
 * Test-side database, timing and SMS helpers. exec, run and value open a new connection through
 * ConnectionHelper for each statement and bind every value as a string parameter. technician
 * clears all three tables, drops any refused constraint and rewrites the stored User, so each test
 * starts from one technician and one opening transaction. waitFor drives the main looper until a
 * background task's result arrives.
 */
package com.torralor.bulaloo.partner;

import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: the database through the app's own ConnectionHelper (and so the stand-in), waiting, the SMS record. */
class Db {
    /**
     * Statements run in order, each on its own connection, and the first exception stops the rest.
     */
    static void exec(String... statements) throws Exception {
        for (String sql : statements) {
            run(sql);
        }
    }

    /** Runs one statement with its values as parameters. */
    static void run(String sql, String... values) throws Exception {
        // try-with-resources closes the connection even when the statement throws.
        try (Connection con = new ConnectionHelper().connections()) {
            statement(con, sql, values).execute();
        }
    }

    static String value(String sql, String... values) throws Exception {
        try (Connection con = new ConnectionHelper().connections()) {
            ResultSet rs = statement(con, sql, values).executeQuery();
            // Returns only the first column of the first row, or null when the query returns no
            // rows.
            return rs.next() ? rs.getString(1) : null;
        }
    }

    private static PreparedStatement statement(Connection con, String sql, String... values) throws Exception {
        PreparedStatement stmt = con.prepareStatement(sql);
        // JDBC parameters are numbered from 1, so values[0] binds to parameter 1.
        for (int i = 0; i < values.length; i++) {
            stmt.setString(i + 1, values[i]);
        }
        return stmt;
    }

    /** Empty tables and one technician, stored by User as Login stores it. */
    static void technician(String id, String service, String type, String balance) throws Exception {
        // Dropping the refused constraint here is what ends an earlier refuse call's effect.
        exec("delete from reg_technician", "delete from reg_complaint", "delete from transcation", "alter table reg_complaint drop constraint if exists refused");
        run("insert into reg_technician (technicianid,password,technicianname,contactnumber,service,type,balance,localcity)"
                + " values (?,'secret','Ravi Kumar','9000000001',?,?,?,'Patna')", id, service, type, balance);
        // No column list is given, so the values must follow the table's own column order. Balance
        // and credit are both the opening balance, so a later read of the newest row finds it.
        run("insert into transcation values (?,'0',?,'2026-12-01 10:00:00','Opening','9000000001',?)", balance, id, balance);
        // Only the ID, name, contact number, city and balance are written to the stored User.
        User user = new User(RuntimeEnvironment.getApplication());
        user.setName(id);
        user.settechnicianname("Ravi Kumar");
        user.setcontactnumber("9000000001");
        user.setlocalcity("Patna");
        user.setbalance(balance);
    }

    static void complaint(String id, String status, String allocation, String technician, String entrycode) throws Exception {
        run("insert into reg_complaint (complaintid,clientname,contactnumber,address,requiredservice,workstatus,city,techniciaallocation,technicianid,entrycode)"
                + " values (?,?,?,?,'Plumber',?,'Patna',?,?,?)", id, "Client " + id, "98" + id, "Street " + id, status, allocation, technician, entrycode);
    }

    /** Until the next technician(), the database refuses to store a complaint row that fails `check` ("true" lifts it). */
    static void refuse(String check) throws Exception {
        // Any earlier check is dropped first, so repeated calls replace the constraint instead of
        // adding a second one.
        exec("alter table reg_complaint drop constraint if exists refused", "alter table reg_complaint add constraint refused check (" + check + ") not valid");
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of 25 ms, about five seconds. Each round idles the main looper so
        // onPostExecute can run and satisfy the condition.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // One last idle handles a result that arrived during the final sleep. The assertion then
        // fails with "timed out" if the condition still does not hold.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    static void clickForToast(View button) throws InterruptedException {
        // Resetting first means the wait is satisfied only by a toast from this click.
        ShadowToast.reset();
        button.performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
    }

    static String sms() throws Exception {
        // The path is relative to the working directory. Callers compare contents or lengths to
        // see whether a text was recorded.
        return new String(Files.readAllBytes(Paths.get("target/sms.txt")), StandardCharsets.UTF_8);
    }
}
