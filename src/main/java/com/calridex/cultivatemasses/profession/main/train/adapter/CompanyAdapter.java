/*
 * Backs a company picker list in which each CompanyEntity row shows its name. Rows whose CreatorId
 * is "1" show a "choose" button and a "next level" button, while other rows are chosen by tapping
 * anywhere on the row. Every pick is passed to the OnChoiceCompany callback, so the caller decides
 * what choosing or descending means. An empty list still yields one row, a prebuilt empty view
 * saying there is no lower level, and the company given as companyEntity is hidden from the list
 * by name.
 */
package com.calridex.cultivatemasses.profession.main.train.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.profession.entity.CompanyEntity;

import java.util.List;

public class CompanyAdapter extends BaseAdapter {

    List<CompanyEntity> list;
    Context context;
    View emptyView;
    OnChoiceCompany mOnChoiceCompany;
    /**
     * The company to leave out of the list; it and its CompanyName must be non-null, since getView
     * calls equals on the name.
     */
    CompanyEntity companyEntity;

    public CompanyAdapter(Context context, List<CompanyEntity> list, OnChoiceCompany mOnChoiceCompany, CompanyEntity companyEntity) {
        this.context = context;
        this.list = list;
        this.mOnChoiceCompany = mOnChoiceCompany;
        this.companyEntity = companyEntity;

        // The empty view is built once per adapter, with its refresh control hidden because this
        // list has nothing to reload.
        emptyView = View.inflate(context, R.layout.layout_empty,null);
        emptyView.findViewById(R.id.view_refresh).setVisibility(View.GONE);
        ((TextView)emptyView.findViewById(R.id.text_empty)).setText("当前已经是最底层");
    }

    @Override
    public int getCount() {
        // An empty list reports one row, so getView is asked for position 0 and returns emptyView;
        // with 3 companies the count is simply 3.
        return list.size() == 0 ? 1 : list.size();
    }
    @Override
    public Object getItem(int position) {
        return list.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(list.size() == 0){
            return emptyView;
        }

        final CompanyEntity data = list.get(position);
        ViewHolder mViewHolder;
        // Recycled views are reused only when their tag is a ViewHolder, because the untagged
        // empty view can be handed back as convertView.
        if(convertView == null || !(convertView.getTag() instanceof ViewHolder)){
            convertView = View.inflate(context, R.layout.p_item_company,null);
            mViewHolder = new ViewHolder(convertView);
            convertView.setTag(mViewHolder);
        }else{
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        mViewHolder.tvCompanyName.setText(data.CompanyName);
        // Only CreatorId exactly "1" shows the two buttons; any other value, null included, hides
        // them.
        if("1".equals(data.CreatorId)){
            mViewHolder.vChoice.setVisibility(View.VISIBLE);
            mViewHolder.vNext.setVisibility(View.VISIBLE);
        }else{
            mViewHolder.vChoice.setVisibility(View.GONE);
            mViewHolder.vNext.setVisibility(View.GONE);
        }

        //选择该公司
        mViewHolder.vChoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnChoiceCompany.onChoiceCompany(data);
            }
        });

        //下一级
        mViewHolder.vNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnChoiceCompany.onNextCompany(data);
            }
        });

        //条目点击
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows that show the buttons ignore taps on the row itself and act only through
                // the buttons.
                if(!"1".equals(data.CreatorId)){
                    mOnChoiceCompany.onChoiceCompany(data);
                }
            }
        });

        //去掉此公司：
        if(companyEntity.CompanyName.equals(data.CompanyName)){
            convertView.setVisibility(View.GONE);
        }else{
            convertView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    class ViewHolder{
        TextView tvCompanyName;
        View vChoice;
        View vNext;

        ViewHolder(View v){
            tvCompanyName = (TextView) v.findViewById(R.id.item_company_name);
            vChoice = v.findViewById(R.id.item_company_choice);
            vNext = v.findViewById(R.id.item_company_next);
        }
    }


    public interface OnChoiceCompany{

        /**
         * 选定公司
         */
        void onChoiceCompany(CompanyEntity data);


        /**
         * 进入下一级公司
         */
        void onNextCompany(CompanyEntity data);
    }

}
