/*
 * Main screen after login. It holds a navigation drawer whose header shows the technician's name
 * and contact number, a bottom bar, and a three-tab pager of Initiated, Done and Cancel work.
 * Drawer and bottom-bar items each start another screen, or, for review and share, an external
 * view or a share chooser; logout clears the stored user and closes this screen.
 */
package com.torralor.bulaloo.partner;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.sql.Connection;

public class ActivityOne extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener
{
    Connection connect;
    String userid;
    String ConnectionResult = "";
    Boolean isSucces = false;
    private static final String TAG = "SecondActivity";
    String namesend;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mToggle;
    private ViewPager mViewPager;
    private SectionPagerAdapter mSectionsPagerAdapter;
    ProgressBar progressBar;
    String contactnumber;

    private Handler mHandler = new Handler();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one);
        User user = new User(this);
        userid = user.getName();


        mDrawerLayout = findViewById(R.id.second_content);
        // The toggle ties the drawer to the action bar's home button; syncState sets its icon to
        // the drawer's current state, and the home-as-up flag below makes the button visible.
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout,R.string.open,R.string.close);
        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The header is inflated without a parent and added to the NavigationView in code, so its
        // text is filled in before it is attached.
        View header = LayoutInflater.from(this).inflate(R.layout.nav_header_main, null);
        TextView textview = header.findViewById(R.id.username);
        TextView textview2 = header.findViewById(R.id.textView);

        textview.setText(user.gettechnicianname());
        textview2.setText(user.getcontactnumber());

        NavigationView nav_view = findViewById(R.id.nav_view);
        nav_view.setNavigationItemSelectedListener(this);
        nav_view.addHeaderView(header);


        BottomNavigationView bottomNavigationView = findViewById(R.id.bottomNavView_Bar);
        BottomNavigationViewHelper.disableShiftMode(bottomNavigationView);
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.ic_arrow:
                        Intent intent3 = new Intent(ActivityOne.this, MainActivity.class);
                        startActivity(intent3);
                        break;
                    case R.id.ic_cloud:
                        Intent intent2 = new Intent(ActivityOne.this, Profile.class);
                        startActivity(intent2);
                        break;
                    case R.id.ic_read:
                        Intent intent1 = new Intent(ActivityOne.this, Payment.class);
                        startActivity(intent1);
                        break;
                }
                // Returning false leaves the tapped item unselected, so the bar's highlight does
                // not move when another screen opens.
                return false;
            }
        });


        mSectionsPagerAdapter = new SectionPagerAdapter(getSupportFragmentManager());
        mViewPager = findViewById(R.id.pages);
        setupViewPager(mViewPager);

        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);
        // Titles are set after setupWithViewPager creates one tab per page; getTabAt(0) to (2)
        // rely on setupViewPager adding exactly three fragments, in this order.
        tabLayout.getTabAt(0).setText("Initiated");
        tabLayout.getTabAt(1).setText("Done");
        tabLayout.getTabAt(2).setText("Cancel");
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle gets the home button first and opens or closes the drawer.
        if(mToggle.onOptionsItemSelected(item)){
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Pages appear in the order added, which must match the Initiated, Done, Cancel titles set in
     * onCreate.
     */
    private void setupViewPager(ViewPager viewPager){
        SectionPagerAdapter adapter = new SectionPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new Tab1Fragment());
        adapter.addFragment(new Tab2Fragment());
        adapter.addFragment(new Tab3Fragment());
        viewPager.setAdapter(adapter);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem)
    {
        int id = menuItem.getItemId();

        // Logout removes the stored user, opens Login and finishes this screen so back does not
        // return here.
        if(id == R.id.logout){
            User user = new User(this);
            user.removeUser();
            Intent intent = new Intent(ActivityOne.this,Login.class);
            startActivity(intent);
            finish();
        }
        if(id == R.id.dashboed){
            Intent intent = new Intent(ActivityOne.this,MainActivity.class);
            startActivity(intent);
        }
        if(id == R.id.add_money){
            Intent intent = new Intent(ActivityOne.this,Add_Money.class);
            startActivity(intent);
        }
        // Both nav_send and reset open Reset_Password.
        if(id == R.id.nav_send){
            Intent intent = new Intent(ActivityOne.this,Reset_Password.class);
            startActivity(intent);
        }
        if(id == R.id.payment){
            Intent intent = new Intent(ActivityOne.this,Payment.class);
            startActivity(intent);
        }
        if(id == R.id.review){
            // Opens the app's store page through ACTION_VIEW, leaving the choice of handler to the
            // system.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.torralor.bulaloo.partner"));
            startActivity(intent);

        }
        if(id == R.id.reset){
            Intent intent = new Intent(ActivityOne.this,Reset_Password.class);
            startActivity(intent);
        }
        if(id == R.id.nav_share){
            // Shares a plain-text download message through a system chooser titled "Share using".
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "BULALO (एक जगह सबके लिए):: You can download thorough below link, " +
                    " https://play.google.com/store/apps/details?id=com.torralor.bulaloo.partner");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
            startActivity(Intent.createChooser(shareIntent, "Share using"));

        }
        // Returning false leaves the tapped drawer item unhighlighted; the drawer is not closed
        // here.
        return false;
    }
}
