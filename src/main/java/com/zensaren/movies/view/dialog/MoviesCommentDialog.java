/*
 * A popup slides up from the bottom and shows one video's comments and their replies in an
 * expandable list, with pull-to-refresh and paged loading. The comments list is shared with the
 * adapter: fetchComments clears it for a first page or appends later pages to it, and the adapter
 * draws from it. The constructor loads nothing; setVodId sets the video and requests page 1.
 * Writing a comment or reply opens a bottom sheet that builds a local bean and calls sendComment.
 * The bean is added to the adapter only when the server reports the post passed its check.
 */
package com.zensaren.movies.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.movies.adapter.CommentExpandAdapter;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.bean.comment.CommentDetailBean;
import com.zensaren.movies.bean.comment.ReplyDetailBean;
import com.zensaren.movies.bean.response.MoviesCommentResponse;
import com.zensaren.movies.utils.GsonUtil;
import com.zensaren.movies.utils.HttpUtils;
import com.zensaren.movies.utils.SPUtils;
import com.zx.zxutils.util.ZXToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import razerdp.util.KeyboardUtils;

import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import razerdp.basepopup.BasePopupWindow;

import activity.CacheManager;

import callback.HttpCallback;

public class MoviesCommentDialog extends BasePopupWindow {

    ImageView closeButton;

    ExpandableListView commentList;
    ImageView emptyView;
    TextView commentButton;
    /**
     * The adapter is built over this same list instance, so the list is cleared and filled in
     * place and never reassigned.
     */
    private List<CommentDetailBean> comments = new ArrayList<CommentDetailBean>();
    private CommentExpandAdapter adapter;
    /**
     * This holds the most recently opened input sheet. Each showCommentDialog or showReplyDialog
     * call replaces it with a new one.
     */
    private BottomSheetDialog inputSheet;
    private SmartRefreshLayout refreshLayout;
    /**
     * When true, the next successful fetch replaces the list and ends the refresh spinner. When
     * false, it appends and ends the load-more spinner.
     */
    private boolean isFirstPage = true;
    /**
     * This stays 0 until setVodId is called.
     */
    private int vodId = 0;
    /**
     * A 1-based page number sent with each fetch.
     */
    private int page = 1;
    private Activity activity;

