/*
 * Popup where a technician enters the amount collected for a job so the payment can be recorded.
 * onCreate sends users with no stored name to Login, sizes the window to 80% by 40% of the screen,
 * and wires the button to CompleteTask. CompleteTask runs extra off the main thread. extra reads
 * the latest balance, computes the company share from the amount, commits a transaction row and
 * two updates together, and then texts the customer. Results come back through the shared fields
 * suc and isSucces, which onPostExecute turns into a toast and, on success, a move to ActivityOne.
 */
package com.torralor.bulaloo.partner;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class PopAdd extends Activity{

    EditText editText;
    User user;
    /**
     * These fields are filled inside extra: the two ids from the launching intent's extras, and
     * suc with the message shown when the task ends.
     */
    String complId, contactNo, suc;
    Boolean isSucces = false;
    int myIntcompanypayment;
    Connection connect;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pop_add);

        user = new User(this);
        // An empty stored name means no one is signed in. finish closes this popup, but the rest
        // of onCreate still runs.
        if ("".equals(user.getName())) {
            startActivity(new Intent(PopAdd.this,Login.class));
            finish();
        }

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // On a 1080x1920 screen, the window becomes 864x768 pixels.
        getWindow().setLayout((int)(width * .8),(int)(height *.4));


        Button button = findViewById(R.id.button);
        editText = findViewById(R.id.editText);

        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Each tap starts a new task, and the empty-string argument is ignored.
                new CompleteTask().execute("");
            }
        });
    }

    public void extra(){
        try {
            // A blank or whitespace-only amount skips all database work and sets the prompt
            // message instead.
            if (((EditText) findViewById(R.id.editText)).getText().toString().trim().length() > 0){

                ConnectionHelper helper = new
                        ConnectionHelper();
                connect=helper.connections();
                if (connect == null) {
                    suc = "Check your Internet Access!";
                } else {
                    // the payment's records are kept together: closing without commit drops them all
                    connect.setAutoCommit(false);
                    String technicianid = user.getName();
                    // Only the first row is read, so the balance comes from the technician's
                    // newest transaction. With no rows, next() returns false, reading the column
                    // throws, and that exception's message becomes suc.
                    String query3 = "select balance from transcation where technicianid=? ORDER BY id DESC";
                    PreparedStatement statement3 = connect.prepareStatement(query3);
                    statement3.setString(1, technicianid);
                    ResultSet resultSet3 = statement3.executeQuery();
                    resultSet3.next();
                    int balance, newBalance, amount, companyShare=0;

                    balance = Integer.parseInt(resultSet3.getString("balance"));

                    // Non-numeric or decimal input throws NumberFormatException here, before
                    // anything is written.
                    amount = Integer.parseInt(editText.getText().toString());
                    // The company share is set by tier and rounded up. Amounts up to 10000 take
                    // 20%, so 1234 gives ceil(246.8) = 247. Amounts from 10001 to 100000 take 10%,
                    // and anything larger takes 50%.
                    if (amount<=10000){
                        companyShare = (int) Math.ceil(amount * 0.2f);
                        myIntcompanypayment = companyShare;
                    }
                    if (amount>=10001 && amount<=100000){
                        companyShare = (int) Math.ceil(amount * 0.1f);
                        myIntcompanypayment = companyShare;
                    }
                    if (amount>=100001){
                        companyShare = (int) Math.ceil(amount * 0.5f);
                        myIntcompanypayment = companyShare;
                    }

                    // Only the company share leaves the balance: a balance of 5000 and a share of
                    // 247 give 4753.
                    newBalance = balance - companyShare;

                    Calendar c = Calendar.getInstance();
                    // Timestamp for the transaction row. The complaint update below reformats the
                    // same instant as day/month/year.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String formattedDate = sdf.format(c.getTime());

                    // A missing extras bundle throws here, and the outer catch turns that into the
                    // error message.
                    complId=getIntent().getExtras().getString("userid");
                    contactNo=getIntent().getExtras().getString("contactno");
                    String userName = getIntent().getExtras().getString("name");

                    try {
                        // Values are positional, so they must follow the table's column order. The
                        // last column is always '0'.
                        String query = "insert into transcation values (?,?,?,?,?,?,'0')";
                        PreparedStatement stmt = connect.prepareStatement(query);
                        stmt.setString(1, String.valueOf(newBalance));
                        stmt.setString(2, String.valueOf(companyShare));
                        stmt.setString(3, technicianid);
                        stmt.setString(4, formattedDate);
                        stmt.setString(5, "Payment Receved by " + userName);
                        stmt.setString(6, contactNo);
                        stmt.executeUpdate();
                    }catch (Exception e){ throw e; }

                    try {
                        // Keeps the technician record's balance equal to the newBalance just
                        // written into the transaction row.
                        String query2 = "update reg_technician set balance=? where technicianid=?";
                        PreparedStatement stmt2 = connect.prepareStatement(query2);
                        stmt2.setString(1, String.valueOf(newBalance));
                        stmt2.setString(2, technicianid);
                        stmt2.executeUpdate();
                    }catch (Exception e){ throw e; }

                    try {
                        sdf = new SimpleDateFormat("dd/MM/yyyy");
                        formattedDate = sdf.format(c.getTime());
                        String query1 = "update reg_complaint set technicianpayment=? , finalpayment=? , companypayment=? , workstatus='Done', workdonedate=? where complaintid=?";
                        PreparedStatement stmt1 = connect.prepareStatement(query1);
                        stmt1.setString(1, String.valueOf(amount));
                        stmt1.setString(2, String.valueOf(amount));
                        stmt1.setString(3, String.valueOf(companyShare));
                        stmt1.setString(4, formattedDate);
                        // The complaint row is matched using the value from the name extra.
                        stmt1.setString(5, userName);
                        stmt1.executeUpdate();
                    }catch (Exception e){ throw e; }

                    // The commit happens before the SMS, so a failed SMS cannot undo the stored
                    // payment.
                    connect.commit();
                    sendSms(contactNo, "Your service is completed by " + user.gettechnicianname() + ", You paid ₹ " + editText.getText().toString() + ", for any query contact +91 5550100000");

                    // Success is set only after the commit. If close then throws, the outer catch
                    // resets the flag and reports the error even though the data is already saved.
                    isSucces = true;
                    connect.close();
                    suc = "You have Successful Done this work";
                }
            }else {
                isSucces = false;
                suc = "Please Inter Amount!";
            }
        }catch (Exception ex){
            isSucces = false;
            suc = ex.getMessage();
            // Closing without a commit discards any pending writes. connect may be null or already
            // closed here, so errors from close are ignored.
            try { connect.close(); } catch (Exception e) {}
        }
    }

    private class CompleteTask extends AsyncTask<String, String, String> {

        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute(){
            progressDialog = new ProgressDialog(PopAdd.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... param) {
            // extra does all the work and leaves its result in suc and isSucces, so the task
            // itself returns nothing.
            extra();
            return null;
        }

        @Override
        protected void onPostExecute(String r) {
            progressDialog.dismiss();
            Toast.makeText(PopAdd.this, suc, Toast.LENGTH_LONG).show();
            // Only a committed payment moves on to ActivityOne. This popup is not finished and
            // stays behind it.
            if (isSucces) {
                Intent intent = new Intent(PopAdd.this, ActivityOne.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Posts a form-encoded request to the address in the sms_url string resource. It returns the
     * reply lines joined with spaces, or "Error " plus the exception if anything fails. extra
     * ignores the return value.
     */
    public String sendSms(String number, String msg){
        try{
            // Construct data
            String data = "user=" + URLEncoder.encode("SMS_USER", "UTF-8");
            data += "&password=" + URLEncoder.encode("SMS_PASSWORD", "UTF-8");
            data += "&message=" + URLEncoder.encode(msg, "UTF-8");
            data += "&sender=" + URLEncoder.encode("SENDER_ID", "UTF-8");
            data += "&mobile=" + URLEncoder.encode(number, "UTF-8");
            data += "&type=" + URLEncoder.encode("3", "UTF-8");

            // Send data
            URL url = new URL(getString(R.string.sms_url));
            URLConnection conn = url.openConnection();
            // setDoOutput makes the connection send a request body, which for an HTTP URL makes
            // the request a POST.
            conn.setDoOutput(true);
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write(data);
            wr.flush();

            // Get the response
            BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line;
            String sResult="";
            while ((line = rd.readLine()) != null) {
                // Each reply line is followed by a space, so a reply with lines "OK" and "42"
                // becomes "OK 42 ".
                sResult=sResult+line+" ";
            }
            wr.close();
            rd.close();
            return sResult;
        } catch (Exception e){
            System.out.println("Error SMS "+e);
            return "Error "+e;
        }
    }
}
