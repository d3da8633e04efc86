/*
 * Shows the signed-in user's delivery addresses in a vertical list and lets the user pick one, add
 * one, edit one, delete one or mark one as default. onResume and every successful change call
 * getAddressList, whose reply reaches addresslistHandler, which replaces the adapter's rows with
 * the parsed page. Set-default and delete both go through setDefaultAddress with a different Flag,
 * and its reply reaches defaultHandler, which reloads the list on success. Tapping a row sends the
 * chosen AreaResult to GoodsPayActivity and closes this screen. Which add or edit screen opens is
 * chosen by a string flag: a global one for a new address, and the address's own one for editing.
 */
package com.calridex.cultivatemasses.main.mall.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.mall.model.AreaResult;
import com.calridex.cultivatemasses.main.mall_new.activity.GoodsPayActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectAddressActivity extends BaseActivity {

    private MyApplication application;
    private RecyclerView addresslist_rv;
    private Button addBtn;
    private UserInfo userInfo;
    /**
     * Created in initAdapter and handed to the adapter; the handlers change the rows through
     * adapter.getDatas().
     */
    private List<AreaResult> rvData;
    private CommonAdapter adapter;
    /**
     * These row views are reassigned on every bind, so they point at the most recently bound row;
     * each click listener acts on its captured areaResult instead.
     */
    private LinearLayout edit_ll, delete_ll, default_ll;
    /**
     * One dialog body is inflated once and reused by every delete dialog, which is why it is
     * detached from its parent each time a dialog closes.
     */
    private View delView;
    private ImageView circle;
    private TextView default_tv;
    //设置删除标志位：0表示未打开删除dialog;1表示已打开删除dialog.
    private int delflag = 0;

    /**
     * Receives the reply of getAddressList. On what 0 the old rows are cleared first, so the list
     * shows exactly the parsed page; the JSON is read from ResponseParser's static state, not from
     * msg.obj. On -1 the parser's message is shown. Other what values and an empty-string obj are
     * ignored.
     */
    private Handler addresslistHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null && !"".equals(msg.obj)) {
                switch (msg.what) {
                    case 0:
                        adapter.getDatas().clear();
                        String result = ResponseParser.getResultJson();
                        // The TypeToken keeps the generic element type, so bean.data is filled
                        // with AreaResult objects.
                        BasePageResultBean<ArrayList<AreaResult>> bean = new Gson().fromJson(result, new TypeToken<BasePageResultBean<ArrayList<AreaResult>>>() {
                        }.getType());
                        adapter.getDatas().addAll(bean.data);
                        adapter.notifyDataSetChanged();
                        break;

                    case -1:
                        Toast.makeText(SelectAddressActivity.this, ResponseParser.getMessage(), Toast.LENGTH_LONG).show();
                        break;
                }
            }
        }
    };

    /**
     * Receives the reply of setDefaultAddress for both set-default and delete. On success it
     * fetches the list again, so the new default marker or the removed row shows up; on -1 it
     * shows the server message.
     */
    private Handler defaultHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null && !"".equals(msg.obj)) {

                switch (msg.what) {
                    case 0:
                        getAddressList("0");
                        break;

                    case -1:
                        Toast.makeText(SelectAddressActivity.this, ResponseParser.getMessage(), Toast.LENGTH_LONG).show();
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_address);
        // The activity is registered and userInfo is built before initView, because every request
        // later reads the user code from userInfo.
        application = MyApplication.getsInstance();
        application.addActivity(this);
        userInfo = new UserInfo(this);
        initView();
    }

    private void initView() {
        initTitle(TitleStyle.LEFT, "选择收货地址");
        addBtn = (Button) findViewById(R.id.btn_add_address);
        titleLeftLayout.setOnClickListener(this);
        addBtn.setOnClickListener(this);
        // Inflated with no parent so it can be attached to each AlertDialog in turn.
        delView = LayoutInflater.from(this).inflate(R.layout.dialog_del_prompt, null);
        addresslist_rv = (RecyclerView) findViewById(R.id.address_list_rv);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        addresslist_rv.setLayoutManager(manager);
        // The adapter must exist before setAdapter below, so initAdapter runs first.
        initAdapter();
        addresslist_rv.setAdapter(adapter);

    }

    private void initAdapter() {
        rvData = new ArrayList<AreaResult>();
        adapter = new CommonAdapter<AreaResult>(this, R.layout.item_select_address, rvData) {

            @Override
            protected void convert(ViewHolder holder, final AreaResult areaResult, int position) {
                holder.setText(R.id.tv_user_name, areaResult.getUserName());
                holder.setText(R.id.tv_phone, areaResult.getPhone());
                holder.setText(R.id.tv_address, areaResult.getRegionName() + areaResult.getAddress());
                circle = (ImageView) holder.getView(R.id.iv_default);
                default_tv = (TextView) holder.getView(R.id.tv_default);
                // The row is reset to the unselected look before isDefault is checked, because a
                // recycled holder may still show a previous default row.
                circle.setBackgroundDrawable(getResources().getDrawable(R.mipmap.selected_off));
                default_tv.setTextColor(getResources().getColor(R.color.text_color));
                if ("1".equals(areaResult.getIsDefault())) {
                    circle.setBackgroundDrawable(getResources().getDrawable(R.mipmap.selected_on));
                    default_tv.setTextColor(getResources().getColor(R.color.red));
                }

                edit_ll = (LinearLayout) holder.getView(R.id.ll_edit);
                delete_ll = (LinearLayout) holder.getView(R.id.ll_delete);
                default_ll = (LinearLayout) holder.getView(R.id.ll_default);

                default_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A row already marked "1" does nothing; only "0" sends a set-default
                        // request, and any other value is ignored.
                        if ("1".equals(areaResult.getIsDefault())) {

                        } else if ("0".equals(areaResult.getIsDefault())) {
                            setDefaultAddress(areaResult, "setdefault");
                        }
                    }
                });

                delete_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // delflag stops a second delete dialog from opening while one is shown.
                        // Both buttons reset it, and setCancelable(false) keeps a back press from
                        // closing the dialog and leaving the flag at 1.
                        if (delflag == 0) {
                            delflag = 1;
                            // Each button detaches delView after it is pressed, because Android
                            // will not attach a view that still has a parent to the next dialog.
                            new AlertDialog.Builder(SelectAddressActivity.this, AlertDialog.THEME_HOLO_LIGHT).setView(delView).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    delflag = 0;
                                    // Delete reuses setDefaultAddress with Flag "del", so its
                                    // reply also reaches defaultHandler and the list is reloaded.
                                    setDefaultAddress(areaResult, "del");
                                    //移除del视图
                                    if (delView.getParent() != null) {
                                        ((ViewGroup) delView.getParent()).removeView(delView);
                                    }
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    delflag = 0;
                                    //移除del视图
                                    if (delView.getParent() != null) {
                                        ((ViewGroup) delView.getParent()).removeView(delView);
                                    }

                                }
                            }).setCancelable(false).show();
                        }
                    }
                });
                edit_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(AreaResult.class.getSimpleName(), areaResult);
                        // Chooses the screen by the address's own IsAchieving value: "1" opens
                        // AddZitiAddressActivity, and anything else opens AddAddressActivity. Both
                        // receive the address under the simple class name of AreaResult.
                        if ("1".equals(areaResult.getIsAchieving())) {
                            Intent intent = new Intent(SelectAddressActivity.this, AddZitiAddressActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(SelectAddressActivity.this, AddAddressActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                });
            }
        };
        // Picking a row passes the AreaResult to GoodsPayActivity under the same key. The activity
        // then finishes, which removes this screen from the back stack.
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, Object data, int position) {
                AreaResult itemEntity = (AreaResult) data;
                if (itemEntity != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(AreaResult.class.getSimpleName(), itemEntity);
                    Intent intent = new Intent(SelectAddressActivity.this, GoodsPayActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();

                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, Object o, int position) {
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // BaseActivity receives every click first; only the add button is handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_add_address:
                // Only "2" and "1" start a screen; any other value from MyApplication.getIsZiti()
                // leaves the button with no effect.
                if ("2".equals(MyApplication.getIsZiti())) {
                    startActivity(new Intent(this, AddAddressActivity.class));
                } else if ("1".equals(MyApplication.getIsZiti())) {
                    startActivity(new Intent(this, AddZitiAddressActivity.class));
                }

                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading in onResume refreshes the list after the user returns from the add or edit
        // screens.
        getAddressList("0");
    }

    /**
     * Builds the query for the current user and the global IsAchiev value. It asks only for page 1
     * with 10 rows, and both callers pass "0" as fid.
     */
    private void getAddressList(String fid) {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("FId", fid);
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("Flag", "userAddrPageList");
        paramMap.put("IsAchiev", MyApplication.getIsZiti());
        paramMap.put("PageIndex", "1");
        paramMap.put("PageSize", "10");
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.i(SelectAddressActivity.class.getSimpleName(), "addresslist1:" + jsonParam);
        HttpClient httpClient = new HttpClient(SelectAddressActivity.this, addresslistHandler, NetConfig.RequestType.Get_ADDRESS, jsonParam, true);
        httpClient.getRequestToArrayNew();
    }

    /**
     * Sends one change for one address. The flag "setdefault" or "del" picks the action, PlanId
     * carries the address ID, and IsAchiev comes from the address itself rather than from the
     * global value. A fresh timestamp is appended to the request path on each call.
     */
    private void setDefaultAddress(AreaResult address, String flag) {

        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("Flag", flag);
        paramMap.put("PlanId", address.getID());
        paramMap.put("IsAchiev", address.getIsAchieving());
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.i(SelectAddressActivity.class.getSimpleName(), "setDefaultAddress:" + jsonParam);
        HttpClient httpClient = new HttpClient(SelectAddressActivity.this, defaultHandler, NetConfig.RequestType.SETTING_ADDRESS + "&timestamp=" + Utils.getTimeTamp(), jsonParam);
        httpClient.getRequestToArray();

    }
}
