/*
 * Lists the logged-in technician's complaints from reg_complaint that are 'Initiated' and
 * allocated to them, and lets the technician verify a client's entry code, call the client or open
 * the complaint's details. onCreateView sends the user to Login when the stored name is empty.
 * Otherwise a background thread runs the query, appends each row through Add_eliment into six
 * parallel arrays, then posts to mHandler to hide the progress bar and attach CustomAdopter.
 * CustomAdopter reads every array by the same position, so all six must keep equal lengths. A
 * matching entry code starts VerifyEntryCode, which stores the code with a "V" suffix, sends an
 * SMS and opens ActivityOne.
 */
package com.torralor.bulaloo.partner;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;

public class Tab1Fragment extends Fragment {
    private static final int REQUEST_CALL = 1;
    private ListView mListView;

    /**
     * The loader thread writes this and isSucces, and the runnable it posts reads them; the
     * message is shown as a toast only when isSucces is false.
     */
    String ConnectionResult = "";
    Boolean isSucces = false;
    int i = 0;


    private Handler mHandler = new Handler();
    /**
     * connect is used by the list loader and con by VerifyEntryCode, so the two database tasks do
     * not overwrite each other's handle.
     */
    Connection connect,con;

    /**
     * Parallel arrays: index i of id, NAME, ADDRESS, DISCRIPTION, number and ecode all describe
     * the same complaint row. They start empty so that NAME.length == 0 can mark "not loaded yet".
     */
    String[] id = new String[0];
    String[] NAME = new String[0];
    String[] ADDRESS = new String[0];
    String[] DISCRIPTION = new String[0];
    String[] number = new String[0];
    String[] ecode = new String[0];
    ProgressBar progressBar;
    /**
     * Each getView call overwrites this with the phone number of the row it is building.
     */
    String no;

