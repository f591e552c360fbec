/*
 * Shows one complaint's details, keyed by the "name" extra, and offers Done and Cancel buttons
 * that pass that complaint id on to PopAdd and pop. The Details task reads the reg_complaint row
 * off the UI thread and formats it as labeled lines. onPostExecute puts that text into the details
 * view, or the error message, or an empty string when no row matches. A non-null "hide" extra
 * removes both buttons, which leaves the screen view-only.
 */
package com.torralor.bulaloo.partner;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class Initiaed_Profile extends AppCompatActivity {
    String complaintid;
    TextView details;
    Connection con;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_initiaed_profile);
        // getExtras() must not be null. The screen has to be started with a "name" extra that
        // holds the complaint id used by the query and by both buttons.
        complaintid = getIntent().getExtras().getString("name");
        details = findViewById(R.id.details);
        Button done = findViewById(R.id.done);
        Button cancel = findViewById(R.id.cancel);
        if (getIntent().getExtras().getString("hide") != null) {
            done.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
        }
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User user = new User(Initiaed_Profile.this);
                Intent intent = new Intent(Initiaed_Profile.this, PopAdd.class);
                intent.putExtra("name", complaintid);
                // The stored technician name goes out under the "userid" key, read from User at
                // click time along with the contact number.
                intent.putExtra("userid", user.gettechnicianname());
                intent.putExtra("contactno", user.getcontactnumber());
                startActivity(intent);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Initiaed_Profile.this, pop.class);
                intent.putExtra("name", complaintid);
                startActivity(intent);
            }
        });
        // The lookup starts only after complaintid has been read, because the background query
        // binds it.
        new Details().execute();
    }

    private class Details extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                con = new ConnectionHelper().connections();
                if (con == null) {
                    return "Check your Internet Access!";
                }
                // Only the first matching row is formatted, even if the id matches several.
                PreparedStatement stmt = con.prepareStatement("select * from reg_complaint where complaintid=?");
                stmt.setString(1, complaintid);
                ResultSet rs = stmt.executeQuery();
                // This stays empty when no complaint matches, which leaves the details view blank
                // instead of showing a message.
                String z = "";
                if (rs.next()) {
                    z = "Name: " + rs.getString("clientname")
                            + "\nContact Number: " + rs.getString("contactnumber")
                            + "\nAddress: " + rs.getString("address")
                            + "\nLocal Area: " + rs.getString("localarea")
                            + "\nCity: " + rs.getString("city")
                            + "\nService: " + rs.getString("requiredservice")
                            + "\nWork Details: " + rs.getString("workdetails")
                            + "\nReach Time: " + rs.getString("reachtime")
                            + "\nStatus: " + rs.getString("workstatus");
                }
                con.close();
                return z;
            } catch (Exception ex) {
                // Any connection or SQL error becomes the displayed text in place of the details.
                return ex.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String r) {
            details.setText(r);
        }
    }
}
