package com.torralor.bulaloo.partner;

import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: the database through the app's own ConnectionHelper (and so the stand-in), waiting, the SMS record. */
class Db {
    static void exec(String... statements) throws Exception {
        try (Connection con = new ConnectionHelper().connections()) {
            for (String sql : statements) {
                con.createStatement().execute(sql);
            }
        }
    }

    static String value(String sql) throws Exception {
        try (Connection con = new ConnectionHelper().connections()) {
            ResultSet rs = con.createStatement().executeQuery(sql);
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /** Empty tables and one technician, stored by User as Login stores it. */
    static void technician(String id, String service, String type, String balance) throws Exception {
        exec("delete from reg_technician", "delete from reg_complaint", "delete from transcation",
                "insert into reg_technician (technicianid,password,technicianname,contactnumber,service,type,balance,localcity)"
                        + " values ('" + id + "','secret','Ravi Kumar','9000000001','" + service + "','" + type + "','" + balance + "','Patna')");
        exec("insert into transcation values ('" + balance + "','0','" + id + "','2026-12-01 10:00:00','Opening','9000000001','" + balance + "')");
        User user = new User(RuntimeEnvironment.getApplication());
        user.setName(id);
        user.settechnicianname("Ravi Kumar");
        user.setcontactnumber("9000000001");
        user.setlocalcity("Patna");
        user.setbalance(balance);
    }

    static void complaint(String id, String status, String allocation, String technician, String entrycode) throws Exception {
        exec("insert into reg_complaint (complaintid,clientname,contactnumber,address,requiredservice,workstatus,city,techniciaallocation,technicianid,entrycode)"
                + " values ('" + id + "','Client " + id + "','98" + id + "','Street " + id + "','Plumber','" + status + "','Patna','" + allocation + "','" + technician + "','" + entrycode + "')");
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    static void clickForToast(View button) throws InterruptedException {
        ShadowToast.reset();
        button.performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
    }

    static String sms() throws Exception {
        return new String(Files.readAllBytes(Paths.get("target/sms.txt")), StandardCharsets.UTF_8);
    }
}
