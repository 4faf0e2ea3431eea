/*
 * Shows a list of contact entries fetched from the server in a vertical RecyclerView. initView
 * creates the adapter, bindListeners attaches a row click handler to it, and loadData requests the
 * entries and hands the parsed list to that adapter. Tapping a row copies its content to the
 * clipboard when its type is 1, or opens its URL in a browser when its type is 2.
 */
package com.zensaren.movies.activity;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.movies.adapter.ContactAdapter;

import com.gyf.immersionbar.ImmersionBar;
import com.wjdapp.waijudi.R;
import com.zensaren.movies.bean.response.ContactBean;
import com.zensaren.movies.utils.GsonUtil;
import com.zensaren.movies.utils.HttpUtils;
import com.zensaren.movies.utils.Utils;
import com.zx.zxutils.util.ZXClipboardUtil;
import com.zx.zxutils.util.ZXToastUtil;

import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import callback.HttpCallback;
import callback.OnItemClickListener;

@ContentView(R.layout.activity_contact)
public class ContactActivity extends BaseActivity {

    /** 界面数据 **/
    //联系人列表
    @ViewInject(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Created in initView. Both bindListeners and the request callback dereference it, so they
     * need initView to have run first.
     */
    private ContactAdapter adapter;

    /**
     * Sends a GET to common/callMe with no parameters. On success the body is parsed as a JSON
     * array of ContactBean and replaces the adapter's list. On failure the error text is shown as
     * a toast and the list is left as it was.
     */
    private void loadContacts(){
        HttpUtils.get("common/callMe", new HashMap<>(), new HttpCallback() {
            @Override
            public void error(String error) {
                ZXToastUtil.showToast(error);
            }

            @Override
            public void success(String data) {
                List<ContactBean> list = GsonUtil.stringToList(data,ContactBean.class);
                adapter.setList(list);
            }
        });
    }

    @Event({ R.id.iv_back})
    private void onClickEvent(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
        //加载联系方式
        loadContacts();
    }

    @Override
    protected void initStatusBar() {
        //设置沉浸式状态栏
        ImmersionBar.with(this).statusBarView(R.id.status_bar_view)
                .navigationBarColor(R.color.colorPrimary).statusBarDarkFont(true)
                .init();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        adapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ContactBean bean = adapter.getItem(position);
                // Tapping a row of any other type does nothing.
                if(bean.getType() == 1){
                    //复制到剪切板
                    ZXClipboardUtil.copyText(bean.getContent());
                    ZXToastUtil.showToast("已复制到粘贴板");
                }else if(bean.getType() == 2){
                    //跳转页面
                    Utils.jumpBrowser(activity,bean.getUrl());
                }
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        adapter = new ContactAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }
}
