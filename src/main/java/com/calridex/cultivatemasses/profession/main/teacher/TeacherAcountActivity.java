/*
 * Teacher account screen with three parts: the balance and untreated-count badge, the withdrawal
 * bank card, and the latest uploaded lesson. onCreate binds the views, fills them from the cached
 * teacher info in the global user info, and builds three RequestHelpers. Every onResume sends all
 * three requests again, and each callback rewrites its own part of the screen. The bank callback
 * keeps the first card in mBankCard. The withdrawal button and the edit button later read that
 * card to decide where to go.
 */
package com.calridex.cultivatemasses.profession.main.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.profession.application.OverallUserInfo;
import com.calridex.cultivatemasses.profession.base.BaseActivity;
import com.calridex.cultivatemasses.profession.base.WebActivity;
import com.calridex.cultivatemasses.profession.common.dialog.AddAccountNoticeDialog;
import com.calridex.cultivatemasses.profession.http.RequestHelper;
import com.calridex.cultivatemasses.profession.http.ResponseParser;
import com.calridex.cultivatemasses.profession.main.teacher.model.BankCard;
import com.calridex.cultivatemasses.profession.main.teacher.model.Lesson;
import com.calridex.cultivatemasses.profession.main.teacher.model.TeacherInfo;
import com.calridex.cultivatemasses.profession.util.GetBank;
import com.calridex.cultivatemasses.profession.util.Utility;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherAcountActivity extends BaseActivity {
    View vMore;
    View vRole;
    View vGetMoney;
    View vGetMoneyRecode;
    View vHasBankCard;
    View vNotHasBankCard;
    View vMyLesson;
    View vNoData;

    TextView tvTotalMoney;
    TextView tvRedPoint;
    TextView tvAddBankCard;
    TextView tvEditBankCard;
    TextView tvBankName;
    TextView tvCardNum;

    RequestHelper getUserdataRequestHelper;
    RequestHelper getBankRequestHelper;
    RequestHelper getLessonRequestHelper;

    AddAccountNoticeDialog mAddAccountNoticeDialog;

    /**
     * Set only by the bank list callback, from the first card returned. A later empty list hides
     * the card block but does not clear this field, so an earlier card stays here.
     */
    BankCard mBankCard;//有提现账号的时候

    TeacherInfo mTeacherInfo;
    OverallUserInfo userInfo;

    /**
     * The order matters. initData writes into views that initView looks up, and initRequest must
     * create the helpers before onResume, which runs after onCreate, calls getUserData,
     * getBankData and getLesson.
     */
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_activity_teacher_acount);
        initView();
        initData();
        initRequest();
    }

    /**
     * Passing this to setOnClickListener means the activity is itself a View.OnClickListener. The
     * rules, withdrawal, record, add-card and edit-card views all go through the onClick switch
     * below, while "more" and the title-bar back view use their own listeners.
     */
    private void initView() {
        vMore = findViewById(R.id.v_more);
        vGetMoney = findViewById(R.id.v_getmoney);
        tvTotalMoney = (TextView) findViewById(R.id.tv_teacher_account_total_money);
        tvRedPoint = (TextView) findViewById(R.id.tv_teacher_recode_red_point);
        vGetMoneyRecode = findViewById(R.id.tv_teacher_recode);

        vHasBankCard = findViewById(R.id.ll_has_bank_card);
        vNotHasBankCard = findViewById(R.id.ll_not_has_bank_card);
        tvAddBankCard = (TextView) findViewById(R.id.tv_teacher_add_bank_card);
        tvEditBankCard = (TextView) findViewById(R.id.tv_teacher_edit_bank_card);
        tvBankName = (TextView) findViewById(R.id.tv_teacher_bank_name);
        tvCardNum = (TextView) findViewById(R.id.tv_teacher_card_number);

        vMyLesson = findViewById(R.id.ll_mylesson);
        vNoData = findViewById(R.id.ll_mylesson_nodata);

        vRole = findViewById(R.id.tv_teacher_account_role);

        vRole.setOnClickListener(this);
        vGetMoney.setOnClickListener(this);
        vMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                startActivity(new Intent(TeacherAcountActivity.this, TeacherLessonActivity.class));
            }
        });
        findViewById(R.id.layout_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                onBackPressed();
            }
        });
        tvAddBankCard.setOnClickListener(this);
        tvEditBankCard.setOnClickListener(this);
        vGetMoneyRecode.setOnClickListener(this);
    }

    /**
     * Shows cached values at once, before any network reply arrives. The badge is hidden only when
     * the untreated count is exactly "0", but its text is set either way. Nothing is shown if no
     * teacher info is cached yet.
     */
    private void initData() {
        userInfo = MyApplication.getsInstance().getOverallUserInfo();
        mTeacherInfo = userInfo.getmTeacherInfo();
        if (mTeacherInfo != null) {
            if ("0".equals(mTeacherInfo.getUntreated())) {
                tvRedPoint.setVisibility(View.GONE);
            } else {
                tvRedPoint.setVisibility(View.VISIBLE);
            }
            tvRedPoint.setText(mTeacherInfo.getUntreated());
            tvTotalMoney.setText("￥" + mTeacherInfo.getSumMoney());
        }
    }

    /**
     * Reloads on every return to the screen, for example after adding or editing a card or
     * applying for a withdrawal, so the balance, card and lesson reflect those changes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getUserData();
        getBankData();
        getLesson();
    }

    /**
     * Each helper is created once and keeps its callback. The get* methods below only supply fresh
     * parameters and fire the request.
     */
    private void initRequest() {

        getUserdataRequestHelper = new RequestHelper(this, "http://api.example/api/Lecturer/Manage/get_Comprehensive?appkey=YOUR_APP_KEY");
        getUserdataRequestHelper.setCallback(new RequestHelper.RequestCallBack() {


            @Override
            public void onSuccess( ResponseParser parser ) {
                String ResultJson = parser.getJsonString("ResultJson");
                try {
                    // Wrapping ResultJson in a JSONObject first means a reply that is not a JSON
                    // object throws JSONException. In that case the views and the cached info are
                    // left as they were.
                    JSONObject result = new JSONObject(ResultJson);
                    mTeacherInfo = JSON.parseObject(result.toString(), new TypeReference<TeacherInfo>() {
                    });
                    tvTotalMoney.setText("￥" + Utility.StringToFloat(mTeacherInfo.getSumMoney()));
                    if ("0".equals(mTeacherInfo.getUntreated())) {
                        tvRedPoint.setVisibility(View.GONE);
                    } else {
                        tvRedPoint.setVisibility(View.VISIBLE);
                        tvRedPoint.setText(mTeacherInfo.getUntreated());
                    }
                    // Stores the fresh info globally, so the next creation of this screen starts
                    // from these values in initData.
                    MyApplication.getsInstance().getOverallUserInfo().setmTeacherInfo(mTeacherInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail( int code, String msg ) {
                Toast.makeText(TeacherAcountActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
        getBankRequestHelper = new RequestHelper(this, "http://api.example/api/Lecturer/Manage/get_GetBankList?appkey=YOUR_APP_KEY");
        getBankRequestHelper.setCallback(new RequestHelper.RequestCallBack() {
            @Override
            public void onSuccess( ResponseParser result ) {
                // Only the first card in the list is used, both for display and as mBankCard.
                List<BankCard> listResult = JSON.parseObject(result.getJsonString("ResultJson"), new TypeReference<List<BankCard>>() {});

                if (listResult != null && listResult.size() != 0) {
                    vHasBankCard.setVisibility(View.VISIBLE);
                    vNotHasBankCard.setVisibility(View.GONE);
                    tvBankName.setText(listResult.get(0).getBankName());
                    tvCardNum.setText(GetBank.EncryptionBankCard(listResult.get(0).getCardNumber()));
                    mBankCard = listResult.get(0);
                } else {
                    vHasBankCard.setVisibility(View.GONE);
                    vNotHasBankCard.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail( int code, String msg ) {
                Toast.makeText(TeacherAcountActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
        getLessonRequestHelper = new RequestHelper(this, "http://api.example/api/Lecturer/Manage/get_LecturerCourseList?appkey=YOUR_APP_KEY");
        getLessonRequestHelper.setCallback(new RequestHelper.RequestCallBack() {
            @Override
            public void onSuccess( ResponseParser result ) {
                List<Lesson> listResult =null;
                try {
                 // On a JSONException listResult stays null, and the screen falls through to the
                 // no-data view.
                 JSONArray data =ResponseParser.getResultJson(result).getJSONArray("data");
                     listResult = JSON.parseObject(data.toString(), new TypeReference<List<Lesson>>(){});
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (listResult == null || listResult.size() == 0) {
                    vMyLesson.setVisibility(View.GONE);
                    vNoData.setVisibility(View.VISIBLE);
                } else {
                    vMyLesson.setVisibility(View.VISIBLE);
                    vNoData.setVisibility(View.GONE);
                    // Only the first lesson is shown. A new ViewHolder is built on each reply,
                    // which looks up the child views inside the vMyLesson block.
                    Lesson data = listResult.get(0);
                    ViewHolder mViewHolder = new ViewHolder(vMyLesson);
                    // If the image fails to load, Glide shows the round gray background shape
                    // instead.
                    Glide.with(TeacherAcountActivity.this)
                            .load(data.getImgUrl())
                            .error(R.drawable.p_round_gray_bg_shape)
                            .into(mViewHolder.imgView);
                    mViewHolder.tvMoney.setText("￥" + Utility.StringToFloat(data.getTotalFunds()));
                    mViewHolder.tvSee.setText(data.getViewNumber());
                    mViewHolder.tvZan.setText(data.getLaudNumber());
                    // Keeps the first ten characters of the creation time, the date part of an
                    // ISO-style timestamp, and appends "上传". The string must be at least ten
                    // characters long.
                    mViewHolder.tvTime.setText(data.getCreationTime().substring(0, 10) + "上传");
                    mViewHolder.tvTitle.setText(data.getOriginFileName());

                }

            }

            @Override
            public void onFail( int code, String msg ) {
                Toast.makeText(TeacherAcountActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The bank list needs only the user code. The reply is handled by the callback set in
     * initRequest.
     */
    private void getBankData() {
        HashMap<String,String> paramMap = new HashMap<>();
        paramMap.put("UserCode",userInfo.getUserCode());
        getBankRequestHelper.baseRequest(paramMap);
    }

    /**
     * The comprehensive account request identifies the user by four values, all read from the
     * cached global user info.
     */
    private void getUserData() {
        HashMap<String,String> paramMap =new HashMap<>();
        paramMap.put("UserCode",userInfo.getUserCode());
        paramMap.put("CompanyCode",userInfo.getCompanyCode());
        paramMap.put("JTID",userInfo.getJTID());
        paramMap.put("CompanyID",userInfo.getCompanyID());
        getUserdataRequestHelper.baseRequest(paramMap);
    }

    /**
     * Asks for the first page of ten courses with flag "index" and no course-name filter. The
     * screen shows only the first result anyway.
     */
    private void getLesson() {
        HashMap<String,String> paramMap =new HashMap<>();
        paramMap.put("UserCode",userInfo.getUserCode());
        paramMap.put("pageIndex","1");
        paramMap.put("pageSize","10");
        paramMap.put("flag","index");
        paramMap.put("coursename","");
        getLessonRequestHelper.baseRequest(paramMap);
    }

    /**
     * super.onClick runs first for every click; the switch then handles this screen's views.
     */
    @Override
    public void onClick( View v ) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_teacher_account_role://提现规则
                Intent intent2 = new Intent(TeacherAcountActivity.this, WebActivity.class);
                intent2.putExtra("title", "提现规则");
                intent2.putExtra("link", "http://web.example/CashWithdrawalRules.html");
                startActivity(intent2);
                break;
            case R.id.v_getmoney://提现申请

                // The dialog is created on first use and reused on later clicks.
                if (mBankCard == null) {//没有提现账号的时候
                    if (mAddAccountNoticeDialog == null) {
                        mAddAccountNoticeDialog = new AddAccountNoticeDialog(TeacherAcountActivity.this);
                    }
                    mAddAccountNoticeDialog.show();
                } else {
                    startActivity(new Intent(TeacherAcountActivity.this, GetMoneyActivity.class));
                }


                break;
            case R.id.tv_teacher_recode://提现申请记录
                startActivity(new Intent(TeacherAcountActivity.this, TeacherGetMoneyRecodeActivity.class));
                break;
            case R.id.tv_teacher_add_bank_card://增加提现账户
                Intent intent = new Intent(TeacherAcountActivity.this, EditAccountActivity.class);
                intent.putExtra("flag", "add");
                startActivity(intent);

                break;
            case R.id.tv_teacher_edit_bank_card://编辑提现账户
                //进入编辑页面
                Intent intent1 = new Intent(TeacherAcountActivity.this, EditAccountActivity.class);
                // Passes the currently held card so the edit screen opens with its values.
                intent1.putExtra("flag", "edit");
                intent1.putExtra("bankCard", mBankCard);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }


    /**
     * Binds the child views of the single lesson block on this screen. It is not used with an
     * adapter.
     */
    class ViewHolder {
        TextView tvMoney;
        TextView tvTime;
        TextView tvTitle;
        TextView tvSee;
        TextView tvZan;

        ImageView imgView;

        ViewHolder( View view ) {
            tvMoney = (TextView) view.findViewById(R.id.item_lesson_money);
            tvTime = (TextView) view.findViewById(R.id.item_lesson_time);
            tvTitle = (TextView) view.findViewById(R.id.item_lesson_title);
            tvSee = (TextView) view.findViewById(R.id.tv_video_see);
            tvZan = (TextView) view.findViewById(R.id.tv_video_zan);
            imgView = (ImageView) view.findViewById(R.id.item_lesson_img);
        }
    }
}
