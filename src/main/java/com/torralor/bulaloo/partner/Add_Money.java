/*
 * Lets the signed-in technician top up the wallet. The button hands the trimmed amount to
 * AddMoney, which charges it through PaymentService, appends a transcation row holding the new
 * running balance, copies that balance into reg_technician and the stored User, and returns a
 * message. onPostExecute redraws the balance from User after every run, so the shown figure
 * changes only when the task got as far as user.setbalance.
 */
package com.torralor.bulaloo.partner;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import payment.PaymentService;

public class Add_Money extends AppCompatActivity {
    TextView balance;
    EditText editText;
    User user;
    Connection con;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_money);
        user = new User(this);
        balance = findViewById(R.id.cst);
        editText = findViewById(R.id.editText);
        balance.setText("₹ " + user.getbalance());
        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AddMoney().execute(editText.getText().toString().trim());
            }
        });
    }

    private class AddMoney extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            // An empty field returns before any payment or database work. A non-numeric amount
            // fails at parseInt, and its exception message is shown instead.
            if (params[0].isEmpty()) {
                return "Please Inter Amount!";
            }
            String l = user.getName();
            try {
                int amount = Integer.parseInt(params[0]);
                // The charge comes before the connection is opened, so a refused payment leaves
                // every table and User unchanged.
                if (!PaymentService.pay(l, amount)) {
                    return "Payment did not go through, nothing was added";
                }
                con = new ConnectionHelper().connections();
                if (con == null) {
                    return "Check your Internet Access!";
                }
                PreparedStatement stmt1 = con.prepareStatement("select balance from transcation where technicianid=? ORDER BY id DESC");
                stmt1.setString(1, l);
                ResultSet rs = stmt1.executeQuery();
                // The newest row (highest id) for this technician holds the current balance, and
                // with no rows the balance starts at 0. Example: a latest balance of "950" and an
                // amount of 100 give a total of 1050.
                int total = (rs.next() ? Integer.parseInt(rs.getString("balance")) : 0) + amount;
                String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
                // The row credits the amount with debit '0' and stores the new total as its
                // balance, so the next top-up reads it back as the latest row.
                PreparedStatement stmt2 = con.prepareStatement("insert into transcation (balance,debit,technicianid,Date,Remark,contactno,credit) values (?,'0',?,?,'Self Ticket Purchase',?,?)");
                stmt2.setString(1, String.valueOf(total));
                stmt2.setString(2, l);
                stmt2.setString(3, date);
                stmt2.setString(4, user.getcontactnumber());
                stmt2.setString(5, String.valueOf(amount));
                stmt2.executeUpdate();
                // reg_technician keeps the same total, and that is the balance Login loads into
                // User at the next sign-in.
                PreparedStatement stmt3 = con.prepareStatement("update reg_technician set balance=? where technicianid=?");
                stmt3.setString(1, String.valueOf(total));
                stmt3.setString(2, l);
                stmt3.executeUpdate();
                con.close();
                // Storing the total in User is what lets onPostExecute show the new balance
                // without another query.
                user.setbalance(String.valueOf(total));
                return "₹ " + amount + " added to your wallet";
            } catch (Exception ex) {
                return ex.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String r) {
            balance.setText("₹ " + user.getbalance());
            Toast.makeText(Add_Money.this, r, Toast.LENGTH_LONG).show();
        }
    }
}
