/*
 * Shows a list of courses (TrainModel), one row each. A row shows the title, a date range, a
 * status badge and a bottom panel that can be folded away. That panel holds two nested lists, each
 * driven by a TrainAlreadyItemAdapter: one built from the course's video list and one from its
 * file list. A radio group decides which nested list is visible. When the course list is empty,
 * the adapter reports a single row and returns the caller's empty view for it. Every getView call
 * inflates a new row and ignores convertView, so the holder and listeners always belong to a fresh
 * view.
 */
package com.calridex.cultivatemasses.profession.main.train.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.UserInfo;
import com.calridex.cultivatemasses.profession.entity.TrainModel;
import com.calridex.cultivatemasses.profession.main.train.view.LinearlayoutWithAdapter;
import com.calridex.cultivatemasses.profession.util.GetTimeUtil;

import java.util.List;

/**
 * 
 * 此类为项目没面适配器
 */
public class TrainAlreadyAdapter extends BaseAdapter {

	Context context;
	List<TrainModel> list;
	View emptyView;
	UserInfo mUserInfo;

	/**
	 * 构造
	 * 
	 * @param context
	 * @param list
	 */
	public TrainAlreadyAdapter(Context context, List<TrainModel> list,View emptyView) {
		super();
		this.context = context;
		this.list = list;
		this.emptyView=emptyView;
		this.mUserInfo=new UserInfo(context);
	}

	@Override
	public int getCount() {
		// Reports one row for an empty list so that getView has a position at which to return the
		// empty view.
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
		// When the list is empty, the empty view is returned for any position, and no item lookup
		// happens.
		if(list.size()==0){
			return emptyView;
		}else{
			final TrainModel data=list.get(position);
			// A new row is inflated on every call, so nothing set on an earlier row carries over.
			convertView=View.inflate(context, R.layout.p_item_train, null);
			final ViewHolder mViewholder=new ViewHolder(convertView);
			convertView.setTag(mViewholder);

			mViewholder.tvIspay.setVisibility(View.GONE);//隐藏是否付款字段
			//判断课程是否已结束，并显示‘已结束’状态
			if(GetTimeUtil.getLongTime(data.getEndTime().replace("T", " "))
					<System.currentTimeMillis()){
				mViewholder.tvIsfinish.setText("已结束");
				mViewholder.tvIsfinish.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.p_round_gray_bg_shape));
			}else{
				// This branch runs only while the end time has not yet passed, so "已结束" (ended)
				// outranks the finish flag. Only the exact string "0" gives "未完成" (not finished).
				// Any other value, null included, gives "已完成" (finished).
				if("0".equals(data.getIsFinish())){
					mViewholder.tvIsfinish.setText("未完成");
					mViewholder.tvIsfinish.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.p_round_red_bg_shape));
				}else{
					mViewholder.tvIsfinish.setText("已完成");
					mViewholder.tvIsfinish.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.p_round_green_bg_shape));
				}
			}
			try {
				// Keeps the first ten characters of each time, for example "yyyy-MM-dd" out of
				// "yyyy-MM-ddTHH:mm:ss". A null time, or one shorter than ten characters, throws,
				// and the catch then leaves the text blank.
				mViewholder.tvTime.setText(data.getStartTime().substring(0,10)+" 至 "+data.getEndTime().substring(0,10));
			} catch (Exception e) {
				mViewholder.tvTime.setText("");
			}
				mViewholder.tvTile.setText(data.getLessonName());
			mViewholder.imgBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// isShown is true only while the panel and all its ancestors are visible. Each
					// click flips the panel and swaps the arrow icon to match.
					if(mViewholder.llBottom.isShown()){
						mViewholder.imgBtn.setImageResource(R.mipmap.ic_jypx_down);
						mViewholder.llBottom.setVisibility(View.GONE);
					}else {
						mViewholder.imgBtn.setImageResource(R.mipmap.ic_jypx_up);
						mViewholder.llBottom.setVisibility(View.VISIBLE);
					}
				}
			});
				// This runs before the radio group listener is attached, so it changes no list
				// visibility by itself.
				mViewholder.rbVedio.setChecked(true);

			// Each nested adapter turns an empty list into its own single placeholder row.
			TrainAlreadyItemAdapter adapter=new TrainAlreadyItemAdapter(context, data.getVideoList());
			mViewholder.listViewVideo.setAdapter(adapter);
			TrainAlreadyItemAdapter adapter1=new TrainAlreadyItemAdapter(context, data.getFileList());
			mViewholder.listViewFile.setAdapter(adapter1);



			mViewholder.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Keyed by the radio button ids in the row layout. Exactly one nested list is
					// visible after each change.
					switch (checkedId) {
						case R.id.rb_train_video:
							mViewholder.listViewVideo.setVisibility(View.VISIBLE);
							mViewholder.listViewFile.setVisibility(View.GONE);
							break;
						case R.id.rb_train_file:
							mViewholder.listViewVideo.setVisibility(View.GONE);
							mViewholder.listViewFile.setVisibility(View.VISIBLE);
							break;
						default:
							break;
					}
				}
			});

			if (data.getVideoList()!=null && data.getVideoList().size()!=0){
				mViewholder.rbVedio.setChecked(true);
			}else{
				mViewholder.rbFile.setChecked(true);
			}

			
		}
		return convertView;
	}

	/**
	 * Holds the row's child views, looked up once right after inflation.
	 */
	class ViewHolder {
		ImageView imgBtn;
		TextView tvTile,tvIspay,tvIsfinish,tvTime;
		RadioButton	rbVedio,rbFile;
		RadioGroup radioGroup;
		LinearlayoutWithAdapter listViewVideo,listViewFile;
		View llBottom;

		ViewHolder(View convertView) {

			tvTile=(TextView) convertView.findViewById(R.id.tv_train_title);
			tvIspay=(TextView) convertView.findViewById(R.id.tv_train_is_pay);
			tvIsfinish=(TextView) convertView.findViewById(R.id.tv_train_is_finish);
			tvTime=(TextView) convertView.findViewById(R.id.tv_train_time);
			rbVedio=(RadioButton)convertView.findViewById(R.id.rb_train_video);
			rbFile=(RadioButton)convertView.findViewById(R.id.rb_train_file);
			radioGroup=(RadioGroup)convertView.findViewById(R.id.rg_train_item);
			listViewVideo=(LinearlayoutWithAdapter)convertView.findViewById(R.id.train_item_list);
			listViewFile=(LinearlayoutWithAdapter)convertView.findViewById(R.id.train_item_list_file);
			imgBtn=(ImageView) convertView.findViewById(R.id.train_imgbtn);
			llBottom=convertView.findViewById(R.id.ll_train_bottom);

		}
	}

}
