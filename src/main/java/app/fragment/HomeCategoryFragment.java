/*
 * Shows one home category, chosen by the id passed to newInstance, as a banner plus a 3-column
 * grid of grouped videos with one ad row. loadData first renders any banner and video JSON cached
 * under keys ending in that id, then requests fresh copies. Each successful response overwrites
 * the cache and rebuilds the shared lists bannerList and itemList. A video response then fetches
 * ads, which are cached and merged into itemList by applyCachedAds. Pull to refresh repeats the
 * banner and video requests, and vertical scrolling reports a progress from 0 to 1 to the
 * registered HomeScrollListener.
 */
package app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.bean.HomeItemBean;
import com.zensaren.movies.bean.response.AdsBean;
import com.zensaren.movies.bean.response.HomeBannerBean;
import com.zensaren.movies.bean.response.HomeNavigationBean;
import com.zensaren.movies.bean.response.HomeVideoResponse;
import com.zensaren.movies.bean.response.VideoListItemBean;
import com.zensaren.movies.utils.GsonUtil;
import com.zensaren.movies.utils.HttpUtils;
import com.zensaren.movies.utils.SPUtils;
import com.youth.banner.Banner;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.RectangleIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import app.movies.adapter.HomeBannerAdapter;
import app.movies.adapter.HomeItemAdapter;

import com.chad.library.adapter.base.listener.GridSpanSizeLookup;

import androidx.core.content.ContextCompat;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import listener.HomeScrollListener;
import callback.HttpCallback;

@ContentView(R.layout.fragment_home_item)
public class HomeCategoryFragment extends BaseFragment {

    @ViewInject(R.id.recyclerView)
    RecyclerView recyclerView;
    @ViewInject(R.id.refreshLayout)
    private SmartRefreshLayout refreshLayout;

    private HomeItemAdapter itemAdapter;
    private HomeBannerAdapter bannerAdapter;
    @ViewInject(R.id.banner)
    Banner banner;
    /**
     * Category id from the arguments. It is part of every request and every cache key, so each
     * category keeps its own cache.
     */
    private int typeId;
    private AdsBean ads;

    /**
     * 加载广告
     */
    private void loadAds() {
        Map<String, Object> params = new HashMap<>();
        params.put("type", 5);
        params.put("type_id", typeId);
        HttpUtils.get("video_home/getAds", params, new HttpCallback() {
            @Override
            public void error(String s) {
                Log.e("", "err: ");
            }

            @Override
            public void success(String s) {
                Log.e(tag, "success: " + s);
                // The ad JSON is stored before merging because applyCachedAds reads it back from
                // the cache, not from this response.
                SPUtils.getInstance(x.app()).put("home_ads_" + typeId, s);
                applyCachedAds();
            }
        });
    }

