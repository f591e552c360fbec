/*
 * Lists the logged-in technician's complaints whose workstatus is 'cancel', newest id first,
 * showing client name, service and address. onCreateView attaches an empty CustomAdopter, then a
 * background thread fills four parallel arrays through Add_eliment and posts to the main-thread
 * Handler to hide the progress bar and refresh the list. Tapping a row opens Initiaed_Profile with
 * the complaint id and an extra "hide" value.
 */
package com.torralor.bulaloo.partner;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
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

public class Tab3Fragment extends Fragment {
    private static final String TAG = "Tab3Fragment";

    private ListView mListView;

    String ConnectionResult = "";
    Boolean isSucces = false;
    int i = 0;

    /**
     * Created when the fragment is constructed; the runnable posted to it updates views on that
     * thread.
     */
    private Handler mHandler = new Handler();
    Connection connect;

    /**
     * Parallel arrays indexed by row; id holds complaint ids, which are the adapter's items.
     */
    String[] id = new String[0];
    String[] NAME = new String[0];
    String[] ADDRESS = new String[0];
    String[] DISCRIPTION = new String[0];

    View view;
    User user;
    ProgressBar progressBar;
    String uname;
    String ucontact;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment1layout, container, false);
        user = new User(view.getContext());
        // The thread below is started whether or not Login is opened, so an empty name is still
        // used in the query.
        if ("".equals(user.getName())) {
            startActivity(new Intent(view.getContext(), Login.class));
        }

        new Thread(new Runnable() {
            public void run() {


                try {
                    // Loads only while no rows are held; an instance that already has rows skips
                    // the query.
                    if (NAME.length == 0) {
                        ConnectionHelper conStr = new ConnectionHelper();
                        connect = conStr.connections();        // Connect to database

                        if (connect == null) {
                            ConnectionResult = "Check your Internet Access!";
                        } else {
                            // Only rows with the exact status 'cancel' for this technician are
                            // read, newest id first.
                            String query = "select * from reg_complaint where workstatus='cancel' and technicianid= ?  order by id desc";
                            PreparedStatement stmt = connect.prepareStatement(query);
                            stmt.setString(1, user.getName());
                            ResultSet rs = stmt.executeQuery();

                            while (rs.next()) {
                                // complaintid is stored as idd, which the item click later passes
                                // on.
                                Add_eliment(rs.getString("clientname"), rs.getString("address"), rs.getString("requiredservice"), rs.getString("complaintid"));
                            }
                            ConnectionResult = "Successful";
                            isSucces = true;
                            connect.close();
                        }
                    }
                } catch (Exception ex) {
                    // Any exception reports its message through the toast; rows already appended
                    // remain in the arrays.
                    isSucces = false;
                    ConnectionResult = ex.getMessage();
                }

                // Show the loaded list on the main thread
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ListView l= view.findViewById(R.id.ListView);
                        progressBar=view.findViewById(R.id.progressBar);
                        progressBar.setVisibility(View.GONE);
                        // The adapter is attached in onCreateView, so this refresh is what makes
                        // the loaded rows appear.
                        l.setVisibility(View.VISIBLE);
                        ((BaseAdapter) l.getAdapter()).notifyDataSetChanged();
                        if (!isSucces) {
                            Toast.makeText(view.getContext(), ConnectionResult, Toast.LENGTH_LONG).show();
                        }


                    }
                });
            }
        }).start();

        // Attached before loading finishes, so the list starts empty with a count of 0.
        mListView = view.findViewById(R.id.ListView);

        CustomAdopter customAdopter = new CustomAdopter();
        mListView.setAdapter(customAdopter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // getItemAtPosition returns the adapter's getItem value, the complaint id.
                String text = (String) mListView.getItemAtPosition(position);
                Intent intent = new Intent(view.getContext(), Initiaed_Profile.class);
                intent.putExtra("name", text);
                // Sends the extra "hide" together with the id; Tab1's detail click opens the same
                // screen without it.
                intent.putExtra("hide", "hide");
                startActivity(intent);
            }
        });

        return view;
    }

    /**
     * Grows each array by one and writes the new last slot, keeping all four the same length; each
     * call copies every array in full.
     */
    public void Add_eliment(String name, String address, String discription, String idd){
        NAME = Arrays.copyOf(NAME, NAME.length+1);
        NAME[NAME.length-1] = name;

        ADDRESS = Arrays.copyOf(ADDRESS, ADDRESS.length+1);
        ADDRESS[ADDRESS.length-1] = address;

        DISCRIPTION = Arrays.copyOf(DISCRIPTION, DISCRIPTION.length+1);
        DISCRIPTION[DISCRIPTION.length-1] = discription;

        this.id = Arrays.copyOf(this.id, this.id.length+1);
        this.id[this.id.length-1] = idd;
    }

    /**
     * The row count follows id, and getView reads NAME, DISCRIPTION and ADDRESS at the same index.
     */
    class CustomAdopter extends BaseAdapter {
        @Override
        public int getCount()
        {
            return id.length;
        }
        @Override
        public Object getItem(int position)
        {
            return id[position];

        }
        @Override
        public long getItemId(int position)
        {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A new row is inflated on every call; convertView is not reused.
            View view = getLayoutInflater().inflate(R.layout.done, null);
            TextView nametxt = view.findViewById(R.id.name);
            TextView discription = view.findViewById(R.id.discription);
            TextView address = view.findViewById(R.id.address);

            nametxt.setText(NAME[position]);
            discription.setText(DISCRIPTION[position]);
            address.setText(ADDRESS[position]);
            return view;
        }
    }
}
