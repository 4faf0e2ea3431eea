package app.movies.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zensaren.movies.bean.response.RankNavigationResponse;

import java.util.List;

import app.fragment.RankingItemFragment;

/**
 * Pager over ranking categories that caches one fragment per title in an array sized at
 * construction.
 */
public class RankPagerAdapter extends FragmentPagerAdapter {

    private RankingItemFragment[] fragments;
    private List<RankNavigationResponse.TypeBean> types;

    public RankPagerAdapter(FragmentManager fm, List<RankNavigationResponse.TypeBean> types) {
        super(fm);

        this.types = types;
        // The array length is fixed here, so a later change in types size can break indexing.
        fragments = new RankingItemFragment[types.size()];
    }

    /**
     * Creates the current page's fragment if needed, then refreshes it and any already-created
     * neighbours.
     */
    public void preloadAround(int position) {
        if (fragments[position] == null) {
            RankingItemFragment fragment = RankingItemFragment.newInstance(types.get(position));
            fragments[position] = fragment;
        }

        fragments[position].refresh();

        // 提前加载相邻的fragment
        try {
            // At position 0 this index is -1; the exception is swallowed so the edge page just
            // skips its missing neighbour.
            RankingItemFragment beforeFragment = fragments[position - 1];
            if (beforeFragment != null) {
                beforeFragment.refresh();
            }
        } catch (Exception ignore) {

        }
        try {
            // At the last page this index is out of bounds and likewise skipped.
            RankingItemFragment afterFragment = fragments[position + 1];
            if (afterFragment != null) {
                afterFragment.refresh();
            }
        } catch (Exception ignore) {

        }
    }

    @Override
    public int getCount() {
        return types.size();
    }

    // 得到每个item

    @Override
    public Fragment getItem(int position) {
        // Reuses the fragment already created by preloadAround so the pager and preloading share
        // one instance.
        RankingItemFragment fragment = fragments[position];
        if (fragment == null) {
            fragment = RankingItemFragment.newInstance(types.get(position));
            fragments[position] = fragment;
        }
        return fragment;
    }


    // After a rebuild the pager takes up the page that the system put back without asking getItem;
    // keeping it here lets preloadAround refresh that page instead of a detached one.
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        fragments[position] = (RankingItemFragment) super.instantiateItem(container, position);
        return fragments[position];
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return types.get(position).getName();
    }
}
