/*
 * Builds a form that saves an address chosen level by level: province, city, region, then an
 * address entry under the chosen region. onCreate builds the views and one shared popup list, then
 * loadData requests the top-level areas and, when extras hold an AreaResult, fills the form for
 * editing. Each of the four rows opens or closes the same PopupWindow and refills its adapter
 * through mHandler or addZitiHandler. A pick in the list sets the id for that level and resets the
 * levels below it. Save checks the fields and posts them through addHandler, which on success
 * opens SelectAddressActivity and finishes.
 */
package com.calridex.cultivatemasses.main.mall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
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
import com.calridex.cultivatemasses.common.Http.bean.BasePageResultBean;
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
 * @description 添加自提地址界面
 */

public class AddZitiAddressActivity extends BaseActivity {

    private EditText name_et;
    private EditText phone_et;
    private EditText detailsAddress_et;

    private RelativeLayout province_rl;
    private RelativeLayout city_rl;
    private RelativeLayout regions_rl;
    private TextView province_tv;
    private TextView city_tv;
    private TextView regions_tv;
    private TextView address_tv;

    private Button saveAddress;

    private UserInfo userInfo;
    /**
     * Click counters, one per row: an odd value means the next tap on that row opens the popup,
     * and an even value means it closes it. Each tap on an enabled row adds one.
     */
    private int province_num = 1;
    private int city_num = 1;
    private int regions_num = 1;
    private int details_num = 1;

    /**
     * "999" marks a level with nothing chosen. It gates the city, region and detail rows and the
     * final save check, and it is restored whenever a higher level changes.
     */
    private String province_id = "999";
    private String city_id = "999";
    private String regions_id = "999";
    /**
     * Sent as RegionName. It is set only by a region-level pick or by the edited item, and is
     * cleared when the province or city changes.
     */
    private String fullName = "";
    /**
     * "0" is sent when adding; when editing, it is replaced by the edited item's ID.
     */
    private String ID = "0";

    public Context context;
    public int widthPixels;
    public int heightPixels;
    private PopupWindow regionPW;