    private void loadBanner() {
        Map<String, Object> params = new HashMap<>();
        params.put("pageSize", 10);
        params.put("page", 1);
        params.put("type_id", typeId);
        HttpUtils.get("video_home/getBanner", params, new HttpCallback() {
            @Override
            public void error(String s) {
                Log.e("", "err: ");
            }

            @Override
            public void success(String s) {
                SPUtils.getInstance(x.app()).put("home_banner_" + typeId, s);
                List<HomeBannerBean> list = GsonUtil.stringToList(s, HomeBannerBean.class);
                // Clearing before adding makes the response replace the cached banners instead of
                // appending to them.
                bannerList.clear();
                bannerList.addAll(list);
                bannerAdapter.notifyDataSetChanged();
                // The banner is hidden when the response holds no banners.
                banner.setVisibility(bannerList.size() > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void loadVideos() {
        Map<String, Object> params = new HashMap<>();
        params.put("pageSize", 6);
        params.put("page", 1);
        params.put("type_id", typeId);
        HttpUtils.get("video_home/getVideo", params, new HttpCallback() {
            @Override
            public void error(String msg) {
                refreshLayout.finishRefresh();
            }

            @Override
            public void success(String json) {
                SPUtils.getInstance(x.app()).put("home_video_" + typeId, json);
                // Refresh is finished on both success and error, so the pull indicator closes
                // however the request ends.
                refreshLayout.finishRefresh();
                HomeVideoResponse response = GsonUtil.stringToBean(json, HomeVideoResponse.class);
                // itemList is rebuilt from scratch, which also drops any ad row. The loadAds call
                // below adds it back once ads arrive.
                itemList.clear();
                for (HomeVideoResponse.DataBean data : response.getData()) {
                    // 添加分组标题，占3列
                    HomeItemBean headerItem = new HomeItemBean(1, 3);
                    headerItem.setName(data.getName());
                    // A group without its own id falls back to this category's id.
                    headerItem.setId(TextUtils.isEmpty(data.getId()) ? String.valueOf(typeId) : data.getId());
                    itemList.add(headerItem);
                    // 添加该分组下的视频，占1列
                    for (VideoListItemBean video : data.getVideo()) {
                        HomeItemBean videoItem = new HomeItemBean(2, 1);
                        videoItem.setVideo(video);
                        itemList.add(videoItem);
                    }
                }
                itemAdapter.notifyDataSetChanged();
                loadAds();
            }
        });
    }

    private void initBanner() {
        banner.setIndicator(new RectangleIndicator(getActivity()));
        banner.setIndicatorGravity(IndicatorConfig.Direction.RIGHT);
        banner.addBannerLifecycleObserver(this);
        bannerAdapter = new HomeBannerAdapter(bannerList);
        banner.setAdapter(bannerAdapter);
        banner.setIndicatorRadius(0);
        banner.setIndicatorNormalColor(ContextCompat.getColor(getActivity(), R.color.home_banner_indicator_normal));
        banner.setIndicatorSelectedColor(ContextCompat.getColor(getActivity(), R.color.home_banner_indicator_selected));
        // The banner starts hidden until cached or fetched banner data shows there is something to
        // display.
        banner.setVisibility(View.GONE);
    }

    private List<HomeBannerBean> bannerList = new ArrayList<>();
    private List<HomeItemBean> itemList = new ArrayList<>();

    private HomeScrollListener listener;

    /**
     * Scroll distance in pixels at which the reported progress reaches 1.
     */
    private int scrollThreshold = 150; // 滚动阈值，超过该值视为完全滚动

    /**
     * Parses the cached ad JSON and places it in the grid, doing nothing when there are no items
     * or no ad. If an ad row (type 3) already exists, only that row is updated and the method
     * returns.
     */
    private void applyCachedAds() {
        ads = GsonUtil.stringToBean(SPUtils.getInstance(x.app()).getString("home_ads_" + typeId), AdsBean.class);
        if (itemList.size() <= 0 || ads == null) {
            return;
        }
        //已有广告位置则直接更新
        for (int i = 0; i < itemList.size(); i++) {
            HomeItemBean item = itemList.get(i);
            if (item.getItemType() == 3) {
                item.setAds(ads);
                itemAdapter.notifyItemChanged(i);
                return;
            }
        }
        // Otherwise a new full-width ad row goes in front of the first header found from index 1
        // on. For header, video, video, header, video, the ad lands at index 3, between the two
        // groups. With a single group no such header exists and no ad is inserted.
        for (int i = 1; i < itemList.size(); i++) {
            HomeItemBean item = itemList.get(i);
            if (item.getItemType() == 1) {
                //广告
                HomeItemBean adsItem = new HomeItemBean(3, 3);
                adsItem.setAds(ads);
                itemList.add(i, adsItem);
                itemAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Packs the navigation entry's name and id into the fragment arguments, which onCreate reads
     * back and which are kept when the fragment is recreated.
     */
    public static HomeCategoryFragment newInstance(HomeNavigationBean bean) {
        HomeCategoryFragment fragment = new HomeCategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", bean.getName());
        bundle.putInt("id", bean.getId());
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Only pull to refresh is used. Every request asks for page 1.
        refreshLayout.setEnableLoadMore(false);
        itemAdapter = new HomeItemAdapter(itemList);
        // Three columns: headers and the ad row span all three, and videos take one each.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        // 设置每个项目占用列数的回调
        itemAdapter.setGridSpanSizeLookup(new GridSpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager layoutManager, int viewType, int position) {
                // The span is looked up per position in itemList, so the adapter must display this
                // same list.
                return itemList.get(position).getSpanSize();
            }
        });
        recyclerView.setAdapter(itemAdapter);
        // Must run before the cache read below, which notifies the bannerAdapter created here.
        initBanner();

        // Cached data is shown at once, and the requests that follow replace it when they succeed.
        String bannerCache = SPUtils.getInstance(x.app()).getString("home_banner_" + typeId);
        if (!TextUtils.isEmpty(bannerCache)) {
            //有缓存
            List<HomeBannerBean> list = GsonUtil.stringToList(bannerCache, HomeBannerBean.class);
            bannerList.clear();
            bannerList.addAll(list);
            bannerAdapter.notifyDataSetChanged();
            banner.setVisibility(bannerList.size() > 0 ? View.VISIBLE : View.GONE);
        }
        loadBanner();

        String videoCache = SPUtils.getInstance(x.app()).getString("home_video_" + typeId);
        if (!TextUtils.isEmpty(videoCache)) {
            refreshLayout.finishRefresh();
            HomeVideoResponse response = GsonUtil.stringToBean(videoCache, HomeVideoResponse.class);
            itemList.clear();
            for (HomeVideoResponse.DataBean data : response.getData()) {
                // 添加分组标题，占3列
                HomeItemBean headerItem = new HomeItemBean(1, 3);
                headerItem.setName(data.getName());
                headerItem.setId(TextUtils.isEmpty(data.getId()) ? String.valueOf(typeId) : data.getId());
                itemList.add(headerItem);
                // 添加该分组下的视频，占1列
                for (VideoListItemBean video : data.getVideo()) {
                    HomeItemBean videoItem = new HomeItemBean(2, 1);
                    videoItem.setVideo(video);
                    itemList.add(videoItem);
                }

            }
            itemAdapter.notifyDataSetChanged();
            // Uses ads cached earlier, because loadAds is only called after a fresh video
            // response.
            applyCachedAds();
        }
        loadVideos();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                loadBanner();
                loadVideos();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Running total of vertical scroll, kept inside this listener.
            private int scrolled = 0; // 已滚动的距离

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrolled += dy;
                if (scrolled <= scrollThreshold) {
                    // With the 150 threshold, 75 px scrolled gives 0.5. Beyond 150 the progress
                    // stays at 1.0.
                    float progress = (float) scrolled / scrollThreshold;
                    if (listener != null) {
                        listener.onScrollProgress(progress); // 使用接口回调更新进度
                    }
                } else {
                    if (listener != null) {
                        listener.onScrollProgress(1.0f); // 完成进度
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs after the base onCreate and before onViewCreated, so typeId is set before loadData
        // builds cache keys from it.
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            arguments.getString("title");
            typeId = arguments.getInt("id");
        }
    }

    public void setListener(HomeScrollListener listener) {
        this.listener = listener;
    }
}
