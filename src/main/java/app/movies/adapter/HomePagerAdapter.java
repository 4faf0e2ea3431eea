/*
 * Pages through the home categories. getCount and getPageTitle read the shared list, and getItem
 * creates a new HomeCategoryFragment for a position and hands it the scroll listener.
 */
package app.movies.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zensaren.movies.bean.response.HomeNavigationBean;

import java.util.List;

import app.fragment.HomeCategoryFragment;
import listener.HomeScrollListener;

/**
 * The home pager: one HomeCategoryFragment per category, titled with its name, reporting its
 * scroll to the listener.
 */
public class HomePagerAdapter extends FragmentPagerAdapter {

    private final HomeScrollListener listener;
    private final List<HomeNavigationBean> navigationList;

    public HomePagerAdapter(HomeScrollListener listener, FragmentManager fm, List<HomeNavigationBean> navigationList) {
        // With this behaviour, only the page on screen moves to the resumed state; the others stop
        // at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.listener = listener;
        // Kept by reference, so the page count follows the caller's list.
        this.navigationList = navigationList;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the manager holds no fragment for the position
        // yet.
        HomeCategoryFragment fragment = HomeCategoryFragment.newInstance(navigationList.get(position));
        fragment.setListener(listener);
        return fragment;
    }

    @Override
    public int getCount() {
        return navigationList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return navigationList.get(position).getName();
    }
}
