/*
 * Blurs the source image and keeps only the part that lies inside a mask drawable, as a Glide
 * bitmap transformation. transform draws the mask, stretched to the source size, onto a new
 * transparent ARGB_8888 bitmap. It then draws a blurred copy of the source on top with the shared
 * SRC_IN paint, so blurred pixels survive only where the mask has alpha.
 */
package com.ixtatec.assistant;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.melvabex.common.GlobalApp;

/**
 * 将模糊后的原图按遮罩图片的形状裁剪.
 */

public class BlurredMaskTransform extends BitmapTransformation {
    private int maskRes;
    /**
     * Shared by every instance. The static block gives it SRC_IN mode, so a draw with it keeps
     * source pixels only where the destination already has alpha.
     */
    private static Paint maskPaint = new Paint();

    static {
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    public BlurredMaskTransform(Context context, int maskRes) {
        super(context);
        this.maskRes = maskRes;
    }

    /**
     * 高斯模糊
     */
    private Bitmap blurBitmap(Bitmap bitmap) {
        //创建一个原图大小的bitmap，用来处理高斯模糊后的图片
        Bitmap blurredBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        //创建Canvas
        Canvas canvas = new Canvas(blurredBitmap);
        //创建画笔
        Paint paint = new Paint();
        //设置位图过滤，增加平滑度
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);

        //将一份bitmap拷贝到blurredBitmap，并把他们放在一个画布上
        canvas.drawBitmap(bitmap, 0, 0, paint);

        // The blur runs on the fresh copy with radius 20, so nothing is drawn into the bitmap that
        // was passed in.
        return BlurUtils.blur(blurredBitmap, (int) 20f, true);
    }

    @Override
    public String getId() {
        // The cache key is built from the mask resource id alone, e.g. id 42 gives
        // "MaskTransform42".
        return "MaskTransform" + maskRes;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        // The output keeps the source's width and height; outWidth and outHeight play no part in
        // the size.
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        bitmap.setHasAlpha(true);
        //这里的处理方式是取出一个和原始图片大小相同的透明底的遮罩图片，在遮罩上作图。
        Drawable drawable;
        // Context.getDrawable(int) exists only from API 21, so older levels go through Resources.
        if (Build.VERSION.SDK_INT >= 21) {
            drawable = GlobalApp.CONTEXT.getDrawable(maskRes);
        } else {
            drawable = GlobalApp.CONTEXT.getResources().getDrawable(maskRes);
        }
        Canvas canvas = new Canvas(bitmap);
        // Stretches the mask over the whole output, so its shape covers the same area as the
        // image.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);

        // The order matters: the mask must already be on the canvas as the destination, because
        // SRC_IN keeps the blurred pixels only where the mask is opaque and scales them by the
        // mask's alpha.
        canvas.drawBitmap(blurBitmap(toTransform), 0, 0, maskPaint);
        return bitmap;
    }
}
