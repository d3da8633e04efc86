/*
 * Mall screen that pages between a goods fragment and an integral fragment under an auto-advancing
 * banner gallery. onCreate loads UserInfo, which onCreateView needs to show the points total and
 * to build the banner request. The banner reply arrives in mHandler, which refills banlist, wires
 * the dot indicator and shows the banner area. A Timer fires every 3 seconds on its own thread and
 * posts message 2 to a handler that moves the gallery selection; onDestroyView cancels the timer
 * and drops pending moves.
 */
package com.calridex.cultivatemasses.main.mall.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.FragmentAction;
import com.calridex.cultivatemasses.application.UserInfo;
import com.calridex.cultivatemasses.base.ViewPagerFragment;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.NetConfig;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.interfaces.IFragmentClickListener;
import com.calridex.cultivatemasses.common.ui.GallerySelect;
import com.calridex.cultivatemasses.common.ui.GalleryView;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.mall_new.fragment.GoodsFragmentTwo;
import com.calridex.cultivatemasses.main.train.adapter.GalleryImageAdapter;
import com.calridex.cultivatemasses.main.train.model.BannerData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MallMainFragment extends ViewPagerFragment implements IFragmentClickListener{

	private GoodsFragmentTwo goodsFragment;
	private IntegralFragment integralFragment;

	private GalleryView mGalleryView;  //首页的幻灯片
    private RadioGroup mRadioGroupGallery;  //幻灯片的指针
	private GalleryImageAdapter mGalleryImageAdapter;  //首页的幻灯片adapter

	/**
	 * Shared with the gallery adapter, so it is refilled in place rather than replaced.
	 */
	private ArrayList<BannerData> banlist = new ArrayList<BannerData>();
	/**
	 * Page count for the indicator; replaced with the number of banners when a reply contains any.
	 */
	private int pageSize=2;

	private RelativeLayout bannerLayout;//轮播图布局

	private TextView integralTV;//积分
	private UserInfo userInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userInfo = new UserInfo(getContext());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_mall_main, null);
		initView(mView);
		dx = 30;
		layoutWidth = getActivity().getWindow().getWindowManager().getDefaultDisplay().getWidth();
		init();
		getBannerImg();
		try {
			timer =new Timer();
			// First tick after 3000 ms, then every 3000 ms; the wrapper delegates to task, whose
			// run only posts a message so the gallery is changed by the handler rather than on the
			// timer thread.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					task.run();
				}
			}, 3000, 3000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mView;
	}

	private void initView(View view) {
		mGalleryView = (GalleryView) view.findViewById(R.id.newImageGallery);
		bannerLayout = (RelativeLayout)view.findViewById(R.id.rl_banner);
		mRadioGroupGallery = (RadioGroup) view.findViewById(R.id.mainRadioGallery);

		integralTV = (TextView)view.findViewById(R.id.tv_integral);
		// userInfo must already exist here, which onCreate ensures.
		integralTV.setText(userInfo.getIntegral());

		//首页幻灯片
		mGalleryImageAdapter = new GalleryImageAdapter(getActivity(), banlist);  //设置adapter
		mGalleryView.setAdapter(mGalleryImageAdapter);
	}

	@Override
	protected void initViewPager(boolean scrollAble) {
		super.initViewPager(scrollAble);
		// Keeps up to two pages on each side of the current one alive, so both child fragments
		// keep their state while swiping.
		pager.setOffscreenPageLimit(2);
	}

	@Override
	protected void initFragment() {
		// Children are appended to list before the base implementation is called, so they are
		// already in list when it runs.
		goodsFragment = new GoodsFragmentTwo();
		integralFragment = new IntegralFragment();

		list.add(goodsFragment);
		list.add(integralFragment);

		super.initFragment();
	}
	@Override
	public void onFragmentClick(FragmentAction action, Object data) {}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	public void doBack() {}

	/**
	 * 获取轮播图数据
	 */
	private void getBannerImg() {
		HashMap<String,Object> paramMap = new HashMap<>();
		paramMap.put("Platform", "1");
		paramMap.put("PageIndex", "1");
		// Up to 100 banners are requested in a single page.
		paramMap.put("PageSize","100");
		paramMap.put("UserCode", userInfo.getUserCode());
		paramMap.put("CompanyId", userInfo.getCompanyID());
		paramMap.put("Location", "1");
		String jsonParam = Utils.hashMapToJson(paramMap);
		MyLog.d("banner图请求参数 ==", jsonParam);
		new HttpClient(getActivity(), mHandler, NetConfig.RequestType.GET_BANNER, jsonParam,true).getRequestToArrayNew();
	}

	private Handler mHandler = new MyHandler(getActivity()) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null && !"".equals(msg.obj)) {
				ResponseParser parser = null;

				try {
					parser = (ResponseParser) msg.obj;
				} catch (Exception e) {
					e.printStackTrace();
				}
				switch (msg.what) {
					case 0:

						try {
							JSONObject result = ResponseParser.getResultJson(parser);
							JSONArray bannerArray = result.getJSONArray("data");
							// Cleared only after the array is read, so a reply without a "data"
							// array keeps the current banners.
							banlist.clear();
							for (int i = 0; i < bannerArray.length(); i++) {
								BannerData bannerData = new BannerData();
								bannerData.setID(bannerArray.getJSONObject(i).getString("ID"));
								bannerData.setImgUrl(bannerArray.getJSONObject(i).getString("ImgUrl"));
								bannerData.setLinkUrl(bannerArray.getJSONObject(i).getString("LinkUrl"));
								bannerData.setName(bannerArray.getJSONObject(i).getString("Name"));
								bannerData.setType(bannerArray.getJSONObject(i).getString("Type"));
								bannerData.setIsShow(bannerArray.getJSONObject(i).getString("IsShow"));
								banlist.add(bannerData);
							}
							// With no banners, the banner area's visibility and the indicator are
							// left as they were.
							if (banlist.size() != 0) {
								pageSize = banlist.size();
								try {
									mGalleryView.setOnItemSelectedListener(new GallerySelect(pageSize, mRadioGroupGallery));
								} catch (Exception e) {
									e.printStackTrace();
								}
								bannerLayout.setVisibility(View.VISIBLE);
								mGalleryImageAdapter.notifyDataSetChanged();
								// Appends one dot per banner to the radio group; dots already
								// there are not removed.
								setRadioButton(banlist);
							}
							MyLog.d("banner数据 ===", result.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					case -1:
						// Error replies show the parser's message as a short toast.
						Toast.makeText(MallMainFragment.this.getActivity(), parser.getMsg(), Toast.LENGTH_SHORT).show();
						break;
                }
            }
        }
    };

	/**
	 * Incremented on every tick and passed to setSelection as is, so it keeps growing while the
	 * timer runs.
	 */
	private int index = 0;
	private Timer timer;
	private TimerTask task =new TimerTask() {
		@Override
		public void run() {
			// Runs on the Timer thread; it only increments index and hands message 2 to handler.
			Message message = new Message();
			message.what = 2;
			index++;
			handler.sendMessage(message);
		}
	};
	/**
	 * Bound to the looper of the thread that constructs the fragment; on message 2 it moves the
	 * gallery to index.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				case 2:
					mGalleryView.setSelection(index);
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void doWhenChange() {}

	@Override
	public void onDestroyView() {
		// Cancelling first stops further ticks; removeMessages then drops moves already queued, so
		// the gallery is not moved after the view is destroyed.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		handler.removeMessages(2);
		super.onDestroyView();
	}

	/**
	 * 动态添加轮播图指示点
	 * @param bannerData
	 */
	private void setRadioButton(ArrayList<BannerData> bannerData) {
		try {
			// Each dot is 15 dp wide, converted to pixels by Utils.convertDipOrPx, with
			// wrap-content height.
			ViewGroup.LayoutParams lp_fullWidth = new ViewGroup.LayoutParams(Utils.convertDipOrPx(getActivity(), 15), ViewGroup.LayoutParams.WRAP_CONTENT);
			if (bannerData != null) {
				for (int i = 0; i < bannerData.size(); i++) {
					RadioButton mRadioButton = new RadioButton(getActivity());
					mRadioButton.setButtonDrawable(R.drawable.feature_radio_selector);
					mRadioButton.setBackgroundColor(Color.TRANSPARENT);
					mRadioButton.setWidth(Utils.convertDipOrPx(getActivity(), 15));
					mRadioButton.setPadding(0, 0, 0, 40);
					// The tag holds the banner position of the dot.
					mRadioButton.setTag(i);
					mRadioGroupGallery.addView(mRadioButton, lp_fullWidth);
				}
			}
		}catch (Exception e)
		{e.printStackTrace();}
	}
}
