/*
 * Shows one gallery picture full screen inside GalleryShowPictureActivity, growing it out of its
 * thumbnail's size and position and shrinking it back to the centre on close. newInstance packs
 * the picture data, thumbnail size, page position and start point into arguments; initListeners
 * reads them and wraps the ImageView in a PhotoViewAttacher; onActivityCreated then runs
 * initFragment, which picks a load path. Remote pictures show a thumbnail, slide it to the centre,
 * then load the full image with a progress bar, while local pictures load directly; the Glide
 * listener scales the bitmap and runs animateOpen. Taps call dismiss, and the activity's enter
 * flag is cleared by fadeInBackground so the enter effect plays once.
 */
package com.melvabex.common.support.gallery.activity.showPicture;

import android.animation.Animator;
import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.ixtatec.assistant.ScreenConfig;
import com.ixtatec.assistant.ImageUtils;
import com.ixtatec.assistant.ImageUrlBuilder;
import com.melvabex.common.R;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.utils.DensityUtils;
import com.melvabex.common.support.gallery.activity.BaseGalleryFragment;
import com.melvabex.common.support.gallery.widget.photoview.PhotoViewAttacher;

public class ShowPictureFragment extends BaseGalleryFragment {

    private View headView;
    private ImageView imageView;
    private ProgressBar progressBar;
    private PhotoViewAttacher photoViewAttacher;
    private String imageData;
    /**
     * Thumbnail size from the arguments, the start size of every open animation.
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * Thumbnail origin in pixels from the arguments, used as the start margins of the open
     * animations.
     */
    private int startX;
    private int startY;
    private int position;
    private AlphaAnimation alphaAnimation;
    private ValueAnimator valueAnimator;
    /**
     * Displayed height of the loaded bitmap, capped at the screen height; startCloseAnimation
     * shrinks from this height.
     */
    private int currentHeight;
    private final int animDuration = 300;
    private int scaleMode = 1;
    /**
     * Reload attempts after a null bitmap; startOpenAnimation resets it before each full load.
     */
    private int retryCount = 0;


    /**
     * Returns the drawable's own bitmap when it is a BitmapDrawable holding one; NinePatch and
     * Glide drawables are drawn into a new bitmap at their intrinsic size; any other drawable
     * gives null, which the load listener treats as a failed load.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }
        if (drawable instanceof NinePatchDrawable || drawable instanceof GlideDrawable) {
            bitmap = Bitmap.createBitmap(
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                            : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }

    @Override
    public void onVisible() {

    }

    /**
     * The keys, including "hight", must match those read in initListeners; Bundle.getInt reads
     * back the boxed Integers stored here.
     */
    public static ShowPictureFragment newInstance(String imgData, int width, int hight, int position, int x, int y) {
        final ShowPictureFragment f = new ShowPictureFragment();
        final Bundle args = new Bundle();
        args.putSerializable("imgData", imgData);
        args.putSerializable("width", width);
        args.putSerializable("hight", hight);
        args.putSerializable("position", position);
        args.putSerializable("x", x);
        args.putSerializable("y", y);
        f.setArguments(args);
        return f;
    }

