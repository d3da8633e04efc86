/*
 * Shows one course per row in a list: counts, size, a blurred cover image, the last saved playback
 * position, and action buttons whose labels and targets depend on the course's string flags.
 * getView builds each row from one CrousEntity plus a per-course time store, and wires three click
 * handlers. The action button runs a gate before anything opens: the course must have started,
 * then be paid for or free, then not be expired-and-unstudied. Only then does it open the video or
 * document screen. When the list is empty the adapter reports one row and returns a single shared
 * placeholder view.
 */
package com.calridex.cultivatemasses.profession.main.train.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.application.VideoTimeShare;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.profession.application.OverallUserInfo;
import com.calridex.cultivatemasses.profession.common.dialog.ExemptionDialog;
import com.calridex.cultivatemasses.profession.common.dialog.InfoDialog;
import com.calridex.cultivatemasses.profession.entity.CrousEntity;
import com.calridex.cultivatemasses.profession.main.train.activity.CommentActivity;
import com.calridex.cultivatemasses.profession.main.train.activity.FileWebActivity;
import com.calridex.cultivatemasses.profession.main.train.activity.VideoActivity;
import com.calridex.cultivatemasses.profession.util.Utility;
import com.calridex.cultivatemasses.profession.widget.GlideRoundTransform;

