/*
 * Plays one audio URL at a time through a shared MediaPlayer and ties the end of playback to a
 * caller's AnimationDrawable and ImageView. play stores the URL, animation and view in fields,
 * resets the player and prepares it asynchronously. Its listeners start playback once prepared,
 * stop the animation and restore the image on completion, and replay once on the first error.
 * release frees the player and clears the URL and animation, and a later play builds a new player.
 */
package com.valnorix.cplusschool.appwidget.util;

import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.ImageView;

import com.valnorix.cplusschool.Utils.BaseApplication;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.StringHelper;
import com.valnorix.cplusschool.Utils.ToastHelper;

import edu.cn.sdutcmCSchool.R;

public class AudioPlayer {
    /**
     * Created lazily by getInstance, but the constructor is public, so separate instances can also
     * exist.
     */
    private static AudioPlayer instance;
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private ImageView imageView;
    private  String audioUrl ="";
    private AnimationDrawable animation;
    /**
     * Set on the first error and cleared by a successful prepare or a second consecutive error, so
     * a failing clip is replayed at most once before giving up.
     */
    private boolean retried;
    public AudioPlayer() {

    }

    public static AudioPlayer getInstance() {
        if (instance == null) {
            LogUtils.logError("TAG","被重新实例化---------------");
            instance = new AudioPlayer();
        }
        return instance;
    }
    public void play(String audioUrl, final AnimationDrawable animationDrawable, final ImageView view) {
        try {
            imageView = view;
            this.audioUrl = audioUrl;
            animation = animationDrawable;
            if(!StringHelper.isNullOrEmpty(audioUrl) && animationDrawable!=null){
                if (null == mediaPlayer) {
                    mediaPlayer = new MediaPlayer();
                }
                // Returns the player to idle so setDataSource is accepted even after an earlier
                // clip; a null player after release() is rebuilt just above.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(audioUrl);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);//注意要在使用mediaplayer播放音乐时设置setAudioStreamType（）；
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        retried = false;
                        mp.start();
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        LogUtils.logError("TAG","---null!=mediaPlayer------setOnCompletionListener--------------");
                        // Leaves the animation stopped at level 1 and shows the play drawable
                        // again; the null check lets callers pass no view.
                        animationDrawable.setLevel(1);
                        animationDrawable.stop();
                        if (view != null) view.setImageResource(R.drawable.police_detail_audio_play);
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        if (!retried) {
                            retried = true;
                            ToastHelper.getInstance().showToastWithContext(BaseApplication.getInstance(), "出错了重新播放1111");
                            replay();
                        } else {
                            retried = false;
                        }
                        // Returning false makes the platform also call the completion listener,
                        // which resets the animation and icon.
                        return false;
                    }
                });
            }else{
                ToastHelper.getInstance().showToastWithContext(BaseApplication.getInstance(),"播放地址为空");
            }
        } catch (Exception e) {
            // Only printed; the URL, animation and view are already stored, so a later replay
            // reuses them.
            e.printStackTrace();
        }
    }
    public void replay()
    {
        // A playing player is just rewound; otherwise the stored fields go back into play, and
        // after release() the null animation makes play show only its empty-address toast.
        if (null != mediaPlayer&&mediaPlayer.isPlaying()) {
            ToastHelper.getInstance().showToastWithContext(BaseApplication.getInstance(),"出错了重新播放");
            mediaPlayer.seekTo(0);
        }else{
            play(audioUrl,animation,imageView);
        }

    }
    public void release(){
        if (null != imageView) {
            imageView.setImageResource(R.drawable.police_detail_audio_play);
        }
        if (null != mediaPlayer) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            audioUrl = "";
            animation = null;
        }
    }
}
