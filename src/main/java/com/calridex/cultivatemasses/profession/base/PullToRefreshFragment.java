/*
 * Fragment version of the pull-to-refresh list. onCreateView inflates the layout, binds the list,
 * empty view and retry view, then calls initFragment for subclass setup. Subclasses load data in
 * onRefresh and onLoadMore and call overLoad when done. onResume starts a refresh each time the
 * fragment resumes.
 */
package com.calridex.cultivatemasses.profession.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.common.andbase.AbPullToRefreshView;

public class PullToRefreshFragment extends Fragment implements
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
	public AbPullToRefreshView mAbPullToRefreshView;
	private ListView mListView;
	View emptyView;
	private BaseAdapter mAdapter;
	public int total;
	public View view;

	private View vRefresh;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Stored in the public view field, which initView reads from, so it must be assigned
		// before initView runs.
		view = inflater.inflate(R.layout.p_fragment_pulltorefresh, null);
		initView();
		initFragment();
		return view;
	}

	public void initFragment() {
	}

	private void initView() {
		mListView = (ListView) view.findViewById(R.id.list_view);
		mAbPullToRefreshView = (AbPullToRefreshView) view
				.findViewById(R.id.mPullRefreshView);
		emptyView = view.findViewById(R.id.layout_empty);
		vRefresh = view.findViewById(R.id.view_refresh);
		vRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onRefresh();
			}
		});
		// The list shows emptyView by itself whenever the adapter reports no items.
		mListView.setEmptyView(emptyView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));

	}

	public void setAdapter(BaseAdapter mAdapter) {
		this.mAdapter = mAdapter;
		mListView.setAdapter(mAdapter);
	}

	public void addHeaderView(View view) {
		mListView.addHeaderView(view);
	}

	public void onRefresh() {

	}

	public void onLoadMore() {

	}

	public void overLoad() {
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
		// Requires an adapter from setAdapter, or this call throws.
		mAdapter.notifyDataSetChanged();
	}

	public void noMoreData() {

	}

	public void showEmpty() {
		emptyView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		onRefresh();
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		onLoadMore();
	}

	/**
	 * Calls onRefresh explicitly as well as starting the header animation.
	 */
	public void startRefresh() {
		mAbPullToRefreshView.headerRefreshing();
		onRefresh();
	}

	@Override
	public void onResume() {
		// Runs on every resume, including the first after onCreateView, so onRefresh runs again
		// each time the fragment returns. setAdapter belongs in initFragment so that overLoad has
		// an adapter by then.
		super.onResume();
		startRefresh();
	}
}
