/*
 * Runs the mall screen: a banner gallery filled from a banner request, one goods fragment in the
 * inherited view pager, the user's points, and a cart summary computed from goods stored in the
 * default Realm. onCreate builds the views before sending the banner and postage requests, because
 * the banner handler fills banlist, the same list the gallery adapter was given in initView. A
 * timer sends message 2 every three seconds to a second handler, which moves the gallery selection
 * on the main thread. The two cart callbacks both recompute the summary, and the postage reply is
 * stored application-wide.
 */
package com.calridex.cultivatemasses.main.mall_new.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.FragmentAction;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.application.UserInfo;
import com.calridex.cultivatemasses.base.TitleStyle;
import com.calridex.cultivatemasses.base.ViewPagerActivity;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.NetConfig;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.interfaces.IFragmentClickListener;
import com.calridex.cultivatemasses.common.ui.GallerySelect;
import com.calridex.cultivatemasses.common.ui.GalleryView;
import com.calridex.cultivatemasses.common.utils.DataConvertUtils;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.mall.fragment.IntegralFragmentTwo;
import com.calridex.cultivatemasses.main.mall.model.GoodsResult;
import com.calridex.cultivatemasses.main.mall_new.fragment.GoodsFragmentTwo;
import com.calridex.cultivatemasses.main.train.adapter.GalleryImageAdapter;
import com.calridex.cultivatemasses.main.train.model.BannerData;

