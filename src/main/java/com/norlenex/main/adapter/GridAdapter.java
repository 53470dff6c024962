/*
 * Backs the navigation grid with one image view per item. The views are inflated once in the
 * constructor and always returned by getView. setState swaps images so that only the chosen
 * position shows its selected image. Because the adapter keeps the views, the swaps appear without
 * inflating again.
 */
package com.norlenex.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norlenex.main.activity.R;

import java.util.ArrayList;
import java.util.List;

public class GridAdapter extends BaseAdapter {

	private Context context = null;

	/**
	 * Parallel arrays: index i holds the normal and the selected image of item i.
	 */
	private int[] nav_imgs = null;
	private int[] nav_imgs_s = null;

	private List<View> list = null;

	/**
	 * 
	 * @param context
	 * @param nav_imgs
	 *            未点击的图片
	 * @param nav_imgs_s
	 *            被点击的图片<p>
	 *            数组长度必须相同
	 */
	public GridAdapter(Context context, int[] nav_imgs, int[] nav_imgs_s) {
		this.context = context;
		this.nav_imgs = nav_imgs;
		this.nav_imgs_s = nav_imgs_s;
		initView();
	}

	@Override
	public int getCount() {
		return nav_imgs.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the normal image id for the position.
		return nav_imgs[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Ignores convertView and returns the same view for a position every time.
		return list.get(position);
	}

	private void initView() {
		list = new ArrayList<View>();
		for (int i = 0; i < nav_imgs.length; i++) {
			View temp = View.inflate(context, R.layout.adapter_nav, null);
			ImageView img = (ImageView) temp.findViewById(R.id.nav_imageView);
			img.setImageResource(nav_imgs[i]);
			list.add(temp);
		}
	}

	/**
	 * 
	 * @param position in grid
	 */
	public void setState(int position) {
		// For example, setState(1) with two items shows item 0 normal and item 1 selected. A
		// position out of range leaves every item normal.
		for (int i = 0; i < nav_imgs.length; i++) {
			ImageView img = (ImageView) list.get(i).findViewById(
					R.id.nav_imageView);
			if (i == position) {
				img.setImageResource(nav_imgs_s[i]);
			} else {
				img.setImageResource(nav_imgs[i]);
			}
		}
	}

}
