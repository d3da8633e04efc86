/*
 * Shows the items of one course (CrousEntity, a video or a file), one row each. A row shows
 * visitor, collect and vote counts, the size, a company text that can be expanded, a description
 * and an image, plus buttons that comment on or open the item. Opening an item goes through these
 * checks in order. If the start flag is not "1", the start tip is shown as a toast. If the item is
 * unpaid and has a nonzero fee, a purchase dialog is shown. If it is expired and not studied, a
 * confirm dialog comes first. Otherwise a video or web viewer opens, chosen by file type. An empty
 * list yields one placeholder row, which is inflated once in the constructor.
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
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.UserInfo;
import com.calridex.cultivatemasses.common.interfaces.IInfoDialogClickListener;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.profession.common.dialog.ExemptionDialog;
import com.calridex.cultivatemasses.profession.common.dialog.InfoDialog;
import com.calridex.cultivatemasses.profession.entity.CrousEntity;
import com.calridex.cultivatemasses.profession.main.train.activity.CommentActivity;
import com.calridex.cultivatemasses.profession.main.train.activity.FileWebActivity;
import com.calridex.cultivatemasses.profession.main.train.activity.VideoActivity;
import com.calridex.cultivatemasses.profession.util.Utility;
import com.calridex.cultivatemasses.profession.widget.GlideRoundTransform;

import java.util.List;

public class TrainAlreadyItemAdapter extends BaseAdapter {

	Context context;
	List<CrousEntity> list;
	boolean isStudy;
	View emptyView;
	UserInfo mUserInfo;

	GlideRoundTransform mGlideRoundTransform;
	/**
	 * 构造
	 * 
	 * @param context
	 * @param list
	 */
	public TrainAlreadyItemAdapter(Context context, List<CrousEntity> list) {
		super();
		this.context = context;
		this.list = list;
		this.emptyView = emptyView;
		this.mUserInfo = new UserInfo(context);
		this.isStudy = isStudy;

		// This inflated view is stored in the field and returned as the only row whenever the list
		// is empty.
		emptyView=View.inflate(context, R.layout.layout_item_empty, null);

	}

	@Override
	public int getCount() {
		// The empty list still counts as one row, so the placeholder gets drawn.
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
		} else {
			final CrousEntity data = list.get(position);
			convertView = View.inflate(context, R.layout.p_view_already_item,
					null);
			final ViewHolder mViewholder = new ViewHolder(convertView);
			convertView.setTag(mViewholder);
			// Only the comment flag "1" gives "查看评论" (view comments). Any other value gives
			// "评论送积分" (comment to earn points). Both open the same screen.
			if("1".equals(data.getIsComment())){
				mViewholder.vViewComment.setText("查看评论");
			}else{
				mViewholder.vViewComment.setText("评论送积分");
			}
			mViewholder.vViewComment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context, CommentActivity.class);
					// The whole entity travels to CommentActivity under the key "data".
					intent.putExtra("data",data);
					context.startActivity(intent);
				}
			});
			mViewholder.tvAuid.setText(data.getVisitors());
			mViewholder.tvCollection.setText(data.getCollects());
			mViewholder.tvZhan.setText(data.getVotes());
			mViewholder.tvSize.setText(Utils.BtoMB(data.getFileSize()));
			mViewholder.tvSygs.setText(data.getCompanyName());
			mViewholder.tvName.setText(data.getDescribe());

			// The tag stores the fold state: true means the company text is one line. The click
			// handler below flips the tag, the line mode and the arrow together, so they stay in
			// step.
			mViewholder.imgText.setTag(true);
			Utility.TvOverFlowed(mViewholder.tvSygs, mViewholder.imgText);
			mViewholder.imgText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ((boolean) mViewholder.imgText.getTag()){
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

			// The pressed icon is set only for "1". No else branch is needed because each row is
			// freshly inflated and starts from the layout's default icon.
			if(data.getIsVote().equals("1")){
				Drawable mDrawable=context.getResources().getDrawable(R.mipmap.ic_jypx_dzpressed);
				// setCompoundDrawables does not size the drawable, so its bounds must be set first
				// or it would not show.
				mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
				mViewholder.tvZhan.setCompoundDrawables(mDrawable, null, null, null);
			}
			if(data.getIsCollect().equals("1")){
				Drawable mDrawable=context.getResources().getDrawable(R.mipmap.ic_jypx_sc_pressed);
				mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
				mViewholder.tvCollection.setCompoundDrawables(mDrawable, null, null, null);
			}
			// If the image fails to load, the gray rounded shape is shown instead.
			Glide.with(context).load(data.getImgUrl())
					.error(R.drawable.p_round_gray_bg_shape)
					.into(mViewholder.imgBg);
			mViewholder.vViewVideo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if("1".equals(data.getIsStart())){
						// An item counts as payable-free when its pay flag is "1" or its fee
						// parses to zero. For example, "0.00" parses to 0.0 and passes. A fee text
						// that is not numeric makes parseDouble throw inside this click.
						if(data.getIsPay().equals("1") || Double.parseDouble(data.getCourseFee()) == 0) {
							// An expired item (isExpire "1") that has not been studied (isStudy
							// "0") shows the start tip in a confirm dialog. The viewer opens only
							// from that dialog's callback.
							if ("1".equals(data.getIsExpire()) && "0".equals(data.getIsStudy())) {
								InfoDialog dialog = new InfoDialog(context, data.getStartTip(),
										"提示", "确定", "取消", data);
								dialog.setOnClickListener(new IInfoDialogClickListener() {
									@Override
									public void onInfoDialogClick(Object o) {
										// The callback gets back the object passed as the dialog's
										// last constructor argument, and casts it to CrousEntity
										// again.
										CrousEntity data = (CrousEntity) o;
										MyLog.d("视频链接 === ", data.getVideoUrl());

										// Inside the dialog, only file types "1" and "2" open a
										// screen, and both pass state "END". Any other type opens
										// nothing.
										if ("1".equals(data.getFileType())) {
											Intent intent = new Intent(context, VideoActivity.class);
											intent.putExtra("state", "END");
											intent.putExtra("data", data);
											context.startActivity(intent);
										} else if ("2".equals(data.getFileType())) {
											Intent intent = new Intent(context, FileWebActivity.class);
											intent.putExtra("state", "END");
											intent.putExtra("tag", "train");
											intent.putExtra("data", data);
											context.startActivity(intent);
										}

									}
								});
								dialog.show();
							} else if (data.getFileType().equals("1")) {
								Intent intent = new Intent(context, VideoActivity.class);
								intent.putExtra("state", "END");
								intent.putExtra("data", data);
								context.startActivity(intent);
							} else {
								Intent intent = new Intent(context, FileWebActivity.class);
								intent.putExtra("tag", "train");
								intent.putExtra("data", data);
								context.startActivity(intent);
							}
						}else {
							ExemptionDialog exemptionDialog;
							String info;
							// The literal text "null" is treated the same as an empty tip, and the
							// default purchase question is used instead.
							if ("null".equals(data.getPayTip()) || TextUtils.isEmpty(data.getPayTip())) {
								info="确定自愿购买当前课程？";
							} else {
								info=data.getPayTip();
							}
							// This cast requires the adapter to have been built with a
							// FragmentActivity context. Any other context throws here on click.
							exemptionDialog = new ExemptionDialog(((FragmentActivity) context),
									context, "用户购买协议", info, "愿意", "拒绝", data);
							exemptionDialog.show();

						}
					}else{
						// Reached when the start flag is not "1". The start tip explains why the
						// item cannot be opened yet.
						Toast.makeText(context, data.getStartTip(), Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
		return convertView;
	}


	/**
	 * Holds the row's child views, looked up once right after inflation.
	 */
	class ViewHolder {
		ImageView imgBg,imgText;
		TextView tvAuid,tvCollection,tvZhan,tvSize,tvName,tvSygs,vViewVideo,vViewComment;
		TextView tvSygsFull;
		View llText;
		ViewHolder(View convertView) {

			tvAuid = (TextView) convertView.findViewById(R.id.tv_train_audience);
			tvCollection = (TextView) convertView.findViewById(R.id.tv_train_collection);
			tvZhan = (TextView) convertView.findViewById(R.id.tv_train_zhan);
			tvSize = (TextView) convertView.findViewById(R.id.tv_train_filesize);
			tvName = (TextView) convertView.findViewById(R.id.tv_train_name);
			tvSygs = (TextView) convertView.findViewById(R.id.tv_train_sygs);

			imgBg = (ImageView) convertView.findViewById(R.id.img_train_item);
			vViewVideo = (TextView) convertView.findViewById(R.id.btn_view_video);
			vViewComment = (TextView) convertView.findViewById(R.id.btn_view_comment);

			imgText = (ImageView) convertView.findViewById(R.id.train_imgbtn);
			llText = convertView.findViewById(R.id.train_text_ll);
			tvSygsFull = (TextView) convertView.findViewById(R.id.tv_train_sygs_full);
		}
	}


}
