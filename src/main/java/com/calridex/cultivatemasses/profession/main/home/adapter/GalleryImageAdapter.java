/*
 * Supplies banner images to a Gallery that seems to loop forever, by reporting a huge item count
 * and wrapping each position onto the banner list with modulo. Each row inflates item_feature, and
 * its NetworkImageView is stretched to fit. The image loads through the adapter's own HttpClient,
 * with a default background as placeholder and on error.
 */
package com.calridex.cultivatemasses.profession.main.home.adapter;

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
import com.calridex.cultivatemasses.profession.entity.BannerData;

import java.util.List;

public class GalleryImageAdapter extends BaseAdapter {
	private List<BannerData> dataArrayList;
	private LayoutInflater mInflater;
	private HttpClient httpClient;
	private Context mContext;

	public GalleryImageAdapter(Context context, List<BannerData> bannerData) {
		this.dataArrayList = bannerData;
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;

		httpClient = new HttpClient(mContext);
	}

	/**
	 * 伪无限
	 */
	@Override
	public int getCount() {
		if (dataArrayList != null && dataArrayList.size() > 0) {
			// A non-empty list reports Integer.MAX_VALUE items, so the Gallery can keep scrolling
			// in either direction while positions repeat the banners.
			return Integer.MAX_VALUE;
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		try {
			if (dataArrayList != null && dataArrayList.size() > 0) {
				// A negative position gets one list length added before the modulo. With 3
				// banners, position -2 becomes 1 and position 7 becomes 7 % 3 = 1.
				if (position < 0) {
					position += dataArrayList.size();
				}
				int newPosition = position % dataArrayList.size();
				return dataArrayList.get(newPosition);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			// The modulo is done here and again in getItem. The result is the same banner, with 3
			// items position 5 maps to index 2.
			int newPosition = position % dataArrayList.size();
			BannerData data = (BannerData) getItem(newPosition);
			// A new view is inflated for each call and is sized to the Gallery's full width.
			convertView = mInflater.inflate(R.layout.item_feature, null);
			NetworkImageView imgResIamge = (NetworkImageView) convertView.findViewById(R.id.niv_banner);
			imgResIamge.setScaleType(ImageView.ScaleType.FIT_XY);
			convertView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.WRAP_CONTENT));
			String imgUrl = data.getImgUrl();
			httpClient.setImageRes(imgUrl,imgResIamge, R.mipmap.bg_default, R.mipmap.bg_default);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
}
