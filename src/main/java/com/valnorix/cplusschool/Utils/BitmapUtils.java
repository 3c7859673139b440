/*
 * Static helpers that decode, downscale, quality-compress, rotate, crop and recolor Android
 * bitmaps, plus resource-id lookups and image-display shortcuts. The file-compression entry points
 * run the same chain: readExifRotation, then a loadCompressed method, then rotateBitmap, then a
 * bitmapToBytes overload, then FileUtils. The loadCompressed step does a bounds-only decode to
 * pick inSampleSize, a sampled decode, and a JPEG quality loop whose bytes are decoded back into a
 * Bitmap. The class holds no state. Several methods recycle the Bitmap passed in, so callers must
 * keep only the returned one: rotateBitmap when it makes a new bitmap, the two-size scaleBitmap,
 * and cropBitmapByRect through it.
 */
package com.valnorix.cplusschool.Utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.widget.ImageView;

import com.valnorix.cplusschool.PhotoBrowser.photo.ImagePagerActivity;

import edu.cn.sdutcmCSchool.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 对图片的处理
 */
public class BitmapUtils {

    /**
     * 根据路径解析成Bitmap
     * @param filePath  文件路径
     * @return  Bitmap
     */
    public static Bitmap decodeFile(String filePath) {

        // Decodes at full size with default options and no sampling; the result is null when the
        // path can't be decoded as an image.
        return BitmapFactory.decodeFile(filePath);
    }

