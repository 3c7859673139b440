/*
 * Shows one image, given by URL, in a zoomable GestureImageView. The URL has to be set with
 * setImageUrl before onActivityCreated, which queues a job on the a_2 runner. That job's d()
 * callback calls loadImage, which hands the URL to GlideImageLoader and replaces the progress bar
 * with the image view. Tapping the image finishes the host activity.
 */
package com.valnorix.cplusschool.IM.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.ab.c.a_2;
import com.ab.c.b;
import com.ab.c.d;
import com.polites.android.GestureImageView;
import com.valnorix.cplusschool.Utils.GlideImageLoader;
import com.valnorix.cplusschool.Utils.LogUtils;

import edu.cn.sdutcmCSchool.R;

/*
 * 功能：查看一张图片
 */

public class ImageViewFragment extends Fragment {

    /**
     * Read only when the queued job runs, so a value set after that point has no effect unless
     * loadImage is called again.
     */
    private String imageUrl;
    private Bitmap bitmap;
    private GestureImageView imageView;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_images_view_item, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        a_2 runner = a_2.a();
        b job = new b();
        job.a(new d() {
            @Override
            public void d() {
                super.d();
                loadImage(imageUrl);
            }
        });
        runner.execute(new b[]{job});
    }

    private void initViews(View view) {
        progressBar = (ProgressBar) view.findViewById(R.id.imageView_loading_pb);
        imageView = (GestureImageView) view.findViewById(R.id.imageView_item_giv);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    public void loadImage(String url) {
        // A null or empty URL is only logged. Either way the progress bar is hidden and the image
        // view is shown.
        if (url != null && !"".equals(url)) {
            GlideImageLoader.getInstance().displayImageDefault(getActivity(), url, imageView);
            // The bar is hidden as soon as the load is handed to Glide, not when the image
            // arrives.
            progressBar.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        } else {
            LogUtils.logError("ImageViewFragment", "获取的图片角度----》" + url);
            progressBar.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bitmap != null) {
            bitmap.recycle();
        }
    }
}
