/*
 * List fragment built on AbPullToRefreshView. onCreateView inflates one shared layout, binds the
 * list, summary and empty-state views, and wires the pull listeners. It then lets the subclass set
 * up the list and supply an adapter before attaching it. The pull callbacks are empty here:
 * subclasses load data, fill mAdapter and send any message to headerHandler or footerHandler to
 * end the matching animation. List row clicks are passed to mListener by position.
 */
package com.calridex.cultivatemasses.profession.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.common.andbase.AbPullToRefreshView;

/**
 * Extends the BaseFragment in the com.calridex.cultivatemasses.base package, not the one in this
 * package. The fully qualified name selects it.
 */
public abstract class ProfessionPullToRefreshFragment extends com.calridex.cultivatemasses.base.BaseFragment implements
        AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

    protected LayoutInflater mInflater;

    protected AbPullToRefreshView mAbPullToRefreshView = null;

    protected ListView mListView;

    protected BaseAdapter mAdapter;

    /**
     * mLock, isLastPage and mPage are paging state for subclasses; nothing in this class reads or
     * changes them.
     */
    protected boolean mLock = false;

    protected boolean isLastPage = false;

    protected int mPage = 0;

    protected LinearLayout trainLayout, trainInfoLayout, trainTypeLayout, statisticLayout;

    protected TextView courseNumTV, companyNumTV, studyTimeTV, fileRed, videoRed, curriculumTV,
            integralTV, videoTypeTV, fileTypeTV;

    protected RelativeLayout noDataLayout;

    protected TextView noDataText;

    /**
     * 完成初始化列表需要初始化的控件
     */
    protected abstract void initListView();

    /**
     * 完成初始化列表需要初始化的Adapter
     */
    protected abstract void initAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        // Inflating with a null parent means the root's layout parameters from XML are ignored.
        // The result is kept in mView so every later lookup, here and in subclasses, goes through
        // it.
        mView = inflater.inflate(R.layout.p_train_plan_fragment_pulltorefresh, null);

        // 初始化列表数据
        mListView = (ListView) mView.findViewById(R.id.list_view);
        trainLayout = (LinearLayout) mView.findViewById(R.id.ll_train_layout);
        trainInfoLayout = (LinearLayout) mView.findViewById(R.id.ll_info);
        trainTypeLayout = (LinearLayout) mView.findViewById(R.id.ll_select_type);
        statisticLayout = (LinearLayout) mView.findViewById(R.id.ll_statistic);

        courseNumTV = (TextView) mView.findViewById(R.id.tv_course_num);
        companyNumTV = (TextView) mView.findViewById(R.id.tv_company_num);
        studyTimeTV = (TextView) mView.findViewById(R.id.tv_study_time);
        curriculumTV = (TextView) mView.findViewById(R.id.tv_curriculum);
        integralTV = (TextView) mView.findViewById(R.id.tv_integral);
        videoTypeTV = (TextView) mView.findViewById(R.id.tv_type_video);
        fileTypeTV = (TextView) mView.findViewById(R.id.tv_type_file);

        noDataLayout = (RelativeLayout) mView.findViewById(R.id.layout_no_data);
        noDataText = (TextView) mView.findViewById(R.id.text_no_data);

        videoRed = (TextView) mView.findViewById(R.id.tv_red_video);
        fileRed = (TextView) mView.findViewById(R.id.tv_red_file);

        // initPull and initListView run before initAdapter, and initAdapter must assign mAdapter
        // because it is attached right after. A null adapter leaves the list empty.
        initPull();

        initListView();

        initAdapter();

        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
                // The position counts any header rows added to the list, and the first argument is
                // always null, so the receiver must identify the item from the position alone.
                mListener.onFragmentClick(null, position);
            }
        });

        // Runs last, after the adapter is attached and the click listener set, so subclasses can
        // start loading or adjust views here.
        doAfterLoaded();
        return mView;
    }

    @Override
    public void doBack() {}

    @Override
    public void onClick(View v) {}

    /**
     * 完成加载之后需要在UI线程做的工作
     */
    protected void doAfterLoaded() {

    }

    /**
     * mPullRefreshView must exist in the layout. The header and footer spinners both use
     * progress_circular.
     */
    private void initPull() {
        mAbPullToRefreshView = (AbPullToRefreshView) mView.findViewById(R.id.mPullRefreshView);
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
                this.getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
                this.getResources().getDrawable(R.drawable.progress_circular));
    }

    /**
     * Left empty. An override must end the refresh itself, for example by sending a message to
     * headerHandler, since nothing here does so.
     */
    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {

    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {

    }

    /**
     * Built with the no-argument Handler constructor, so it handles messages on the looper of the
     * thread that creates the fragment. Background loaders can send to it to end the header
     * animation on that thread. Any message works and its content is ignored. The null check
     * covers messages that arrive before onCreateView.
     */
    protected Handler headerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mAbPullToRefreshView != null) {
                mAbPullToRefreshView.onHeaderRefreshFinish();
            }
        }
    };

    /**
     * Works like headerHandler, but ends the footer load-more animation.
     */
    protected Handler footerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mAbPullToRefreshView != null) {
                mAbPullToRefreshView.onFooterLoadFinish();
            }
        }
    };
}