import io.realm.Realm;
import io.realm.RealmResults;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MallMainActivity extends ViewPagerActivity implements IFragmentClickListener, GoodsFragmentTwo.CalculateShopMoneyShowListener, IntegralFragmentTwo.CalculateShopMoneyShowListener {


    private GalleryImageAdapter mGalleryImageAdapter;
    private RadioGroup mRadioGroupGallery;
    private GalleryView mGalleryView;
    private RelativeLayout bannerLayout;
    private TextView integralTV;//积分
    private TextView orderTV;//我的订单
    private TextView shoppingTV;//购物车
    private UserInfo userInfo;
    private MyApplication application;

    private GoodsFragmentTwo goodsFragment;
    private TextView mall_main_buyNum, mall_main_payMoney;
    private Timer timer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_main);
        userInfo = new UserInfo(this);
        application = MyApplication.getsInstance();
        application.addActivity(this);
        dx = 30;
        // The screen width is read before init() runs.
        layoutWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        init();
        initView();
        getBannerImg();
        getPostage();
        try {
            // The first tick comes 3000 ms after scheduling and then one every 3000 ms; the task
            // runs on the timer's own thread, so it only bumps index and posts a message.
            timer = new Timer();
            timer.schedule(task, 3000, 3000);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // UserInfo is rebuilt on every resume so the points text is read again each time the
        // screen returns to the front.
        userInfo = new UserInfo(this);
        integralTV.setText(userInfo.getIntegral());
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            // Cancelling stops new ticks, and removing message 2 drops slide messages already
            // queued, so neither reaches the gallery after destruction.
            timer.cancel();
        }
        handler.removeMessages(2);
        super.onDestroy();
    }

    private void initView() {
        initTitle(TitleStyle.LEFT, "商城");
        mGalleryView = (GalleryView) findViewById(R.id.newImageGallery);
        bannerLayout = (RelativeLayout) findViewById(R.id.rl_banner);
        mRadioGroupGallery = (RadioGroup) findViewById(R.id.mainRadioGallery);
        integralTV = (TextView) findViewById(R.id.tv_integral);
        orderTV = (TextView) findViewById(R.id.tv_order);
        shoppingTV = (TextView) findViewById(R.id.tv_shopping);
        integralTV.setText(userInfo.getIntegral());
        // The adapter keeps this banlist reference; banners added later in mHandler appear only
        // after notifyDataSetChanged.
        mGalleryImageAdapter = new GalleryImageAdapter(mContext, banlist);
        mGalleryView.setAdapter(mGalleryImageAdapter);
        mall_main_buyNum = (TextView) findViewById(R.id.mall_main_buyNum);
        mall_main_payMoney = (TextView) findViewById(R.id.mall_main_payMoney);

        // Clicks come back to onClick here; ids not matched in its switch are left to
        // super.onClick.
        titleLeftLayout.setOnClickListener(this);
        orderTV.setOnClickListener(this);
        shoppingTV.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_order:
                startActivity(new Intent(this, OrderNewActivity.class));
                break;
            case R.id.tv_shopping:
                startActivity(new Intent(this, ShoppingActivity.class));
                break;
        }
    }

    @Override
    protected void initViewPager(boolean needExchange) {
        super.initViewPager(needExchange);
        // Keeps one page on each side of the current one alive in the pager.
        pager.setOffscreenPageLimit(1);//预加载相邻的fragment
    }

    @Override
    protected void initFragment() {
        // The fragment must be in list before super.initFragment, which builds the pager pages
        // from that list.
        goodsFragment = new GoodsFragmentTwo();
        list.add(goodsFragment);
        super.initFragment();

    }

    /**
     * Handles the banner reply: what 0 carries a parsed response, what -1 a failure whose message
     * is shown as a toast.
     */
    private Handler mHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A payload equal to the empty string is ignored entirely.
            if (msg != null && !"".equals(msg.obj)) {
                ResponseParser parser = null;
                try {
                    // If the cast fails, parser stays null and is still passed on below.
                    parser = (ResponseParser) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case 0:
                        try {
                            JSONObject result = ResponseParser.getResultJson(parser);
                            JSONArray bannerArray = result.getJSONArray("data");
                            // Each element copies six string fields; a missing key throws
                            // JSONException, which skips the display step below while banners
                            // already added stay in banlist.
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

                            // With, say, three banners, pageSize becomes 3, GallerySelect is built
                            // for 3 positions, and three indicator buttons are added.
                            if (banlist.size() != 0) {
                                pageSize = banlist.size();
                                try {
                                    mGalleryView.setOnItemSelectedListener(new GallerySelect(pageSize, mRadioGroupGallery));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                bannerLayout.setVisibility(View.VISIBLE);
                                mGalleryImageAdapter.notifyDataSetChanged();
                                setRadioButton(banlist);
                            }
                            MyLog.d("banner数据 ===", result.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case -1:
                        Toast.makeText(MallMainActivity.this, parser.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    };

    /**
     * 商品封面图
     */
    private void getBannerImg() {
        // Requests page 1 with a page size of 100, keyed by the current user's code.
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("Platform", "1");
        paramMap.put("PageIndex", "1");
        paramMap.put("PageSize", "100");
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("Location", "2");

        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("banner图请求参数 ==", jsonParam);
        new HttpClient(this, mHandler, NetConfig.RequestType.GET_BANNER, jsonParam, true).getRequestToArrayNew();
    }


    private void setRadioButton(ArrayList<BannerData> bannerData) {
        try {
            // Each indicator button is 15 dp wide, converted to pixels, and wraps its content in
            // height.
            ViewGroup.LayoutParams lp_fullWidth = new ViewGroup.LayoutParams(
                    Utils.convertDipOrPx(MallMainActivity.this, 15),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            if (null != bannerData) {
                for (int i = 0; i < bannerData.size(); i++) {
                    RadioButton mRadioButton = new RadioButton(MallMainActivity.this);
                    mRadioButton.setButtonDrawable(R.drawable.feature_radio_selector);
                    mRadioButton.setBackgroundColor(Color.TRANSPARENT);
                    mRadioButton.setWidth(Utils.convertDipOrPx(MallMainActivity.this, 15));
                    mRadioButton.setPadding(0, 0, 0, 40);
                    // The tag holds the banner's position in the list.
                    mRadioButton.setTag(i);
                    mRadioGroupGallery.addView(mRadioButton, lp_fullWidth);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFragmentClick(FragmentAction action, Object data) {

    }

    @Override
    public void show() {
        //计算购物车
        LoadRealmData();
    }

    @Override
    public void Integral_show() {
        LoadRealmData();
    }

    /**
     * Reads every GoodsResult row from the default Realm and copies it out, so the list stays
     * usable after the Realm is closed on the next line.
     */
    public void LoadRealmData() {
        Realm mRealm = Realm.getDefaultInstance();
        RealmResults<GoodsResult> shopInfo = mRealm.where(GoodsResult.class).findAll();
        List<GoodsResult> QueryData = mRealm.copyFromRealm(shopInfo);
        mRealm.close();
        double money = 0;
        int TotalNum = 0;

        for (int i = 0; i < QueryData.size(); i++) {
            // The pay price is converted with 0 as the fallback value, then multiplied by the
            // bought quantity; for rows (12.5, qty 2) and (3, qty 1), money is 28.0 and TotalNum
            // is 3.
            double d = DataConvertUtils.DoubleIsNullConvert(QueryData.get(i).getPayPrice(), 0);
            money = money + QueryData.get(i).getGoodsbugNum() * d;
            TotalNum += QueryData.get(i).getGoodsbugNum();
        }
        // Rounding goes through BigDecimal: 0.1 + 0.2 gives 0.30000000000000004, which setScale(2,
        // HALF_UP) turns into 0.30.
        BigDecimal bigDecimal1 = new BigDecimal(money);

        // Visibility follows the row count, so an empty cart hides both the price and the count.
        if (QueryData.size() > 0) {
            mall_main_payMoney.setVisibility(View.VISIBLE);
            mall_main_buyNum.setVisibility(View.VISIBLE);
            // doubleValue drops trailing zeros, so 28.00 is shown as "¥28.0".
            mall_main_payMoney.setText("¥" + bigDecimal1.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
            mall_main_buyNum.setText("" + TotalNum);
        } else {
            mall_main_payMoney.setVisibility(View.GONE);
            mall_main_buyNum.setVisibility(View.GONE);
        }
    }

    //banner自动轮播
    private ArrayList<BannerData> banlist = new ArrayList<BannerData>();
    /**
     * Starts at 2 and is replaced by the banner count once banners arrive.
     */
    private int pageSize = 2;  //（没有实际意义，有banner时会根据banner的长度赋值）
    /**
     * Incremented once per timer tick on the timer thread and read on the main thread by handler.
     */
    private int index = 0;//banner 0开始
    /**
     * Ticks only post message 2; the gallery itself is touched in handler.
     */
    private TimerTask task = new TimerTask() {
        public void run() {
            Message message = new Message();
            message.what = 2;
            index++;
            handler.sendMessage(message);
        }
    };

    /**
     * Created while the activity object is built, so it is tied to the main looper and may change
     * views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    // Moves the gallery to the current index.
                    mGalleryView.setSelection(index);
                    break;
            }
        }

    };

    /**
     * @Description:获取邮费
     */
    private void getPostage() {
        // The postage request is sent with an empty parameter string.
        new HttpClient(this, postageHandler, NetConfig.RequestType.GET_POSTAGE, "", true).getRequestToArrayNew();
    }

    /**
     * On success, reads the "postage" string from the result and stores it through
     * MyApplication.setPostage; on failure, shows the parser's message.
     */
    private Handler postageHandler = new MyHandler(this) {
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
                            JSONObject jsonObject = ResponseParser.getResultJson(parser);
                            // A reply without a "postage" key throws JSONException, which is
                            // caught, and the stored postage is left unchanged.
                            String postage = jsonObject.getString("postage");
                            MyApplication.setPostage(postage);
                            MyLog.d("邮费 ===", postage);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case -1:
                        Toast.makeText(MallMainActivity.this, parser.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    };
}
