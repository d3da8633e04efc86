/*
 * Renders training lessons from TrainModel entries, each with pay, completion and date badges and
 * an expandable bottom panel that holds a video list and a file list switched by a radio group.
 * The expanded state is stored on the model in isShowBottom, so recycled rows redraw it correctly.
 * A red dot marks lessons that have both videos and files whose file tab this user has not yet
 * opened. Opening that tab writes a RedPointModel to Realm keyed by user code plus lesson id,
 * which queryRealmRecode then finds on later binds. An empty list yields a single row using the
 * caller's emptyView.
 */
package com.calridex.cultivatemasses.profession.main.train.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.profession.application.OverallUserInfo;
import com.calridex.cultivatemasses.profession.entity.RedPointModel;
import com.calridex.cultivatemasses.profession.entity.TrainModel;
import com.calridex.cultivatemasses.profession.main.train.view.LinearlayoutWithAdapter;
import com.calridex.cultivatemasses.profession.util.GetTimeUtil;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.List;

public class TrainAdapter extends BaseAdapter {

    List<TrainModel> list;
    Context context;
    View emptyView;
    /**
     * Read once in the constructor; its user code prefixes every Realm key, so the red-dot records
     * are kept per user.
     */
    OverallUserInfo mUserInfo;

    public TrainAdapter(Context context, List<TrainModel> list, View emptyView) {
        this.context = context;
        this.list = list;
        this.emptyView = emptyView;
        this.mUserInfo= MyApplication.getsInstance().getOverallUserInfo();
    }

    @Override
    public int getCount() {
        // An empty list counts as one row so that getView can return the supplied emptyView.
        return list.size() == 0 ? 1 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (list.size() == 0) {
            return emptyView;
        }
        final TrainModel data = list.get(position);

        final ViewHolder mViewholder;
        // The empty view, having no ViewHolder tag, is never reused as a lesson row.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            convertView = View.inflate(context, R.layout.p_item_train, null);
            mViewholder = new ViewHolder(convertView);
            convertView.setTag(mViewholder);
        } else {
            mViewholder = (ViewHolder) convertView.getTag();
        }

