/*
 * Checks out a list of goods passed in from the previous screen and submits the order for payment.
 * onCreate builds the views and the list adapter, and loadData reads the goods, stores the first
 * item's pickup and points-shop flags through MyApplication's static setters, and computes the
 * money and points totals. onResume and the address-list handler use those flags to show, fetch or
 * prompt for an address, while onNewIntent takes an address picked elsewhere. Pressing pay runs
 * disposePay, getPayLink and payLinkHandler, which start Alipay or WeChat or finish a points
 * exchange and then remove the bought items from the Realm cart, and payHandler reacts to the
 * Alipay result.
 */
package com.calridex.cultivatemasses.main.mall_new.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.application.UserInfo;
import com.calridex.cultivatemasses.base.BaseActivity;
import com.calridex.cultivatemasses.base.TitleStyle;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.NetConfig;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.Http.bean.BasePageResultBean;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.utils.DataConvertUtils;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.PayUtils;
import com.calridex.cultivatemasses.common.utils.SetCheckBoxUtils;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.mall.activity.AddAddressActivity;
import com.calridex.cultivatemasses.main.mall.activity.AddZitiAddressActivity;
import com.calridex.cultivatemasses.main.mall.activity.SelectAddressActivity;
import com.calridex.cultivatemasses.main.mall.model.AreaResult;
import com.calridex.cultivatemasses.main.mall.model.GoodsMsg;
import com.calridex.cultivatemasses.main.mall.model.GoodsResult;
import com.calridex.cultivatemasses.main.train.model.PayResult;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Class:商城商品支付页面
 */
public class GoodsPayActivity extends BaseActivity {

	
	/**
	 * Filled from the "ShopInfoDatas" extra; disposePay and payLinkHandler read it later, so
	 * loadData must have set it before the pay button is used.
	 */
	private List<GoodsResult> goodsList;
	private List<GoodsResult> rvData;
//	商品支付功能
	private Button payBtn;
	private TextView postageTV;//邮费
	private LinearLayout goods_pay_lin;
	private CheckBox pay_alipay_circle;
	private CheckBox pay_weixinpay_circle;
	private TextView tv_pay_money;

//	收货地址
	private boolean haveaddressFlag = false;
	private Button addressBtn;
	private TextView name;
	private TextView phone;
	private TextView address;
	private LinearLayout address_lin,information_lin;
	private RecyclerView goods_list_rv;
	private CommonAdapter adapter;
	/**
	 * Sent as PayType: "1" for Alipay and "4" for WeChat. getPayLink overwrites it with "8" for
	 * points orders, and payLinkHandler then branches on that value.
	 */
	private String PayType = "1";//默认支付宝 ； 4-微信；

