/*
 * Lets the user rate and comment on each goods item of one order, with the order passed in the
 * intent as a serialized OrderResult. Each list row shows either an input area (text, rating and a
 * send button) or the comment already given, depending on the item's isComment flag. Pressing send
 * records the row position, text and rating in fields, then posts the comment. commentHandler
 * reads those fields on success to mark the same item as commented, and refreshes the list so the
 * row switches to display mode.
 */
package com.calridex.cultivatemasses.main.mall_new.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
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
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.mall_new.model.OrderResult;

import java.util.HashMap;

public class GoodsAppraiseNewActivity extends BaseActivity {

    private MyApplication application;
    private ListView goodsLV;

    private Dialog dialog;

    private MyAdapter myAdapter = new MyAdapter();
    /**
     * Replaced in onCreate by the intent's "data" extra. Its goods list is the adapter's data and
     * is changed in place after a successful post.
     */
    private OrderResult orderResult = new OrderResult();

    /**
     * position, grade and content describe the most recent send. commentHandler reads them when
     * the response comes back, so they always refer to the last row that posted.
     */
    private int position = 0;
    private float grade = 0.0f;
    private String content = "";
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_appraise_new);
        orderResult = (OrderResult) getIntent().getSerializableExtra("data");
        application = MyApplication.getsInstance();
        application.addActivity(this);
        userInfo = new UserInfo(this);
        initView();
    }

    private void initView(){
        initTitle(TitleStyle.LEFT, "订单评价");
        goodsLV = (ListView) findViewById(R.id.lv_goods_appraise);
        titleLeftLayout.setOnClickListener(this);
        goodsLV.setAdapter(myAdapter);
    }

    /**
     * The grade and content are kept in fields before the request so the success handler can copy
     * them into the goods item. The order number comes from the order passed in.
     */
    private void disposeComment(String goodsId,String content,float grade){
        this.grade = grade;
        this.content = content;
        HashMap<String,Object> paramMap = new HashMap<String,Object>();
        paramMap.put("GoodsID", goodsId);
        paramMap.put("Content", content);
        paramMap.put("Grade", grade);
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("NickName", userInfo.getUserName());
        paramMap.put("HeadImg", userInfo.getUserPhoto());
        paramMap.put("OrderNo", orderResult.getOrderNO());
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("添加商品评论参数==", jsonParam);
        new HttpClient(this, commentHandler, NetConfig.RequestType.GOODS_ADD_COMMENT, jsonParam, true).getRequestToArrayNew();
    }

    /**
     * 添加商品评价
     */
    private Handler commentHandler = new MyHandler(this) {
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
                    case 0: // 此处表示 执行后台请求返回成功的情况
                        // The item is marked "1" and given the posted text, so the next getView
                        // shows it in display mode.
                        orderResult.goods.get(position).setIsComment("1");
                        orderResult.goods.get(position).setContent(content);
                        // The float grade is stored as text, for example 4.0 becomes "4.0", which
                        // getView parses back with Float.parseFloat.
                        orderResult.goods.get(position).setUserGrade(""+grade);
                        myAdapter.notifyDataSetChanged();
                        break;
                    case -1:
                        Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    };

    /**
     * 绑定适配器
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return orderResult.goods.size();
        }

        @Override
        public Object getItem(int i) {
            return orderResult.goods.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call, and the recycled view passed in is ignored.
            view = View.inflate(mContext, R.layout.item_mall_order_appraise,null);
            final OrderResult.JsonModel goods = (OrderResult.JsonModel) getItem(i);

            ImageView goodsIV = (ImageView) view.findViewById(R.id.iv_goods);
            TextView goodsNameTV = (TextView) view.findViewById(R.id.tv_goods_name);
            TextView goodsPriceTV = (TextView) view.findViewById(R.id.tv_goods_price);
            TextView goodsNumTV = (TextView) view.findViewById(R.id.tv_goods_num);

            LinearLayout appraiseLayout = (LinearLayout) view.findViewById(R.id.ll_appraise);
            LinearLayout commentLayout = (LinearLayout) view.findViewById(R.id.ll_comment);

            final EditText appraiseET = (EditText) view.findViewById(R.id.et_appraise);
            final RatingBar gradeRB = (RatingBar) view.findViewById(R.id.rb_score);

            final Button sendBtn = (Button) view.findViewById(R.id.btn_send);

            RatingBar gradeCommentRB = (RatingBar) view.findViewById(R.id.rb_comment_score);
            TextView appraiseTV = (TextView) view.findViewById(R.id.tv_appraise);

            // Img holds comma-separated URLs. Only the first one is shown, with "pic" replaced by
            // "200x200".
            String[] img = goods.getImg().split(",");
            if (img.length > 0){
                Glide.with(getBaseContext()).load(img[0].replace("pic","200x200"))
                        .placeholder(R.mipmap.bg_default).error(R.mipmap.bg_default).into(goodsIV);
            }else {
                Glide.with(getBaseContext()).load(R.mipmap.bg_default)
                        .placeholder(R.mipmap.bg_default).error(R.mipmap.bg_default).into(goodsIV);
            }

            goodsNameTV.setText(goods.getName());
            goodsPriceTV.setText("￥"+goods.getPayPrice());
            // The quantity is wrapped in an HTML font tag so only the number is drawn in red.
            String tvNumStr = "数量：<font color='#ee5953'>"+goods.getNumber()+"</font>";
            goodsNumTV.setText(Html.fromHtml(tvNumStr));

            // Only the exact string "1" counts as commented. Any other value, including null,
            // shows the input area and clears the display fields.
            if ("1".equals(goods.getIsComment())){
                appraiseLayout.setVisibility(View.GONE);
                commentLayout.setVisibility(View.VISIBLE);
                appraiseTV.setText(goods.getContent());
                gradeCommentRB.setRating(Float.parseFloat(goods.getUserGrade()));
            }else{
                appraiseLayout.setVisibility(View.VISIBLE);
                commentLayout.setVisibility(View.GONE);
                appraiseTV.setText("");
                gradeCommentRB.setRating(0);
            }

            sendBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row index is recorded before any checks, so commentHandler knows which
                    // goods item to update.
                    position = i;
                    String content = appraiseET.getText().toString().trim();
                    float grade = gradeRB.getRating();
                    // The text is trimmed first, so whitespace-only input triggers the prompt and
                    // nothing is sent.
                    if (content.isEmpty()){
                        Toast.makeText(mContext,"请输入评论",Toast.LENGTH_SHORT).show();
                    }else{
                        disposeComment(goods.getID(),content,grade);
                    }
                }
            });

            return view;
        }
    }
}
