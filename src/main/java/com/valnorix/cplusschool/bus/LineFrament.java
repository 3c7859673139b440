/*
 * Fragment whose whole view is a SurViewTrack built from the sites, bus id and total distance
 * passed to its constructor. busId is static, so constructing another instance replaces it for
 * every instance. onDestroy sets the static SurViewTrack.running flag to false, as
 * NewBusActivity.onDestroy also does.
 */
package com.valnorix.cplusschool.bus;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valnorix.cplusschool.bean.SiteBusBean;

import java.util.ArrayList;

//路线（上下车地点和路线）
 @SuppressLint("ValidFragment") public class LineFrament extends Fragment{
	 
	 private ArrayList<SiteBusBean> sites;
	 private static String busId;
     private float totalDistance;
	 
	 public LineFrament(ArrayList<SiteBusBean> sites,String busId,float totalDistance){
	  this.sites=sites;
      this.totalDistance=totalDistance;
      LineFrament.busId=busId;
	 }

	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	 View view = new SurViewTrack(getActivity(),sites,busId,totalDistance);
	 return view;
	 }
	 @Override
	 public void onDestroy() {
	 super.onDestroy();
	 SurViewTrack.running = false;
	 }
}