    /**
     * Animates only for the initial page while the enter effect is pending, or after a load with
     * isFromCloseAnim set when this page is current; otherwise the view snaps to full screen.
     * Because fadeInBackground clears the enter flag, the call from the load listener usually
     * passes through the current-position check.
     */
    public void animateOpen(final int startX, final int startY, boolean isFromCloseAnim) {
        if ((((GalleryShowPictureActivity) activity).isShowEnterAnimation() && ((GalleryShowPictureActivity) activity).getInitialPosition() == position) || (isFromCloseAnim && ((GalleryShowPictureActivity) activity).getCurrentPosition() == position)) {
            fadeInBackground();
            // Runs a float from 0 to 100 and divides by 100 to get a fraction from 0 to 1 for
            // IntEvaluator.
            valueAnimator = ValueAnimator.ofFloat(0, 100);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                private IntEvaluator evaluator = new IntEvaluator();

                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float currentPosition = ((Float) (valueAnimator.getAnimatedValue()) / 100);
                    RelativeLayout.LayoutParams pl = (RelativeLayout.LayoutParams) imageView
                            .getLayoutParams();
                    // IntEvaluator gives start plus fraction times the change, so at 0.5 with
                    // imageHeight 200 and a 1920 screen the height is 200 + 0.5 × 1720 = 1060, and
                    // a startY of 400 gives a top margin of 200.
                    pl.height = evaluator.evaluate(currentPosition, imageHeight, ScreenConfig.getHeight());
                    pl.width = evaluator.evaluate(currentPosition, imageWidth, ScreenConfig.getWidth());
                    pl.topMargin = evaluator.evaluate(currentPosition, startY, 0);
                    pl.leftMargin = evaluator.evaluate(currentPosition, startX, 0);
                    imageView.setLayoutParams(pl);
                }
            });
            valueAnimator.setDuration(animDuration);
            valueAnimator.start();
        } else {
            RelativeLayout.LayoutParams pl = (RelativeLayout.LayoutParams) imageView
                    .getLayoutParams();
            pl.leftMargin = 0;
            pl.topMargin = 0;
            pl.height = ScreenConfig.getHeight();
            pl.width = ScreenConfig.getWidth();
            imageView.setLayoutParams(pl);
        }
    }

    @Override
    protected void findViews(ViewGroup container) {
            // Only inflates the layout; the views are looked up in initData.
            rootView = inflater.inflate(R.layout.common_gallery_big_image_item, container, false);
    }

    /**
     * Shows the thumbnail-sized URL with a placeholder, then startOpenAnimation moves it to the
     * centre and loads the full image when the move ends.
     */
    public void loadImage(final String url) {

        GlideUtils.loadImageViewLoading(getActivity(), url, imageView,
                R.drawable.common_place_bg,
                R.drawable.common_place_bg);
        startOpenAnimation();
    }

    public void loadImageWithProgress(final String url, final boolean needAnim) {
        imageView.setVisibility(View.VISIBLE);
        // Only animated loads show the progress bar; the listener hides it on success and on
        // failure.
        if (needAnim) {
            progressBar.setProgress(0);
            progressBar.setVisibility(View.VISIBLE);
        }

        Glide.with(activity)
                .load(url)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean b) {
                        progressBar.setVisibility(View.GONE);
                        // Returning false lets Glide show the error drawable.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(
                            GlideDrawable glidedrawable, String model,
                            Target<GlideDrawable> target, boolean b, boolean c) {
                        // A Bitmap is needed so it can be scaled and measured before display.
                        Bitmap bitmap = drawableToBitmap(glidedrawable);

                        progressBar.setVisibility(View.GONE);

                        // ImageUtils.scaleBitmap receives a limit of twice the screen height; a
                        // null bitmap here takes the retry path.
                        bitmap = ImageUtils.scaleBitmap(bitmap, 2 * ScreenConfig.getHeight());

                        if (bitmap == null) {
                            // Reloads up to three times (retryCount 0, 1, 2), and on the fourth
                            // null result dismisses the page.
                            if (retryCount < 3) {
                                retryCount++;
                                loadImageWithProgress(url, needAnim);
                            } else {
                                dismiss();
                            }
                        } else {
                            // Example: a 2500-pixel-tall bitmap on a 1920-pixel screen gives
                            // currentHeight 1920; a 1000-pixel one keeps 1000.
                            currentHeight = bitmap.getHeight() > ScreenConfig.getHeight() ? ScreenConfig.getHeight() : bitmap.getHeight();

                            if (needAnim) {
                                Point point = new Point();
                                point.x = ScreenConfig.getWidth();
                                point.y = currentHeight;

                                RelativeLayout.LayoutParams pLayoutParams = (RelativeLayout.LayoutParams) imageView
                                        .getLayoutParams();

                                // Centres a full-width box of currentHeight as the starting
                                // geometry: a 1920 screen and height 1000 give topMargin 960 − 500
                                // = 460.
                                pLayoutParams.topMargin = ScreenConfig.getHeight() / 2 - point.y / 2;
                                pLayoutParams.height = point.y;
                                pLayoutParams.width = point.x;
                                pLayoutParams.leftMargin = ScreenConfig.getWidth() / 2 - point.x / 2;
                            }

                            // Pictures no taller than the screen fit inside it; taller ones are
                            // cropped to fill the view.
                            if (ScreenConfig.getHeight() >= bitmap.getHeight()) {
                                scaleMode = 1;
                                photoViewAttacher.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            } else {
                                scaleMode = 2;
                                photoViewAttacher.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            }
                            imageView.setImageBitmap(bitmap);
                            if (needAnim) {
                                // The view's window position becomes the start point, so the
                                // growth to full screen begins where the view currently sits.
                                int[] location = new int[2];
                                imageView.getLocationInWindow(location);
                                int startX = location[0];
                                int startY = location[1];
                                animateOpen(startX, startY, true);
                            } else {
                                // Without the animated path the thumbnail origin from the
                                // arguments is the start point.
                                animateOpen(ShowPictureFragment.this.startX, ShowPictureFragment.this.startY, false);
                            }
                            // Returning true stops Glide from also setting the drawable, since the
                            // scaled bitmap was set by hand; returning false below lets Glide
                            // display its result.
                            return true;
                        }
                        return false;
                    }

                })
                .placeholder(R.drawable.common_place_bg)
                .error(R.drawable.common_place_bg)
                .into(imageView);
    }

    @Override
    protected void initData() {
        // Called from onActivityCreated when imageView is still null.
        headView = rootView.findViewById(R.id.head_big_image);
        imageView = (ImageView) rootView.findViewById(R.id.img_photoview);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
    }

    @Override
    protected void initListeners() {
        // With no arguments the picture defaults to 50 × 50 pixels starting at the screen centre.
        imageData = getArguments() != null ? getArguments().getString("imgData") : null;
        imageWidth = getArguments() != null ? getArguments().getInt("width") : 50;
        imageHeight = getArguments() != null ? getArguments().getInt("hight") : 50;
        position = getArguments() != null ? getArguments().getInt("position") : 0;
        startX = getArguments() != null ? getArguments().getInt("x") : ScreenConfig.getWidth() / 2;
        startY = getArguments() != null ? getArguments().getInt("y") : ScreenConfig.getHeight() / 2;
        // Starts at the thumbnail height so a close before any load still has a height to shrink
        // from.
        currentHeight = imageHeight;
        imageView.setDrawingCacheEnabled(true);
        // initEvents and initFragment both use photoViewAttacher, so this must run before either.
        photoViewAttacher = new PhotoViewAttacher(imageView);

    }

    @Override
    protected void initEvents() {
        // A tap on the photo or beside it closes the page through dismiss.
        photoViewAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                dismiss();
            }
        });
        photoViewAttacher.setOnOutsidePhotoTapListener(new PhotoViewAttacher.OnOutsidePhotoTapListener() {
            @Override
            public void onOutsidePhotoTap(View view, float x, float y) {
                dismiss();
            }
        });

        photoViewAttacher.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                    }
                });
                // Returning true consumes the long press so no other long-click handling runs.
                return true;
            }
        });
    }

    /**
     * The entering page starts with a transparent background so fadeInBackground can fade it to
     * black; other pages are black at once.
     */
    public void initFragment() {
        if (position == ((GalleryShowPictureActivity) activity).getInitialPosition() && ((GalleryShowPictureActivity) activity).isShowEnterAnimation()) {
            headView.setBackgroundColor(0x00000000);
        } else {
            headView.setBackgroundColor(0xff000000);
        }

        imageView.getLayoutParams().width = imageWidth;
        imageView.getLayoutParams().height = imageHeight;
        RelativeLayout.LayoutParams pl = (RelativeLayout.LayoutParams) progressBar
                .getLayoutParams();
        // Centres a 40 dp progress bar: at 3 pixels per dp that is 120 px, so a 1080 × 1920 screen
        // gives top 900 and left 480.
        pl.width = DensityUtils.dpToPx(activity, 40);
        pl.height = DensityUtils.dpToPx(activity, 40);
        pl.topMargin = (ScreenConfig.getHeight() - pl.height) / 2;
        pl.leftMargin = (ScreenConfig.getWidth() - pl.width) / 2;
        progressBar.setLayoutParams(pl);

        photoViewAttacher.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Local pictures are placed at the thumbnail origin and loaded at full size without the
        // progress animation; remote ones first load a thumbnail-sized URL.
        if (ImageUtils.isLocalImage(ImageUrlBuilder.buildUrl(imageData))) {
            RelativeLayout.LayoutParams pll = (RelativeLayout.LayoutParams) imageView
                    .getLayoutParams();

            pll.topMargin = startY;
            pll.leftMargin = startX;
            imageView.setLayoutParams(pll);
            loadImageWithProgress(ImageUrlBuilder.buildUrl(imageData), false);
        } else {
            loadImage(ImageUrlBuilder.buildUrl(imageData, imageWidth, imageHeight));
        }

    }


    /**
     * Runs only for the initial page while the enter flag is set, and clears that flag, so the
     * fade plays at most once; fillAfter keeps the background opaque after 300 ms.
     */
    public void fadeInBackground() {

        if (position == ((GalleryShowPictureActivity) activity).getInitialPosition() && ((GalleryShowPictureActivity) activity).isShowEnterAnimation()) {
            ((GalleryShowPictureActivity) activity).setShowEnterAnimation(false);
            headView.setBackgroundColor(0xff000000);
            alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setDuration(animDuration);
            alphaAnimation.setFillAfter(true);
            headView.startAnimation(alphaAnimation);
        }
    }

    /**
     * Slides the thumbnail-sized view from its start point to the screen centre: startX 100,
     * imageWidth 200 and a 1080 screen give a target left margin of 440, and 270 halfway. When the
     * slide ends, the full image loads with a progress bar; other pages skip the slide and load at
     * once.
     */
    public void startOpenAnimation() {
        if ((((GalleryShowPictureActivity) activity).isShowEnterAnimation() && ((GalleryShowPictureActivity) activity).getInitialPosition() == position)) {
            fadeInBackground();
            valueAnimator = ValueAnimator.ofFloat(0, 100);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                private IntEvaluator evaluator = new IntEvaluator();

                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float currentPosition = ((Float) (valueAnimator.getAnimatedValue()) / 100);
                    RelativeLayout.LayoutParams pl = (RelativeLayout.LayoutParams) imageView
                            .getLayoutParams();
                    pl.topMargin = evaluator.evaluate(currentPosition, startY, ScreenConfig.getHeight() / 2 - imageHeight / 2);
                    pl.leftMargin = evaluator.evaluate(currentPosition, startX, ScreenConfig.getWidth() / 2 - imageWidth / 2);
                    imageView.setLayoutParams(pl);
                }
            });
            valueAnimator.setDuration(animDuration);

            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    retryCount = 0;
                    loadImageWithProgress(ImageUrlBuilder.buildUrl(imageData), true);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

            valueAnimator.start();
        } else {
            RelativeLayout.LayoutParams pl = (RelativeLayout.LayoutParams) imageView
                    .getLayoutParams();
            pl.topMargin = ScreenConfig.getHeight() / 2 - imageHeight / 2;
            pl.leftMargin = ScreenConfig.getWidth() / 2 - imageWidth / 2;
            imageView.setLayoutParams(pl);
            retryCount = 0;
            loadImageWithProgress(ImageUrlBuilder.buildUrl(imageData), true);
        }
    }


    /**
     * Clears both backgrounds, then shrinks the view from full width by currentHeight, centred
     * vertically, to zero size at the screen centre, and closes the gallery when the animation
     * ends.
     */
    public void startCloseAnimation() {

        headView.setBackgroundColor(0x00000000);
        imageView.setBackgroundColor(0x00000000);

        photoViewAttacher.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Captured as finals so the animation keeps fixed start values: currentHeight 1000 on a
        // 1920 screen gives startTop 460, moving to 960.
        final int startHeight = currentHeight;
        final int startTop = (ScreenConfig.getHeight() - currentHeight) / 2;

        valueAnimator = ValueAnimator.ofFloat(0, 100);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            private IntEvaluator evaluator = new IntEvaluator();

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float currentPosition = ((Float) (valueAnimator.getAnimatedValue()) / 100);
                RelativeLayout.LayoutParams pl = (RelativeLayout.LayoutParams) imageView
                        .getLayoutParams();
                pl.height = evaluator.evaluate(currentPosition, startHeight, 0);
                pl.width = evaluator.evaluate(currentPosition, ScreenConfig.getWidth(), 0);
                pl.topMargin = evaluator.evaluate(currentPosition, startTop, ScreenConfig.getHeight() / 2);
                pl.leftMargin = evaluator.evaluate(currentPosition, 0, ScreenConfig.getWidth() / 2);
                imageView.setLayoutParams(pl);
            }
        });

        valueAnimator.setDuration(animDuration);

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                ((GalleryShowPictureActivity) activity).closeGallery();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        valueAnimator.start();
    }

    /**
     * Marks the activity as closing, then animates if close animations are enabled or this is the
     * initial page; otherwise closes at once.
     */
    public void dismiss() {
        ((GalleryShowPictureActivity) activity).setClosing(true);
        if ((((GalleryShowPictureActivity) activity).isCloseAnimationEnabled() || (position == ((GalleryShowPictureActivity) activity).getInitialPosition()))) {
            startCloseAnimation();
        } else {
            ((GalleryShowPictureActivity) activity).closeGallery();
        }
    }

    @Override
    public void onClick(View paramView) {
    }

    /**
     * Looks up the views if initData has not run yet, then starts loading; any exception shows a
     * toast and prints its stack trace, so the activity keeps running.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            if (imageView == null) {
                initData();
            }
            initFragment();
        } catch (Exception e) {
            CustomToast.showText("抱歉初始化异常，请重新点击图片");
            e.printStackTrace();
        }
    }
}