    public MoviesCommentDialog(Context context) {
        super(context);
        // A non-Activity context throws ClassCastException here.
        activity = (Activity) context;

        setBackgroundColor(Color.TRANSPARENT);

        setContentView(createPopupById(R.layout.layout_movies_comment));

        emptyView = findViewById(R.id.iv_no_comm);
        commentButton = findViewById(R.id.tv_comment);
        commentList = findViewById(R.id.celv_comment);
        refreshLayout = findViewById(R.id.refreshLayout);

        closeButton = findViewById(R.id.iv_comment_close);

        closeButton.setOnClickListener(this::onCloseClick);
        commentButton.setOnClickListener(this::onCommentClick);

        // A refresh restarts at page 1 and turns load-more back on, since reaching the last page
        // turns it off.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isFirstPage = true;
                page = 1;
                refreshLayout.setEnableLoadMore(true);
                fetchComments();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page number goes up before the request, and the error handler rolls it back.
                page++;
                isFirstPage = false;
                fetchComments();
            }
        });

        isFirstPage = true;
        page = 1;

        // The comments list is still empty here; data arrives only after setVodId.
        initCommentList();
    }

    /**
     * id is 0 for a top-level comment or the parent comment's id for a reply. position is the
     * parent's group index and is used only for replies. Callers pass exactly one of commentBean
     * and replyBean.
     */
    private void sendComment(String content, int id, int position, CommentDetailBean commentBean, ReplyDetailBean replyBean) {

        Map<String, Object> params = new HashMap<>();
        params.put("content", content);
        params.put("id", id);
        params.put("vod_id", vodId);

        HttpUtils.post("comment/index", params, new HttpCallback() {
            @Override
            public void error(String res) {
                Log.e("", "err: ");
                ZXToastUtil.showToast(res);
                emptyView.setVisibility(comments.size() != 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void success(String res) {
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    // A missing "is_check" throws before the toast, so nothing is added or shown,
                    // but the empty-view update below still runs.
                    int isPass = jsonObject.getInt("is_check");
                    ZXToastUtil.showToast(jsonObject.getString("msg"));
                    // The local bean is displayed only when is_check is 1. Any other value shows
                    // only the server's message.
                    if (isPass == 1) {
                        if (commentBean != null) {
                            adapter.addComment(commentBean);
                        } else if (replyBean != null) {
                            adapter.addReply(replyBean, position);
                            // The parent group is expanded so the new reply is visible.
                            commentList.expandGroup(position);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // This runs after the try/catch, so the empty indicator is refreshed whether or
                // not parsing succeeded.
                emptyView.setVisibility(comments.size() != 0 ? View.GONE : View.VISIBLE);
            }
        });
    }

    private void fetchComments() {
        Map<String, Object> params = new HashMap<>();
        params.put("pageSize", 10);
        params.put("page", page);
        params.put("vod_id", vodId);

        HttpUtils.get("comment/get", params, new HttpCallback() {
            @Override
            public void error(String res) {
                Log.e("", "err: ");
                // A failed load-more undoes its increment, so the next pull asks for the same page
                // again. For example, page 3 fails, page goes back to 2, and the next load-more
                // requests 3 again.
                if (isFirstPage) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                    page--;
                }
            }

            @Override
            public void success(String res) {
                if (isFirstPage) {
                    // The list is cleared only on success, so a failed refresh keeps the old
                    // comments on screen.
                    comments.clear();
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                MoviesCommentResponse commentResponse = GsonUtil.stringToBean(res, MoviesCommentResponse.class);
                int lastPage = commentResponse.getLast_page();
                // For example, with last_page 3, loading page 3 turns load-more off until the next
                // refresh or setVodId.
                if (page >= lastPage) {
                    refreshLayout.setEnableLoadMore(false);
                }
                if (commentResponse.getData().size() > 0) {
                    comments.addAll(commentResponse.getData());
                    // Every group is expanded, including earlier pages, so all replies show open.
                    for (int i = 0; i < comments.size(); i++) {
                        commentList.expandGroup(i);
                    }
                }
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(comments.size() != 0 ? View.GONE : View.VISIBLE);

            }
        });
    }

    private void initCommentList() {
        // Setting the indicator to null removes the default expand arrow from each group row.
        commentList.setGroupIndicator(null);
        adapter = new CommentExpandAdapter(activity, comments);
        commentList.setAdapter(adapter);

        for (int i = 0; i < comments.size(); i++) {
            commentList.expandGroup(i);
        }

        commentList.setOnGroupExpandListener(groupPosition -> {

        });
        // Tapping a comment opens the reply sheet. Returning true consumes the click, so the group
        // does not collapse or expand.
        commentList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                Log.e("BasePopupWindow", "onGroupClick: 当前的评论id>>>" + comments.get(groupPosition).getId());
                showReplyDialog(groupPosition);
                return true;
            }
        });

        commentList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Returning false leaves child clicks to the list's default handling.
                return false;
            }
        });
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    private void onCommentClick(View v) {
        showCommentDialog();
    }

    private void showCommentDialog() {
        // A new sheet and view are built on every call, so no text carries over from a previous
        // sheet.
        inputSheet = new BottomSheetDialog(activity, R.style.BottomSheetEdit);
        View commentView = LayoutInflater.from(activity).inflate(R.layout.comment_dialog_layout, null);
        final EditText commentText = (EditText) commentView.findViewById(R.id.dialog_comment_et);
        final Button bt_comment = (Button) commentView.findViewById(R.id.dialog_comment_bt);

        inputSheet.setContentView(commentView);

        commentText.requestFocus();
        KeyboardUtils.open(activity);
        // The view's parent exists only after setContentView above has placed it in the sheet, so
        // this order is required.
        BottomSheetBehavior mDialogBehavior = BottomSheetBehavior.from((View) commentView.getParent());

        // Measuring with zero (unspecified) specs gives the view's natural height. Using that as
        // the peek height shows the whole input when the sheet opens.
        commentView.measure(0, 0);
        mDialogBehavior.setPeekHeight(commentView.getMeasuredHeight());

        bt_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String commentContent = commentText.getText().toString().trim();
                // Input that is empty after trimming shows a toast and leaves the sheet open.
                if (!TextUtils.isEmpty(commentContent)) {
                    inputSheet.dismiss();
                    CommentDetailBean commentBean = new CommentDetailBean();
                    commentBean.setUser_id(SPUtils.getInstance(x.app()).getString("nick"));
                    commentBean.setContent(commentContent);
                    commentBean.setPic(SPUtils.getInstance(x.app()).getString("avatar"));
                    // The local bean gets a fixed display label instead of a server timestamp.
                    commentBean.setCreatetime("刚刚");
                    // id 0 marks a top-level comment, and position 0 is ignored for it.
                    sendComment(commentContent, 0, 0, commentBean, null);
                } else {
                    Toast.makeText(activity, "评论内容不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });

        commentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This only recolors the button. For example, "ab" leaves it grey but can still be
                // sent, because the click handler checks only for non-empty text.
                if (!TextUtils.isEmpty(s) && s.length() > 2) {
                    bt_comment.setBackgroundColor(Color.parseColor("#FFB568"));
                } else {
                    bt_comment.setBackgroundColor(Color.parseColor("#D8D8D8"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The keyboard is hidden whether the sheet closes after sending or is cancelled.
        inputSheet.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                CacheManager.getInstance().hideKeyboard(activity);
            }
        });

        inputSheet.show();
    }

    private void showReplyDialog(int position) {
        inputSheet = new BottomSheetDialog(activity, R.style.BottomSheetEdit);
        View commentView = LayoutInflater.from(activity).inflate(R.layout.comment_dialog_layout, null);
        final EditText commentText = (EditText) commentView.findViewById(R.id.dialog_comment_et);
        final Button bt_comment = (Button) commentView.findViewById(R.id.dialog_comment_bt);
        // The hint names the author of the comment being replied to.
        commentText.setHint("回复 " + comments.get(position).getUser_id() + " 的评论:");

        inputSheet.setContentView(commentView);
        commentText.requestFocus();
        KeyboardUtils.open(activity);
        BottomSheetBehavior mDialogBehavior = BottomSheetBehavior.from((View) commentView.getParent());

        commentView.measure(0, 0);
        mDialogBehavior.setPeekHeight(commentView.getMeasuredHeight());

        bt_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String replyContent = commentText.getText().toString().trim();
                if (!TextUtils.isEmpty(replyContent)) {
                    inputSheet.dismiss();
                    ReplyDetailBean reply = new ReplyDetailBean();
                    reply.setContent(replyContent);
                    reply.setUser_id(SPUtils.getInstance(x.app()).getString("nick"));
                    reply.setPic(SPUtils.getInstance(x.app()).getString("avatar"));
                    // The reply is posted under the parent comment's server id, and its group
                    // position is used to insert and expand it locally. Unlike a comment, the
                    // reply bean gets no creation-time label.
                    sendComment(replyContent, comments.get(position).getId(), position, null, reply);
                } else {
                    Toast.makeText(activity, "回复内容不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });

        commentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s) && s.length() > 2) {
                    bt_comment.setBackgroundColor(Color.parseColor("#FFB568"));
                } else {
                    bt_comment.setBackgroundColor(Color.parseColor("#D8D8D8"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        inputSheet.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                CacheManager.getInstance().hideKeyboard(activity);
            }
        });

        inputSheet.show();
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.FROM_BOTTOM).toShow();
    }

    /**
     * This must be called for any comments to load. It resets paging, re-enables load-more,
     * fetches page 1 and returns this for chaining.
     */
    public MoviesCommentDialog setVodId(int vodId) {
        this.vodId = vodId;
        isFirstPage = true;
        page = 1;
        refreshLayout.setEnableLoadMore(true);
        fetchComments();
        return this;
    }


    @Override
    protected Animation onCreateDismissAnimation() {
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.TO_BOTTOM).toDismiss();
    }
}