    /**
     * 将一个Bitmap转换为一个byte[]数组
     * @param bitmap     Bitmap
     * @return byte[]    数组
     */
    public static byte[] bitmapToBytes(Bitmap bitmap) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 keeps the most detail but gives the largest output; JPEG has no alpha
        // channel, so transparency is not kept.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        return baos.toByteArray();

    }

    /**
     * 将一个Bitmap按质量压缩为不大于size kb的byte[]数组(质量依次为60、40、20、0)
     */
    public static byte[] bitmapToBytes(Bitmap bitmap, int size) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Tries qualities 60, 40, 20 and 0 in turn and stops at the first that fits; if none fits,
        // the quality 0 bytes are returned anyway.
        for (int quality = 60; quality >= 0; quality -= 20) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            // Integer division floors the kilobytes, e.g. 2047 bytes counts as 1 KB, so output up
            // to just under 1 KB over size still passes.
            if (baos.size() / 1024 <= size) {
                break;
            }
        }
        return baos.toByteArray();
    }

    /**
     * 将一个byte[]数组转换成Bitmap
     * @param bytes     字节数组
     * @return        Bitmap
     */
    public static Bitmap bytesToBitmap(byte[] bytes){

        // An empty array gives null without calling the decoder; a non-empty array that isn't an
        // image also comes back null from decodeByteArray.
        if (bytes.length != 0){

            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }

        return null;
    }

    /**
     * 读取一个资源 ID 图片，释放内存不容易OOM
     * @param context   上下文
     * @param resId     id
     * @return          Bitmap
     */
    public static Bitmap decodeResource(Context context, int resId) {

        BitmapFactory.Options opts = new BitmapFactory.Options();

        // RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4 and has no alpha, halving
        // memory for opaque images.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;

        // inPurgeable and inInputShareable are deprecated, and newer Android releases ignore them.
        opts.inPurgeable = true;

        opts.inInputShareable = true;

        //获取资源图片
        InputStream is = context.getResources().openRawResource(resId);
        // The stream is closed in finally, so it is released even when decoding throws; a failure
        // to close is only printed.
        try {
            return BitmapFactory.decodeStream(is, null, opts);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 以指定大小加载图片，失败时显示默认头像
     */
    public static void showImage(Context context, String url, ImageView imageView, int width, int height) {

        // Goes through displayImageRect, which center-crops to width by height, shows
        // R.mipmap.rentou only on error, has no placeholder, and does nothing for an empty url.
        GlideImageLoader.getInstance().displayImageRect(context,url,imageView, width, height,R.mipmap.rentou);
    }


    /**
     * 从文件中加载图片 压缩图片（尺寸压缩）
     * @param filePath           文件路径
     * @return  Bitmap
     */
    public static Bitmap loadCompressedBitmap(String filePath) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 设置成了true,不占用内存，只获取bitmap宽高
        options.inJustDecodeBounds = true;
        //此时回返回bitmap为null
        bitmap = BitmapFactory.decodeFile(filePath, options);
        //设置为false
        options.inJustDecodeBounds = false;
        //重新读入图片
        int sampleSize = 1;
        // Landscape images wider than 1680 px and portrait images taller than 1920 px get the
        // truncated ratio, e.g. 4000x3000 gives 4000/1680 = 2.38, so 2. A square image matches
        // neither branch and keeps 1 at any size. If the bounds pass failed, outWidth and
        // outHeight are -1 and the sample size stays 1.
        if (options.outWidth > options.outHeight && options.outWidth > 1680f) {
            sampleSize = (int) (options.outWidth / 1680f);
        } else if (options.outWidth < options.outHeight && options.outHeight > 1920f) {
            sampleSize = (int) (options.outHeight / 1920f);
        } else {
            sampleSize = 1;
        }
        // The decoder rounds inSampleSize down to a power of two, so a ratio of 3 decodes at half
        // size, not a third.
        options.inSampleSize = sampleSize > 0 ? sampleSize : 1;
        // 设置采样率，再做质量压缩
        bitmap = BitmapFactory.decodeFile(filePath, options);

        if (bitmap != null) {

            // The result is a new Bitmap decoded back from the JPEG bytes; the sampled bitmap is
            // not recycled here.
            return compressBitmap(bitmap);
        }
        // Null when the sampled decode fails, e.g. a missing or non-image file.
        return null;
    }

    /**
     * 从文件中加载图片 压缩图片（尺寸压缩）
     * @param filePath           文件路径
     * @param size               压缩后的最大大小(kb)
     * @return  Bitmap
     */
    public static Bitmap loadCompressedBitmapWithSize(String filePath,int size) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 设置成了true,不占用内存，只获取bitmap宽高
        options.inJustDecodeBounds = true;
        //此时回返回bitmap为null
        bitmap = BitmapFactory.decodeFile(filePath, options);
        //设置为false
        options.inJustDecodeBounds = false;
        //重新读入图片
        int sampleSize = 1;
        // Same sampling rule as loadCompressedBitmap, e.g. portrait 3000x4000 gives 4000/1920 =
        // 2.08, so 2; only the later quality limit differs.
        if (options.outWidth > options.outHeight && options.outWidth > 1680f) {
            sampleSize = (int) (options.outWidth / 1680f);
        } else if (options.outWidth < options.outHeight && options.outHeight > 1920f) {
            sampleSize = (int) (options.outHeight / 1920f);
        } else {
            sampleSize = 1;
        }
        options.inSampleSize = sampleSize > 0 ? sampleSize : 1;
        // 设置采样率，再做质量压缩
        bitmap = BitmapFactory.decodeFile(filePath, options);

        if (bitmap != null) {

            // The caller's size in KB takes the place of compressBitmap's fixed 600 KB.
            return compressBitmapToLimit(bitmap, size);
        }
        return null;
    }

    /**
     * 对bitmap进行质量压缩，直到不大于600kb
     * @param bitmap
     * @return 压缩后的Bitmap
     */
    public static Bitmap compressBitmap(Bitmap bitmap) {
        // Starts at 60 and drops by 20 while the output is over 600 KB, so there are at most four
        // encodings (60, 40, 20, 0); at 0 it stops even if the output is still larger.
        int quality = 60;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.toByteArray().length / 1024 > 600 && quality > 0) { // 循环判断如果压缩后图片是否大于600kb,大于继续压缩
            baos.reset();// 重置baos即清空baos
            quality -= 20;// 每次都减少20
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            LogUtils.logError("baos.toByteArray()",baos.toByteArray().length + "");
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        // The decoded Bitmap keeps the input's pixel dimensions and gains the JPEG artifacts; only
        // the encoded size was limited.
        return BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片

    }

    /**
     * 对bitmap进行质量压缩，直到不大于size kb
     * @param bitmap
     * @param size 最大大小(kb)
     * @return 压缩后的Bitmap
     */
    public static Bitmap compressBitmapToLimit(Bitmap bitmap, int size) {
        int quality = 60;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Same four steps as compressBitmap, with size as the limit; a size below what quality 0
        // reaches still ends at quality 0.
        while (baos.toByteArray().length / 1024 > size && quality > 0) { // 循环判断如果压缩后图片是否大于size kb,大于继续压缩
            baos.reset();// 重置baos即清空baos
            quality -= 20;// 每次都减少20
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);// 这里压缩options%，把压缩后的数据存放到baos中
        }
        LogUtils.logError("baos.toByteArray()",baos.toByteArray().length + "");
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        return BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片

    }

    /**
     * 根据绝对路径压缩图片并保存
     * @param fileName   文件路径名
     * @return           返回一个文件命名路径
     */
    public static String compressImageFile(String fileName) {

        File file = null;

        file = new File(fileName);

        if (file != null) {
            // Orientation is read from the original file first, because JPEG bytes made from a
            // Bitmap carry no EXIF tag; the rotation is baked into the pixels instead.
            int degree = readExifRotation(fileName);
            Bitmap newBitmap = loadCompressedBitmap(file.getPath());
            if (newBitmap != null) {
                newBitmap = rotateBitmap(newBitmap, degree);
                // This bitmapToBytes overload re-encodes at quality 100, so the saved file can
                // exceed the 600 KB reached in compressBitmap. The output uses the source's file
                // name, and the returned path is whatever FileUtils.saveBytesToPath gives back.
                return FileUtils.saveBytesToPath(bitmapToBytes(newBitmap), file.getName());
            }
        }
        return null;
    }

    /**
     * 根据绝对路径压缩图片并保存
     * @param fileName   文件路径名
     * @param size   压缩后的最大大小(kb)
     * @return           返回一个文件命名路径
     */
    public static String compressImageFileWithSize(String fileName,int size) {

        File file = null;

        file = new File(fileName);

        if (file != null) {
            int degree = readExifRotation(fileName);
            Bitmap newBitmap = loadCompressedBitmapWithSize(file.getPath(),size);
            if (newBitmap != null) {
                newBitmap = rotateBitmap(newBitmap, degree);
                // Here the saved bytes pass through the 60-to-0 quality steps against size, so the
                // file written holds to the limit as far as quality 0 allows.
                return FileUtils.saveBytesToPath(bitmapToBytes(newBitmap, size), file.getName());
            }
        }
        return null;
    }

    /**
     * 根据绝对路径压缩图片并保存
     * @param fileName   文件路径名
     * @return           返回保存后的文件
     */
    public static File compressImageToFile(String fileName) {

        File file = new File(fileName);
        // This is the only compress method that checks the file exists; in the others a missing
        // file makes the decode return null, and they return null as well.
        if (file != null && file.exists()) {
            int degree = readExifRotation(fileName);
            Bitmap newBitmap = loadCompressedBitmap(file.getPath());
            if (newBitmap != null) {
                newBitmap = rotateBitmap(newBitmap, degree);
                // Saved at quality 100 under the source's name; the returned File comes from
                // FileUtils.saveBytesToFile.
                return FileUtils.saveBytesToFile(bitmapToBytes(newBitmap), file.getName());

            }
        }
        return null;
    }

    /**
     * 根据绝对路径压缩图片并保存
     * @param fileName   文件路径名
     * @param size   压缩后的最大大小(kb)
     * @return           返回保存后的文件
     */
    public static File compressImageToFileWithSize(String fileName,int size) {

        File file = new File(fileName);

        if (file != null) {
            int degree = readExifRotation(fileName);
            Bitmap newBitmap = loadCompressedBitmapWithSize(file.getPath(),size);
            if (newBitmap != null) {
                newBitmap = rotateBitmap(newBitmap, degree);
                // The bytes written are capped at size KB by the quality loop, as in
                // compressImageFileWithSize.
                return FileUtils.saveBytesToFile(bitmapToBytes(newBitmap, size), file.getName());
            }
        }
        return null;
    }

    /**
     * 读取图片属性：旋转的角度
     * @param path
     *            图片绝对路径里查看
     * @return degree 旋转的角度
     */
    public static int readExifRotation(String path) {
        int degree = 0;
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(path);
            // 读取图片中相机方向信息
            int ori = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations map to degrees; mirrored and transposed orientations,
            // the normal value and a missing tag all leave 0.
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            // An unreadable file yields 0, so callers skip rotation.
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 旋转图片
     * @param bm
     *            bitmap对象
     * @param degree
     *            旋转角度
     */
    public static Bitmap rotateBitmap(Bitmap bm, int degree) {
        //创建一个矩阵对象
        Matrix matrix = new Matrix();
        //旋转矩阵
        matrix.postRotate(degree);
        Bitmap returnBm = null;
        try {
            //以下是参数的意思：
            //source：你要处理的位图对象
            //x：对象中你要从哪一个点的x坐标进行处理（取值时的起始位置）
            //y：对象中你要从哪一个点的y坐标进行处理（取值时的起始位置）
            //width：你要对象中的像素取多少个（处理多宽）
            //height：你要对象中的像素取多少个（处理多高）
            //m：Matrix对象，通过他来改变图片的特性
            //filter：设置是否过滤
            returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
        }
        // On OutOfMemoryError the original comes back unrotated instead of failing.
        if (returnBm == null) {
            returnBm = bm;
        }
        // createBitmap can return bm itself, e.g. an immutable source with a 0 degree matrix, so
        // bm is recycled only when a new bitmap was made; after a real rotation the caller's bm
        // can no longer be used.
        if (bm != returnBm) {
            bm.recycle();
        }
        return returnBm;
    }

    //大图浏览
    public static void openImagePager(Context context, int imagePosition, ArrayList<String> imgs) {
        // Starts the pager through the given context, passing the url list and the index to show
        // first as extras.
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra("image_urls", imgs);
        intent.putExtra("image_index", imagePosition);
        context.startActivity(intent);
    }

    public static boolean isImageFile(String name) {
        // Case matches only as all-lower or all-upper, so a name ending ".Jpg" is rejected; only
        // the name's ending is checked, not the file's content.
        if (name.endsWith(".jpg") || name.endsWith(".png") || name.endsWith(".jpeg") || name.endsWith(".bmp") || name.endsWith(".JPG") || name.endsWith(".PNG") || name.endsWith("JPEG") || name.endsWith(".BMP")) {
            return true;
        }
        return false;

    }

    /**
     * 通过矩形裁剪bitmap,去掉边缘
     * @param rect
     * @param bitmap
     * @param p
     * @return
     */
    public static Bitmap cropBitmapByRect(Rect rect, Bitmap bitmap, Point p) {
        // Rect's right and bottom are exclusive, so the sizes are plain differences, e.g. left 0
        // and right 1080 give a width of 1080.
        int width = rect.right - rect.left;
        int height = rect.bottom - rect.top;
        Bitmap rectBmp = null;
        // The bitmap is first stretched to exactly p.x by p.y, which recycles the input, so rect
        // is read in those coordinates; a rect reaching past p makes createBitmap throw
        // IllegalArgumentException.
        rectBmp = scaleBitmap(bitmap, p.x, p.y);
        LogUtils.logInfo("getRectBmp", height + "@" + width + "@" + rectBmp.getHeight() + "@" + rectBmp.getWidth());
        // E.g. p of 1080x1920 and rect (0,100,1080,1800) give a 1080x1700 crop.
        rectBmp = Bitmap.createBitmap(rectBmp, rect.left, rect.top, width, height);

        return rectBmp;
    }

    /**
     * 按比例缩放图片
     * @param bitmap
     * @param newWidth
     * @param newHeight
     * @return
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        // 获得图片的宽高
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        // Each axis scales on its own, so the aspect ratio changes unless the new sizes are
        // proportional, e.g. 2000x1000 to 500x500 gives scales 0.25 and 0.5.
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        // The source is recycled, so callers must keep only the returned bitmap.
        bitmap.recycle();
        return newbm;
    }

    public static Bitmap toGrayscale(Bitmap src, float hue, float brightness) {
        // Drawing through Canvas(src) writes the filtered pixels back into src itself, so src must
        // be mutable; the same object is returned.
        Canvas canvas = new Canvas(src);
        Paint paint = new Paint();
        //设置色调参数
        ColorMatrix hueMatrix = new ColorMatrix();
        hueMatrix.setRotate(0, hue);
        hueMatrix.setRotate(1, hue);
        hueMatrix.setRotate(2, hue);
        //设置饱和度参数
        ColorMatrix saturationMatrix = new ColorMatrix();
        // Saturation is always 0, so the result has no color; the brightness parameter scales
        // each channel below, e.g. 0.5 halves each channel.
        saturationMatrix.setSaturation(0);
        //设置亮度参数
        ColorMatrix lumMatrix = new ColorMatrix();
        lumMatrix.setScale(brightness, brightness, brightness, 1);
        // 将参数设置进颜色矩阵
        ColorMatrix imageMatrix = new ColorMatrix();
        // postConcat applies the matrices in this order, hue then desaturation then brightness,
        // folded into one matrix used for a single draw.
        imageMatrix.postConcat(hueMatrix);
        imageMatrix.postConcat(saturationMatrix);
        imageMatrix.postConcat(lumMatrix);
        paint.setColorFilter(new ColorMatrixColorFilter(imageMatrix));
        canvas.drawBitmap(src, 0, 0, paint);
        return src;
    }

    public static int getDrawableId(String name){
        Context c = BaseApplication.getInstance().getBaseContext();
        // getIdentifier returns 0 when the app package has no drawable of that name; the mipmap
        // version below works the same way.
        return c.getResources().getIdentifier(name, "drawable", c.getPackageName());
    }

    public static int getMipmapId(String name){
        Context c = BaseApplication.getInstance().getBaseContext();
        return c.getResources().getIdentifier(name, "mipmap", c.getPackageName());
    }

    /**
     * 根据图片名称从R.drawable字段中获取对应的资源id
     * @param field
     * @return 资源id，找不到时为0
     */
    public static int getResourceIdByField(String field) {
        Class<R.drawable> aClass = R.drawable.class;
        try {
            // getField finds only public fields. R.drawable ids are static, so the instance passed
            // to getInt is not used. An unknown name throws NoSuchFieldException, which is caught,
            // and 0 is returned.
            Field declaredField = aClass.getField(field);
            R.drawable drawableIds = new R.drawable();
            return declaredField.getInt(drawableIds);
        } catch (Exception e) {
        }
        return 0;
    }

    public static Bitmap decodeBitmap(String filePath) {
        return decodeFile(filePath);
    }

    /** The picture scaled down so that its longer side is at most 1280 pixels. */
    public static Bitmap scaleBitmap(Bitmap bitmap) {
        // E.g. 4000x3000: longer is 4000, so the result is 4000*1280/4000 by 3000*1280/4000 =
        // 1280x960; multiplying before dividing keeps integer precision. Larger images are
        // recycled by the two-size overload, while those at or under 1280 come back as the same
        // object.
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= 1280) {
            return bitmap;
        }
        return scaleBitmap(bitmap, bitmap.getWidth() * 1280 / longer, bitmap.getHeight() * 1280 / longer);
    }

    public static File compressToFile(String fileName) {
        return compressImageToFile(fileName);
    }

    /**
     * Synchronized on the class. The icon drawable must be a BitmapDrawable for the cast, and the
     * bitmap returned is the one held by that drawable.
     */
    public synchronized static Bitmap getAppIconBitmap(Context context) {
        ApplicationInfo appInfo;
        PackageManager packageManager = null;
        try {
            packageManager = context.getApplicationContext().getPackageManager();
            appInfo = packageManager.getApplicationInfo(context.getPackageName(),0);
        } catch (PackageManager.NameNotFoundException e) {
            appInfo = null;
        }
        Drawable appIcon = packageManager.getApplicationIcon(appInfo);
        return ((BitmapDrawable) appIcon).getBitmap();
    }

}
