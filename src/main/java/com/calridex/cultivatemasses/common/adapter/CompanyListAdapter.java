/*
 * Feeds a list widget with company names, one row per CompanyListResult in the list passed at
 * construction, showing only its name. Rows are recycled: a new row's name view is looked up once
 * and kept in a holder stored as the view's tag, so a reused row skips the lookup. A null list
 * gives zero rows.
 */
package com.calridex.cultivatemasses.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.main.login.CompanyListResult;

import java.util.List;

public class CompanyListAdapter extends BaseAdapter {

	private List<CompanyListResult> showData;
	private LayoutInflater inflater;
	private Context context;

	public CompanyListAdapter(Context context, List<CompanyListResult> showData) {
		this.context = context;
		this.showData = showData;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return showData == null ? 0 : showData.size();
	}

	@Override
	public Object getItem(int position) {
		return showData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids follow order rather than identity.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;
		if (convertView == null) {
			hodler = new ViewHodler();
			convertView = inflater.inflate(R.layout.item_company_list, null);

			hodler.textViewName = (TextView) convertView
					.findViewById(R.id.tv_company_name);

			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}

		hodler.textViewName.setText(showData.get(position).getCompanyName());
		return convertView;
	}

	private static class ViewHodler {
		private TextView textViewName;
	}
}
