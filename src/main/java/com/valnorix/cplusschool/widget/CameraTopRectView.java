/*
 * Darkens the whole screen with a translucent mask except for a centered frame with the
 * proportions 54:85.6, drawn above whatever the image view shows. The constructor reads the screen
 * size from the host Activity and computes the frame edges once. onDraw paints four mask
 * rectangles around the frame, reusing textRect and textPaint, and the getters expose the edges so
 * other code can relate the frame to screen coordinates.
 */
package com.valnorix.cplusschool.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.ImageView;

import com.valnorix.cplusschool.Utils.DensityUtils;

@SuppressLint("AppCompatCustomView")
public class CameraTopRectView extends ImageView {

    private Paint paint;            //画笔
    private Paint textPaint;        //文本画笔

    private int TextBaseline;       //绘制文本的基准线
    private Rect textRect;          //包裹提示字符串的矩形
    private int screenWidth;        //屏幕宽度
    private int screenHeight;       //屏幕高度
    public int frameWidth;         //扫描边框宽度
    public int frameHeight;        //扫描边框高度
    private int viewWidth;          //预览宽度
    private int viewHeight;         //预览高度
    private int leftPadding;        //屏幕宽度的1/8
    private int frameTop;           //扫描边框顶端位置
    private int frameLeft;          //扫描边框左端位置
    private int frameBottom;        //扫描边框底部位置
    private int frameRight;         //扫描边框右端位置

    public CameraTopRectView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        //获取屏幕的宽度和高度
        WindowManager windowManager = (WindowManager) ((Activity) context).getSystemService(Context.WINDOW_SERVICE);
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();

        viewHeight = screenHeight;
        viewWidth = screenWidth;

        //扫描框宽度为屏幕宽度减去20dp，高宽比为54:85.6
        frameWidth = screenWidth - DensityUtils.dp2px((Activity) context, 20);
        frameHeight = (int) ((frameWidth * 54 / 85.6));

        //扫描区顶端到屏幕顶端的距离为（屏幕高度－扫描框高度）／2
        frameTop = (viewHeight - frameHeight) / 2;
        frameLeft = (viewWidth - frameWidth) / 2;
        frameBottom = frameTop + frameHeight;
        frameRight = frameLeft + frameWidth;

        //左右padding
        leftPadding = screenWidth / 8;

        //设置画笔paint的颜色、风格、线条宽度、透明度等属性
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.rgb(221, 66, 47));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5f);
        paint.setAlpha(255);


        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        // Replaces the Paint created two lines above, so only this anti-aliased instance is used.
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStrokeWidth(3);
        //设置文字的大小
        textPaint.setTextSize(35f);

        //计算文本基准线
        textRect = new Rect(frameLeft, frameTop - 80, frameRight, frameTop - 10);
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // Places the baseline so the text's full height, from fontMetrics.top (negative) to
        // fontMetrics.bottom, is vertically centered in the label rectangle above the frame.
        TextBaseline = textRect.top + (textRect.bottom - textRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;

        //设置文本居中对齐
        textPaint.setTextAlign(Paint.Align.CENTER);

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A fully transparent color under the default transfer mode leaves the pixels unchanged.
        textPaint.setColor(Color.TRANSPARENT);
        canvas.drawRect(textRect, textPaint);
        textPaint.setColor(0xA0000000);//半透明黑色遮罩
        //绘制扫描框下方的半透明
        textRect = new Rect(0, viewHeight / 2 + frameHeight / 2, viewWidth, viewHeight);
        canvas.drawRect(textRect, textPaint);
        //绘制扫描框上方的半透明
        textRect = new Rect(0, 0, viewWidth, viewHeight / 2 - frameHeight / 2);
        canvas.drawRect(textRect, textPaint);
        //绘制扫描框左边的半透明
        textRect = new Rect(0, viewHeight / 2 - frameHeight / 2, (viewWidth - frameWidth) / 2, viewHeight / 2 + frameHeight / 2);
        canvas.drawRect(textRect, textPaint);
        //绘制扫描框右边的半透明
        textRect = new Rect(viewWidth - (viewWidth - frameWidth) / 2, viewHeight / 2 - frameHeight / 2, viewWidth, viewHeight / 2 + frameHeight / 2);
        canvas.drawRect(textRect, textPaint);

    }

    public int getRectLeft() {
        // Adds 10 px and an eighth of the screen width; for a 1080 px screen this is 30 + 10 + 135
        // = 175.
        return frameLeft + 10 + leftPadding;
    }

    public int getRectTop() {
        return frameTop;
    }

    public int getRectRight() {
        return frameRight;
    }

    public int getRectBottom() {
        return frameBottom;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }
}