	private MyApplication application;
	private UserInfo userInfo;
	private AreaResult areaResult;
	//	支付总金额
	private double payMoney = 0;
	/**
	 * Total points for the order, summed in loadData; a points-shop order also sends it as both
	 * the order amount and the pay amount.
	 */
	private int payIntegral = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_pay);

		application = MyApplication.getsInstance();
		application.addActivity(this);

		userInfo = new UserInfo(this);

		initView();
		loadData();
		// This second registration puts the screen in the activities collection that payHandler
		// closes with finishAll after Alipay returns.
		MyApplication.getsInstance().addActivity(this, MyApplication.getsInstance().activities);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// An address counts as chosen only if onNewIntent delivered one. Otherwise the flag is
		// cleared here and set again by addresslistHandler once the list request answers, so
		// pressing pay before that reply asks for an address.
		haveaddressFlag = areaResult != null;

		// Pickup mode "2" is delivery to an address and "1" is self pickup, and both need an
		// address; any other value, such as "0", hides the address panels and skips the request.
		if ("1".equals(MyApplication.getIsZiti()) || "2".equals(MyApplication.getIsZiti())) {
//			2为收货地址，1为自提
			address_lin.setVisibility(View.VISIBLE);
			information_lin.setVisibility(View.VISIBLE);
			if (areaResult == null) {
				// Because areaResult stays null until an address arrives through onNewIntent,
				// every resume repeats this request until then.
				getAddressList("0",MyApplication.getIsZiti(),"userAddrPageList");
			}

			// Points-shop orders need no payment method, so the method panel is hidden and the
			// button reads as an exchange.
			if (MyApplication.getIsJifenShop().equals("1")){
				goods_pay_lin.setVisibility(View.GONE);
				payBtn.setText("确定兑换");
			}else {
				goods_pay_lin.setVisibility(View.VISIBLE);
				payBtn.setText("立即支付");
			}
		}else {
			address_lin.setVisibility(View.GONE);
			information_lin.setVisibility(View.GONE);
		}


	}

	private void loadData() {
		double money = 0;

		int Jifen = 0;
		if (getIntent() != null) {
			goodsList = (List<GoodsResult>) getIntent().getSerializableExtra
					("ShopInfoDatas");

			if (goodsList != null) {
				// The first item alone sets the pickup and points flags for the whole order, and
				// onResume, onClick and getPayLink read those flags back.
				GoodsResult goodsResult = goodsList.get(0);
				MyApplication.setIsZiti(goodsResult.getIsActhieving());
				MyApplication.setIsJifenShop(goodsResult.getIsIntegral());
				adapter.getDatas().clear();
				adapter.getDatas().addAll(goodsList);
				adapter.notifyDataSetChanged();
				if (!goodsList.get(0).getIsIntegral().equals("1")) {

					for (int i = 0; i < goodsList.size(); i++) {
						// Each item adds quantity times unit price to the money and quantity times
						// points to the points. For example, "12.50" x2 with "0" points and "3" x1
						// with "10" points, plus postage "5", give money 25 + 3 + 5 = 33.0 and
						// points 10.
						double parseDouble = Double.parseDouble(goodsList.get(i).getPayPrice());
						money += goodsList.get(i).getGoodsbugNum() * parseDouble;

						int parseInt = Integer.parseInt(goodsList.get(i).getIntegral());
						Jifen += goodsList.get(i).getGoodsbugNum() * parseInt;
					}
					// Postage is added once per order, not per item, and only when a postage value
					// is set.
					if (!TextUtils.isEmpty(MyApplication.getPostage())){
						money+= Double.parseDouble(MyApplication.getPostage());

					}
					payMoney = money;
					payIntegral = Jifen;
					// Rounding to two places and converting back to double drops trailing zeros,
					// so the example total shows as "￥33.0+10积分".
					BigDecimal bigDecimal1 = new BigDecimal(payMoney);
					if (Jifen > 0) {
						tv_pay_money.setText("￥" + bigDecimal1.setScale(2, RoundingMode.HALF_UP).doubleValue() + "+" + Jifen + "积分");
					} else {
						tv_pay_money.setText("￥" + bigDecimal1.setScale(2, RoundingMode.HALF_UP).doubleValue());
					}
				} else {

					// Points-only orders ignore PayPrice and postage; for example, "200" points x3
					// gives 600积分.
					for (int i = 0; i < goodsList.size(); i++) {
						int parseInt = Integer.parseInt(goodsList.get(i).getIntegral());
						Jifen += goodsList.get(i).getGoodsbugNum() * parseInt;
					}
					payIntegral = Jifen;
					tv_pay_money.setText(payIntegral + "积分");
				}

			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// An AreaResult that arrives with a new intent is taken here, and onResume runs
		// afterwards, so it marks the address as chosen.
		getAddressInfor(intent);
	}
//	选择完地址后更新地址
	private void getAddressInfor(Intent intent) {
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				areaResult = (AreaResult) bundle.getSerializable("AreaResult");
				address_lin.setVisibility(View.VISIBLE);
				information_lin.setVisibility(View.VISIBLE);
				addressBtn.setText("选择其他收货地址");
				// Name, phone and address go straight into the text views because getPayLink later
				// sends whatever those views show.
				name.setText(areaResult.getUserName());
				phone.setText(areaResult.getPhone());
				address.setText(areaResult.getRegionName()+areaResult.getAddress());
			} else {
				Toast.makeText(this, "传送数据失败", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, "intent为空", Toast.LENGTH_LONG).show();
		}
	}

	private void initView() {

		initTitle(TitleStyle.LEFT, "订单支付");
//		选择收货地址按钮
		addressBtn = (Button) findViewById(R.id.btn_select_address);
//		支付按钮
		payBtn = (Button) findViewById(R.id.btn_pay);

		titleLeftLayout.setOnClickListener(this);

		addressBtn.setOnClickListener(this);
		payBtn.setOnClickListener(this);
//默认地址信息
		name = (TextView) findViewById(R.id.order_name_tv);
		phone = (TextView) findViewById(R.id.order_phone_tv);
		address = (TextView) findViewById(R.id.order_address_tv);

		goods_list_rv = (RecyclerView) findViewById(R.id.goods_list_rv);
		LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager
				.VERTICAL, false);
		goods_list_rv.setLayoutManager(manager);
		
		initAdapter();
		goods_list_rv.setAdapter(adapter);
		
		address_lin = (LinearLayout) findViewById(R.id.ll_address);
		information_lin = (LinearLayout) findViewById(R.id.information_lin);
		goods_pay_lin = (LinearLayout) findViewById(R.id.goods_pay_lin);

		//支付方式 单选框
		pay_alipay_circle = (CheckBox)findViewById(R.id.pay_alipay_circle);
		pay_alipay_circle.setOnClickListener(this);
		pay_weixinpay_circle = (CheckBox)findViewById(R.id.pay_weixinpay_circle);
		pay_weixinpay_circle.setOnClickListener(this);
		tv_pay_money = (TextView)findViewById(R.id.tv_pay_money);
		postageTV = (TextView) findViewById(R.id.tv_postage);
		postageTV.setText("￥"+MyApplication.getPostage());
	}

	private void initAdapter() {
		rvData = new ArrayList<>();
		// rvData is only the initial backing list; loadData replaces its content through getDatas
		// and then refreshes the view.
		adapter = new CommonAdapter<GoodsResult>(this,
				R.layout.item_pay_order, rvData) {
			@Override
			protected void convert(ViewHolder holder,
			                       GoodsResult goodsResult,
			                       int position) {

				ImageView imageView = holder.getView(R.id.niv_goods);
				Glide.with(mContext)
						.load(DataConvertUtils.StringIsNullConvert
								(goodsResult.getGoodsImg(), ""))
						.placeholder(R.mipmap.bg_default)
						.error(R.mipmap.bg_default)
						.into(imageView);
				holder.setText(R.id.tv_goods_name, goodsResult.getGoodsName());
				// A points item shows only its points. A money item shows its price, and its
				// points are appended when they convert, with a default of 0, to more than 0.
				if (goodsResult.getIsIntegral().equals("1")) {
					holder.setText(R.id.tv_goods_price, goodsResult.getIntegral()+ "积分");
				}else {
					if (DataConvertUtils.IntIsNullConvert(goodsResult.getIntegral(), 0) > 0) {
						holder.setText(R.id.tv_goods_price, "￥" + goodsResult.getPayPrice() + "+" + goodsResult.getIntegral() + "积分");
					} else {
						holder.setText(R.id.tv_goods_price, "￥" + goodsResult.getPayPrice());
					}
				}
				holder.setText(R.id.tv_goods_num, "数量：" + goodsResult
						.getGoodsbugNum());

			}
		};
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {

			case R.id.btn_pay://订单支付按钮

				// Only pickup mode "0" can pay without an address; modes "1" and "2" need
				// haveaddressFlag, which is set by a picked address or a listed one.
				if ("0".equals(MyApplication.getIsZiti())){
					disposePay();
				}else {
					if (haveaddressFlag) {
						disposePay();
					} else {
						Toast.makeText(mContext, "请添加地址", Toast.LENGTH_SHORT).show();
					}
				}
				break;

			case R.id.btn_select_address://选择地址按钮
				dispatchSelectAddress();

				break;

			case R.id.pay_alipay_circle:
				PayType = "1";
				// PayType changes only through these two clicks and through the points branch of
				// getPayLink.
				SetCheckBoxUtils.checkboxSingleChoose(pay_alipay_circle,pay_weixinpay_circle,1);
				break;

			case R.id.pay_weixinpay_circle:
				PayType ="4";
				SetCheckBoxUtils.checkboxSingleChoose(pay_alipay_circle,pay_weixinpay_circle,2);
				break;


			default:

				break;
		}

	}
	// 用户地址分页列表
	private void getAddressList(String fid, String ziti, String flag) {
		// Requests page 1, with at most 10 addresses, of the given pickup type. Flag
		// "userAddrPageList" asks for the list and "userAddrDefault" asks for the default address,
		// and both answers go to addresslistHandler.
		HashMap<String, Object> paramMap = new HashMap<>();
		paramMap.put("FId", fid);
		paramMap.put("UserCode", userInfo.getUserCode());
		paramMap.put("Flag", flag);
		paramMap.put("IsAchiev", ziti);
		paramMap.put("PageIndex", "1");
		paramMap.put("PageSize", "10");
		String jsonParam = Utils
				.hashMapToJson(paramMap);
		MyLog.i("SelectAddressActivity", "addresslist1:" + jsonParam);

		new HttpClient(this, addresslistHandler, NetConfig.RequestType
				.Get_ADDRESS, jsonParam, true)
				.getRequestToArrayNew();
	}

	private Handler addresslistHandler = new MyHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A what of 0 is a successful reply, whose page bean is parsed from ResponseParser's
			// ResultJson; a what of -1 shows the server message.
			if (msg != null && !"".equals(msg.obj)) {
				switch (msg.what) {
					case 0:
						String result = ResponseParser.getResultJson();
						Gson gson1 = new Gson();
						BasePageResultBean<ArrayList<AreaResult>> bean = gson1.fromJson(
								result, new
                                TypeToken<BasePageResultBean<ArrayList<AreaResult>>>() {
                                }.getType());
						if ("2".equals(MyApplication.getIsZiti()) || "1".equals(MyApplication.getIsZiti())) {
							// A total of 0 with the flag still set can only follow a
							// default-address request, which runs after a list of several
							// addresses has set the flag. In that case the prompt asks the user to
							// set a default instead of adding an address.
							if (bean.total == 0) {
								if (haveaddressFlag) {
									haveaddressFlag = false;
									addressBtn.setText("请设置您的默认地址");
									address_lin.setVisibility(View.VISIBLE);
									information_lin.setVisibility(View.GONE);
								} else {
									// This exact text later makes dispatchSelectAddress open an
									// add-address screen rather than the picker.
									addressBtn.setText("请添加新地址");
									address_lin.setVisibility(View.VISIBLE);
									information_lin.setVisibility(View.GONE);
								}

							} else {
								haveaddressFlag = true;
								// A single address is shown only if it is marked default. With
								// several, the flag stays set and a second request asks for the
								// default one, whose answer comes back into this handler.
								if (bean.total == 1) {
									if ("1".equals(bean.data.get(0).getIsDefault())) {
										addressBtn.setText("选择其他收货地址");
										address_lin.setVisibility(View.VISIBLE);
										information_lin.setVisibility(View.VISIBLE);
										name.setText(bean.data.get(0).getUserName());
										phone.setText(bean.data.get(0).getPhone());
										address.setText(bean.data.get(0).getRegionName() + bean.data.get(0).getAddress());
									} else {
										haveaddressFlag = false;
										addressBtn.setText("请设置您的默认地址");
										address_lin.setVisibility(View.VISIBLE);
										information_lin.setVisibility(View.GONE);
									}
								} else {
//							获取默认地址
									getAddressList("0", MyApplication.getIsZiti(), "userAddrDefault");
								}
							}
						}else {
							address_lin.setVisibility(View.GONE);
							information_lin.setVisibility(View.GONE);
						}
						break;
                    case -1:
                        Toast.makeText(GoodsPayActivity.this, ResponseParser.getMessage(), Toast.LENGTH_LONG).show();
                        break;
                }
            }
        }
    };

