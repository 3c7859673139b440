/*
 * Fills a grid of face images from a list of maps, where each map's key is the face's name and its
 * value selects a PNG in the p/ assets folder. Each cell decodes that asset into its image view
 * and shows the key, prefixed with p/, as its text.
 */
package com.valnorix.cplusschool.IM.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import edu.cn.sdutcmCSchool.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FaceGridAdapter extends BaseAdapter {

	private List<Map<String, String>> data;
	private Context context;
	
	public FaceGridAdapter(List<Map<String, String>> data, Context context) {
		this.data = data;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			FaceViewHolder holder = new FaceViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.face_image, null);
			holder.face_image = (ImageView) convertView.findViewById(R.id.face_img);
			holder.face_txt = (TextView) convertView.findViewById(R.id.face_text);
			convertView.setTag(holder);
		}
		// The loop keeps the last key the iterator returns, so a one-entry map yields its only
		// key, and an empty map leaves face_name as an empty string.
		Map<String, String> map = data.get(position);
		Set<String> set = map.keySet();
		String face_name = "";
		Iterator<String> i = set.iterator();
		while(i.hasNext()){
			face_name = i.next();
		}
		
		String face_value = map.get(face_name);
		 AssetManager am = context.getAssets();  
          
         InputStream is;  
         // The stream is decoded and closed before the bitmap is set. If opening fails, the stack
         // trace is printed and the image view keeps whatever it showed before, which in a
         // recycled cell is another face.
         try {  
             is = am.open("p/" + face_value + ".png");  
             Bitmap bitmap = BitmapFactory.decodeStream(is);  
             is.close();
             ((FaceViewHolder)convertView.getTag()).face_image.setImageBitmap(bitmap);
         } catch (IOException e) {  
             e.printStackTrace();  
         }	
		((FaceViewHolder)convertView.getTag()).face_txt.setText("p/"+face_name);
		return convertView;
	}
	
	class FaceViewHolder {
		ImageView face_image;
		TextView face_txt;
	}

}
