/*
 * Shows login and registration as swipeable tabs. The ViewPager gets a fragment adapter, and the
 * TabLayout takes its tabs and titles from that adapter.
 */
package com.daltavel.transpro;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

/**
 * The screen for a user who is not logged in: two tabs, LoginFragment and RegistrationFragment.
 * The fragments close this screen themselves when they open the next one.
 */
public class LoginRegistration extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_registration);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new TabsAdapter(getSupportFragmentManager()));
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Builds the pages on demand. FragmentPagerAdapter keeps the fragments it has created in the
     * fragment manager and calls getItem only for a page it has not made yet.
     */
    private class TabsAdapter extends FragmentPagerAdapter {

        TabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is login. Every other position is registration, which with a count of two
            // means only position 1.
            if (position == 0) {
                return new LoginFragment();
            }
            return new RegistrationFragment();
        }

        @Override
        public int getCount() {
            // Must stay in step with getItem and getPageTitle, which both treat any position other
            // than 0 as registration.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(position == 0 ? R.string.login_tab_title : R.string.registration_tab_title);
        }
    }
}