//    支付
	private void disposePay() {
		// Builds the comma-joined IDs, so IDs 5, 8 and 9 give "5,8,9", and one GoodsMsg with ID
		// and quantity per item, both in list order.
		String goodsId = "";
        List<GoodsMsg> goodsMsgListData = new ArrayList<>();
		for (int i = 0; i < goodsList.size(); i++) {
			GoodsMsg goodsMsg = new GoodsMsg();
			if (i == 0) {
				goodsId = goodsList.get(0).getID();
			} else {
				goodsId = goodsId + "," + goodsList.get(i).getID();
			}
			
			goodsMsg.setID(goodsList.get(i).getID());
			goodsMsg.setGoodNum("" + goodsList.get(i).getGoodsbugNum());
			goodsMsgListData.add(goodsMsg);
			
		}
		getPayLink(goodsId, goodsMsgListData);
		
	}
	//获取支付链接
	private void getPayLink(String goodsIds, List<GoodsMsg> goodsMsg) {
		
		// Besides the company and user fields, the request carries the order amount, the pay type,
		// contact text from the views, the joined goods IDs and the GoodsMsg list as JSON in
		// JsonModel.
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("CompanyID", userInfo.getCompanyID());
		paramMap.put("CompanyName", userInfo.getCompanyName());
		paramMap.put("CRNO", "");
		paramMap.put("UserCode", userInfo.getUserCode());
		//支付类型赋值
		if (!MyApplication.getIsJifenShop().equals("1")){
			//		商品总价
			paramMap.put("OrderMoney", payMoney);
			paramMap.put("PayMoney", payMoney);
			paramMap.put("PayType", PayType);
		}else {
			//		商品总价
			paramMap.put("OrderMoney", payIntegral);
			paramMap.put("PayMoney", payIntegral);
			// Points orders send payIntegral as both amounts and store "8" in the field itself, so
			// payLinkHandler later takes the points branch.
			paramMap.put("PayType", PayType = "8");
		}

		paramMap.put("Platform", "1");
		
		// These fields come from the text views, so in pickup mode "0", where the address panels
		// are hidden, they send whatever text the views hold.
		paramMap.put("LoginName", name.getText().toString());
		paramMap.put("Phone", phone.getText().toString());
		
		paramMap.put("Address", address.getText().toString());
//		所有商品的ID
		paramMap.put("TargetID", goodsIds);
		paramMap.put("JsonModel", new Gson().toJson(goodsMsg));
		String jsonParam = Utils.hashMapToJson(paramMap);
		MyLog.i("SelectAddressActivity", "getPayLink:" + jsonParam);
		
		new HttpClient(this, payLinkHandler,
				NetConfig.RequestType.SHOPPAY + "&timestamp=" + Utils
						.getTimeTamp(),
				jsonParam).getRequestToArray();
	}
	private Handler payLinkHandler = new MyHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null && !"".equals(msg.obj)) {
				ResponseParser rp = null;
				try {
					rp = (ResponseParser) msg.obj;
				} catch (Exception e) {
					e.printStackTrace();
				}
				switch (msg.what) {
					case 0:
						// Only the part of ResultJson before the first separator is passed to the
						// payment helpers.
						String result = rp.getJsonString("ResultJson");
						MyLog.d("支付回调地址 ===", result);
						// Alipay results come back through payHandler with a what of 1; WeChat and
						// points orders do not use payHandler.
						if (PayType.equals("1")) {
							// 支付宝
							PayUtils.goaliPay(GoodsPayActivity.this,  result.split("∮§")[0],
									payHandler, 1);
						}else if (PayType.equals("4")){
							//微信
							//跳回
							MyApplication.setWeiPayGotoActivity("商城支付");
							PayUtils.weiPay(GoodsPayActivity.this, result
									.split("∮§")[0]);
						}else if (PayType.equals("8")){
							Toast.makeText(GoodsPayActivity.this, "积分支付成功！", Toast.LENGTH_SHORT).show();
						}
						// The Realm cart entries are removed as soon as the server answers, for
						// every pay type and before the payment outcome is known.
						for (int i = 0; i < goodsList.size(); i++){
							deleteRealmShopData(goodsList.get(i));
						}
						break;
                    case -1:
                        Toast.makeText(GoodsPayActivity.this, ResponseParser.getMessage(), Toast.LENGTH_LONG).show();
                        break;
                }
            }
        }
    };
