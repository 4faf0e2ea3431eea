/*
 * Feeds an expandable list of comments: each group row is one CommentDetailBean, and its child
 * rows are the ReplyDetailBean entries from getChild(). Group and reply rows are recycled through
 * view holders stored in each row's tag. The list passed to the constructor is held and changed in
 * place. addComment and addReply edit it and then call notifyDataSetChanged. A like tap posts to
 * the server and writes the returned status back onto the same bean before redrawing.
 */
package app.movies.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.bean.comment.CommentDetailBean;
import com.zensaren.movies.bean.comment.ReplyDetailBean;
import com.zensaren.movies.utils.GlideUtils;
import com.zensaren.movies.utils.HttpUtils;
import com.zx.zxutils.util.ZXToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import callback.HttpCallback;

/**
 * 评论apadter
 */
public class CommentExpandAdapter extends BaseExpandableListAdapter {

    /**
     * Held by reference, not copied, so changes the caller makes show up after the next
     * notifyDataSetChanged.
     */
    private List<CommentDetailBean> comments;
    private Context context;

    public CommentExpandAdapter(Context context, List<CommentDetailBean> comments) {
        this.context = context;
        this.comments = comments;
    }

    @Override
    public int getGroupCount() {
        return comments.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A comment with no reply list counts as having no children, so getChildView is never
        // asked for one of its rows.
        if (comments.get(groupPosition).getChild() == null) return 0;
        // For any non-empty list the conditional returns the size itself, and 0 for an empty list;
        // for example, three replies give 3.
        return comments.get(groupPosition).getChild().size() > 0 ? comments.get(groupPosition).getChild().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return comments.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return comments.get(groupPosition).getChild().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Packs the group and child positions into one long through the base class helper, so a
        // child's id changes whenever its rows shift.
        return getCombinedChildId(groupPosition, childPosition);
    }

