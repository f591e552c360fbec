/*
 * Signs a technician in. The button passes the trimmed ID and password to CheckLogin, which shows
 * a progress dialog and looks for a reg_technician row matching both. On a match it copies that
 * row's fields into User, so other screens can read them without the database. onPostExecute
 * always dismisses the dialog and toasts the message. Only after a match does it open MainActivity
 * and finish this screen, so Back does not return to the login form.
 */
package com.torralor.bulaloo.partner;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class Login extends AppCompatActivity {
    EditText technicianid, password;
    Button login;
    Connection con;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        technicianid = findViewById(R.id.technicianid);
        password = findViewById(R.id.password);
        login = findViewById(R.id.login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CheckLogin().execute(technicianid.getText().toString().trim(), password.getText().toString().trim());
            }
        });
    }

    /**
     * z and isSuccess carry the outcome from doInBackground to onPostExecute. An AsyncTask
     * instance can execute only once, so each click builds a new task with fresh values.
     */
    public class CheckLogin extends AsyncTask<String, String, String> {
        String z = "";
        boolean isSuccess = false;
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(Login.this);
            progressDialog.setMessage("Please wait...");
            // The dialog cannot be dismissed by the user, so it stays until onPostExecute
            // dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // An empty field returns before isSuccess can change, so onPostExecute only toasts the
            // prompt.
            if (params[0].isEmpty() || params[1].isEmpty()) {
                return "Please enter Technician ID and Password!";
            }
            try {
                con = new ConnectionHelper().connections();
                if (con == null) {
                    return "Check your Internet Access!";
                }
                PreparedStatement stmt = con.prepareStatement("select * from reg_technician where technicianid=? and password=?");
                stmt.setString(1, params[0]);
                stmt.setString(2, params[1]);
                ResultSet rs = stmt.executeQuery();
                // Only the first matching row is used. No match leaves isSuccess false and the
                // screen open.
                if (rs.next()) {
                    User user = new User(Login.this);
                    // The technicianid column is saved as User's name, and MainActivity treats an
                    // empty name as signed out.
                    user.setName(rs.getString("technicianid"));
                    user.setbalance(rs.getString("balance"));
                    user.setlocalcity(rs.getString("localcity"));
                    user.setservice(rs.getString("service"));
                    user.settype(rs.getString("type"));
                    user.setcontactnumber(rs.getString("contactnumber"));
                    user.settechnicianname(rs.getString("technicianname"));
                    user.setlocaladdress(rs.getString("localaddress"));
                    user.setregfee(rs.getString("regfee"));
                    user.setregstrdate(rs.getString("regstrdate"));
                    isSuccess = true;
                    z = "Login Successful";
                } else {
                    z = "Invalid Technician ID or Password!";
                }
                con.close();
            } catch (Exception ex) {
                // The exception message replaces z and becomes the toast text.
                z = ex.getMessage();
            }
            return z;
        }

        @Override
        protected void onPostExecute(String r) {
            progressDialog.dismiss();
            Toast.makeText(Login.this, r, Toast.LENGTH_LONG).show();
            if (isSuccess) {
                startActivity(new Intent(Login.this, MainActivity.class));
                finish();
            }
        }
    }
}
