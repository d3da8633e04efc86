/*
 * Lets the user enter a name, phone and detail address, pick a province, city and district from
 * one shared popup list, and send the result to the server as a new or edited address. onCreate
 * measures the screen, binds the views and builds the popup and its adapter. loadData then
 * requests the top-level regions and, when an AreaResult extra is present, fills the form for
 * editing. Each picker row asks getAddress for the children of the chosen parent, mHandler swaps
 * the popup list for the reply, and the item click listener stores the chosen ID for its level and
 * clears every level below it. Saving checks the fields, sends them through addAddress, and
 * addHandler opens SelectAddressActivity on success.
 */
package com.calridex.cultivatemasses.main.mall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.PhoneUtil;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.mall.model.AreaResult;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 添加、修改地址页面
 */

public class AddAddressActivity extends BaseActivity {
    private EditText name_et, phone_et, detailsAddress_et;
    private RelativeLayout province_rl, city_rl, regions_rl;
    private TextView province_tv, city_tv, regions_tv,address_tv;//省、市、县、详细地址
    private Button saveAddress;
    private View regionPopView;
    private PopupWindow regionPW;
    private RecyclerView region_list_rv;
    private List<AreaResult> areaList;
    private CommonAdapter popAdapter;
    private UserInfo userInfo;
    /**
     * These are click counters for the picker rows. An odd value opens the popup on the next click
     * and an even value dismisses it, and each click on an enabled row adds one. Closing the popup
     * by choosing an item or by an outside touch makes them odd again.
     */
    private int province_num = 1, city_num = 1, regions_num = 1;// 标记选择器状态
    /**
     * Chosen IDs per level. Each is reset to "999" whenever a level above it changes; while
     * province_id or city_id holds "999" the row below ignores clicks, and while regions_id holds
     * it saving is refused.
     */
    private String province_id = "999", city_id = "999", regions_id = "999";
    /**
     * Set only when a district is picked or when editing, and emptied whenever the province or
     * city changes, so saving is refused until a district is chosen again.
     */
    private String fullName = "";//地址
    /**
     * Sent as "ID" on save; it stays "0" unless the edit bundle supplies one.
     */
    private String ID = "0";
    private MyApplication application;
    private AreaResult areaResult;
    public Context context;
    /**
     * Used only to defer the counter repair in the popup's dismiss listener.
     */
    private Handler mhander = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        userInfo = new UserInfo(this);
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        display = manager.getDefaultDisplay();
        // The width is kept so showPopWindows can size the popup later.
        widthPixels = display.getWidth();
        heightPixels = display.getHeight();
        application = MyApplication.getsInstance();
        application.addActivity(this);
        initView();
        initPopWindow();
        loadData();
    }
    private void loadData() {
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            // The top-level list is requested before the bundle check, in both add and edit mode,
            // so the first province click can show the popup without a new request.
            getAddress("one", "0");
            if(bundle != null) {
                // Edit mode expects an AreaResult under the key "AreaResult". regions_id and
                // fullName come from it, so an unchanged edit passes the save check. province_id
                // and city_id stay "999", so the city and district rows do nothing until a
                // province is picked.
                areaResult = (AreaResult) bundle.getSerializable("AreaResult");
                initTitle(TitleStyle.LEFT, "修改地址");
                name_et.setText(areaResult.getUserName());
                phone_et.setText(areaResult.getPhone());
                detailsAddress_et.setText(areaResult.getAddress());
                fullName = areaResult.getRegionName();
                regions_id = areaResult.getRegionId();
                ID = areaResult.getID();
                address_tv.setText(fullName);
            }
        } else {
            Toast.makeText(this, "传送数据失败", Toast.LENGTH_LONG).show();
        }
    }
    private void initView() {
        initTitle(TitleStyle.LEFT, "添加新地址");
        titleLeftLayout.setOnClickListener(this);
        name_et = (EditText) findViewById(R.id.et_name);
        phone_et = (EditText) findViewById(R.id.et_phone);
        detailsAddress_et = (EditText) findViewById(R.id.et_address_detail);

        province_rl = (RelativeLayout) findViewById(R.id.address_province_rl);
        city_rl = (RelativeLayout) findViewById(R.id.address_city_rl);
        regions_rl = (RelativeLayout) findViewById(R.id.address_regions_rl);

        province_tv = (TextView) findViewById(R.id.address_province_tv);
        city_tv = (TextView) findViewById(R.id.address_city_tv);
        regions_tv = (TextView) findViewById(R.id.address_regions_tv);
        address_tv = (TextView) findViewById(R.id.tv_address);
        province_rl.setOnClickListener(this);
        city_rl.setOnClickListener(this);
        regions_rl.setOnClickListener(this);
        saveAddress = (Button) findViewById(R.id.btn_save_address);
        saveAddress.setOnClickListener(this);
    }
    /**
     * 以下地址选择器
     */
    private void initPopWindow() {
        // The popup view is inflated once and reused for all three rows; only the adapter's data
        // changes between them.
        regionPopView = LayoutInflater.from(this).inflate(R.layout.pop_region_list_select, null);
        region_list_rv = (RecyclerView) regionPopView.findViewById(R.id.region_list_recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        region_list_rv.setLayoutManager(layoutManager);
        initPopAdapter();
        region_list_rv.setAdapter(popAdapter);
    }

    private void initPopAdapter() {
        areaList = new ArrayList<>();
        // The adapter is built over areaList, and mHandler later clears and refills that same list
        // through getDatas.
        popAdapter = new CommonAdapter<AreaResult>(this, R.layout.item_region_recyclerview, areaList) {
            @Override
            protected void convert(ViewHolder holder, AreaResult regionItemEntity, int position) {
                holder.setText(R.id.region_item_text, regionItemEntity.getName());
            }
        };
        popAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, Object data, int position) {
                AreaResult areaResult = (AreaResult) data;
                // Hieraechy "0" or "1" is handled as a province, "2" as a city, and any other
                // value as a district. Picking the ID that is already selected changes nothing.
                if ("1".equals(areaResult.getHieraechy()) || ("0".equals(areaResult.getHieraechy()))) {
                    if (!province_id.equals(areaResult.getID())) {
                        province_id = areaResult.getID();
                        // Example: after a full address is chosen, picking a different province
                        // puts city_id and regions_id back to "999" and empties fullName, so save
                        // shows 请选择所在地区 until a new city and district are picked.
                        city_id = "999";
                        regions_id = "999";
                        province_tv.setText(areaResult.getName());
                        city_tv.setText("请选择");
                        regions_tv.setText("请选择");
                        fullName = "";
                        address_tv.setText(fullName);
                    }
                } else if ("2".equals(areaResult.getHieraechy())) {
                    if (!city_id.equals(areaResult.getID())) {
                        city_id = areaResult.getID();
                        regions_id = "999";
                        city_tv.setText(areaResult.getName());
                        regions_tv.setText("请选择");
                        fullName = "";
                        address_tv.setText(fullName);
                    }
                }else {
                    if (!regions_id.equals(areaResult.getID())) {
                        regions_id = areaResult.getID();
                        regions_tv.setText(areaResult.getName());
                        fullName = areaResult.getFullName();
                        address_tv.setText(fullName);
                    }
                }
                // Dismissing runs the dismiss listener, which makes the counters odd again so the
                // next click on any row opens the popup.
                regionPW.dismiss();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, Object o, int position) {
                return false;
            }
        });
    }

    private void showPopWindows(final View v) {
        if (regionPW == null) {
            // Created lazily on the first show as a square a third of the screen width wide. It is
            // not focusable, so the form keeps input while it is open.
            regionPW = new PopupWindow(regionPopView, widthPixels / 3, widthPixels / 3);
            regionPW.setBackgroundDrawable(getResources().getDrawable(R.mipmap.pop_bg));
            regionPW.setOutsideTouchable(true);
            regionPW.setFocusable(false);
            regionPW.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // The repair is posted rather than run at once. Trace: the popup is open from
                    // the province row, so province_num is 2. A click on that row calls dismiss
                    // and then onClick adds one, giving 3, and the posted check then finds 3 odd
                    // and leaves it. Run synchronously, it would give 3 and then 4, and the next
                    // click would dismiss instead of open.
                    mhander.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (province_num % 2 == 0) province_num++;
                            if (city_num % 2 == 0) city_num++;
                            if (regions_num % 2 == 0) regions_num++;
                        }
                    },0);
                }
            });
        }
        // Anchored below whichever row was clicked, so the one popup appears under the province,
        // city or district row.
        regionPW.showAsDropDown(v);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.address_province_rl://省
                if (province_num % 2 != 0) {
                    // province_num starts at 1, so the first click shows the list loaded by
                    // loadData. A later odd value such as 3 requests the provinces again, because
                    // the shared list may now hold cities or districts.
                    if (province_num != 1) {
                        getAddress("one", "0");
                    }
                    showPopWindows(v);
                } else {
                    regionPW.dismiss();
                }
                province_num++;
                break;
            case R.id.address_city_rl://市
                // With no province chosen, the click neither opens the popup nor advances
                // city_num. A province_id of "-1" blocks it the same way.
                if ("999".equals(province_id) || "-1".equals(province_id)) {

                } else {
                    if (city_num % 2 != 0) {
                        // The request is asynchronous, so the popup shows the previous list until
                        // mHandler replaces it.
                        getAddress("two", province_id);
                        showPopWindows(v);
                    } else {
                        regionPW.dismiss();
                    }
                    city_num++;
                }
                break;
            case R.id.address_regions_rl://区
                // The district row stays inert until a city has been chosen.
                if ("999".equals(city_id)) {

                } else {
                    if (regions_num % 2 != 0) {
                        getAddress("three", city_id );
                        showPopWindows(v);
                    } else {
                        regionPW.dismiss();
                    }
                    regions_num++;
                }
                break;
            case R.id.btn_save_address://保存
                String name_str = name_et.getText().toString().trim();
                String phone_str = phone_et.getText().toString().trim();
                String detailsAddress_str = detailsAddress_et.getText().toString().trim();
                // The checks run in order and only the first failure is shown. The phone format is
                // checked only after all three fields are non-empty, and the region is checked
                // last.
                if ("".equals(name_str)) {
                    Toast.makeText(this, "姓名不能为空", Toast.LENGTH_LONG).show();
                } else if ("".equals(phone_str)) {
                    Toast.makeText(this, "电话不能为空", Toast.LENGTH_LONG).show();
                } else if ("".equals(detailsAddress_str)) {
                    Toast.makeText(this, "详细地址不能为空", Toast.LENGTH_LONG).show();
                } else if (!PhoneUtil.isMobileNO(phone_str)) {
                    Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
                } else if ("999".equals(regions_id)|| "".equals(fullName)) {
                    Toast.makeText(this, "请选择所在地区", Toast.LENGTH_LONG).show();
                } else {
                    HashMap<String, String> map = new HashMap<>();
                    // ID is "0" for a new address, or the edited address's ID. RegionName carries
                    // the full name from the chosen district or from the edit bundle.
                    map.put("ID", ID);
                    map.put("UserCode", userInfo.getUserCode());
                    map.put("UserName", name_str);
                    map.put("IsAchieving", MyApplication.getIsZiti());
                    map.put("Phone", phone_str);
                    map.put("Address", detailsAddress_str);
                    map.put("RegionId", regions_id);
                    map.put("RegionName", fullName);
                    String param = Utils.hashMapToJson(map);
                    addAddress(param);
                }
                break;
        }
    }

    private Handler mHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages whose obj is an empty string are ignored. what 0 means the region list
            // arrived, and -1 shows the server message.
            if (msg != null && !"".equals(msg.obj)) {
                switch (msg.what) {
                    case 0:
                        // The region list is read from ResponseParser, not from the message, and
                        // parsed as a JSON array of AreaResult.
                        String res = ResponseParser.getResultJson();
                        Gson gson = new Gson();
                        List<AreaResult> region = gson.fromJson(res, new TypeToken<List<AreaResult>>() {
                        }.getType());
                        // Clearing and refilling in place keeps the adapter bound to the same list
                        // object.
                        popAdapter.getDatas().clear();
                        popAdapter.getDatas().addAll(region);
                        popAdapter.notifyDataSetChanged();
                        break;
                    case -1:
                        Toast.makeText(AddAddressActivity.this, ResponseParser.getMessage(), Toast.LENGTH_LONG).show();
                        break;
                }
            }
        }
    };

    private void getAddress(String level, String id) {
        HashMap<String, String> map = new HashMap<>();
        // "one" ignores id and asks for FId "0" at Hieraechy "1". "two" asks for the children of
        // id at Hieraechy "2". Any other level string asks for the children of id at Hieraechy
        // "3".
        if ("one".equals(level)) {
            map.put("FId", "0");
            map.put("Hieraechy", "1");
        } else if ("two".equals(level)) {
            map.put("FId", id);
            map.put("Hieraechy", "2");
        } else {
            map.put("FId", id);
            map.put("Hieraechy", "3");
        }
        String json = Utils.hashMapToJson(map);
        MyLog.i("AddAddressActivity", "request:" + json);
        // Replies go to mHandler, which replaces the popup list.
        HttpClient client = new HttpClient(this, mHandler, NetConfig.RequestType.ADDRESS_SHQ, json, true);
        client.getRequestToArrayNew();
    }

    private Handler addHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null && !"".equals(msg.obj)) {
                switch (msg.what) {
                    case 0:
                        String res = ResponseParser.getMessage();
                        Toast.makeText(AddAddressActivity.this, res, Toast.LENGTH_LONG).show();
                        // On success this opens SelectAddressActivity and finishes, so going back
                        // does not return to the filled form.
                        startActivity(new Intent(AddAddressActivity.this, SelectAddressActivity.class));
                        finish();
                        break;
                    case -1:
                        Toast.makeText(AddAddressActivity.this, ResponseParser.getMessage(), Toast.LENGTH_LONG).show();
                        break;
                }
            }
        }
    };

    private void addAddress(String json) {
        MyLog.i("AddAddressActivity", "addrequest:" + json);
        titleLeftLayout.setOnClickListener(this);
        // Replies go to addHandler rather than mHandler, so a save result never touches the region
        // list.
        HttpClient client = new HttpClient(this, addHandler, NetConfig.RequestType.ADD_ADDRESS, json, true);
        client.getRequestToArrayNew();
    }

    /**
     * 弹出框
     **/
    public int widthPixels;
    public int heightPixels;
    public Display display = null;
}
