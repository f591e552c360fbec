/*
 * Changes the signed-in technician's password. The button passes the trimmed old and new passwords
 * to Change, which runs a single UPDATE that requires the stored technician ID and the old
 * password to match together. The number of rows changed picks the success or wrong-password
 * message, and onPostExecute toasts it.
 */
package com.torralor.bulaloo.partner;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.PreparedStatement;

public class Reset_Password extends AppCompatActivity {
    EditText oldpassword, newpassword;
    Connection con;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        oldpassword = findViewById(R.id.oldpassword);
        newpassword = findViewById(R.id.newpassword);
        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Change().execute(oldpassword.getText().toString().trim(), newpassword.getText().toString().trim());
            }
        });
    }

    private class Change extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            if (params[0].isEmpty() || params[1].isEmpty()) {
                return "Please enter both passwords!";
            }
            try {
                con = new ConnectionHelper().connections();
                if (con == null) {
                    return "Check your Internet Access!";
                }
                // The old password is checked in the WHERE clause itself. Example: if the stored
                // password is "a" and the old password typed is "b", 0 rows change and the result
                // is "Current password is wrong!".
                PreparedStatement stmt = con.prepareStatement("update reg_technician set password=? where technicianid=? and password=?");
                stmt.setString(1, params[1]);
                // The technician ID is read from User when the task runs, not when the button is
                // clicked.
                stmt.setString(2, new User(Reset_Password.this).getName());
                stmt.setString(3, params[0]);
                int changed = stmt.executeUpdate();
                con.close();
                return changed > 0 ? "Password changed successfully" : "Current password is wrong!";
            } catch (Exception ex) {
                return ex.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String r) {
            Toast.makeText(Reset_Password.this, r, Toast.LENGTH_LONG).show();
        }
    }
}
