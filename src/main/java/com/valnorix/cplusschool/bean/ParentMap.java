package com.valnorix.cplusschool.bean;

import java.util.List;

/**
 * The answer listing the buildings marked on the campus map.
 */
public class ParentMap {
	private List<Mapbean> data;

	public List<Mapbean> getData() {
		return data;
	}
}
