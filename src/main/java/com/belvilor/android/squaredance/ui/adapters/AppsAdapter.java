/*
 * Shows each AppInfo as a row with its icon and label.
 */
package com.belvilor.android.squaredance.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.AppInfo;
import com.belvilor.android.squaredance.R;

public class AppsAdapter extends AbsListAdapter<AppInfo>{

	public AppsAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call without using convertView, and the item at
		// position is read from mList twice.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_apps, null);
		((ImageView)convertView.findViewById(R.id.img_icon)).setImageDrawable(mList.get(position).icon);
		((TextView)convertView.findViewById(R.id.tv_name)).setText(mList.get(position).label);
		return convertView;
	}
}