//    支付结果回调
	Handler payHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
//                支付宝支付结果
				PayResult alipayResult = new PayResult((String) msg.obj);
				String resultStatus = alipayResult.getResultStatus();
				// "9000" is Alipay's success status. Both outcomes open OrderNewActivity and close
				// every activity in the tracked collection, and they differ only in the toast.
				if (TextUtils.equals(resultStatus, "9000")) {
//                   支付成功
					Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(GoodsPayActivity.this, OrderNewActivity.class));
					MyApplication.getsInstance().finishAll(MyApplication.getsInstance().activities);
				} else {
//                    支付失败
					Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
					startActivity(new Intent(GoodsPayActivity.this, OrderNewActivity.class));
					MyApplication.getsInstance().finishAll(MyApplication.getsInstance().activities);
				}
				break;
			default:
				break;

			}
		}
	};



	private void dispatchSelectAddress() {

		// The button text set by addresslistHandler decides the route. With no addresses it opens
		// the delivery or pickup add screen, chosen by mode; otherwise it opens the picker.
		if ("请添加新地址".equals(addressBtn.getText())) {
			if ("2".equals(MyApplication.getIsZiti())){
				Intent intent = new Intent(this, AddAddressActivity.class);
				startActivity(intent);
			}else if ("1".equals(MyApplication.getIsZiti())){
				Intent intent = new Intent(this, AddZitiAddressActivity.class);
				startActivity(intent);
			}

		} else {
			Intent intent = new Intent(this, SelectAddressActivity.class);
			startActivity(intent);
		}
	}
	private void deleteRealmShopData(GoodsResult shopInfo) {
		Realm mRealm = Realm.getDefaultInstance();
		RealmQuery<GoodsResult> query = mRealm
				.where(GoodsResult.class);
		// Cart rows are matched by goods name, not ID, and are deleted only when exactly one row
		// matches; zero or several matches leave the cart unchanged.
		query.equalTo("GoodsName",shopInfo.getGoodsName());
		RealmResults<GoodsResult> rbResults = query.findAll();

		if (rbResults.size()==1) {
			// Realm allows deletion only inside a write transaction, which is committed right
			// after.
			mRealm.beginTransaction();
			//要删除的数据
			GoodsResult aShopInfo=rbResults.get(0);
			//删除数据
			aShopInfo.deleteFromRealm();
			//提交事务，这样才能真正从数据库中删除数据
			mRealm.commitTransaction();
		}
		// Each call opens its own default instance and closes it here, including when nothing
		// matched.
		mRealm.close();
	}
}
