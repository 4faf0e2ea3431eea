/*
 * Keeps four tab fragments in a single container. Each fragment is created the first time its tab
 * is selected, and switching hides and shows fragments rather than replacing them, so each tab
 * keeps its state. A static instance field exposes the live main screen to other screens, such as
 * LoginActivity, and is cleared on destroy only if it still points at this object. Results of
 * request 100 update the app-wide cast target.
 */
package com.zensaren.movies.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.app.App;

import app.fragment.HomeFragment;
import app.fragment.MineFragment;
import app.fragment.RankingFragment;
import app.fragment.TopicFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The main screen: the four tabs (home, ranking, topics, mine) under a tab bar.
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity {

    /**
     * Set in onCreate and cleared in onDestroy; null means no main screen currently exists.
     */
    public static MainActivity instance;

    @ViewInject(R.id.tab_main)
    TabLayout tabLayout;

    /**
     * The index matches the tab position; an entry stays null until that tab is first shown or its
     * fragment is found by tag.
     */
    private final Fragment[] tabs = new Fragment[4];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    protected void initView() {
        super.initView();
        // Tab titles come from the main_tabs array, while newTab maps positions 0 to 2 to home,
        // ranking and topics and any other position to Mine, so the array order must follow that
        // mapping.
        String[] titles = getResources().getStringArray(R.array.main_tabs);
        for (String title : titles) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        // The first tab is shown here; every later switch comes from the listener added in
        // bindListeners.
        showTab(0);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private Fragment newTab(int position) {
        switch (position) {
            case 0:
                return new HomeFragment();
            case 1:
                return new RankingFragment();
            case 2:
                return new TopicFragment();
            default:
                return new MineFragment();
        }
    }

    /** Shows the tab's fragment, created on first use (or put back by the system after a rebuild), and hides the others. */
    private void showTab(int position) {
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == null) {
                // After the activity is rebuilt, the array starts empty, but the fragment manager
                // may still hold fragments tagged "tab0" to "tab3". Reusing them keeps duplicate
                // fragments from being stacked in fl_content.
                tabs[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
            }
            if (tabs[i] != null) {
                transaction.hide(tabs[i]);
            }
        }
        if (tabs[position] == null) {
            tabs[position] = newTab(position);
            transaction.add(R.id.fl_content, tabs[position], "tab" + position);
        }
        // commitAllowingStateLoss lets a switch go through even after the state was saved; the
        // catch is that the change may then be missing from that saved state.
        transaction.show(tabs[position]).commitAllowingStateLoss();
    }

    /** The Mine tab's TV row opens TVDeviceActivity (request 100); it returns the connected TV as "info". */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == 100 && data != null) {
            // The device the user connected; the player casts to it from now on.
            App.connectedServiceInfo = data.getParcelableExtra("info");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer MainActivity may already have set instance, and this check keeps the old one
        // from nulling it.
        if (instance == this) {
            instance = null;
        }
    }
}
