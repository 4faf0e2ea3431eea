/*
 * Feeds a banner carousel from a list of HomeBannerBean, with each page showing a cover and a
 * title. Tapping the cover routes by the bean's type to a movie detail screen, the system browser
 * or a topic detail screen. onCreateHolder builds the page holders, and onBindView fills one for
 * each page.
 */
package app.movies.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wjdapp.waijudi.R;
import com.zensaren.movies.activity.MoviesDetailsActivity;
import com.zensaren.movies.activity.TopicDetailsActivity;
import com.zensaren.movies.bean.response.HomeBannerBean;
import com.zensaren.movies.utils.GlideUtils;
import com.zensaren.movies.utils.Utils;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class HomeBannerAdapter extends BannerAdapter<HomeBannerBean, HomeBannerAdapter.BannerViewHolder> {

    public HomeBannerAdapter(List<HomeBannerBean> mDatas) {
        //设置数据，也可以调用banner提供的方法,或者自己在adapter中实现
        super(mDatas);
    }

    @Override
    public void onBindView(BannerViewHolder holder, HomeBannerBean data, int position, int size) {
        holder.title.setText(data.getName());
        GlideUtils.loadH(data.getImage(), holder.cover);

        holder.cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 opens the movie by x_id, and type 2 opens web_url in a browser. Type 3
                // opens the topic with x_id, name, special_pic and web_url. Any other type ignores
                // the tap.
                if (data.getType() == 1) {
                    MoviesDetailsActivity.start(holder.itemView.getContext(), data.getX_id(), 0, "");
                } else if (data.getType() == 2) {
                    Utils.jumpBrowser(v.getContext(), data.getWeb_url());
                } else if (data.getType() == 3) {
                    TopicDetailsActivity.launch(holder.itemView.getContext(), data.getX_id(), data.getName(), data.getSpecial_pic(), data.getWeb_url());
                }
            }
        });
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent so it gets the right layout params, but not attached; the
        // banner's recycler attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_banner, parent, false);
        return new BannerViewHolder(view);
    }


    class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView title;


        public BannerViewHolder(View view) {
            super(view);
            cover = view.findViewById(R.id.iv_cover);
            title = view.findViewById(R.id.tv_name);
        }
    }
}
