/*
 * Builds one ImageDetailFragment per address on demand through a FragmentStatePagerAdapter, which
 * releases pages far from view. The indicator text is kept in step with the selected page.
 */
package com.valnorix.cplusschool.PhotoBrowser.photo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen images, one a page (extras image_urls, a list of addresses, and image_index, the first
 * shown), with "n/count" below.
 */
public class ImagePagerActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);
		@SuppressWarnings("unchecked")
		List<String> urls = (List<String>) getIntent().getSerializableExtra("image_urls");
		// A missing list becomes empty, so the pager has no pages and the indicator reads 1/0.
		final List<String> images = urls == null ? new ArrayList<String>() : urls;
		final TextView indicator = (TextView) findViewById(R.id.indicator);
		HackyViewPager pager = (HackyViewPager) findViewById(R.id.pager);
		pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return ImageDetailFragment.newInstance(images.get(position));
			}

			@Override
			public int getCount() {
				return images.size();
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Positions count from zero: position 2 of five images shows 3/5.
				indicator.setText((position + 1) + "/" + images.size());
			}
		});
		int index = getIntent().getIntExtra("image_index", 0);
		// The indicator is set by hand, because setCurrentItem(0) on a fresh pager selects no new
		// page and fires no onPageSelected.
		indicator.setText((index + 1) + "/" + images.size());
		pager.setCurrentItem(index);
	}
}
