/*
 * Feeds a Gallery with banner images in an endless loop: it reports Integer.MAX_VALUE items
 * whenever the list is non-empty and folds each position back onto the list with modulo. Each view
 * is freshly inflated, and its NetworkImageView loads the item's image URL through HttpClient,
 * with bg_default as both placeholder and error image.
 */
package com.calridex.cultivatemasses.main.train.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImageView;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.main.train.model.BannerData;

import java.util.ArrayList;

public class GalleryImageAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<BannerData> dataArrayList;
	private HttpClient httpClient;
	
	
	public GalleryImageAdapter(Context context, ArrayList<BannerData> bannerData) {
		this.dataArrayList = bannerData;
		mInflater = LayoutInflater.from(context);
		mContext = context;
		this.httpClient = new HttpClient(mContext);
	}

	@Override
	public int getCount() {
		// A null or empty list reports 0, so the Gallery shows nothing and getView is not asked
		// for items.
		return dataArrayList != null && dataArrayList.size() > 0 ?  Integer.MAX_VALUE  : 0;
	}

	@Override
	public Object getItem(int position) {

		try {

			if(dataArrayList != null && dataArrayList.size() > 0)
			{
				// Example with 3 banners: position -1 becomes 2.
				if(position < 0){
					position = position + dataArrayList.size(); // 将负数转换为循环模式
				}
				// Example with 3 banners: position 7 becomes 7 % 3 = 1.
				position = position % dataArrayList.size(); // 将大于N的数，转换为循环模式

				return dataArrayList.get(position);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Returns the unfolded position, so the ids of repeated banners differ.
		return  position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		//实现无限循环功能,将N个数据的集合，转换为无限大的数据集合
		try
		{
			// Folded here already, so the modulo in getItem leaves the value unchanged; any
			// exception in this block is printed and the incoming convertView is returned.
			position = position % dataArrayList.size();
			BannerData item =  (BannerData) getItem(position);

			// A new view is inflated on every call; the passed convertView is not reused.
			convertView = mInflater.inflate(R.layout.item_feature, null);

			NetworkImageView imageView = (NetworkImageView) convertView.findViewById(R.id.niv_banner);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			convertView.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			String url = item.getImgUrl();
			
	        httpClient.setImageRes(url, imageView, R.mipmap.bg_default, R.mipmap.bg_default);
	        
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return convertView;
	}

}
