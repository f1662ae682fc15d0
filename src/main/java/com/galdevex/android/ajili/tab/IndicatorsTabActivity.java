/*
 * Shows seller indicators as three swipeable pages under a tab strip whose tabs come from the
 * stored indicator labels. onCreate builds the pages and keeps the tab strip and pager in step
 * both ways. makeServerRequest asks the server for the indicators, and serverResponse stores the
 * reply in the database and has the pages already shown reload from it.
 * FORCE_UPDATE_INDICATORS_TAB is raised on creation and cleared only when the server answers with
 * the "Erro " prefix.
 */
package com.galdevex.android.ajili.tab;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.SimpleAdapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.galdevex.android.ajili.R;
import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.net.ServerConnection;
import com.galdevex.android.ajili.util.DialogHelper;

import java.util.ArrayList;
import java.util.List;

public class IndicatorsTabActivity extends MyTabActivity {

    ViewPager pager;
    FragmentStatePagerAdapter pagerAdapter;
    /**
     * Holds the three pages made in onCreate; the pager adapter and updateScreenData both read
     * this list, so its order is the page order.
     */
    List<Fragment> fragments;
    SimpleAdapter adapter1, adapter2, adapter3;

    @Override
    protected int getMyView() {
        return R.layout.indicators_screen;
    }

    @Override
    protected int getTabTitle() {
        return R.string.section_kpis;
    }

    /**
     * The pages already shown read the indicators again, on the UI thread, whichever thread
     * delivers the reply.
     */
    @Override
    protected void updateScreenData() {
        runOnUiThread(() -> {
            for (Fragment page : fragments) {
                if (page.getView() != null) {
                    ((IndicatorsFragment) page).init();
                }
            }
        });
    }

    @Override
    public boolean shouldTryToContactServerOnResume() {
        return true;
    }

    @Override
    public void makeServerRequest() {
        ServerConnection.getInstance().retrieveSellerIndicators(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FORCE_UPDATE_INDICATORS_TAB = true;
        fragments = new ArrayList<>();
        // Each page gets its position as its index, 0 to 2, matching its slot in fragments.
        fragments.add(
                (IndicatorsFragment_.builder().index(0)).build());
        fragments.add(
                (IndicatorsFragment_.builder().index(1)).build());
        fragments.add(
                (IndicatorsFragment_.builder().index(2)).build());
        pagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        };
        TabLayout tabs = findViewById(R.id.tab);
        tabs.setTabGravity(TabLayout.GRAVITY_FILL);
        // One tab is added per stored label, in the order the database returns them.
        List<String> tabTitles = DatabaseHelper.get().retrieveIndicatorLabels();
        for (String title : tabTitles) {
            tabs.addTab(tabs.newTab().setText(title));
        }
        pager = findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        // Swiping the pager selects the matching tab, and the listener below moves the pager when
        // a tab is tapped.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                pager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        showMultiServerSelector(this);
    }

    @Override
    public void serverResponse(String response) {
        DialogHelper.dismissCurrentDialog();
        // A connection failure stores nothing but still refreshes the pages from data already in
        // the database.
        if(response.startsWith("connErro "))
        {
            updateScreenData();
            return;
        }
        // A server error leaves the pages untouched and clears the force-update flag.
        if(response.startsWith("Erro "))
        {
            FORCE_UPDATE_INDICATORS_TAB = false;
            return;
        }
        try {
            Log.d("indicators",response);
            // If storing fails, an error dialog is shown, yet the pages still reload from whatever
            // the database holds.
            DatabaseHelper.get().updateIndicators(response);
        } catch (Exception e) {
            e.printStackTrace();
            DialogHelper.showErrorDialog(this, getString(R.string.server_connection_data_error) + e);
        }
        updateScreenData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press, not a held repeat, skips super.onKeyDown and reports the key as
        // unhandled; repeats go on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
