/*
 * Shows a bottom sheet grid of episode numbers, six per row, used as a picker: tapping a cell
 * broadcasts its position over EventBus and the sheet stays open. The adapter is given the
 * dialog's own numbers list, so setData refills that list in place and notifies the adapter rather
 * than handing it a new list.
 */
package com.zensaren.movies.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wjdapp.waijudi.R;
import com.zensaren.movies.bean.response.DramaBean;
import com.zensaren.movies.utils.event.EventBusUtils;
import com.zensaren.movies.utils.event.EventMessage;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

import app.movies.adapter.DramaNumAdapter;

import listener.OnSelectListener;

public class TVControlNumberDialog extends BasePopupWindow {

    RecyclerView recyclerView;
    private DramaNumAdapter adapter;
    LinearLayout selectLayout;
    /**
     * Shared with the adapter through setNewInstance; replacing this field instead of mutating it
     * would leave the adapter on the old list.
     */
    private List<DramaBean> numbers = new ArrayList<>();

    public TVControlNumberDialog(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
        setContentView(createPopupById(R.layout.layout_tv_control_number_dialog));
        selectLayout = findViewById(R.id.ll_chose);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 6));
        adapter = new DramaNumAdapter();
        adapter.setNewInstance(numbers);
        recyclerView.setAdapter(adapter);
        // The ll_chose area closes the sheet.
        selectLayout.setOnClickListener(this::onCloseClick);
        adapter.setListener(new OnSelectListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Posts code 1006 with the tapped position as data; the receiver reads the
                // position, not the DramaBean.
                EventBusUtils.post(new EventMessage(1006, position));
            }

            @Override
            public void onDeselect(int position) {
            }
        });
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return AnimationHelper.asAnimation()
                .withTranslation(TranslationConfig.FROM_BOTTOM)
                .toShow();
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return AnimationHelper.asAnimation()
                .withTranslation(TranslationConfig.TO_BOTTOM)
                .toDismiss();
    }

    /**
     * Clears and refills the shared list, then redraws every cell. An empty list leaves an empty
     * grid. Returns this so the call can be chained.
     */
    public TVControlNumberDialog setData(List<DramaBean> drama) {
        numbers.clear();
        numbers.addAll(drama);
        adapter.notifyDataSetChanged();
        return this;
    }

}
