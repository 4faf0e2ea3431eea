/*
 * Feeds a banner carousel with rounded, full-size images. onCreateHolder builds each page view in
 * code, with no layout file. onBindView loads the item's picture into that view and makes a tap
 * open the item's URL in a browser through Utils.jumpBrowser. The list given to the constructor is
 * handed to the banner base class, which decides which item and position each bind receives.
 */
package app.movies.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.tools.ScreenUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zensaren.movies.bean.response.MoviesBannerResponse;
import com.zensaren.movies.utils.GlideUtils;
import com.zensaren.movies.utils.Utils;
import com.youth.banner.adapter.BannerAdapter;
import com.zx.zxutils.util.ZXScreenUtil;

import java.util.List;

public class BannerImageAdapter extends BannerAdapter<MoviesBannerResponse.ListDTO, BannerImageAdapter.ImageHolder> {
    public BannerImageAdapter(List<MoviesBannerResponse.ListDTO> mDatas) {
        super(mDatas);
        ZXScreenUtil.getScreenWidth();
    }

    @Override
    public void onBindView(ImageHolder holder, MoviesBannerResponse.ListDTO data, int position, int size) {
        GlideUtils.loadH(data.getPic(), holder.imageView);
        // The listener is replaced on every bind, so a recycled page always opens the URL of the
        // item it currently shows.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.jumpBrowser(v.getContext(), data.getUrl());

            }
        });
    }

    @Override
    public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {

        RoundedImageView imageView = new RoundedImageView(parent.getContext());
        // The corner radius is 4dp converted to pixels for the current screen, so at a density of
        // 3 it comes to about 12 px.
        imageView.setCornerRadius(ScreenUtils.dip2px(parent.getContext(), 4));
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // FIT_XY stretches the picture to fill the page exactly, so an image whose aspect ratio
        // differs from the banner is scaled unevenly rather than cropped.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageHolder holder = new ImageHolder(imageView);
        return holder;
    }


    class ImageHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ImageHolder(@NonNull ImageView view) {
            super(view);
            this.imageView = view;
        }
    }
}
