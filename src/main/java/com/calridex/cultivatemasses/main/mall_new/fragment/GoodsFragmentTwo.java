/*
 * Shows a paged two-column grid of goods fetched from the server, with pull-to-refresh and
 * load-more, and lets the user set a cart quantity on each card. Each quantity change is written
 * to the default Realm, keyed by goods name, and a zero quantity deletes that row. getGoods sends
 * a page request, and mHandler parses the reply into listData. refreshRealmData then copies the
 * stored quantities onto those items, appends them to the adapter and clears listData. After each
 * quantity change and each merged page, the host activity is cast to
 * CalculateShopMoneyShowListener and told to recompute, so the activity must implement it.
 */
package com.calridex.cultivatemasses.main.mall_new.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.NetConfig;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.ptrRefresh.PtrClassicFrameLayout;
import com.calridex.cultivatemasses.common.ptrRefresh.PtrDefaultHandler2;
import com.calridex.cultivatemasses.common.ptrRefresh.PtrFrameLayout;
import com.calridex.cultivatemasses.common.ptrRefresh.header.TimeRefreshHeader;
import com.calridex.cultivatemasses.common.ui.QuantityView;
import com.calridex.cultivatemasses.common.utils.DataConvertUtils;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.mall.model.GoodsResult;
import com.calridex.cultivatemasses.main.mall_new.activity.GoodsDetailActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsFragmentTwo extends Fragment {
	/**
	 * Handed to the adapter as its item list; cleared when page 1 arrives and when the fragment
	 * resumes with items already shown.
	 */
	private ArrayList<GoodsResult> rvData = new ArrayList<>();
	/**
	 * Staging list for one parsed page; it is emptied after each merge so the next page starts
	 * from nothing.
	 */
	private ArrayList<GoodsResult> listData = new ArrayList<>();
	private PtrClassicFrameLayout mRefreshLayout;
	private RecyclerView goods_recycler;
	private CommonAdapter rvAdapter;
	/**
	 * One-based page counter; LoadDatas resets it, load-more increments it, and the handler checks
	 * it to decide whether to clear the grid.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * Total item count reported by the server, used to work out how many pages exist.
	 */
	private int dataCount = 0;
	/**
	 * Last quantity set on any card; updateEntityInfo writes this value, not the quantity held by
	 * the goods it copies from.
	 */
	private int bugNum = 0;
	private CalculateShopMoneyShowListener showListener = null;
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_grid_pulltorefreshtwo, null);
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		mRefreshLayout =  view.findViewById(R.id.ptr_layout);
		goods_recycler = view.findViewById(R.id.goods_recycler);
		GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
		goods_recycler.setLayoutManager(layoutManager);
		initAdapter();
		goods_recycler.setAdapter(rvAdapter);
		mRefreshLayout.setLastUpdateTimeRelateObject(this);
		final TimeRefreshHeader refreshHeader = new TimeRefreshHeader(getContext());
		mRefreshLayout.setHeaderView(refreshHeader);
		mRefreshLayout.addPtrUIHandler(refreshHeader);

		mRefreshLayout
				.setPtrHandler(new PtrDefaultHandler2() {
					@Override
					public void onLoadMoreBegin(PtrFrameLayout frame) {
						// The counter is incremented before the request, so it already names the
						// page now being fetched.
						getGoods(++pageIndex);
						// Page count is total divided by page size, rounded up: total 25 and size
						// 10 give p 2, remainder 5, so p becomes 3. Once pageIndex reaches 3, the
						// layout drops to refresh-only mode and no more pages can be pulled. A
						// total of 0 gives p 0, which also stops load-more.
						int p = dataCount / pageSize;
						int end = dataCount % pageSize;
						if (end > 0) {
							p = p + 1;
						}
						if (pageIndex >= p) {
							mRefreshLayout.setMode(PtrFrameLayout.Mode.REFRESH);
						}
					}

					@Override
					public void onRefreshBegin(PtrFrameLayout frame) {
						// A pull-down reloads page 1 and switches back to BOTH, so load-more works
						// again after it was turned off.
						LoadDatas();
						mRefreshLayout.setMode(PtrFrameLayout.Mode.BOTH);
					}
				});
	}

	private void initAdapter() {
		rvAdapter = new CommonAdapter<GoodsResult>(getContext(), R.layout.item_goods_two, rvData) {
			@Override
			protected void convert(ViewHolder holder, final GoodsResult goods, int position) {
				// Keeps this holder out of the recycle pool, so a view's quantity listener is
				// never reused for a different item.
				holder.setIsRecyclable(false);
				//商品的图片
				final ImageView imageView = holder.getView(R.id.niv_goods);
				// GoodsImgs is a comma-separated list and only its first entry is shown. A null or
				// empty value becomes an empty array, which falls through to the default
				// background.
				String goodsImgs  [] ;
				if (!TextUtils.isEmpty(goods.getGoodsImgs())){
					goodsImgs = goods.getGoodsImgs().split(",");
				}else{
					goodsImgs = new String[]{};
				}
				if (goodsImgs.length > 0&&!TextUtils.isEmpty(goodsImgs[0])) {
					// Loads the first image after replacing the substring "pic" with "300x200" in
					// its address.
					Glide.with(mContext).load(goodsImgs[0].replace("pic","300x200")).placeholder(R.mipmap.bg_default).into(imageView);
				}else {
					imageView.setBackgroundResource(R.mipmap.bg_default);
				}
				holder.setText(R.id.tv_buy_num, "已售" + goods.getUseNum() + "件");
				holder.setText(R.id.tv_goods_name, goods.getGoodsName());
				//原价
				final TextView cost = holder.getView(R.id.tv_original_cost);
				//如果是积分商品则不显示原价
				String goodsPrice = "";
				String integralStr = goods.getIntegral();
				// A literal "null" or empty integral shows the plain pay price with the
				// struck-through original price. A positive value such as 50 with pay price 9.9
				// shows "￥9.9+50积分" and hides the original price.
				if ("null".equals(integralStr)||TextUtils.isEmpty(integralStr)){

					goodsPrice = goods.getPayPrice();
					cost.setVisibility(View.VISIBLE);

				 } else{
					 if (Integer.parseInt(integralStr) > 0){
					 	 //说明此商品是积分商品
						 goodsPrice = goods.getPayPrice() + "+" +integralStr+"积分";
						 cost.setVisibility(View.GONE);
					 }else {
						 goodsPrice = goods.getPayPrice();
						 cost.setVisibility(View.VISIBLE);
					}

				}
				holder.setText(R.id.tv_goods_price, "￥"+goodsPrice);
				cost.setText('￥'+goods.getPrice());
				cost.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

				final QuantityView quantityView = holder.getView(R.id.goods_quantity);
				// Starts from the quantity that refreshRealmData copied in from the database.
				quantityView.setQuantity(goods.getGoodsbugNum());
				quantityView.setOnQuantityChangeListener(new QuantityView.OnQuantityChangeListener() {
					@Override
					public void onQuantityChanged(int newQuantity, boolean programmatically) {
						// The field must be set before saving, because updateEntityInfo reads it.
						// Saving runs first as an upsert, so a change to 0 first writes the row
						// and then removes it.
						bugNum = newQuantity;
						goods.setGoodsbugNum(bugNum);
						saveRealmShopData(goods);
						if (bugNum == 0){
							deleteRealmShopData(goods);
						}
						// Tells the host activity to recompute its cart total after every change.
						showListener = (CalculateShopMoneyShowListener) getActivity();
						showListener.show();
					}

					@Override
					public void onLimitReached() {

					}
				});
				//将商品详情、该商品对应的购物车数量传递给商品详情页面
				LinearLayout goods_lin = holder.getView(R.id.goods_lin);
				goods_lin.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,GoodsDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("GoodsResult",goods);
						bundle.putInt("GoodsbugNum",goods.getGoodsbugNum());
						// Cart money is quantity times pay price, with the price parsed by
						// DataConvertUtils and 0 as its second argument. For example, 3 × "12.5"
						// gives 37.5.
						double Money = goods.getGoodsbugNum() * DataConvertUtils.DoubleIsNullConvert(goods.getPayPrice(), 0);
						bundle.putDouble("GoodsshopPayMoney",Money);
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}
				});

			}
		};
	}

	private void LoadDatas(){
		// Resetting the field matters because the handler clears the grid only when the field, not
		// the request argument, equals 1.
		pageIndex = 1;
		getGoods(pageIndex);
	}


	/**
	 * The parameter shadows the field and does not update it; callers must keep the field in step
	 * themselves.
	 */
	public void getGoods(int pageIndex){

		HashMap<String, Object> map = new HashMap();
		map.put("id","0");
		map.put("param","");
		map.put("Platform","1");
		map.put("typeId","-1");
		map.put("flag","pagelist");
		map.put("IsIntegral","0");
		map.put("pageIndex",pageIndex);
		map.put("pageSize",pageSize);
		String param = Utils.hashMapToJson(map);
		MyLog.d("获取商品参数==" , param);
		// The reply comes back later as a Message to mHandler, not as a return value.
		new HttpClient(getActivity(), mHandler, NetConfig.RequestType.GET_GOODS,param,true).getRequestToArrayNew();
	}

	private Handler mHandler = new MyHandler(getActivity()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Ends the refresh or load-more animation on every message, whatever its content.
			mRefreshLayout.refreshComplete();
			if (msg != null && !"".equals(msg.obj)) {
				ResponseParser parser = null;
				try {
					parser = (ResponseParser) msg.obj;
				}catch(Exception e){
					e.printStackTrace();
				}
				switch (msg.what) {
					// Only what 0 is handled; any other message just stops the animation.
					case 0:
						// On page 1 the old items are dropped before the new ones are appended, so
						// a refresh replaces the grid instead of growing it.
						if (pageIndex == 1 ){
							rvData.clear();
							rvAdapter.getDatas().clear();
						}
						JSONObject result;
						JSONArray data;
						try {
							result = ResponseParser.getResultJson(parser);
							// This total drives the page count in onLoadMoreBegin.
							dataCount = result.getInt("total");
							data = result.getJSONArray("data");
							// Each field is read with getString, so a missing key throws
							// JSONException. The loop then stops, items parsed so far stay in
							// listData, and refreshRealmData still runs.
							for (int i = 0; i < data.length(); i++) {
								GoodsResult goods = new GoodsResult();
								goods.setID(data.getJSONObject(i).getString("ID"));
								goods.setGoodsCode(data.getJSONObject(i).getString("GoodsCode"));
								goods.setGoodsName(data.getJSONObject(i).getString("GoodsName"));
								goods.setGoodsImg(data.getJSONObject(i).getString("GoodsImg"));
								goods.setGoodsImgs(data.getJSONObject(i).getString("GoodsImgs"));
								goods.setPrice(data.getJSONObject(i).getString("Price"));
								goods.setPayPrice(data.getJSONObject(i).getString("PayPrice"));
								goods.setIntegral(data.getJSONObject(i).getString("Integral"));
								goods.setSummary(data.getJSONObject(i).getString("Summary"));
								goods.setPostage(data.getJSONObject(i).getString("Postage"));
								goods.setGoodsType(data.getJSONObject(i).getString("GoodsType"));
								goods.setTypeName(data.getJSONObject(i).getString("TypeName"));
								goods.setGoodNum(data.getJSONObject(i).getString("GoodNum"));
								goods.setUseNum(data.getJSONObject(i).getString("UseNum"));
								goods.setMemberNum(data.getJSONObject(i).getString("MemberNum"));
								goods.setStartTime(data.getJSONObject(i).getString("StartTime"));
								goods.setEndTime(data.getJSONObject(i).getString("EndTime"));
								goods.setPlatform(data.getJSONObject(i).getString("Platform"));
								goods.setTargetTable(data.getJSONObject(i).getString("TargetTable"));
								goods.setTargetId(data.getJSONObject(i).getString("TargetId"));
								goods.setTargetCode(data.getJSONObject(i).getString("TargetCode"));
								goods.setIsAuto(data.getJSONObject(i).getString("IsAuto"));
								goods.setIsHot(data.getJSONObject(i).getString("IsHot"));
								goods.setPViews(data.getJSONObject(i).getString("PViews"));
								goods.setIsTop(data.getJSONObject(i).getString("IsTop"));
								goods.setIsShow(data.getJSONObject(i).getString("IsShow"));
								goods.setRemark(data.getJSONObject(i).getString("Remark"));
								goods.setIsValid(data.getJSONObject(i).getString("IsValid"));
								goods.setIsIntegral(data.getJSONObject(i).getString("IsIntegral"));
								goods.setOpenCode(data.getJSONObject(i).getString("OpenCode"));
								goods.setName(data.getJSONObject(i).getString("Name"));
								goods.setPhone(data.getJSONObject(i).getString("Phone"));
								goods.setAddress(data.getJSONObject(i).getString("Address"));
								goods.setIsActhieving(data.getJSONObject(i).getString("IsAchieving"));
								listData.add(goods);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						refreshRealmData();
						break;
				}
			}
		}
	};

	/**
	 * 刷新从数据库中查询到的商品信息
	 */
	private void refreshRealmData() {
		// Matches fetched items to stored rows by goods name. In the nested loop a later matching
		// row overwrites an earlier one, at a cost of one pass over the rows per item.
		Realm mRealm = Realm.getDefaultInstance();
		//首先先进行数据库的查询，得到存储在数据库中的商品信息
		RealmResults<GoodsResult> gbs = mRealm.where(GoodsResult.class).findAll();
		Log.i("GoodsFragment", "商品首页获取的数据库数据个数：" + gbs.size());
		for (int i = 0; i < listData.size(); i++) {
			for (int j = 0; j < gbs.size(); j++) {
				if (listData.get(i).getGoodsName().equals(gbs.get(j).getGoodsName())) {
					listData.get(i).setGoodsbugNum(gbs.get(j).getGoodsbugNum());
				}
			}
		}
		// Quantities have already been copied onto the plain listData objects, which were created
		// with new, so the Realm instance can be closed before the adapter uses them.
		mRealm.close();
		rvAdapter.getDatas().addAll(listData);
		rvAdapter.notifyDataSetChanged();
		listData.clear();
		showListener = (CalculateShopMoneyShowListener) getActivity();
		if (showListener != null) {
			showListener.show();
		}
	}

	/**
	 * 保存点击购物数量进入购物车的商品信息
	 */
	private void saveRealmShopData(GoodsResult gb) {
		// Upserts one cart row by goods name: exactly one match is updated in place, and anything
		// else creates a new row. Realm writes must run inside a transaction.
		Realm mRealm = Realm.getDefaultInstance();
		//首先先进行数据库的查询，如果结果条数为0，添加新的购物车商品；如果结果为1，更新商品信息
		RealmQuery<GoodsResult> query = mRealm.where(GoodsResult.class);
		query.equalTo("GoodsName", gb.getGoodsName());
		RealmResults<GoodsResult> gbs = query.findAll();
		//第一步：查询是否有数据了，如果有数据就update，没数据就create
		if (gbs.size() == 1) {
			for (GoodsResult c : gbs) {
				MyLog.i("GoodsFragment", "数据库查询的购物车数量：" + c.getGoodsbugNum());
				mRealm.beginTransaction();
				updateEntityInfo(c, gb);
				mRealm.commitTransaction();
				//第二步：查询刚才更新缓存的数据看是否成功存入数据库
				mRealm.where(GoodsResult.class);
				query.equalTo("GoodsName", gb.getGoodsName());
				RealmResults<GoodsResult> gbs2 = query.findAll();
				Log.i("GoodsFragment", "第二次查询的购物车数量：" + gbs2.get(0).getGoodsbugNum());
			}
		} else {
			//realm数据库的增删改是基于事务，所以这里得添加事务，写入三行语句
			MyLog.i("GoodsFragment", "查询的数据条数：" + gbs.size());
			//保存商品进入购物车,创建一个新的对象存入realm缓存
			mRealm.beginTransaction();
			// The goods name is passed as the primary key value of the new managed object.
			GoodsResult goodsResult = mRealm.createObject(GoodsResult.class, gb.getGoodsName());
			updateEntityInfo(goodsResult, gb);
			mRealm.commitTransaction();
			//第二步：查询刚才更新缓存的数据看是否成功存入数据库
			mRealm.where(GoodsResult.class);
			query.equalTo("GoodsName", gb.getGoodsName());
			RealmResults<GoodsResult> gbs2 = query.findAll();
			Log.i("GoodsFragment", "第二次查询的购物车数量：" + gbs2.get(0).getGoodsbugNum());
		}
		mRealm.close();
	}

	/**
	 * 更新商品的信息
	 */
	private void updateEntityInfo(GoodsResult g, GoodsResult gb) {
		// Copies only these fields onto the managed row. The name is not copied because it is the
		// key, and the quantity comes from the bugNum field, so callers must set bugNum first.
		g.setID(gb.getID());
		g.setGoodsCode(gb.getGoodsCode());
		g.setGoodsImg(gb.getGoodsImg());
		g.setGoodsImgs(gb.getGoodsImgs());
		g.setPrice(gb.getPrice());
		g.setPayPrice(gb.getPayPrice());
		g.setIntegral(gb.getIntegral());
		g.setSummary(gb.getSummary());
		g.setPostage(gb.getPostage());
		g.setGoodsType(gb.getGoodsType());
		g.setTypeName(gb.getTypeName());
		g.setGoodNum(gb.getGoodNum());
		g.setUseNum(gb.getUseNum());
		g.setMemberNum(gb.getMemberNum());
		g.setGoodsbugNum(bugNum);
		g.setIsIntegral(gb.getIsIntegral());
		g.setIsActhieving(gb.getIsActhieving());
	}

	/**
	 * 从数据库中删除该购物车商品
	 *
	 * @param gb
	 */
	private void deleteRealmShopData(GoodsResult gb) {
		// Deletes the stored row only when exactly one row matches the goods name.
		Realm mRealm = Realm.getDefaultInstance();
		//首先先进行数据库的查询
		RealmQuery<GoodsResult> query = mRealm.where(GoodsResult.class);
		///相等
		query.equalTo("GoodsName", gb.getGoodsName());
		RealmResults<GoodsResult> gbs = query.findAll();
		//如果查询到了，就把该商品删除掉
		if (gbs.size() == 1) {
			///如果存在先删除
			mRealm.beginTransaction();
			GoodsResult g = gbs.get(0);
			g.deleteFromRealm();
			mRealm.commitTransaction();

		}
		mRealm.close();
	}

	@Override
	public void onResume() {
		super.onResume();

		// The 100 ms delay posts the auto-refresh after the layout is ready. It triggers
		// onRefreshBegin, which loads page 1.
		mRefreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				mRefreshLayout.autoRefresh();
			}
		}, 100);

		//显示购物数量
		if (rvAdapter.getDatas().size() > 0) {
			rvAdapter.getDatas().removeAll(rvData);
			listData.clear();
			LoadDatas();
		}

	}
	/**
	 * Implemented by the host activity. show is called after each quantity change and after each
	 * merged page.
	 */
	public interface CalculateShopMoneyShowListener {
		void show();
	}

}
