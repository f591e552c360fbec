/*
 * Shows the signed-in technician's balance and a list of their transaction records, which a
 * background task loads from a database. onCreate picks a layout based on connectivity. When
 * online, it shows the balance and starts LoadTransactions, whose doInBackground reads rows newest
 * first and appends each one through Add_eliment into five parallel arrays. onPostExecute then
 * binds CustomAdopter to the list, and the adapter reads the same index from every array, so all
 * five must grow together. These arrays are shared activity state, and the query only runs while
 * id is still empty.
 */
package com.torralor.bulaloo.partner;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;

public class Payment extends AppCompatActivity {

    /**
     * Five parallel arrays with one slot per transaction row. The same index in each array
     * describes the same record, and their lengths must stay equal for the adapter to read them.
     */
    String[] id = {};
    String[] nameto = {};
    String[] datew = {};
    String[] cash = {};
    String[] unload = {};
    Connection con;
    private ListView mListView;
    ProgressBar progressBar;
    User user;
    String status, remark;
    Double amo;

    /**
     * Grows every array by one and stores the new values at the last index, so each call copies
     * all five arrays. After three calls each array has length 3, and index 2 holds the third row.
     */
    public void Add_eliment(String id1, String name, String date, String cst, String by) {
        id = Arrays.copyOf(id, id.length + 1);
        id[id.length - 1] = id1;
        nameto = Arrays.copyOf(nameto, nameto.length + 1);
        nameto[nameto.length - 1] = name;
        datew = Arrays.copyOf(datew, datew.length + 1);
        datew[datew.length - 1] = date;
        cash = Arrays.copyOf(cash, cash.length + 1);
        cash[cash.length - 1] = cst;
        unload = Arrays.copyOf(unload, unload.length + 1);
        unload[unload.length - 1] = by;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no connection, only the no-network layout is shown, and user and mListView stay
        // unset.
        if (!isNetworkAvailable()) {
            setContentView(R.layout.no_int);
        } else {
            setContentView(R.layout.activity_payment);
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);

            user = new User(Payment.this);
            user.getName();
            TextView amt1 = findViewById(R.id.cst);
            mListView = findViewById(R.id.ListView);
            amt1.setText("₹ " + user.getbalance());
            // Loading starts only after mListView is assigned, because onPostExecute binds the
            // adapter to it. The "1" argument is not read by doInBackground.
            new LoadTransactions().execute("1");
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // The device counts as online only when an active network exists and reports connected. A
        // null network info means there is no network.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The action bar's up arrow behaves like the back button. Returning true marks the event
        // as handled.
        onBackPressed();
        return true;
    }

    public class LoadTransactions extends AsyncTask<String, String, String> {
        /**
         * z carries the text to toast. It stays empty on success and otherwise holds an error
         * message set in doInBackground.
         */
        String z = "";
        boolean isSuccess = false;
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(Payment.this);
            progressDialog.setMessage("Please wait...");
            // Not cancelable, so the user can't dismiss it while the query runs. Only
            // onPostExecute closes it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String r) {
            progressDialog.dismiss();
            if (!"".equals(z)) {
                Toast.makeText(Payment.this, z, Toast.LENGTH_LONG).show();
            }
            // The adapter is bound even after an error, showing whatever rows were appended before
            // the failure.
            CustomAdopter obj = new CustomAdopter();
            mListView.setAdapter(obj);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (unload[position] == "On Risk") {
                        Toast.makeText(Payment.this, "Email Id or Contact Number is not valid. If It's not update soon your earning will be deducted!", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

        @Override
        protected String doInBackground(String... param) {
            try {
                // Rows load only once: if the arrays already hold data, nothing is queried and z
                // stays empty.
                if (id.length == 0) {
                    ConnectionHelper connectionHelper = new ConnectionHelper();
                    con = connectionHelper.connections();
                    if (con == null) {
                        z = "Check Your Internet Access!";
                    } else {
                        // Rows come newest first by id, so the latest transaction is at the top of
                        // the list.
                        String query = "select * from transcation where technicianid=? order by id desc";
                        PreparedStatement stmt = con.prepareStatement(query);
                        stmt.setString(1, user.getName());
                        ResultSet rs1 = stmt.executeQuery();
                        while (rs1.next()) {
                            String debit, credit;
                            status = rs1.getString("Remark");
                            credit = rs1.getString("credit");
                            // The debit text gets a leading minus so that parsing yields a
                            // negative amount; for example, debit "50" becomes -50.0.
                            debit = "-" + rs1.getString("debit");
                            // A nonzero credit marks the row Earned and uses the credit as the
                            // amount. Otherwise the row is Deducted and uses the negated debit, so
                            // credit "0" with debit "50" gives Deducted and -50.0.
                            if (!credit.equals("0")) {
                                remark = "Earned";
                                amo = Double.parseDouble(credit);
                            } else {
                                remark = "Deducted";
                                amo = Double.parseDouble(debit);
                            }
                            // Purchase remarks replace the Earned or Deducted label, while the
                            // amount keeps its sign.
                            if (status.equals("New Ticket Purchase")  ||  status.equals("Self Ticket Purchase")) {
                                remark = "Purchase";
                            }

                            // The amount is shown with two decimals, so -50.0 becomes "₹ -50.00".
                            // The label goes into unload and later decides the row's amount
                            // colour.
                            Add_eliment(rs1.getString("id"), rs1.getString("Remark"), rs1.getString("Date"), "₹ " + String.format("%.2f", amo), remark);

                        }
                        con.close();
                    }
                }
            } catch (Exception ex) {
                // Any failure, such as a null column or an unparsable amount, ends the loop. Rows
                // already appended stay in the arrays, and the exception message becomes the toast
                // text.
                isSuccess = false;
                z = ex.getMessage();
            }
            return z;
        }
    }

    /**
     * List adapter over the parallel arrays. The length of nameto sets the row count, so the other
     * arrays must be at least that long.
     */
    class CustomAdopter extends BaseAdapter {

        @Override
        public int getCount() {
            return nameto.length;
        }

        @Override
        public Object getItem(int position) {
            return nameto[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A fresh row is inflated on every call instead of reusing convertView.
            View view = getLayoutInflater().inflate(R.layout.walet, null);
            final TextView tv21 = view.findViewById(R.id.name);
            final TextView tv22 = view.findViewById(R.id.date);
            final TextView tv23 = view.findViewById(R.id.cost);
            final TextView tv24 = view.findViewById(R.id.type);


            tv21.setText(nameto[position]);
            tv22.setText(datew[position]);
            tv23.setText(cash[position]);
            tv24.setText(unload[position]);

            // Deducted rows get a red amount and Purchase rows an amber one. Earned rows keep the
            // layout's colour.
            if (unload[position] == "Deducted") {
                tv23.setTextColor(Color.RED);
            }
            if (unload[position] == "Purchase"){
                tv23.setTextColor(Color.parseColor("#FFBF00"));
            }
            return view;
        }
    }
}
