/*
 * Clips an image to the shape of a mask drawable, as a Glide bitmap transformation. transform
 * draws the mask, stretched to the source size, onto a new transparent ARGB_8888 bitmap. It then
 * draws the unchanged source over it with a shared SRC_IN paint, so only source pixels under the
 * mask's opaque areas remain.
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
 * 将原图按遮罩图片的形状裁剪.
 */

public class MaskTransform extends BitmapTransformation {
    private int maskRes;
    /**
     * Shared by every instance and set once to SRC_IN in the static block below.
     */
    private static Paint maskPaint = new Paint();

    static {
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    public MaskTransform(Context context, int maskRes) {
        super(context);
        this.maskRes = maskRes;
    }

    @Override
    public String getId() {
        // The key depends only on the mask resource id, so two instances with the same mask give
        // the same key.
        return "MaskTransform" + maskRes;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        // The output has the source's own width and height; outWidth and outHeight are not used
        // for sizing.
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        bitmap.setHasAlpha(true);
        //这里的处理方式是取出一个和原始图片大小相同的透明底的遮罩图片，在遮罩上作图。
        Drawable drawable;
        // Context.getDrawable(int) exists only from API 21, so older levels use
        // Resources.getDrawable.
        if (Build.VERSION.SDK_INT >= 21) {
            drawable = GlobalApp.CONTEXT.getDrawable(maskRes);
        } else {
            drawable = GlobalApp.CONTEXT.getResources().getDrawable(maskRes);
        }
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);

        // The mask must be drawn first, because SRC_IN keeps the source only where the mask
        // already has alpha and weights it by that alpha.
        canvas.drawBitmap(toTransform, 0, 0, maskPaint);
        return bitmap;
    }
}
