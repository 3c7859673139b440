package com.valnorix.cplusschool.bean;

import java.util.List;

/**
 * The home banners as the server lists them.
 */
public class BannerListBean {
	private List<BannerBean> data;

	public List<BannerBean> getData() {
		return data;
	}
}