        //是否免费，是否已支付
        if("1".equals(data.getIsFree())){
            mViewholder.tvIspay.setText("免费");
            mViewholder.tvIspay.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.p_round_green_bg_shape));
        }else{
            String isPay = data.getIsPay();
            if("1".equals(isPay)){
                mViewholder.tvIspay.setText("已支付");
                mViewholder.tvIspay.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.p_round_green_bg_shape));
            }else{
                mViewholder.tvIspay.setText("未支付");
                mViewholder.tvIspay.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.p_round_red_bg_shape));
            }
        }

        //是否结束
        if(GetTimeUtil.getLongTime(data.getEndTime().replace("T"," "))<System.currentTimeMillis()){
            mViewholder.tvIsfinish.setText("已结束");
            mViewholder.tvIsfinish.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.p_round_gray_bg_shape));
        }else{
            // For a lesson still running, IsFinish "0" shows red "not finished", and any other
            // value shows green "finished".
            if("0".equals(data.getIsFinish())){
                mViewholder.tvIsfinish.setText("未完成");
                mViewholder.tvIsfinish.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.p_round_red_bg_shape));
            }else{
                mViewholder.tvIsfinish.setText("已完成");
                mViewholder.tvIsfinish.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.p_round_green_bg_shape));
            }
        }

        // Only StartTime is null-checked; both times show their first ten characters joined by " 至
        // ", and a null StartTime clears the text.
        if(data.getStartTime() != null){
            mViewholder.tvTime.setText(data.getStartTime().substring(0,10) +" 至 "+data.getEndTime().substring(0,10));
        }else{
            mViewholder.tvTime.setText("");
        }

        mViewholder.tvTile.setText(data.getLessonName());

        // Restores the panel state saved on the model, because a recycled view may still show
        // another lesson's panel.
        if(data.isShowBottom){
            mViewholder.imgBtn.setImageResource(R.mipmap.ic_jypx_up);
            mViewholder.llBottom.setVisibility(View.VISIBLE);
        }else{
            mViewholder.imgBtn.setImageResource(R.mipmap.ic_jypx_down);
            mViewholder.llBottom.setVisibility(View.GONE);
        }



        mViewholder.imgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle reads the panel's current visibility and writes the new state back to
                // data, so it survives scrolling and redraws.
                if(mViewholder.llBottom.isShown()){
                    mViewholder.imgBtn.setImageResource(R.mipmap.ic_jypx_down);
                    mViewholder.llBottom.setVisibility(View.GONE);
                    data.isShowBottom = false;
                }else{
                    mViewholder.imgBtn.setImageResource(R.mipmap.ic_jypx_up);
                    mViewholder.llBottom.setVisibility(View.VISIBLE);
                    data.isShowBottom = true;
                }
            }
        });

        mViewholder.rbVedio.setChecked(true);

        // Fresh item adapters are built on every bind, one for the video list and one for the file
        // list of this lesson.
        TrainItemAdapter adapter = new TrainItemAdapter(context,data.getVideoList());
        mViewholder.listViewVideo.setAdapter(adapter);

        TrainItemAdapter adapter1 = new TrainItemAdapter(context,data.getFileList());
        mViewholder.listViewFile.setAdapter(adapter1);

        //选视频还是文件
        mViewholder.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_train_video:
                        mViewholder.listViewVideo.setVisibility(View.VISIBLE);
                        mViewholder.listViewFile.setVisibility(View.GONE);
                        break;
                    case R.id.rb_train_file:
                        mViewholder.listViewVideo.setVisibility(View.GONE);
                        mViewholder.listViewFile.setVisibility(View.VISIBLE);
                        if((data.getVideoList() != null && data.getVideoList().size() != 0) &&
                                !queryRealmRecode(data.getLessonID())){
                            saveRealmData(data.getLessonID());
                            mViewholder.vRedPoint.setVisibility(View.GONE);

                        }
                        break;
                }

            }
        });

        // The dot shows only when both lists are non-empty and no record exists; with no videos,
        // checking rbFile runs the listener just set above, which saves nothing because the video
        // list is empty.
        if(data.getVideoList() != null && data.getVideoList().size() != 0){
            //默认选中视频（tips：如果有视频就选中视频，没有视频就选中文件，视频和文件都没有，即没有数据的情况下选中的是文件）
            mViewholder.vRedPoint.setVisibility(View.GONE);

            if((data.getFileList() != null && data.getFileList().size() != 0) &&
                    !queryRealmRecode(data.getLessonID())){
                mViewholder.vRedPoint.setVisibility(View.VISIBLE);
            }else{
                mViewholder.vRedPoint.setVisibility(View.GONE);
            }
            mViewholder.rbVedio.setChecked(true);

        }else{
            mViewholder.rbFile.setChecked(true);
        }

        return convertView;
    }

    /**
     * Opens the default Realm, looks up RedPointModel entries whose ID is the user code followed
     * by the lesson id (user "U1" and lesson "42" give "U142"), closes Realm on both branches, and
     * returns true if at least one matches.
     */
    private boolean queryRealmRecode(String Id) {

        Realm mRealm = Realm.getDefaultInstance();
        RealmQuery<RedPointModel> examQuery2 = mRealm.where(RedPointModel.class);

        examQuery2.equalTo("ID", mUserInfo.getUserCode()+Id);

        RealmResults<RedPointModel> examQueryData2 = examQuery2.findAll();

        if (examQueryData2.size() <= 0) {
            mRealm.close();
            return false;
        } else {
            mRealm.close();
            return true;
        }

    }
    /**
     * Creates a RedPointModel whose primary key is user code plus lesson id inside a transaction;
     * Realm rejects a duplicate key, so this is only called after queryRealmRecode returns false.
     */
    private void saveRealmData(String Id) {

        Realm mRealm = Realm.getDefaultInstance();
        mRealm.beginTransaction();
        RedPointModel model = mRealm.createObject(RedPointModel.class, mUserInfo.getUserCode()+Id);

        mRealm.commitTransaction();
        Log.i("TrainAdapter","新增的缓存数据：："+Id);
        mRealm.close();
    }

    /**
     * Holds the row's views found once at inflation, so rebinding a recycled row needs no further
     * lookups.
     */
    class ViewHolder {

        TextView tvTile;
        TextView tvIspay;
        TextView tvIsfinish;
        TextView tvTime;
        RadioButton rbVedio;
        RadioButton rbFile;
        RadioGroup radioGroup;
        LinearlayoutWithAdapter listViewVideo;
        LinearlayoutWithAdapter listViewFile;


        ImageView imgBtn;

        View llBottom;
        View vRedPoint;

        ViewHolder(View view) {
            tvTile = (TextView) view.findViewById(R.id.tv_train_title);
            tvIspay = (TextView) view.findViewById(R.id.tv_train_is_pay);
            tvIsfinish = (TextView) view.findViewById(R.id.tv_train_is_finish);
            tvTime = (TextView) view.findViewById(R.id.tv_train_time);

            rbVedio = (RadioButton) view.findViewById(R.id.rb_train_video);
            rbFile = (RadioButton) view.findViewById(R.id.rb_train_file);

            vRedPoint = view.findViewById(R.id.train_red_point);

            radioGroup = (RadioGroup) view.findViewById(R.id.rg_train_item);
            listViewVideo = (LinearlayoutWithAdapter)view.findViewById(R.id.train_item_list);
            listViewFile = (LinearlayoutWithAdapter) view.findViewById(R.id.train_item_list_file);

            imgBtn = (ImageView) view.findViewById(R.id.train_imgbtn);

            llBottom = view.findViewById(R.id.ll_train_bottom);

        }

    }


}