    private View regionPopView;
    private RecyclerView region_list_rv;
    /**
     * Backing list of popAdapter. Every response handler clears it and refills it through
     * getDatas(), so all four levels share one list and it shows whatever loaded last.
     */
    private List<AreaResult> areaList;
    private AreaResult areaResult;
    private CommonAdapter popAdapter;
    public Display display = null;
    private MyApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);

        userInfo = new UserInfo(this);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        // Only the width is used later, to size the popup to one third of the screen width on each
        // side.
        widthPixels = display.getWidth();
        heightPixels = display.getHeight();
        application=MyApplication.getsInstance();
        application.addActivity(this);
        initView();
        initPopWindow();

        loadData();
    }

    private void loadData() {

        if (getIntent()!=null){
            Bundle bundle=getIntent().getExtras();

            // Requested before the bundle check so the top-level list is already loaded; the first
            // province tap (counter 1) skips its own fetch and relies on this.
            getAddress("one", "0");

            if (bundle != null) {
                // Edit mode expects the extras to carry an "AreaResult" entry. Only the region id
                // and full name are restored; province_id and city_id stay "999", so save works
                // without re-picking, but the city row stays blocked until a province is picked
                // again.
                areaResult= (AreaResult) bundle.getSerializable("AreaResult");
                // Overrides the "add" title because initView has already run.
                initTitle(TitleStyle.LEFT, "修改地址");
                name_et.setText(areaResult.getUserName());
                phone_et.setText(areaResult.getPhone());
                detailsAddress_et.setText(areaResult.getAddress());
                fullName = areaResult.getRegionName();
                regions_id = areaResult.getRegionId();
                ID = areaResult.getID();
                address_tv.setText(fullName);
            }
        }else {
            Toast.makeText(this,"传送数据失败",Toast.LENGTH_LONG).show();
        }

    }

    /**
     * 初始化页面控件
     */
    private void initView() {
        initTitle(TitleStyle.LEFT, "添加新地址");
        titleLeftLayout.setOnClickListener(this);

        name_et = (EditText) findViewById(R.id.et_name);
        phone_et = (EditText) findViewById(R.id.et_phone);
        detailsAddress_et = (EditText) findViewById(R.id.et_address_detail);
        // The placeholder text doubles as the "nothing picked" marker that save checks for.
        // TYPE_NULL keeps the keyboard from opening, so the field acts only as a tap target for
        // the popup.
        detailsAddress_et.setText("请选择详细地址");
        detailsAddress_et.setInputType(InputType.TYPE_NULL);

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
        detailsAddress_et.setOnClickListener(this);

        saveAddress = (Button) findViewById(R.id.btn_save_address);
        saveAddress.setOnClickListener(this);

    }

    /**
     * 地区列表pop数据适配初始化
     */
    private void initPopWindow() {
        regionPopView = LayoutInflater.from(this).inflate(R.layout.pop_region_list_select, null);
        region_list_rv = (RecyclerView) regionPopView.findViewById(R.id.region_list_recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        region_list_rv.setLayoutManager(manager);
        initPopAdapter();

        region_list_rv.setAdapter(popAdapter);
    }

    /**
     * 地区列表RecyclerView适配器数据设置
     */
    private void initPopAdapter() {

        areaList = new ArrayList<>();

        // Area items show their name. Address-level items may have no name, so the row falls back
        // to the address text.
        popAdapter = new CommonAdapter<AreaResult>(this, R.layout.item_region_recyclerview, areaList) {
            @Override
            protected void convert(ViewHolder holder, AreaResult regionItemEntity, int position) {
                if (regionItemEntity.getName() != null) {
                    holder.setText(R.id.region_item_text, regionItemEntity.getName());
                } else {
                    holder.setText(R.id.region_item_text, regionItemEntity.getAddress());
                }
            }
        };

        popAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, Object data, int position) {
                AreaResult areaResult = (AreaResult) data;
                // "0" and "1" are both treated as province level. Picking the already selected id
                // changes nothing. A new province resets city and region to "999", clears
                // fullName, and puts back the detail placeholder.
                if ("1".equals(areaResult.getHieraechy()) || "0".equals(areaResult.getHieraechy())) { //判断是省市区
                    if (!province_id.equals(areaResult.getID())) {
                        province_id = areaResult.getID();
                        city_id = "999";
                        regions_id = "999";
                        province_tv.setText(areaResult.getName());
                        city_tv.setText("请选择");
                        regions_tv.setText("请选择");
                        fullName = "";
                        detailsAddress_et.setText("请选择详细地址");
                        address_tv.setText(fullName);
                    }
                } else if ("2".equals(areaResult.getHieraechy())) {
                    // A new city keeps the province and resets only the region and the detail
                    // field.
                    if (!city_id.equals(areaResult.getID())) {
                        city_id = areaResult.getID();
                        regions_id = "999";
                        city_tv.setText(areaResult.getName());
                        regions_tv.setText("请选择");
                        fullName = "";
                        detailsAddress_et.setText("请选择详细地址");
                        address_tv.setText(fullName);
                    }
                } else if ("3".equals(areaResult.getHieraechy())) {
                    if (!regions_id.equals(areaResult.getID())) {
                        regions_id = areaResult.getID();
                        regions_tv.setText(areaResult.getName());
                        // Only a region pick sets fullName, and it takes the item's full name
                        // rather than its short name.
                        fullName = areaResult.getFullName();
                        detailsAddress_et.setText("请选择详细地址");
                        address_tv.setText(fullName);
                    }
                } else {
                    // Any other level is an address entry from getZitiAddress. Its address becomes
                    // the detail text that save sends.
                    detailsAddress_et.setText(areaResult.getAddress());
                }
               // Every pick closes the popup and advances any even row counter, so the next tap opens it.
               if (province_num % 2 == 0) province_num++;
               if (city_num % 2 == 0) city_num++;
               if (regions_num % 2 == 0) regions_num++;
               if (details_num % 2 == 0) details_num++;
               // Example: the province row at 1 opens on tap and becomes 2; a pick here turns it
               // into 3, so the next province tap opens the popup rather than closing it.
               regionPW.dismiss();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, Object data, int position) {
                return false;
            }
        });
    }

    /**
     * 展示popwindows
     *
     * @param v
     */
    private void showPopWindows(View v) {
        // Created lazily on first show and then reused by every row. showAsDropDown anchors it
        // under whichever row was tapped.
        if (regionPW==null){
            regionPW = new PopupWindow(regionPopView, widthPixels / 3, widthPixels / 3);
            regionPW.setBackgroundDrawable(getResources().getDrawable(R.mipmap.pop_bg));
            regionPW.setOutsideTouchable(true);
            regionPW.setFocusable(false);
            regionPW.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mhander.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                        }
                    }, 0);
                }
            });
        }
        regionPW.showAsDropDown(v);
    }

    /**
     * Used only by the dismiss listener above.
     */
    private Handler mhander = new Handler();

    /**
     * 所有点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.address_province_rl:
                // Example: the first tap (1) opens without a fetch and makes the counter 2. The
                // second tap (2) dismisses and makes it 3. The third tap (3) requests the top
                // level again and opens.
                if (province_num % 2 != 0) {
                    if (province_num != 1) {
                        getAddress("one", "0");
                    }
                    showPopWindows(v);
                } else {
                    regionPW.dismiss();
                }
                province_num++;
                break;
            case R.id.address_city_rl:
                // The city row does nothing, and its counter does not move, until a province is
                // chosen; "-1" is also treated as not chosen.
                if (!"999".equals(province_id) && !"-1".equals(province_id)) {
                    if (city_num % 2 != 0) {
                        // The list for the chosen province is requested before the popup is shown;
                        // when it arrives, mHandler swaps it into the shared adapter.
                        getAddress("two", province_id);
                        showPopWindows(v);
                    } else {
                        regionPW.dismiss();
                    }
                    city_num++;
                }
                break;
            case R.id.address_regions_rl:
                if (!"999".equals(city_id)) {
                    if (regions_num % 2 != 0) {
                        getAddress("three", city_id);
                        showPopWindows(v);
                    } else {
                        regionPW.dismiss();
                    }
                    regions_num++;
                }
                break;
            case R.id.et_address_detail:
                // Address entries load only once a region is chosen. getZitiAddress asks for the
                // first page of 10.
                if (!"999".equals(regions_id)) {
                    if (details_num % 2 != 0) {
                        getZitiAddress(regions_id);
                        showPopWindows(v);
                    } else {
                        regionPW.dismiss();
                    }
                    details_num++;
                }
                break;
            case R.id.btn_save_address:

                // The checks run in this order: name, phone, detail picked, phone format, region
                // chosen. The first one that fails shows a toast and stops the save.
                String name_str = name_et.getText().toString().trim();
                String phone_str = phone_et.getText().toString().trim();
                String detailsAddress_str = detailsAddress_et.getText().toString().trim();

                if ("".equals(name_str)) {
                    Toast.makeText(this, "姓名不能为空", Toast.LENGTH_LONG).show();
                    return;
                }

                if ("".equals(phone_str)) {
                    Toast.makeText(this, "电话不能为空", Toast.LENGTH_LONG).show();
                    return;
                }

                if("请选择详细地址".equals(detailsAddress_str)){
                    Toast.makeText(this, "请选择详细地址", Toast.LENGTH_LONG).show();
                    return;
                }

                if (!PhoneUtil.isMobileNO(phone_str)) {
                    Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
                    return;
                }

                if ("999".equals(regions_id)) {
                    Toast.makeText(this, "请选择所在地区", Toast.LENGTH_LONG).show();
                    return;
                }

                // All values are strings. IsAchieving is always "1", and RegionName carries
                // fullName, which can still be empty if the region came from a path that did not
                // set it.
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("ID", ID);
                hashMap.put("UserCode", userInfo.getUserCode());
                hashMap.put("UserName", name_str);
                hashMap.put("IsAchieving", "1");
                hashMap.put("Phone", phone_str);
                hashMap.put("Address", detailsAddress_str);
                hashMap.put("RegionId", regions_id);
                hashMap.put("RegionName", fullName);

                String jsonParam = Utils.hashMapToJson(hashMap);

                addAddress(jsonParam);

                break;
            default:
                break;
        }
    }

    /**
     * 请求服务端数据
     *
     * @param level
     * @param fid
     */
    private void getAddress(String level, String fid) {

        HashMap<String, String> paramMap = new HashMap<>();
        // The level word maps to Hieraechy "1" to "3", and any other word maps to "4". "one"
        // always sends FId "0" and ignores fid, so the top level has no parent.
        if ("one".equals(level)) {
            paramMap.put("FId", "0");
            paramMap.put("UserCode", userInfo.getUserCode());
            paramMap.put("Hieraechy", "1");
        } else if ("two".equals(level)) {
            paramMap.put("FId", fid);
            paramMap.put("UserCode", userInfo.getUserCode());
            paramMap.put("Hieraechy", "2");
        } else if ("three".equals(level)) {
            paramMap.put("FId", fid);
            paramMap.put("UserCode", userInfo.getUserCode());
            paramMap.put("Hieraechy", "3");
        } else {
            paramMap.put("FId", fid);
            paramMap.put("UserCode", userInfo.getUserCode());
            paramMap.put("Hieraechy", "4");
        }

        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.i("AddZitiAddressActivity", "request:" + jsonParam);
        // The response goes to mHandler, which replaces the popup list.
        new HttpClient(this, mHandler, NetConfig.RequestType.ADDRESS_SHQ_ZI, jsonParam, true).getRequestToArrayNew();
    }

    private Handler mHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result;
            // Messages whose obj is an empty string are ignored. what -1 shows the parser's
            // message; what 0 reads the parser's result JSON.
            if (msg != null && !"".equals(msg.obj)) {
                switch (msg.what) {
                    case -1:
                        Toast.makeText(AddZitiAddressActivity.this, ResponseParser.getMessage(), Toast.LENGTH_LONG).show();
                        break;
                    case 0:
                        result = ResponseParser.getResultJson();
                        // The top-level JSON is a bare array of AreaResult, unlike the paged
                        // wrapper used for address entries.
                        List<AreaResult> areaResults = new Gson().fromJson(result, new TypeToken<List<AreaResult>>() {
                        }.getType());
                        popAdapter.getDatas().clear();
                        popAdapter.getDatas().addAll(areaResults);
                        popAdapter.notifyDataSetChanged();
                        break;
                }
            }

        }
    };

    /**
     * @description 添加地址
     */
    private void addAddress(String json) {
        MyLog.i("AddZitiAddressActivity", "addrequest:" + json);
        titleLeftLayout.setOnClickListener(this);
        // The result goes to addHandler.
        new HttpClient(this, addHandler, NetConfig.RequestType.ADD_ADDRESS, json, true).getRequestToArrayNew();
    }

    /**
     * 添加地址
     */
    private Handler addHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null && !"".equals(msg.obj)) {
                String result;
                switch (msg.what) {
                    case -1:
                        Toast.makeText(AddZitiAddressActivity.this, ResponseParser.getMessage(), Toast.LENGTH_LONG).show();
                        break;
                    case 0:
                        // On success the server message is shown, the address list screen is
                        // opened, and this form is finished so Back does not return to it.
                        result = ResponseParser.getMessage();
                        Toast.makeText(AddZitiAddressActivity.this, result, Toast.LENGTH_LONG).show();
                        startActivity(new Intent(AddZitiAddressActivity.this, SelectAddressActivity.class));
                        finish();
                        break;
                }
            }
        }
    };

    /**
     * 请求服务端自提地址
     *
     * @param fid
     */
    private void getZitiAddress(String fid) {
        HashMap<String, String> paramMap = new HashMap<>();
        // Flag, IsAchiev and paging are fixed, so only the first 10 entries under the region can
        // be listed.
        paramMap.put("FId", fid);
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("Flag", "achievAddrPageList");
        paramMap.put("IsAchiev","1");
        paramMap.put("PageIndex", "1");
        paramMap.put("PageSize", "10");

        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.i("AddZitiAddressActivity", "request:" + jsonParam);
        new HttpClient(this, addZitiHandler, NetConfig.RequestType.Get_ADDRESS, jsonParam, true).getRequestToArrayNew();
    }

    /**
     * 自提地址返回分页结果集
     */
    private Handler addZitiHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result;
            if (msg != null && !"".equals(msg.obj)) {
                switch (msg.what) {
                    case -1:
                        Toast.makeText(AddZitiAddressActivity.this, ResponseParser.getMessage(), Toast.LENGTH_LONG).show();
                        break;
                    case 0:
                        result = ResponseParser.getResultJson();
                        // This response is a paged wrapper, and its data field holds the entries
                        // that replace the popup list.
                        BasePageResultBean<ArrayList<AreaResult>> bean = new Gson().fromJson(result, new TypeToken<BasePageResultBean<ArrayList<AreaResult>>>() {
                        }.getType());
                        popAdapter.getDatas().clear();
                        popAdapter.getDatas().addAll(bean.data);
                        popAdapter.notifyDataSetChanged();
                        break;
                }
            }
        }
    };
}
