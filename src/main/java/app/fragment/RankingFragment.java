/*
 * Builds the ranking screen from a navigation description: a top row of rank names and a second
 * row of category tabs linked to a pager with one page per category. The navigation JSON is cached
 * in preferences. loadRankNavigation builds the tabs from the cache at once, then always fetches a
 * fresh copy, which it stores but draws from only when the cache was empty. The rank picked in the
 * top row is published in the static selectedRank, which the category pages read when they load
 * and compare when they reload. onResume starts this only while the category row has no tabs.
 */
package app.fragment;

import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.bean.response.RankNavigationResponse;
import com.zensaren.movies.utils.GsonUtil;
import com.zensaren.movies.utils.HttpUtils;
import com.zensaren.movies.utils.SPUtils;
import com.zx.zxutils.util.ZXToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import app.movies.adapter.RankPagerAdapter;
import callback.HttpCallback;

@ContentView(R.layout.fragment_ranking)
public class RankingFragment extends BaseFragment {

    /**
     * Row of rank names; selecting one sets selectedRank.
     */
    @ViewInject(R.id.tl_top)
    TabLayout topTabLayout;

    /**
     * Row of categories, kept in step with the pager.
     */
    @ViewInject(R.id.tabLayout)
    TabLayout tabLayout;

    @ViewInject(R.id.viewPager)
    ViewPager viewPager;

    private RankPagerAdapter adapter;

    /**
     * Matches the top tabs by index: the tab at position i was added from rankNames.get(i), and
     * the top listener relies on that to map a tab back to its rank.
     */
    private List<String> rankNames = new ArrayList<>();
    private List<RankNavigationResponse.TypeBean> types = new ArrayList<>();

    @Override
    protected void bindListeners() {
        // A selected tab gets an inflated custom view with the selection colour and 19dp text.
        // Unselecting drops the custom view, so the tab returns to its default look.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                TextView textView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.ranking_tab_item, null);
                textView.setTextColor(getResources().getColor(R.color.ranking_tab_select));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
                textView.setText(tab.getText());
                tab.setCustomView(textView);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.setCustomView(null);

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        topTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView textView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.ranking_tab_top_item, null);
                textView.setTextColor(getResources().getColor(R.color.white));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
                textView.setText(tab.getText());
                tab.setCustomView(textView);

                // 当前选择的榜单类型
                selectedRank = rankNames.get(tab.getPosition());

                // A rank change asks the adapter to preload pages around the current category only
                // once the adapter exists. While the first tabs are still being added the adapter
                // is null and this is skipped.
                if (adapter != null) adapter.preloadAround(tabLayout.getSelectedTabPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.setCustomView(null);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Log.d(tag, "onTabReselected: ");
            }
        });
    }

    @Override
    protected void initView() {
    }

    private void loadRankNavigation() {
        // Cached navigation JSON; empty means none has been stored yet.
        String nav = SPUtils.getInstance(x.app()).getString("rank_navigation");

        if (!TextUtils.isEmpty(nav)) {
            RankNavigationResponse response = GsonUtil.stringToBean(nav, RankNavigationResponse.class);

            // 顶部榜单
            rankNames = response.getRank();

            // 标签
            types = response.getType();

            for (String rank : rankNames) {
                TabLayout.Tab tab = topTabLayout.newTab();
                topTabLayout.addTab(tab.setText(rank));

                for (RankNavigationResponse.TypeBean type : types) {
                    // Removes the stored video list for each rank and category pair. For example,
                    // rank "A" with type id 5 gives the key rank_video_A_5.
                    SPUtils.getInstance(x.app()).remove("rank_video_" + rank + "_" + type.getId());
                }
            }

            for (RankNavigationResponse.TypeBean type : types) {
                TabLayout.Tab tab = tabLayout.newTab();
                tabLayout.addTab(tab.setText(type.getName()));
            }

            // 默认
            selectedRank = rankNames.get(0);

            // selectedRank is set to the first rank before the adapter is made, so the first pages
            // request that rank; rankNames must hold at least one entry.
            adapter = new RankPagerAdapter(getChildFragmentManager(), types);
            viewPager.setAdapter(adapter);
            // Links this row to the pager in both directions and rebuilds its tabs from the
            // adapter's pages.
            tabLayout.setupWithViewPager(viewPager);

        }

        // Sent even when the cache was used, so the stored navigation is renewed for the next
        // build.
        HttpUtils.get("rank/getNavigation", null, new HttpCallback() {
            @Override
            public void success(String body) {
                Log.e("", "success: " + body);
                SPUtils.getInstance(x.app()).put("rank_navigation", body);

                // nav is the value captured before the request, so this tests whether the cache
                // was empty at call time, not now. A fragment that has left its screen builds
                // nothing.
                if (TextUtils.isEmpty(nav) && isAdded()) {
                    RankNavigationResponse response = GsonUtil.stringToBean(body, RankNavigationResponse.class);

                    // 顶部榜单
                    rankNames = response.getRank();
                    // Clears the top row first, so it holds only the fetched ranks.
                    topTabLayout.removeAllTabs();
                    for (String rank : rankNames) {
                        TabLayout.Tab tab = topTabLayout.newTab();
                        topTabLayout.addTab(tab.setText(rank));
                    }

                    // 标签
                    types = response.getType();

                    for (RankNavigationResponse.TypeBean type : types) {
                        TabLayout.Tab tab = tabLayout.newTab();
                        tabLayout.addTab(tab.setText(type.getName()));
                    }

                    // 默认
                    selectedRank = rankNames.get(0);

                    adapter = new RankPagerAdapter(getChildFragmentManager(), types);
                    viewPager.setAdapter(adapter);
                    tabLayout.setupWithViewPager(viewPager);
                }
            }

            @Override
            public void error(String msg) {
                Log.e("", "err: ");
                // The error is shown to the user only when there was no cache to build from.
                if (TextUtils.isEmpty(nav)) ZXToastUtil.showToast(msg);
            }
        });
    }

    private static String tag = "";
    /**
     * Shared with RankingItemFragment. It is written when a top tab is selected or the navigation
     * is built, and read by each category page in loadVideos and loadData.
     */
    public static String selectedRank = "";

    @Override
    protected void loadData() {
    }

    @Override
    public void onResume() {
        super.onResume();

        // Loads navigation only while the view has no category tabs (none known yet, or a new
        // view whose pager the old adapter does not serve); once they are built, later resumes
        // keep them.
        if (tabLayout.getTabCount() == 0) {
            tabLayout.removeAllTabs();
            adapter = null;
            loadRankNavigation();
        }
    }
}
