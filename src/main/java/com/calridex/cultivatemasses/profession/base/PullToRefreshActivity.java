/*
 * Activity that hosts a pull-to-refresh list. onCreate sets either the default layout or one
 * chosen by a subclass, binds the list and the retry view, then calls init for subclass setup.
 * Subclasses attach an adapter with setAdapter and load data in onRefresh and onLoadMore, which
 * the header pull, footer pull and retry view trigger. They call overLoad when data arrives.
 */
package com.calridex.cultivatemasses.profession.base;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.common.andbase.AbPullToRefreshView;

public class PullToRefreshActivity extends BaseActivity implements
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
	private TextView tvTitle;
	private AbPullToRefreshView mAbPullToRefreshView;
	private ListView mListView;
	private View vRefresh;
	View emptyView;
	private BaseAdapter mAdapter;
	public int total;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// setMyContentView takes effect only if it runs before super.onCreate. A custom layout
		// needs every id looked up here and in initView, or the lookups return null and the calls
		// on them throw.
		if (layoutId != -1) {
			setContentView(layoutId);
		} else {
			setContentView(R.layout.p_activity_pulltorefresh);
		}
		// The back area is wired to onBackPressed here, so BaseActivity.onClick handling of this
		// view does not run.
		findViewById(R.id.layout_title_left).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
		tvTitle = (TextView) findViewById(R.id.tv_title);
		initView();
		init();
	}

	/**
	 * The value -1 selects the default p_activity_pulltorefresh layout.
	 */
	int layoutId = -1;

	public void setTtileText(String title) {
		if (title != null) {
			tvTitle.setText(title);
		}

	}

	public void setMyContentView(int layoutId) {
		this.layoutId = layoutId;
	}

	public void init() {

	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.list_view);
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		emptyView = findViewById(R.id.layout_empty);
		vRefresh = findViewById(R.id.view_refresh);
		// Tapping the retry view calls onRefresh directly, without the header animation.
		vRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onRefresh();
			}
		});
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

	/**
	 * Ends both the header and footer animations, whichever was active, then redraws the list.
	 * setAdapter must have been called first.
	 */
	public void overLoad() {
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
		mAdapter.notifyDataSetChanged();
	}

	public void noMoreData() {

	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		onRefresh();
	}

	public void showEmpty() {
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		onLoadMore();
	}

	public void startRefresh() {
		mAbPullToRefreshView.headerRefreshing();
	}
}
