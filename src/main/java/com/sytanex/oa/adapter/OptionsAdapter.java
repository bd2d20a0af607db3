/*
 * Shows one image row per entry in the images array of drawable ids. getView puts the drawable at
 * that position on the row's image view, and the position also serves as the item id.
 */
package com.sytanex.oa.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sytanex.oa.activity.R;

/**
 * 工作状态选择列表，每行一张状态图片，行号即状态值
 */
public class OptionsAdapter extends BaseAdapter {
	private Context context;
	private int[] images;

	public OptionsAdapter(Context context, Handler handler, int[] images) {
		this.context = context;
		this.images = images;
	}

	@Override
	public int getCount() {
		return images.length;
	}

	@Override
	public Object getItem(int position) {
		return images[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, so options_state_item is inflated only for new rows. The
		// background is set on every call because a reused row still shows its old drawable.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.options_state_item, null);
		ImageView image = (ImageView) convertView.findViewById(R.id.option_item_image);
		image.setBackgroundResource(images[position]);
		return convertView;
	}
}
