/*
 * Wraps each subclass screen in a shared drawer. setContentView inflates drawer_layout first, then
 * puts the subclass's layout into its content frame, and only after that looks up the list and the
 * switch, so those views exist for every subclass. The three static arrays are read together by
 * row position, and the switch state lives in the isCorporateSelected prefs, which UserDashboard
 * also reads.
 */
package com.daltavel.transpro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.daltavel.transpro.widgets.DrawerAdapterClass;

/**
 * Base screen of UserDashboard, Profile and FavoriteAddress. setContentView puts the screen's own
 * layout inside a navigation drawer whose rows open the main screens, and binds the personal /
 * corporate switch, which starts checked when the pref isCorporateSelected/Corporate is "1".
 * Subclasses may replace the switch listeners; the default ones only store the choice.
 */
public class Drawer extends AppCompatActivity {

    /**
     * Rows, icons and target screens are parallel arrays: index i of each describes the same row,
     * so all three need the same length and order. For example, index 3 is "Profile" with
     * ic_menu_myplaces and opens Profile.class.
     */
    static final String[] drawerNames = {"Book a Ride", "Booking History", "Wallet", "Profile",
            "Favorite Address", "SOS"};
    static final int[] drawerIcons = {android.R.drawable.ic_menu_mylocation,
            android.R.drawable.ic_menu_recent_history, android.R.drawable.ic_menu_agenda,
            android.R.drawable.ic_menu_myplaces, android.R.drawable.btn_star_big_on,
            android.R.drawable.ic_dialog_alert};
    static final Class<?>[] drawerScreens = {UserDashboard.class, BookingHistory.class,
            WalletActivity.class, Profile.class, FavoriteAddress.class, SOS.class};

    /**
     * Protected so that subclasses can open the drawer themselves, as UserDashboard does from its
     * menu button.
     */
    protected DrawerLayout mDrawerLayout;
    ListView mDrawerList;
    SwitchCompat switchCorporateOrNot;
    TextView tvCorporate, tvPersonal;

    @Override
    public void setContentView(int layoutResID) {
        // The drawer layout becomes the real content view, and the layout passed in is attached
        // inside drawer_content_frame, so findViewById in a subclass finds views from both
        // layouts.
        super.setContentView(R.layout.drawer_layout);
        getLayoutInflater().inflate(layoutResID, (ViewGroup) findViewById(R.id.drawer_content_frame), true);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        mDrawerList = (ListView) findViewById(R.id.drawer_list);
        mDrawerList.setAdapter(new DrawerAdapterClass(this, drawerIcons, drawerNames));
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
                // Skips starting a screen that is already showing. For example, tapping "Book a
                // Ride" on UserDashboard only closes the drawer. A subclass of the target class
                // also counts as that screen.
                if (!drawerScreens[position].isInstance(Drawer.this)) {
                    startActivity(new Intent(Drawer.this, drawerScreens[position]));
                }
            }
        });

        switchCorporateOrNot = (SwitchCompat) findViewById(R.id.switchCorporateOrNot);
        tvCorporate = (TextView) findViewById(R.id.tvCorporate);
        tvPersonal = (TextView) findViewById(R.id.tvPersonal);

        final SharedPreferences mPrefs = getSharedPreferences("isCorporateSelected", MODE_PRIVATE);
        // The state is set before the listener is attached, so restoring it writes nothing back.
        // Any stored value other than "1" (case ignored), including no value, starts unchecked.
        switchCorporateOrNot.setChecked(mPrefs.getString("Corporate", "").equalsIgnoreCase("1"));
        switchCorporateOrNot.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // commit writes synchronously, so a screen opened right after this reads the new
                // value.
                mPrefs.edit().putString("Corporate", isChecked ? "1" : "0").commit();
            }
        });
        tvCorporate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // setChecked calls the listener only when the state actually changes, so tapping
                // the label that is already selected stores nothing.
                switchCorporateOrNot.setChecked(true);
            }
        });
        tvPersonal.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                switchCorporateOrNot.setChecked(false);
            }
        });
    }
}
