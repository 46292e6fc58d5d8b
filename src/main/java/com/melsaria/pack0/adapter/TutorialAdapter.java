/*
 * Shows one full image per ViewPager page, taken from a list of drawable resource ids.
 * instantiateItem inflates the page layout, adds it to the pager and sets its image, while
 * destroyItem removes that same view. isViewFromObject matches pages by identity because the
 * returned key is the view itself.
 */
package com.melsaria.pack0.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.melsaria.R;

import java.util.ArrayList;

public class TutorialAdapter extends PagerAdapter {

	private Context mcontext;
	private ArrayList<Integer> pagedata;
	/**
	 * Holds the page created last; each instantiateItem call overwrites it.
	 */
	private View view;
	@Override
	public int getCount() {
		
		return pagedata.size();
	}
	
	public TutorialAdapter(Context context, ArrayList<Integer> data,boolean viewflag)
	{
		this.mcontext=context;
		this.pagedata=data;
		
	}
	
	@Override
	public Object instantiateItem(View container, int position) {
		view=LayoutInflater.from(mcontext).inflate(R.layout.tutorial_page, null);
		((ViewPager) container).addView(view, 0);
		ImageView mtutorialimg=(ImageView) view.findViewById(R.id.imageView1);
		mtutorialimg.setImageResource(pagedata.get(position));
		
		return view;
	}
	
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public Parcelable saveState() {
		// No state is saved, so the pager restores nothing from this adapter.
		return null;
	}
}