    @Override
    public boolean hasStableIds() {
        // Ids come straight from positions, and addComment's insert at index 0 moves every
        // existing group to a new id, so they are not stable.
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        CommentViewHolder holder = null;
        // A row is inflated only when there is no recycled view to reuse. Its holder is kept in
        // the tag, so later binds skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.comment_item_layout, parent, false);
            holder = new CommentViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }
        // Every field is set on each bind, because a recycled view still shows the previous
        // comment's values.
        final CommentDetailBean bean = comments.get(groupPosition);
        GlideUtils.load(bean.getPic(), holder.logo);
        holder.userName.setText(bean.getUser_id());
        holder.time.setText(bean.getCreatetime());
        holder.content.setText(bean.getContent());
        holder.likeCount.setText(String.valueOf(bean.getLikes()));
        holder.commentCount.setText(String.valueOf(bean.getNumber_of_comments()));
        // A status of 0 draws the like icon and count in the first color. Any other value, such as
        // one written back by likeComment, uses the second color.
        holder.likeIcon.setColorFilter(bean.getStatus() == 0 ? Color.parseColor("#ACACAC") : Color.parseColor("#FD7B2F"));
        holder.likeCount.setTextColor(bean.getStatus() == 0 ? Color.parseColor("#ACACAC") : Color.parseColor("#FD7B2F"));
        // The comment icon and count follow is_comment in the same way. addReply sets it to 1, so
        // after a reply they switch to the second color.
        holder.commentIcon.setColorFilter(bean.getIs_comment() == 0 ? Color.parseColor("#ACACAC") : Color.parseColor("#FD7B2F"));
        holder.commentCount.setTextColor(bean.getIs_comment() == 0 ? Color.parseColor("#ACACAC") : Color.parseColor("#FD7B2F"));
        holder.likeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click captures the comment itself, so a comment inserted before the reply
                // returns does not move the result to another item.
                likeComment(bean, bean.getId());
            }
        });
        return convertView;
    }


    /**
     * Posts a like toggle and stores the status returned by the server on the comment, then
     * redraws the list. The like count is not updated here.
     */
    private void likeComment(final CommentDetailBean comment, int commentId) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", commentId);
        HttpUtils.post("comment/likes", params, new HttpCallback() {
            @Override
            public void error(String reason) {
                Log.e("", "err: ");
                ZXToastUtil.showToast(reason);
            }

            @Override
            public void success(String data) {
                Log.e("CommentExpandAdapter", "success: ");
                try {
                    JSONObject object = new JSONObject(data);
                    // If the reply is not JSON or has no integer status, the catch below leaves
                    // the comment unchanged and skips the redraw.
                    int status = object.getInt("status");
                    comment.setStatus(status);
                    // Rebinding reruns getGroupView, which recolors the like icon and count from
                    // the new status.
                    notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ReplyViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.comment_reply_item_layout, parent, false);
            holder = new ReplyViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ReplyViewHolder) convertView.getTag();
        }
        // Replies are read from the parent comment's child list at childPosition; getChildrenCount
        // bounds the positions the list asks for.
        CommentDetailBean bean = comments.get(groupPosition);
        // TextUtils.isEmpty covers both a null id and an empty one, so either falls back to the
        // fixed placeholder name.
        if (!TextUtils.isEmpty(bean.getChild().get(childPosition).getUser_id())) {
            holder.userName.setText(bean.getChild().get(childPosition).getUser_id() + ":");
        } else {
            holder.userName.setText("无名:");
        }
        holder.content.setText(bean.getChild().get(childPosition).getContent());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets taps on reply rows reach the list's child click listener.
        return true;
    }

    /**
     * Caches the views of one comment row, looked up once when the row is inflated.
     */
    private class CommentViewHolder {

        private RoundedImageView logo;
        private TextView content, userName, time, likeCount, commentCount;
        private ImageView likeIcon, commentIcon;

        public CommentViewHolder(View view) {
            logo = (RoundedImageView) view.findViewById(R.id.comment_item_logo);
            content = (TextView) view.findViewById(R.id.comment_item_content);
            userName = (TextView) view.findViewById(R.id.comment_item_userName);
            time = (TextView) view.findViewById(R.id.comment_item_time);
            likeIcon = (ImageView) view.findViewById(R.id.comment_item_like);
            likeCount = (TextView) view.findViewById(R.id.comment_item_like_num);
            commentCount = (TextView) view.findViewById(R.id.comment_item_com_num);
            commentIcon = (ImageView) view.findViewById(R.id.comment_item_com);
        }

    }

    /**
     * Caches the two views of a reply row: the author label and the reply text.
     */
    private class ReplyViewHolder {

        private TextView content, userName;

        public ReplyViewHolder(View view) {
            userName = (TextView) view.findViewById(R.id.reply_item_user);
            content = (TextView) view.findViewById(R.id.reply_item_content);
        }

    }

    /**
     * Puts a new comment at index 0, so it shows above all existing groups. A null comment is
     * rejected before the list is touched.
     */
    public void addComment(CommentDetailBean comment) {
        if (comment == null) {
            throw new IllegalArgumentException("评论数据为空!");
        }
        comments.add(0, comment);
        notifyDataSetChanged();
    }

    public void addReply(ReplyDetailBean reply, int parentCommentPosition) {
        if (reply == null) {
            throw new IllegalArgumentException("回复数据为空!");
        }
        //子评论和该col都没有item,添加到空list
        Log.e("CommentExpandAdapter", "addTheReplyData: >>>>该刷新回复列表了:" + reply.toString());

        // A non-empty reply list gets the reply appended. An empty list is replaced by a new
        // single-element list that holds the reply.
        if (!comments.get(parentCommentPosition).getChild().isEmpty()) {
            comments.get(parentCommentPosition).getChild().add(reply);
        } else {
            List<ReplyDetailBean> replys = new ArrayList<>();
            replys.add(reply);
            comments.get(parentCommentPosition).setChild(replys);
        }

        // Marks the comment as commented on, so getGroupView draws its comment icon and count in
        // the second color. The stored comment count is not changed here.
        comments.get(parentCommentPosition).setIs_comment(1);
        notifyDataSetChanged();
    }

}
