/*
 * Shows the signed-in technician's details taken only from the stored User, as Login saved them,
 * without querying the database. The balance therefore reflects the last value written to User,
 * for example by Add_Money after a top-up.
 */
package com.torralor.bulaloo.partner;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class Profile extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        User user = new User(this);
        ((TextView) findViewById(R.id.details)).setText("Name: " + user.gettechnicianname()
                + "\nTechnician ID: " + user.getName()
                + "\nContact Number: " + user.getcontactnumber()
                + "\nService: " + user.getservice()
                + "\nType: " + user.gettype()
                + "\nCity: " + user.getlocalcity()
                + "\nAddress: " + user.getlocaladdress()
                + "\nBalance: ₹ " + user.getbalance()
                + "\nRegistration Fee: ₹ " + user.getregfee()
                + "\nRegistration Date: " + user.getregstrdate());
    }
}
