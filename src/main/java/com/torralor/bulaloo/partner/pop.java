/*
 * Popup activity, sized to 80% by 60% of the screen, where a logged-in partner cancels the
 * complaint whose id arrives in the intent extra "name". The button starts CancelTask, which shows
 * a progress dialog and runs newtask off the UI thread against a connection from ConnectionHelper.
 * Afterwards it toasts the text newtask left in suc and, when issuses is true, opens ActivityOne.
 * Choosing radioButton7, 9 or 10 just marks the complaint Cancel, and 7 also needs typed text. For
 * any other reason the complaint is cancelled outright when more than 5 rows carry its id in
 * countmethod. Otherwise a Pending copy with a new random id is inserted first, and then the
 * original is cancelled.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Random;

public class pop extends Activity {

    private RadioGroup reasonGroup;
    private RadioButton reasonButton;
    private EditText othtext;
    private Button btnDisplay;
    EditText ete;
    /**
     * Opened at the start of each newtask and closed by doInBackground once newtask returns.
     */
    Connection connect;
    /**
     * Complaint id taken from the "name" extra; it is the key in every query below.
     */
    String idd;
    /**
     * countmethod value written into the copied row, so copies keep pointing at the first
     * complaint in the chain.
     */
    String finaly;
    int cid;
    /**
     * Logged-in partner name, stored in the copied row.
     */
    String Use;
    /**
     * Result flag written by newtask on the background thread and read in onPostExecute; only true
     * leads to ActivityOne.
     */
    Boolean issuses=false;
    /**
     * Toast text chosen by newtask for each outcome.
     */
    String suc;
    /**
     * Six-character id produced by getcomplaintid for the copied row.
     */
    String compliant;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pop);
        User u = new User(this);
        Use = u.getName();
        // An empty stored name means no login, so this opens Login and returns before any layout
        // setup.
        if ("".equals(u.getName())) {
            // you are not logged in
            Intent intent = new Intent(this, Login.class);
            startActivity(intent);
            finish();
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // For example, a 1080x1920 display gives an 864x1152 window.
        getWindow().setLayout((int) (width * .8), (int) (height * .6));
        ete = findViewById(R.id.othtext);
        RadioGroup group = findViewById(R.id.radioSex);
        // Any selection change hides the reason box.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                ete.setVisibility(View.GONE);
            }
        });
        Button other = findViewById(R.id.radioButton7);
        // CompoundButton toggles, which fires the group listener above, before calling this click
        // listener. Picking this button therefore hides the box and then shows it again, so it
        // ends visible.
        other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ete.setVisibility(View.VISIBLE);
            }
        });
        reasonGroup = findViewById(R.id.radioSex);
        btnDisplay = findViewById(R.id.button);
        othtext = findViewById(R.id.othtext);
        reasonButton = findViewById(reasonGroup.getCheckedRadioButtonId());
        btnDisplay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // The "" argument is never read by doInBackground.
                new CancelTask().execute("");
            }

        });

    }
    private class CancelTask extends AsyncTask<String, String, String> {
        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(pop.this);
            pDialog.setMessage("Please wait...");

            pDialog.show();

        }

        @Override
        protected String doInBackground(String... params) {
            // The database work runs here on the worker thread; the toast and navigation wait for
            // onPostExecute on the UI thread.
            newtask();
            // The connection is closed whatever newtask did, and any exception from closing is
            // ignored.
            try { connect.close(); } catch (Exception e) {}
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            pDialog.dismiss();
            Toast.makeText(pop.this, suc, Toast.LENGTH_LONG).show();
            // On failure the popup stays open, so the partner can fix the input and press the
            // button again.
            if (issuses)
            {
                Intent i = new Intent(pop.this,ActivityOne.class);
                startActivity(i);
            } }

        }
        public void newtask()
        {
            connect = new ConnectionHelper().connections();
            String count;

            int selectedId = reasonGroup.getCheckedRadioButtonId();
            reasonButton = findViewById(selectedId);

            idd = getIntent().getExtras().getString("name");
            // radioButton7, 9 and 10 only mark the complaint Cancel; every other choice goes to
            // the copy-or-cancel path.
            if ((selectedId == R.id.radioButton7)|| (selectedId == R.id.radioButton9) || (selectedId == R.id.radioButton10))   {
                // Buttons 9 and 10 always go ahead. Button 7 goes ahead only when the trimmed text
                // is non-empty, so a box holding just spaces gives "Please Write a reason!".
                if (((selectedId == R.id.radioButton9) || (selectedId == R.id.radioButton10)) || (((selectedId == R.id.radioButton7) ) & (ete.getText().toString().trim().length() > 0)))   {
                    try {


                        String querydns1="update reg_complaint set workstatus='Cancel' where complaintid=?";
                        PreparedStatement psdns1 = connect.prepareStatement(querydns1);
                        psdns1.setString(1, idd);
                        psdns1.executeUpdate();

                    }
                    catch (Exception ex)
                    {
                        issuses = false;
                        suc = "Technical Problem !";
                        // Returning here keeps the failure flags, because the success assignments
                        // below are skipped.
                        return;
                    }

                    issuses = true;
                    suc = "Successfully Cancel !";
                } else {
                    issuses = false;
                    // No database change is made in this case.
                    suc = "Please Write a reason!";
                }
            } else {

                try {
                    // The new id is generated up front but is used only if the copy is inserted.
                    getcomplaintid();
                    // Counts rows whose countmethod equals this id. A total of 6 or more cancels
                    // without making another copy.
                    String query4 = "select count(*) as total from reg_complaint where countmethod=?";

                    PreparedStatement ps4 = connect.prepareStatement(query4);
                    ps4.setString(1, idd);
                    ResultSet rs4 = ps4.executeQuery();
                    rs4.next();
                    count = rs4.getString("total");
                    if ((Integer.parseInt(count) > 5)) {
                        try {


                                String querydns1="update reg_complaint set workstatus='Cancel' where complaintid=?";
                                PreparedStatement psdns1 = connect.prepareStatement(querydns1);
                                psdns1.setString(1, idd);
                                psdns1.executeUpdate();

                        }
                        catch (SQLException ex)
                        {
                            // Rethrown so the outer catch reports "Technical Problem !".
                            throw ex;
                        }

                        issuses = true;
                        suc = "Successfully Cancel !";
                    } else {
                        String query1 = "select * from reg_complaint where complaintid=?";

                        PreparedStatement ps1 = connect.prepareStatement(query1);
                        ps1.setString(1, idd);
                        ResultSet rs1 = ps1.executeQuery();

                        String clientname, clientid, contactnumber, emailid, entrycode, address, localarea, city, requiredservice,
                                workdetails, bokkingdate, reachtime, customerfeedback, workdonedate, workstatus,complaintid,countmethod;


                        // Reads the first row for this id; with no row, getString throws and the
                        // outer catch reports "Technical Problem !".
                        rs1.next();
                        clientname = rs1.getString("clientname");
                        clientid  = rs1.getString("clientid");
                        contactnumber = rs1.getString("contactnumber");
                        emailid = rs1.getString("emailid");
                        entrycode = rs1.getString("entrycode");
                        address = rs1.getString("address");
                        localarea = rs1.getString("localarea");
                        city = rs1.getString("city");
                        requiredservice = rs1.getString("requiredservice");
                        workdetails = rs1.getString("workdetails");
                        bokkingdate = rs1.getString("bokkingdate");
                        reachtime = rs1.getString("reachtime");
                        customerfeedback= rs1.getString("customerfeedback");
                        workdonedate= rs1.getString("workdonedate");
                        complaintid = rs1.getString("complaintid");
                        countmethod = rs1.getString("countmethod");

                        // The chain root is kept. A copy of root "AB12CD" gets countmethod
                        // "AB12CD", and copying that copy, whose countmethod is already "AB12CD",
                        // passes it on unchanged.
                        if (countmethod.trim().length() > 0)
                        {
                            finaly=countmethod;
                        }
                        else
                        {
                            finaly=complaintid;
                        }
                         workstatus = "Pending";
                        try {

                            // The insert is positional, so its placeholders and literals must
                            // follow the column order of reg_complaint. The copy gets the
                            // original's details, status Pending, the new id and this partner's
                            // name.
                            String querydns="insert into reg_complaint values (?,?,?,?,?,?,?,?,?,'No',?,?,'',?,?,?,?,?,?,'','','',?)";
                            PreparedStatement psdns = connect.prepareStatement(querydns);
                            psdns.setString(1, compliant);
                            psdns.setString(2, clientid);
                            psdns.setString(3, clientname);
                            psdns.setString(4, contactnumber);
                            psdns.setString(5, emailid);
                            psdns.setString(6, address);
                            psdns.setString(7, requiredservice);
                            psdns.setString(8, workstatus);
                            psdns.setString(9, city);
                            psdns.setString(10, Use);
                            psdns.setString(11, bokkingdate);
                            psdns.setString(12, entrycode);
                            psdns.setString(13, localarea);
                            psdns.setString(14, workdetails);
                            psdns.setString(15, reachtime);
                            psdns.setString(16, customerfeedback);
                            psdns.setString(17, finaly);
                            psdns.setString(18, workdonedate);

                            psdns.executeUpdate();
                        }
                        catch (Exception ex)
                        {
                            // A failed insert skips the cancel update and ends in "Technical
                            // Problem !".
                            throw ex;
                        }
                        try {


                                // The original is marked Cancel only after its copy has been
                                // inserted.
                                String querydns1="update reg_complaint set workstatus='Cancel' where complaintid=?";
                                PreparedStatement psdns1 = connect.prepareStatement(querydns1);
                                psdns1.setString(1, idd);
                                psdns1.executeUpdate();
                             }
                        catch (SQLException ex)
                        {
                            throw ex;
                        }

                        issuses = true;
                        suc = "Successfully Cancel !";
                    }
                }
                catch (Exception ex)
                {
                    issuses = false;
                    suc = "Technical Problem !";
                }
            }

          
        }
    public  void getcomplaintid() {
        // Shuffles a 31-character source, in which '1' appears twice, keeps the first 6 characters
        // and uppercases them; for example "k3a0f1..." becomes "K3A0F1".
        compliant = Shuffle("12345678910abcdefghijklmnopqrst").substring(0, 6).toUpperCase();
    }
    public  String Shuffle(String inputString)
    {
        char[] s = inputString.toCharArray();
        Random r = new Random(); // or use a Random seed value for consistent results.
        int n = s.length;
        for (int i=n; i>1; i--) {
            int k = r.nextInt(i);
            char c = s[k];
            s[k] = s[i-1];
            s[i-1] = c;
        }
        return new String(s);
    }
}
