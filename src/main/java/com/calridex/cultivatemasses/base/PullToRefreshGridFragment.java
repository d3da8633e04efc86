/*
 * Grid counterpart of PullToRefreshFragment: onCreateView inflates fragment_grid_pulltorefresh
 * with only a grid and a no-data view, wires header and footer pull listeners to this fragment,
 * then calls initGridView, initAdapter and doAfterLoaded in that order. The adapter is typed as
 * GoodsAdapter. Grid taps forward only the position to the host's IFragmentClickListener, and a
 * message to headerHandler or footerHandler stops the matching spinner.
 */
package com.calridex.cultivatemasses.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.common.adapter.GoodsAdapter;
import com.calridex.cultivatemasses.common.andbase.AbPullToRefreshView;

public abstract class PullToRefreshGridFragment extends BaseFragment implements
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

	protected LayoutInflater mInflater;
	protected GridView mGridView;
	protected RelativeLayout noDataLayout;
	protected TextView noDataText;

	/**
	 * initAdapter must assign this; setAdapter runs immediately after it.
	 */
	protected GoodsAdapter mAdapter;
	protected AbPullToRefreshView mAbPullToRefreshView = null;
	protected boolean mLock = false;
	protected boolean isLastPage = false;
	protected int mPage = 0;

	/**
	 * Bound to the looper of the thread that creates the fragment; the null check covers messages
	 * sent before initPull.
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
		mView = inflater.inflate(R.layout.fragment_grid_pulltorefresh, null);
		mGridView = (GridView) mView.findViewById(R.id.gridview);
		noDataLayout = (RelativeLayout) mView.findViewById(R.id.layout_no_data);
		noDataText = (TextView) mView.findViewById(R.id.text_no_data);

		// initPull runs first since it reads mView; a missing mPullRefreshView makes its listener
		// calls throw NullPointerException.
		initPull();
		initGridView();
		initAdapter();
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Passes null as the first argument, so listeners can rely only on the position.
				mListener.onFragmentClick(null, position);
			}
		});

		doAfterLoaded();

		return mView;
	}

	/**
	 * 初始化GridView
	 */
	protected abstract void initGridView();

	/**
	 * 初始化ADAPTER
	 */
	protected abstract void initAdapter();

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
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
	}

}
