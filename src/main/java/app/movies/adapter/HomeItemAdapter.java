/*
 * Builds the mixed home feed, showing each HomeItemBean with one of three layouts chosen by its
 * item type. The three layouts are a section title with a more link, a movie grid cell, and an
 * advert banner. The constructor registers the type-to-layout pairs and records the screen width
 * once for sizing adverts. convert then binds each row according to its holder's view type.
 */
package app.movies.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.activity.MoreVideoActivity;
import com.zensaren.movies.activity.MoviesDetailsActivity;
import com.zensaren.movies.bean.HomeItemBean;
import com.zensaren.movies.utils.GlideUtils;
import com.zensaren.movies.utils.Utils;
import com.zx.zxutils.util.ZXScreenUtil;

import java.util.List;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;

/**
 * 主页item 适配器
 */
public class HomeItemAdapter extends BaseMultiItemQuickAdapter<HomeItemBean, BaseViewHolder> {
    /**
     * Read once in the constructor, so every advert height uses the width from the time the
     * adapter was created.
     */
    private int screenWidth;

    public HomeItemAdapter(List<HomeItemBean> data) {
        super(data);
        addItemType(1, R.layout.item_home_title);
        addItemType(2, R.layout.item_grid_movies);
        addItemType(3, R.layout.item_home_ads);
        screenWidth=ZXScreenUtil.getScreenWidth();
    }

    private void openAd(HomeItemBean item) {
        String url=item.getAds().getUrl();
        Utils.jumpBrowser(getContext(),url);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeItemBean item) {
        // Types other than 1, 2 or 3 match no case and are left unbound.
        switch (helper.getItemViewType()) {
            case 1:
                helper.setText(R.id.tv_title, item.getName());

                LinearLayout ll_more = helper.getView(R.id.ll_more);
                ll_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The more link opens the full list for this section, passing the
                        // section's name and id.
                        MoreVideoActivity.start(getContext(), item.getName(), item.getId());
                    }
                });
                break;
            case 2:
                // The default loading image shows while the cover loads.
                GlideUtils.load(item.getVideo().getVod_pic(), (ImageView) helper.getView(R.id.iv_cover), R.mipmap.default_loading);
                helper.setText(R.id.tv_name, item.getVideo().getName());
                helper.setText(R.id.tv_des, item.getVideo().getVod_remarks());
                LinearLayout ll_item = helper.getView(R.id.ll_item);
                ll_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MoviesDetailsActivity.start(getContext(), item.getVideo().getId(), 0, "");
                    }
                });
                break;
            case 3:
                LinearLayout ll = helper.getView(R.id.ll_item);
                ViewGroup.LayoutParams layoutParams = ll.getLayoutParams();
                // The height is 100/345 of 96% of the screen width. For a 1080 px screen, 1080 ×
                // 0.96 / 345 × 100 ≈ 300.5, which the cast cuts to 300.
                layoutParams.height= (int) (screenWidth*0.96/345*100);
                ll.setLayoutParams(layoutParams);
                ImageView iv_cover = helper.getView(R.id.iv_cover);
                GlideUtils.loadH(item.getAds().getPic(), iv_cover);
                iv_cover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the advert opens its url in a browser through openAd.
                        openAd(item);
                    }
                });
                break;
        }
    }
}
