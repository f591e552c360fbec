/*
 * Home screen that lists open leads in the technician's city and opens Accept for the one tapped.
 * On create it sends anyone with an empty stored ID to Login. Otherwise it starts the result
 * service, wires the works button to ActivityOne and runs Leads, which fills the shared leads list
 * off the UI thread with unallocated, pending reg_complaint rows for User's local city.
 * onPostExecute binds that same list to the ListView, so item positions equal list indexes, and
 * the click handler relies on that.
 */
package com.torralor.bulaloo.partner;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends AppCompatActivity {
    ListView mListView;
    User user;
    Connection con;
    List<Map<String, String>> leads = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = new User(this);
        // Only an empty stored ID counts as signed out. "".equals(null) is false, so a null ID
        // would not redirect.
        if ("".equals(user.getName())) {
            startActivity(new Intent(this, Login.class));
            finish();
            // Returning here skips setContentView and the listeners, because this activity is
            // finishing.
            return;
        }
        startService(new Intent(this, result.class));
        setContentView(R.layout.activity_main);
        findViewById(R.id.works).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, ActivityOne.class));
            }
        });
        mListView = findViewById(R.id.ListView);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes leads directly because the adapter was built from this list in
                // the same order.
                Map<String, String> lead = leads.get(position);
                Intent intent = new Intent(MainActivity.this, Accept.class);
                intent.putExtra("idr", lead.get("complaintid"));
                intent.putExtra("number", lead.get("contactnumber"));
                intent.putExtra("service", lead.get("requiredservice"));
                startActivity(intent);
            }
        });
        new Leads().execute();
    }

    private class Leads extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                con = new ConnectionHelper().connections();
                if (con == null) {
                    return "Check your Internet Access!";
                }
                // The allocation and status filters are fixed strings, and only the city is bound
                // as a parameter.
                String query = "select * from reg_complaint where techniciaallocation='No' and workstatus='Pending' and city=?";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, user.getlocalcity());
                ResultSet rs = stmt.executeQuery();
                while (rs.next()) {
                    Map<String, String> lead = new HashMap<>();
                    // Five columns are kept per lead. The adapter displays three of them, and
                    // complaintid, contactnumber and requiredservice feed the Accept intent.
                    for (String column : new String[]{"complaintid", "clientname", "requiredservice", "address", "contactnumber"}) {
                        lead.put(column, rs.getString(column));
                    }
                    leads.add(lead);
                }
                con.close();
                // An empty string means success, and onPostExecute toasts only a non-empty result.
                return "";
            } catch (Exception ex) {
                // toString includes the exception class name along with its message.
                return ex.toString();
            }
        }

        @Override
        protected void onPostExecute(String r) {
            if (!r.isEmpty()) {
                Toast.makeText(MainActivity.this, r, Toast.LENGTH_LONG).show();
            }
            // The adapter is set even after an error, showing whatever rows were added to leads
            // before it happened.
            mListView.setAdapter(new SimpleAdapter(MainActivity.this, leads, R.layout.done,
                    new String[]{"clientname", "requiredservice", "address"},
                    new int[]{R.id.name, R.id.discription, R.id.address}));
        }
    }
}
