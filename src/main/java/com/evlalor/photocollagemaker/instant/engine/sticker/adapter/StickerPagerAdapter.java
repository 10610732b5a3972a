/*
 * Supplies one StickerGridFragment page per sticker category. Count, titles and category types all
 * come from a CategoryProvider, created from the constructor's context by whichever of getCount,
 * getPageTitle or getItem runs first. The click listener is handed only to fragments created after
 * it is set. currentFragment tracks the most recently created page, and destroyCurrent asks that
 * page to release its adapter.
 */
package com.evlalor.photocollagemaker.instant.engine.sticker.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.evlalor.photocollagemaker.instant.engine.category.CategoryProvider;
import com.evlalor.photocollagemaker.instant.sticker.fragment.StickerGridFragment;

public class StickerPagerAdapter extends FragmentPagerAdapter {

	CategoryProvider categoryProvider;
	StickerGridFragment.OnStickerIconClickListener clickListener;
	private Context context;
	StickerGridFragment currentFragment;

	public StickerPagerAdapter(FragmentManager fm, Context context) {
		super(fm);
		this.context = context;
	}

	
	@Override
	public int getCount() {
		if ( categoryProvider == null ) {
			categoryProvider = new CategoryProvider(this.context);
		}
		return categoryProvider.getCount();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		if ( categoryProvider == null ) {
			categoryProvider = new CategoryProvider(this.context);
		}
		return categoryProvider.getTitle(position);
	}
	
	/**
	 * Pages already created keep the listener they were given, so set this before the pager asks
	 * for pages.
	 */
	public void setOnStickerIconItemClickListener(StickerGridFragment.OnStickerIconClickListener listener) {
		this.clickListener = listener;
	}

	@Override
	public Fragment getItem(int position) {
		if ( categoryProvider == null ) {
			categoryProvider = new CategoryProvider(this.context);
		}
		CategoryProvider.CategoryType type = categoryProvider.getType(position);
		// FragmentPagerAdapter calls getItem only for positions it has no fragment for, so this is
		// the latest page created, not necessarily the one on screen.
		currentFragment = new StickerGridFragment(type);
		currentFragment.setOnStickerIconItemClickListener(this.clickListener);
		
		return currentFragment;
	}

	public void destroyCurrent() {
		if ( currentFragment != null) {
			currentFragment.releaseAdapter();
		}
	}

}
