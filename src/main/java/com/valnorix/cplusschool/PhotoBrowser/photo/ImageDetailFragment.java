/*
 * Shows one full-size image fetched from the URL passed to newInstance. onCreate reads the URL
 * from the arguments and drops "/thumb" from it, and onCreateView binds the three views.
 * onActivityCreated needs those views, so it relies on onCreateView having run first. It then
 * sends GIFs to a plain ImageView through Glide, and downloads any other image to a file for the
 * zoomable view, correcting EXIF rotation first.
 */
package com.valnorix.cplusschool.PhotoBrowser.photo;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.valnorix.cplusschool.Utils.BitmapUtils;
import com.valnorix.cplusschool.Utils.GlideImageLoader;

import edu.cn.sdutcmCSchool.R;

import java.io.File;

public class ImageDetailFragment extends Fragment {
    private String imageUrl;
    private SubsamplingScaleImageView imageView;
    private ImageView gifView;
    private ProgressBar progressBar;

    /**
     * The URL travels in the arguments under "url", which onCreate reads back; arguments survive
     * the fragment being recreated.
     */
    public static ImageDetailFragment newInstance(String imageUrl) {
        final ImageDetailFragment f = new ImageDetailFragment();

        final Bundle args = new Bundle();
        args.putString("url", imageUrl);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes every "/thumb" occurrence, so "/img/thumb/a.jpg" becomes "/img/a.jpg". The URL
        // stays null only when there are no arguments.
        imageUrl = getArguments() != null ? getArguments().getString("url").replace("/thumb", "") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        imageView = (SubsamplingScaleImageView) v.findViewById(R.id.image);
        gifView = (ImageView) v.findViewById(R.id.iv_gif);
        progressBar = (ProgressBar) v.findViewById(R.id.loading);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each branch below hides the spinner again.
        progressBar.setVisibility(ProgressBar.VISIBLE);
        // The type keeps its dot. A URL with no dot gets an empty type. Anything after the
        // extension, or case such as ".Gif", sends the image down the non-GIF path.
        String type = TextUtils.isEmpty(imageUrl) || imageUrl.lastIndexOf(".") < 0 ? "" : imageUrl.substring(imageUrl.lastIndexOf("."), imageUrl.length());
        if (".gif".equals(type) || ".GIF".equals(type)) {
            gifView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            GlideImageLoader.getInstance().displayImageDefault(getActivity(), imageUrl, gifView);
            // On the GIF path the spinner is hidden as soon as the load is requested, not when it
            // finishes.
            progressBar.setVisibility(View.GONE);
        } else {
            gifView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            // Fetches the image as a File, so the zoomable view can read it from disk.
            GlideImageLoader.getInstance().downloadImage(getActivity(), imageUrl, new SimpleTarget<File>() {

                @Override
                public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> glideAnimation) {
                    progressBar.setVisibility(View.GONE);
                    // A nonzero angle, such as 90, decodes the whole file to a bitmap and rotates
                    // it before display. A zero angle skips decoding and hands the view the file
                    // URI.
                    int angle = BitmapUtils.readExifRotation(resource.getPath());
                    if (angle != 0) {
                        Bitmap bitmap = BitmapUtils.decodeFile(resource.getPath());
                        imageView.setImage(ImageSource.bitmap(BitmapUtils.rotateBitmap(bitmap, angle)));
                    } else {
                        imageView.setImage(ImageSource.uri(Uri.fromFile(resource)));
                    }
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    // The spinner is hidden on failure as well as on success, so it never stays on
                    // after the load ends.
                    Toast.makeText(getActivity(), "图片加载异常", Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    }
}
