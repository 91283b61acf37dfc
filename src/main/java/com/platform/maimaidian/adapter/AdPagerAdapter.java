/*
 * Serves a fixed list of views to a pager. With one or two views the page count equals the list
 * size; otherwise every page index is folded back onto the list, so paging appears endless. Views
 * stay attached when pages are dropped and are moved into the container again when reused.
 */
package com.platform.maimaidian.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.platform.maimaidian.view.AdViewPager;

import java.util.ArrayList;

public class AdPagerAdapter extends PagerAdapter
{
	private ArrayList<View> views;
	/**
	 * Stays at Integer.MAX_VALUE unless the list holds exactly one or two views.
	 */
	private int viewCount = Integer.MAX_VALUE;

	public AdPagerAdapter(ArrayList<View> views)
	{
		this.views = views;
		if (this.views.size() == 2)
		{
			viewCount = 2;
		}
		else if (this.views.size() == 1)
		{
			viewCount = 1;
		}
	}

	@Override
	public int getCount()
	{
		return viewCount;
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		View v = views.get(getRightPosition(position));
		if(v.getParent()!=null)
		{
			AdViewPager parent = (AdViewPager)v.getParent();
			parent.removeView(v);
		}
		container.addView(v, 0);
		return v;
	}
	
	private int getRightPosition(int position)
    {
        // With three views, position 7 maps to 7 % 3 = 1.
        return position % views.size();
    }
}
