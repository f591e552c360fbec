/*
 * Lets a technician accept a booking. A dialog-sized screen collects an arrival date and time from
 * a date picker and a time picker that write into one shared text field, checks that text against
 * a fixed pattern, then runs the allocation on a background task. The task opens a database
 * connection, looks up the technician's row and, by its service and type, picks which workload and
 * balance limits apply. If they pass, one fee is debited, the balance updated and the booking
 * claimed with a six-digit entry code in one transaction. The result text returns to the UI thread
 * through newstrng.
 */
package com.torralor.bulaloo.partner;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Fields carry state between steps: count holds the workload figure the limit checks read,
 * intcompanypayment and total carry the fee and new balance from inercode's read step to its
 * writes, and newstrng is the one result message read after the task ends.
 */
public class Accept extends AppCompatActivity {
    Button cancel;
    Button done;
    String type;
    String compliantid;
    String contt;
    String service;
    Connection con;
    String userid;
    int count;
    String newstrng;
    String ConnectionResult = "";
    User user;
    int intcompanypayment;
    int total;
    Date parsedDate;
    String aprtime;
    /**
     * Static so the static picker fragments can write into it; it refers to the field of the most
     * recently created screen.
     */
    static EditText DateEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accept);

        getSupportActionBar().hide();

        user = new User(this);
        userid = user.getName();
        // The booking id, customer number and service name come from the launching intent; a
        // missing key leaves the field null, and service is later compared with equals on the
        // Leads path.
        compliantid = getIntent().getExtras().getString("idr");
        contt = getIntent().getExtras().getString("number");
        service=getIntent().getExtras().getString("service");

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Sizes the window to 80% of the display width and 40% of its height, e.g. 1080×1920
        // pixels gives 864×768.
        getWindow().setLayout((int)(width*.8),(int)(height*.4));


        cancel = findViewById(R.id.cancel);
        done = findViewById(R.id.done);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The raw text is what gets stored as the reach time and quoted in the SMS;
                // parsedDate only serves as the validity check.
                aprtime = DateEdit.getText().toString();
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy -HH:mm");
                // Non-lenient parsing rejects values such as a 31st of February or hour 25 instead
                // of rolling them over, while the unpadded text the pickers write, e.g. "5/3/2024
                // -9:7", still parses.
                sdf.setLenient(false);
                parsedDate = null;
                try
                {
                    parsedDate = sdf.parse(aprtime);
                    // The allocation starts only after a successful parse, so an empty or
                    // malformed field never reaches the database.
                    new AcceptTask().execute();


                } catch (ParseException pe)
                {
                    Toast.makeText(Accept.this, "Date time is Not valid, Please set valid date and time", Toast.LENGTH_LONG).show();
                }





            }
        });

        DateEdit = findViewById(R.id.editText);
        DateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both pickers open together; the date callback replaces the whole text and the
                // time callback appends to it, so the text matches the pattern only when the date
                // is set before the time. Setting only one, or the time first, leaves text that
                // the done button rejects.
                showTruitonTimePickerDialog(v);


                showTruitonDatePickerDialog(v);
            }

        });

    }


    public void showTruitonTimePickerDialog(View v) {
        DialogFragment newFragment = new Accept.TimePickerFragment();
        newFragment.show(getSupportFragmentManager(), "timePicker");
    }

    public void showTruitonDatePickerDialog(View v) {
        DialogFragment newFragment = new Accept.DatePickerFragment();
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    public static class TimePickerFragment extends DialogFragment
            implements TimePickerDialog.OnTimeSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current time as the default values for the picker
            final Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);



            // Create a new instance of TimePickerDialog and return it
            return new TimePickerDialog(getActivity(), this, hour, minute,
                    DateFormat.is24HourFormat(getActivity()));
        }

        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Appends " -hour:minute" in 24-hour form without zero padding, e.g. 9:05 becomes "
            // -9:5", whatever the dialog's display mode.
            DateEdit.setText(DateEdit.getText() + " -" + hourOfDay + ":" + minute);
        }


    }

    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Replaces the field with day/month/year; the picker's month is zero-based, hence +1,
            // so 5 March 2024 gives "5/3/2024".
            DateEdit.setText(day+ "/" +(month + 1) + "/" + year);
        }
    }


    /**
     * Runs on the task's background thread and reports through newstrng, not a return value;
     * exceptions that reach this level are caught and their message becomes the result.
     */
    protected void accept() {


        try {

            ConnectionHelper connectionHelper = new ConnectionHelper();
            con = connectionHelper.connections();
            if (con == null)
            {
                ConnectionResult = "Check your Internet Access!";
                newstrng = ConnectionResult;
            }
            else {
                // the charge and the allocation are kept together: closing without commit drops both
                con.setAutoCommit(false);

                // The technician's row picks the path: a service column containing "TEMP
                // REGISTRATION" selects the temporary rules, and type ("Leads" or "commission")
                // selects the check.
                String query = "select * from reg_technician where  technicianid=?";

                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, userid);
                ResultSet rs = stmt.executeQuery();
                if (rs.next())
                {
                    String cy = rs.getString("service");
                    String status = rs.getString("type");
                    // Kept for inercode, where it chooses between the per-service lead fee and the
                    // flat fee.
                    type = status;
                    if(cy.indexOf("TEMP REGISTRATION") != -1)
                    {
                        if(status.equals("Leads")) {
                            leadtechnician();

                        }
                        if(status.equals("commission")){
                            tempregistioncount();

                        }
                    }else {
                        // Regular technicians get the same balance-tiered check whether their type
                        // is Leads or commission.
                        if (status.equals("Leads")) {
                            regulartechnician();
                        }
                        if (status.equals("commission")){
                            regulartechnician();

                        }
                    }
                }else {
                    newstrng = "Please Enter Your Valid Technician ID, May Be your technician id not for this city,Please call on +91 9876500000";
                }


                con.close();

            }
        } catch (Exception ex)
        {
            ConnectionResult = ex.getMessage();
            newstrng = ConnectionResult;
        }
    }

    /**
     * Lead technicians on temporary registration may accept only while today's workload from
     * countwork is at most 1; above that nothing is written.
     */
    protected void leadtechnician()
    {


            countwork();
        if (count <=1)
        {
            inercode();
        }
    }
    /**
     * Temporary commission technicians may hold at most 2 complaints with a non-null workstatus
     * across all dates, and their latest balance must be above -1500. Example: 2 complaints with
     * balance -1200 proceed, while balance -1500 is refused.
     */
    protected void tempregistioncount()
    {


        try {
            String query = "select count(workstatus) as total from reg_complaint where  technicianid = ?";
            PreparedStatement stmt = con.prepareStatement(query);
            stmt.setString(1, userid);
            ResultSet rs = stmt.executeQuery();
            rs.next();
            count = Integer.parseInt(rs.getString("total"));
            if(count <=2)
            {
                // The latest balance is the first row by descending id, so transaction rows must
                // be appended with increasing ids.
                String query2 = "select balance  from transcation where technicianid = ? order by id DESC";
                PreparedStatement stmt2 = con.prepareStatement(query2);
                stmt2.setString(1, userid);
                ResultSet rs2 = stmt2.executeQuery();
                if (rs2.next())
                {
                    int starting = Integer.parseInt(rs2.getString("balance"));
                    if(starting<=-1500)
                    {
                        newstrng = "Gating error on temp registration!";
                    }else {
                        inercode();
                    }
                }


            }
        } catch (SQLException e) {
            e.printStackTrace();
        }





    }

    /**
     * The allowed workload grows with the latest balance: -100 to 1000 allows at most 1, 1001 to
     * 2000 at most 2, 2001 to 5000 at most 3, and 5001 or more at most 8; a balance below -100
     * matches no tier. Example: balance 1500 with count 2 passes the second tier, and with count 3
     * it gets the limit message.
     */
    public void regulartechnician()
    {
        countwork();
        try {
            String query11 = "select balance  from transcation where technicianid = ? order by id DESC";
            PreparedStatement stmt11 = con.prepareStatement(query11);
            stmt11.setString(1, userid);
            ResultSet rs11 = stmt11.executeQuery();
            if (rs11.next()) {
                int balance = Integer.parseInt(rs11.getString("balance"));


                if ((balance >=-100 && balance <=1000 && count <=1)){

                    inercode();

                }
                else if ((balance >=1001 && balance <=2000 && count <=2)){

                    inercode();
                }
                else if ((balance >=2001 && balance <=5000 && count <=3)){

                    inercode();
                }

                else if ((balance >=5001)  && count <=8){
                    inercode();

                }
                else {
                    newstrng = "Your today work limit is exed, You can contact us +91 9876500000";
                }

            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

    }


    /**
     * Sets count to today's workload: the technician's complaints still Initiated plus those Done
     * with workdonedate equal to today. Example: 1 in progress and 2 finished today give 3. On an
     * SQL failure count keeps its previous value.
     */
    protected void countwork() {
        try {
            Calendar calnow = Calendar.getInstance();
            SimpleDateFormat dateLastmod = new SimpleDateFormat("dd/MM/yyyy");
            String format11 = dateLastmod.format(calnow.getTime());



            // The date is compared as text, so workdonedate must be stored in exactly this
            // dd/MM/yyyy form for finished work to be counted.
            String query = "SELECT  SUM(Count_1 + Count_2 ) as total from ( SELECT Count_1 = (SELECT Count(*) FROM reg_complaint WHERE workstatus = 'Initiated' and  technicianid = ?), Count_2 = (SELECT Count(*) FROM reg_complaint  WHERE workstatus = 'Done' and  workdonedate=? and technicianid = ? ) )  reg_complaint ";


            PreparedStatement stmt = con.prepareStatement(query);
            stmt.setString(1, userid);
            stmt.setString(2, format11);
            stmt.setString(3, userid);
            ResultSet rs = stmt.executeQuery();
            rs.next();
            count = Integer.parseInt(rs.getString("total"));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works on accept's connection with auto-commit off: it computes the fee, appends a
     * transaction row, updates the stored balance, then claims the complaint and commits. Each
     * failure sets newstrng and returns before the commit, and the SMS and "Successful" come only
     * after it.
     */
    protected void inercode()
    {
        try {
            String query2 = "select balance from transcation where technicianid=? ORDER BY id DESC";
            PreparedStatement stmt2 = con.prepareStatement(query2);
            stmt2.setString(1, userid);
            ResultSet rs2 = stmt2.executeQuery();
            rs2.next();
            // Leads pay by service: 50 for the first group, 200 for the second, 300 for complete
            // house construction and 100 otherwise; other types pay a flat 10. Example: a Leads
            // plumber with balance 500 ends at 450.
            if("Leads".equals(type)) {
                int starting = Integer.parseInt(rs2.getString("balance"));
                if (service.equals("Plumber") || service.equals("Electrician") || service.equals("Carpenter") || service.equals("TV/LED") || service.equals("LAPTOP/COMPUTER REPAIRING")) {
                    intcompanypayment = 50;
                }
                else if (service.equals("Water Proofing") || service.equals("Flase Ceiling") || service.equals("Construction Service") || service.equals("Aluminium Partition") || service.equals("POP") || service.equals("STEEL RAILING") || service.equals("TILES/MARBLE CONTRACTOR") || service.equals("WARDROW") || service.equals("MODULAR KITCHEN") || service.equals("CCTV") || service.equals("House Cleaning"))
                {
                    intcompanypayment = 200;
                }
                else if (service.equals("Complete House CONSTRUCTION"))
                {
                    intcompanypayment = 300;
                }else {
                    intcompanypayment = 100;
                }

                total = starting - intcompanypayment;
            }
                else {
                int starting = Integer.parseInt(rs2.getString("balance"));
                intcompanypayment = 10;
                total = starting - intcompanypayment;
            }

        } catch (SQLException e) {
            e.printStackTrace();
            newstrng = e.getMessage();
            return;
        }

        try {
            Calendar calnow = Calendar.getInstance();
            SimpleDateFormat dateLastmod = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String format12 = dateLastmod.format(calnow.getTime());

            // The new row records the debit and the balance after it, so it becomes the latest
            // balance the next allocation reads.
            String query12 = "insert into transcation (balance,debit,technicianid,Date,Remark,contactno,credit) values (?,?,?,?,?,?,'0')";
            PreparedStatement stmt12 = con.prepareStatement(query12);
            stmt12.setString(1, String.valueOf(total));
            stmt12.setString(2, String.valueOf(intcompanypayment));
            stmt12.setString(3, userid);
            stmt12.setString(4, format12);
            stmt12.setString(5, "Work Allocation for " + compliantid);
            stmt12.setString(6, user.getcontactnumber());
            stmt12.executeUpdate();
        } catch (Exception e) {
            newstrng = e.getMessage();
            return;
        }

        try {
            // Keeps the technician's stored balance equal to the balance on the newest transaction
            // row.
            String query3 = "update reg_technician set balance=? where technicianid=?";
            PreparedStatement stmt3 = con.prepareStatement(query3);
            stmt3.setString(1, String.valueOf(total));
            stmt3.setString(2, userid);
            stmt3.executeUpdate();
        } catch (Exception e) {
            newstrng = e.getMessage();
            return;
        }

        // Shuffling the ten digits and keeping the first six gives a code of six distinct digits
        // that may start with 0, e.g. "083516".
        char[] characterSet ="1234567890".toCharArray();
        String random = Shuffle(new String(characterSet));
        String number  = random.substring(0, 6);

        try
        {

            // The techniciaallocation='No' condition makes the claim conditional: if another
            // technician already holds the complaint, no rows change and the method returns before
            // the commit, so the debit and balance update are not kept.
            String query4 = "update reg_complaint Set techniciaallocation='Yes', entrycode=?, workstatus='Initiated' , technicianid =? , reachtime =? where techniciaallocation='No' and complaintid=?";
            PreparedStatement stmt4 = con.prepareStatement(query4);
            stmt4.setString(1, number);
            stmt4.setString(2, userid);
            stmt4.setString(3, aprtime);
            stmt4.setString(4, compliantid);
            if (stmt4.executeUpdate() == 0) {
                newstrng = "This work is already allocated to another technician!";
                return;
            }
            // Commits the debit, balance update and allocation together; the customer is notified
            // only after this.
            con.commit();

        } catch (Exception ex1) {
            newstrng = ex1.getMessage();
            return;
        }
        user.sendSms(contt, "Your booking on Bulaloo accepted by " + user.gettechnicianname() + " for any query contact " + user.getcontactnumber() + "\nHe will reach you at " + aprtime + "\n\nTechnician entry code is " + number);
        newstrng = "Successful";


    }


    /**
     * After each decrement j ranges over 0 to length inclusive, so a position may keep its own
     * character; for ten digits the loop runs with length 9 down to 1, giving every ordering equal
     * chance.
     */
    public String Shuffle(String inputString) {
        // Convert String to char array.
        char[] a = inputString.toCharArray();

        // Scramble the letters using the standard Fisher-Yates shuffle,
        SecureRandom random = new SecureRandom();
        int length = a.length;
        while (length > 1) {
            length--;
            int j = random.nextInt(length + 1);
            char temp = a[j]; a[j] = a[length]; a[length] = temp;
        }
        return new String(a);
    }

    /**
     * doInBackground always returns null, so onPostExecute reads the outcome from newstrng instead
     * of its argument.
     */
    private class AcceptTask extends AsyncTask<String, String, String>
    {

        private ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(Accept.this);
            progressDialog.setMessage("Please wait...");
            // Back presses don't dismiss the dialog; it stays up until onPostExecute.
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected String doInBackground(String... strings) {

            accept();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            progressDialog.dismiss();
            // Only the exact text "Successful" counts as success; anything else, including a
            // database error message, is shown as a toast and the screen stays open for another
            // try.
            if ("Successful".equals(newstrng)) {
                Intent intent = new Intent(Accept.this, ActivityOne.class);
                startActivity(intent);

            }else {
                Toast.makeText(Accept.this, newstrng, Toast.LENGTH_LONG).show();
            }

        }
    }


}
