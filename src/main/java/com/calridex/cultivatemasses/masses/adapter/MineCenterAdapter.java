/*
 * Renders the mine-page menu as groups, and each group row holds its own vertical RecyclerView of
 * icon-and-title items. A new inner adapter is built on every bind and given the group's
 * SwitchModel list. A tap in it is forwarded to the ParameterCallback with that inner adapter and
 * the position within the group, so the receiver reads the item from the adapter it is handed.
 */
package com.calridex.cultivatemasses.masses.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.masses.callback.ParameterCallback;
import com.calridex.cultivatemasses.masses.model.entity.SwitchModel;
import com.calridex.cultivatemasses.masses.model.response.ConsultationInfoVO;

/**
 * 我的页面的菜单：每组一个列表，每行图标和标题。点一行回调 ParameterCallback，带这一组的适配器和行号
 */
public class MineCenterAdapter extends BaseQuickAdapter<ConsultationInfoVO, BaseViewHolder> {
    private Context mCtx;
    private ParameterCallback callBack;

    public MineCenterAdapter(Context context, int layoutResId) {
        super(layoutResId);
        mCtx = context;
    }

    public void setCallBack(ParameterCallback callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void convert(BaseViewHolder helper, ConsultationInfoVO item) {
        // Row height is forced to wrap content so that the row grows to fit the whole inner list.
        helper.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        RecyclerView recyclerView = helper.getView(R.id.rv_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(mCtx));
        // With nested scrolling off, the outer list does all the scrolling while the inner list
        // lays out at full height.
        recyclerView.setNestedScrollingEnabled(false);
        ItemAdapter itemAdapter = new ItemAdapter();
        itemAdapter.setNewData(item.getSwitchModels());
        itemAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps made before a callback is set are ignored.
                if (callBack != null) {
                    callBack.parameterInfo(adapter, position);
                }
            }
        });
        recyclerView.setAdapter(itemAdapter);
    }

    private static class ItemAdapter extends BaseQuickAdapter<SwitchModel, BaseViewHolder> {
        ItemAdapter() {
            super(R.layout.mine_center_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, SwitchModel item) {
            helper.setText(R.id.tv_mine_item, item.getTitle());
            ((ImageView) helper.getView(R.id.iv_mine_item)).setImageResource(item.getImg());
        }
    }
}