    User user;
    View view;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment1layout, container, false);
        user = new User(view.getContext());
        // An empty stored name means no technician id to query with, so Login is opened and the
        // else branch is skipped: no thread starts and no adapter is attached.
        if ("".equals(user.getName())) {
            startActivity(new Intent(view.getContext(), Login.class));
        } else {

            new Thread(new Runnable() {
                public void run() {
                    try {
                        // Queries only while no rows are held; if this instance already holds
                        // rows, the query is skipped and the posted runnable rebuilds the adapter
                        // from the existing arrays.
                        if (NAME.length == 0) {
                            ConnectionHelper conStr = new ConnectionHelper();
                            connect = conStr.connections();        // Connect to database

                            // A null connection is reported through ConnectionResult and isSucces
                            // stays false, so the user sees the toast with an empty list.
                            if (connect == null) {
                                ConnectionResult = "Check your Internet Access!";
                            } else {
                                // The single parameter is bound to the stored user name, which is
                                // compared against technicianid.
                                String query = "select * from reg_complaint where  workstatus ='Initiated' and techniciaallocation='Yes' and  technicianid= ?";
                                PreparedStatement stmt = connect.prepareStatement(query);
                                stmt.setString(1, user.getName());
                                ResultSet rs = stmt.executeQuery();

                                while (rs.next()) {
                                    Add_eliment(rs.getString("clientname"), rs.getString("address"), rs.getString("requiredservice"), rs.getString("complaintid"), rs.getString("contactnumber"), rs.getString("entrycode"));
                                }
                                // isSucces turns true only after every row has been appended; an
                                // exception partway leaves the rows already added in the arrays
                                // and reports ex.getMessage() instead.
                                ConnectionResult = "Successful";
                                isSucces = true;
                                connect.close();
                            }
                        }
                    } catch (Exception ex) {
                        isSucces = false;
                        ConnectionResult = ex.getMessage();
                    }

                    // Show the loaded list on the main thread
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // mHandler was created when the fragment was constructed, so this
                            // runnable runs on that thread's looper, where touching views is
                            // allowed.
                            mListView = view.findViewById(R.id.ListView);
                            progressBar=view.findViewById(R.id.progressBar);
                            progressBar.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                            // The adapter is created only after loading finishes, so getCount sees
                            // the final array length and no change notification is needed.
                            CustomAdopter customAdopter = new CustomAdopter();
                            mListView.setAdapter(customAdopter);
                            if (!isSucces) {
                                Toast.makeText(view.getContext(), ConnectionResult, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }).start();
        }

        return view;
    }

    /**
     * Appends one row by copying each array into one a slot longer and writing the new last slot.
     * With 2 rows held, the third call copies into length-3 arrays and writes index 2. Each call
     * copies every array in full, so loading n rows copies on the order of n² elements.
     */
    public void Add_eliment(String name, String address, String discription, String id, String number, String ecode) {
        NAME = Arrays.copyOf(NAME, NAME.length + 1);
        NAME[NAME.length - 1] = name;

        ADDRESS = Arrays.copyOf(ADDRESS, ADDRESS.length + 1);
        ADDRESS[ADDRESS.length - 1] = address;


        DISCRIPTION = Arrays.copyOf(DISCRIPTION, DISCRIPTION.length + 1);
        DISCRIPTION[DISCRIPTION.length - 1] = discription;

        this.id = Arrays.copyOf(this.id, this.id.length + 1);
        this.id[this.id.length - 1] = id;

        this.number = Arrays.copyOf(this.number, this.number.length + 1);
        this.number[this.number.length - 1] = number;


        this.ecode = Arrays.copyOf(this.ecode, this.ecode.length + 1);
        this.ecode[this.ecode.length - 1] = ecode;
    }

    /**
     * getCount and getItem use id, so the list length follows the id array and each item is its
     * complaint id.
     */
    class CustomAdopter extends BaseAdapter {

        @Override
        public int getCount() {
            return id.length;
        }

        @Override
        public Object getItem(int position) {
            return id[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call; convertView is not reused.
            View view = getLayoutInflater().inflate(R.layout.doneinitiated, null);
            TextView nametxt = view.findViewById(R.id.name);
            TextView discription = view.findViewById(R.id.discription);
            TextView address = view.findViewById(R.id.address);
            ImageView call = view.findViewById(R.id.call);
            final LinearLayout detail = view.findViewById(R.id.detail);
            final EditText code = view.findViewById(R.id.code);
            final ImageView save = view.findViewById(R.id.save);
            // A code containing "V" has already been verified
            if(ecode[position].indexOf("V")!=-1){
                code.setText(ecode[position]);
                code.setEnabled(false);
                save.setVisibility(View.GONE);
            }
            // The row position is stored on the button so the shared listener can recover which
            // complaint was tapped.
            save.setTag(position);
            save.setOnClickListener (new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position= (int) v.getTag();
                    // Assumes the save button's direct parent also contains the code field; the
                    // typed text is read from that row, not from the captured code variable.
                    View row=(View) v.getParent();
                    EditText enteredcode=row.findViewById(R.id.code);
                    String text=enteredcode.getText().toString().trim();
                    if(text.length()>0){
                        // Exact, case-sensitive match after trimming. Stored "1234" and typed "
                        // 1234 " match, and the task receives "1234V", the complaint id and the
                        // client's number, in that order.
                        if (ecode[position].equals(text)) {
                            new VerifyEntryCode().execute(text+"V",id[position],number[position]);
                        } else {
                            Toast.makeText(v.getContext(), "Entry code does't match!", Toast.LENGTH_LONG).show();
                        }
                    }else{
                        Toast.makeText(v.getContext(), "Please enter entry code!", Toast.LENGTH_LONG).show();
                    }
                }
            });
            //Add the listener to your button and set the view to the position within the list
            detail.setTag(position);
            detail.setOnClickListener (new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position= (int) v.getTag();
                    Intent intent = new Intent(v.getContext(), Initiaed_Profile.class);
                    intent.putExtra("name", id[position]);
                    startActivity(intent);
                }
            });

            //Add the listener to your button and set the view to the position within the list
            call.setTag(position);
            no=number[position];
            call.setOnClickListener (new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position= (int) v.getTag();
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" +number[position]));
                    // Without CALL_PHONE granted, the call is not placed: permission is requested
                    // with code 800 and the technician must tap again after granting it.
                    if (ActivityCompat.checkSelfPermission(Tab1Fragment.this.view.getContext(), Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // The explanatory toast appears only when Android reports that a rationale
                        // should be shown, typically after an earlier denial.
                        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) Tab1Fragment.this.view.getContext(),
                                Manifest.permission.CALL_PHONE)) {
                            Toast.makeText(v.getContext(), "Allow phone calls to call the client", Toast.LENGTH_LONG).show();
                        }
                        ActivityCompat.requestPermissions((Activity) Tab1Fragment.this.view.getContext(),
                                new String[] {Manifest.permission.CALL_PHONE}, 800);
                    }else{
                        startActivity(callIntent);
                    }
                }
            });
            // The text comes from the arrays at the same index as the tags set above.
            nametxt.setText(NAME[position]);
            discription.setText(DISCRIPTION[position]);
            address.setText(ADDRESS[position]);
            return view;
        }
    }

    /**
     * Params[0] is the new entry code, Params[1] the complaint id and Params[2] the client's phone
     * number for the SMS. The fields z and issuces carry the result from doInBackground to
     * onPostExecute.
     */
    public class VerifyEntryCode extends AsyncTask<String,String,String>
    {
        String z = "";
        boolean issuces = false;
        private ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
            // dismisses it.
            progressDialog = new ProgressDialog(view.getContext());
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected void onPostExecute(String r) {
            progressDialog.dismiss();
            // Success opens ActivityOne; any failure, including a null connection, shows the
            // message stored in z.
            if (issuces) {
                Intent intent = new Intent(view.getContext(), ActivityOne.class);
                startActivity(intent);
            } else {
                Toast.makeText(view.getContext(), z, Toast.LENGTH_LONG).show();
            }
        }
        @Override
        protected String doInBackground(String... Params)
        {

            try
            {
                ConnectionHelper conStr = new ConnectionHelper();
                // Uses the fragment's con field rather than connect, which the list loader uses.
                con = conStr.connections();
                if (con == null)
                {
                    z = "Check Your Internet Access!";
                }
                else
                {
                    try{
                        String query = "update reg_complaint Set entrycode=? where complaintid=?";
                        PreparedStatement stmt = con.prepareStatement(query);
                        stmt.setString(1, Params[0]);
                        stmt.setString(2, Params[1]);
                        stmt.executeUpdate();
                    }catch(Exception ex){ throw ex; }
                    // The SMS is sent only after executeUpdate has returned, using the technician
                    // name stored in User.
                    user.sendSms(Params[2], "Entry code successfully verified through the technician name "+user.gettechnicianname()+", Please Give permission to start work.");
                    issuces = true;
                    con.close();
                }
            }
            catch (Exception ex)
            {
                issuces = false;
                z = ex.getMessage();
            }

            // onPostExecute receives this same z, although it reads the field directly.
            return  z;
        }

    }


}
