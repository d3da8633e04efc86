/*
 * Abstract pull-to-refresh list screen: onCreateView inflates fragment_pulltorefresh, binds the
 * list, header, statistic and no-data views, wires the pull view's header and footer listeners to
 * this fragment, then calls initListView, initAdapter and doAfterLoaded in that order. List taps
 * forward only the position to the host's IFragmentClickListener. Subclasses load data in
 * onHeaderRefresh or onFooterLoad and, when done, send any message to headerHandler or
 * footerHandler to stop the matching spinner. mLock, isLastPage and mPage are only initialized
 * here, leaving paging state to subclasses.
 */
package com.calridex.cultivatemasses.base;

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

public abstract class PullToRefreshFragment extends BaseFragment implements
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

	protected LayoutInflater mInflater;
	protected ListView mListView;
	protected LinearLayout trainLayout;
	protected LinearLayout trainInfoLayout;
	protected LinearLayout trainTypeLayout;
	protected LinearLayout statisticLayout;
	protected TextView courseNumTV;
	protected TextView companyNumTV;
	protected TextView studyTimeTV;
	protected TextView curriculumTV;
	protected TextView integralTV;
	protected TextView videoTypeTV;
	protected TextView fileTypeTV;
	protected RelativeLayout noDataLayout;
	protected TextView noDataText;
	protected TextView videoRed;
	protected TextView fileRed;

	protected BaseAdapter mAdapter;
	protected AbPullToRefreshView mAbPullToRefreshView = null;
	protected boolean mLock = false;
	protected boolean isLastPage = false;
	protected int mPage = 0;

	/**
	 * Handler() binds to the looper of the thread that creates the fragment, so a message sent
	 * from a worker thread still ends the refresh on that thread; the null check covers messages
	 * that arrive before initPull runs.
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
	
	protected Handler footerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mAbPullToRefreshView != null) {
				mAbPullToRefreshView.onFooterLoadFinish();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		// Inflated with a null parent, so the container is ignored and the returned view is
		// attached by the fragment manager.
		mView = inflater.inflate(R.layout.fragment_pulltorefresh, null);
		mListView = (ListView) mView.findViewById(R.id.list_view);
		trainLayout = (LinearLayout) mView.findViewById(R.id.ll_train_layout);
		trainInfoLayout = (LinearLayout) mView.findViewById(R.id.ll_info);
		trainTypeLayout = (LinearLayout) mView
				.findViewById(R.id.ll_select_type);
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

		// initPull must come first because it looks the pull view up in mView; initAdapter must
		// assign mAdapter, since setAdapter runs right after it.
		initPull();
		initListView();
		initAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is the raw ListView position, which counts any header views a
				// subclass adds in initListView.
				mListener.onFragmentClick(null, position);
			}
		});

		doAfterLoaded();

		return mView;
	}

	/**
	 * 初始化LISTVIEW
	 */
	protected abstract void initListView();

	/**
	 * 初始化ADAPTER
	 */
	protected abstract void initAdapter();

	/**
	 * Optional hook run last in onCreateView, after the adapter is attached.
	 */
	protected void doAfterLoaded() {
	};

	@Override
	public void onClick(View v) {
	}

	@Override
	public void doBack() {
	}

	private void initPull() {
		mAbPullToRefreshView = (AbPullToRefreshView) mView
				.findViewById(R.id.mPullRefreshView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		// Both header and footer spinners use the same circular progress drawable.
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
	}

	/**
	 * Empty by default; subclasses override this and onHeaderRefresh to load pages.
	 */
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
	}
}