import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class TrainItemAdapter extends BaseAdapter{

	/**
	 * Held for inflating rows, loading images and starting activities. The pay-agreement dialog
	 * casts it to FragmentActivity, so it must be one.
	 */
	Context context;
	/**
	 * Backing list, kept by reference. The adapter reads it directly, so changes made by the owner
	 * show after the next notify.
	 */
	List<CrousEntity> list;
	GlideRoundTransform mGlideRoundTransform;
    OverallUserInfo mUserInfo;
    View emptyView;
    boolean isStudy;
    public TrainItemAdapter(Context context, List<CrousEntity> list) {
    	super();
    	this.context = context;
    	this.list = list;
    	// Read once at construction; its user code keys the per-course playback time lookup.
    	mUserInfo = MyApplication.getsInstance().getOverallUserInfo();
    	// Inflated once and returned for every call while the list is empty.
    	emptyView=View.inflate(context, R.layout.layout_item_empty, null);
    }

	@Override
	public int getCount() {
		// Reports one row when empty so the placeholder can be shown; for example, size 0 gives 1
		// and size 5 gives 5.
		return list.size()==0?1:list.size();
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
		// The single row reported for an empty list maps to the placeholder, not to list.get(0).
		if(list.size()==0){
			return emptyView;
		}
		
		final CrousEntity data = list.get(position);
		final ViewHolder mViewholder;
		// Every call inflates a fresh row and holder, so the incoming convertView is replaced,
		// never reused.
		convertView = View.inflate(context, R.layout.p_view_video_item, null);
		mViewholder = new ViewHolder(convertView);
		convertView.setTag(mViewholder);
		
		// The pressed icon needs explicit bounds, because setCompoundDrawables draws nothing
		// without them. Both flags are compared with equals on the getter result, so vote and
		// collect flags must be non-null.
		if(data.getIsVote().equals("1")){
			Drawable nav_up=context.getResources().getDrawable(R.mipmap.ic_jypx_dzpressed);
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
			mViewholder.tvZhan.setCompoundDrawables(nav_up, null, null, null);
		}
		if(data.getIsCollect().equals("1")){
			Drawable nav_up=context.getResources().getDrawable(R.mipmap.ic_jypx_sc_pressed);
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
			mViewholder.tvCollection.setCompoundDrawables(nav_up, null, null, null);
		}
		
		/* 评论 */
		if ("1".equals(data.getIsStudy())) {
			// The comment button is shown only for studied courses. Its label switches on whether
			// a comment already exists.
			mViewholder.vViewComment.setVisibility(View.VISIBLE);
			if("1".equals(data.getIsComment())){
				mViewholder.vViewComment.setText("查看评论");
			}else{
				mViewholder.vViewComment.setText("评论送积分");
			}
		}else{
			mViewholder.vViewComment.setVisibility(View.GONE);
		}
		mViewholder.vViewComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CommentActivity.class);
				intent.putExtra("data", data);
				context.startActivity(intent);
			}
		});
		
		mViewholder.tvAuid.setText(data.getVisitors());
		mViewholder.tvCollection.setText(data.getCollects());
		mViewholder.tvZhan.setText(data.getVotes());
		mViewholder.tvSize.setText(Utils.BtoMB(data.getFileSize()));
		mViewholder.tvSygs.setText(data.getCompanyName());
		mViewholder.tvName.setText(data.getCourseTitle());
		// Saved playback progress for this user and course; 0 means none, which hides the line
		// below.
		VideoTimeShare timeShare=new VideoTimeShare(context, mUserInfo.getUserCode(), data.getCourseID());
		int time=timeShare.getTime();
		if(time !=0 && time < data.getStudyTimeCount()){}
		
		/* 学习时长*/
		if(time>0){
			// Splits the value as seconds. For example, 3725 gives s=5, m=3720/60%60=2 and
			// h=(3725-120-5)/3600=1, shown as 1 hour 2 minutes 5 seconds. Zero hours and zero
			// minutes are omitted, but seconds are always shown.
			int s=time%60;
			int m=(time-s)/60%60;
			int h=(time-m*60-s)/3600;
			mViewholder.tvStudyTime.setText("您上次观看至" + (h==0?"":(h+"小时")) + (m==0?"":(m+"分钟")) + s + "秒");
			mViewholder.tvStudyTime.setVisibility(View.VISIBLE);
		}else{
			mViewholder.tvStudyTime.setVisibility(View.INVISIBLE);
		}
		// A commented course hides the position line even when a time was computed.
		if ("1".equals(data.getIsComment())){
			mViewholder.tvStudyTime.setVisibility(View.INVISIBLE);
		}
		
		// The tag tracks the collapsed state: true means single-line with a down arrow. Each click
		// flips the tag, the icon and setSingleLine together.
		mViewholder.imgText.setTag(true);
		Utility.TvOverFlowed(mViewholder.tvSygs,mViewholder.imgText);
		mViewholder.imgText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if((Boolean)mViewholder.imgText.getTag()){
					mViewholder.imgText.setImageResource(R.mipmap.ic_jypx_up);
					mViewholder.tvSygs.setSingleLine(false);
					mViewholder.imgText.setTag(false);
				}else{
					mViewholder.imgText.setImageResource(R.mipmap.ic_jypx_down);
					mViewholder.tvSygs.setSingleLine(true);
					mViewholder.imgText.setTag(true);
				}
			}
		});
		
		 Glide.with(context)
         .load(data.getImgUrl())
         .transform(new BitmapTransformation[] { new GlideRoundTransform(context) })
         .bitmapTransform(
                 new BlurTransformation(context, 25),
                 new CenterCrop(context))
         .error(R.drawable.p_round_gray_bg_shape).into(mViewholder.imgBg);
		 
		
		// An unstudied course gets the same label whatever its file type. A studied one gets a
		// watch label for file type "1" and a read label otherwise.
		if(data.getIsStudy().equals("0")){
			if (data.getFileType().equals("1")) {
				mViewholder.vViewVideo.setText("立即学习");
			} else {
				
				mViewholder.vViewVideo.setText("立即学习");
			}
		}else{
			if (data.getFileType().equals("1")) {
				mViewholder.vViewVideo.setText("立即观看");
			} else {
				mViewholder.vViewVideo.setText("立即阅读");
			}
		}
		
		
		
		/*点击事件*/
		mViewholder.vViewVideo
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Gate order: a course that has not started only toasts its start tip. A
						// course that is neither paid nor free asks for purchase. An expired
						// course not yet studied shows an info dialog. Otherwise file type "1"
						// opens VideoActivity and anything else opens FileWebActivity tagged
						// "train".
						if("1".equals(data.getIsStart())){
							// The fee is parsed only when isPay is not "1", so it must be numeric
							// then. "0" or "0.00" counts as free.
							if(data.getIsPay().equals("1")||Double.parseDouble(data.getCourseFee())==0){
									if("1".equals(data.getIsExpire()) && "0".equals(data.getIsStudy())){
										InfoDialog dialog = new InfoDialog(context, data.getStartTip(), "提示", "确定", "取消",data);
										dialog.show();
									}else{
										if (data.getFileType().equals("1")) {
											Intent intent = new Intent(context, VideoActivity.class);
											intent.putExtra("data", data);
											context.startActivity(intent);
										} else {
											Intent intent = new Intent(context, FileWebActivity.class);
											intent.putExtra("tag","train");
											intent.putExtra("data", data);
											context.startActivity(intent);
										}
									}
							}else{
								String info;
								// A literal "null" string or an empty tip falls back to the
								// default purchase question.
								if("null".equals(data.getPayTip())||TextUtils.isEmpty(data.getPayTip())){
									info="确定自愿购买当前课程？";
								}else{
									info = data.getPayTip();
								}
								ExemptionDialog exemptionDialog = new ExemptionDialog((FragmentActivity) context, context, "用户购买协议",info, "愿意", "拒绝",data);
								exemptionDialog.show();
							}
						}else{
							Toast.makeText(context, data.getStartTip(), Toast.LENGTH_SHORT).show();
						}
					}
				});
		return convertView;
	}
	
	/**
	 * Lookups for one inflated row.
	 */
	class ViewHolder {
		TextView tvAuid;
		TextView tvCollection;
		TextView tvZhan;
		TextView tvSize;
		TextView tvName;
		TextView tvSygs;
		ImageView imgBg;
		TextView vViewVideo;
		TextView vViewComment;
		ImageView imgText;
		View llText;
		TextView tvSygsFull;
		TextView tvStudyTime;

		ViewHolder(View parent) {
			tvAuid = (TextView) parent.findViewById(R.id.tv_train_audience);
			tvCollection = (TextView) parent.findViewById(R.id.tv_train_collection);
			tvZhan = (TextView) parent.findViewById(R.id.tv_train_zhan);
			tvSize = (TextView) parent.findViewById(R.id.tv_train_filesize);
			tvName = (TextView) parent.findViewById(R.id.tv_train_name);
			tvSygs = (TextView) parent.findViewById(R.id.tv_train_sygs);
			imgBg = (ImageView) parent.findViewById(R.id.img_train_item);
			vViewVideo = (TextView) parent.findViewById(R.id.btn_view_video);
			vViewComment=(TextView) parent.findViewById(R.id.btn_view_comment);
			imgText = (ImageView) parent.findViewById(R.id.train_imgbtn);
			llText = parent.findViewById(R.id.train_text_ll);
			tvSygsFull = (TextView) parent.findViewById(R.id.tv_train_sygs_full);
			tvStudyTime = (TextView) parent.findViewById(R.id.tv_train_study_time);
		}
	}

}
