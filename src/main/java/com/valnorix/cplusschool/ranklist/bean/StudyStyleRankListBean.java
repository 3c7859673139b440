package com.valnorix.cplusschool.ranklist.bean;

import java.util.List;

/**
 * One page of the class study-style ranking.
 */
public class StudyStyleRankListBean {
	private List<DataBean> data;

	public List<DataBean> getData() {
		return data;
	}

	/**
	 * A class's place (pm), name (bjm) and average score (jf).
	 */
	public static class DataBean {
		private int pm;
		private String bjm;
		private String jf;

		public int getPm() {
			return pm;
		}

		public String getBjm() {
			return bjm;
		}

		public String getJf() {
			return jf;
		}
	}
}
