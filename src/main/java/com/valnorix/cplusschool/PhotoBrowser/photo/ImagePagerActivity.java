package com.valnorix.cplusschool.PhotoBrowser.photo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.valnorix.cplusschool.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import edu.cn.sdutcmCSchool.R;

/** Full-screen pictures, one page each (image_urls), opened at image_index, with "n/total". */
public class ImagePagerActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);
		@SuppressWarnings("unchecked")
		final List<String> urls = (List<String>) getIntent().getSerializableExtra("image_urls");
		final List<String> pages = urls == null ? new ArrayList<String>() : urls;
		final TextView indicator = (TextView) findViewById(R.id.indicator);
		HackyViewPager pager = (HackyViewPager) findViewById(R.id.pager);
		pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return ImageDetailFragment.newInstance(pages.get(position));
			}

			@Override
			public int getCount() {
				return pages.size();
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				indicator.setText((position + 1) + "/" + pages.size());
			}
		});
		int index = getIntent().getIntExtra("image_index", 0);
		pager.setCurrentItem(index);
		indicator.setText((pages.isEmpty() ? 0 : index + 1) + "/" + pages.size());
	}
}
