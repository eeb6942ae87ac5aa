/*
 * Shows the user's invite poster: a design image with the avatar, nickname and short invite code
 * laid over it at positions scaled from a fixed design size. 100 ms after onCreate, layoutRunnable
 * reads the poster's measured size, scales the design coordinates and places the three overlays.
 * One second later shareRunnable renders the root view into a bitmap, saves it as a JPEG on
 * external storage and passes the path to ShareModule. A long press on the poster repeats the
 * capture and share. onDestroy removes both runnables so neither runs after the screen closes.
 */
package com.melvabex.login.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtatec.assistant.AccountManager;
import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.login.R;
import com.melvabex.service.thirdshare.ShareModule;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * 邀请码Activity
 */
public class InviterCodeActivity extends BaseActivity {
    private ImageView imgInviter;
    private ImageView imgIcon;
    private TextView txtNickName;
    private TextView txtCode;

    /**
     * FLAG_ACTIVITY_NEW_TASK is added only when context is not an Activity, because starting from
     * an application or service context needs a task.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, InviterCodeActivity.class);
        if(!(context instanceof Activity)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Forces v to exactly width by height with EXACTLY measure specs, then lays it out at the
     * origin with its measured size, so it can be drawn off screen at that size.
     */
    private void measureView(View v, int width, int height) {
        v.layout(0, 0, width, height);
        int measuredWidth, measuredHeight;
        //确定View的宽
        measuredWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        //确定高
        measuredHeight = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        v.measure(measuredWidth, measuredHeight);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }


    /**
     * Capture uses the poster size that computePositions stored in imageWidth and imageHeight.
     */
    private void shareInviteCode() {
        Bitmap bitmap = captureView(findViewById(R.id.root));
        String path = saveBitmap(bitmap);
        ShareModule.getInstance().startShowShareBitmap(path, new HashMap<String, String>());
    }


    /**
     * Scales each design-space point by the poster's measured size divided by designSize. For a
     * 540 by 850 poster, percentW is 0.5 and percentH is about 0.4997. nickPos becomes (154, 51),
     * avatarPos (69, 28), codePos (230, 586), and avatarSize 71, because the casts truncate toward
     * zero.
     */
    private void computePositions() {
        imageWidth = imgInviter.getMeasuredWidth();
        imageHeight = imgInviter.getMeasuredHeight();
        double percentW = (double) imageWidth / designSize[0]; //宽度方向的百分比
        double percentH = (double) imageHeight / designSize[1]; //高度方向的百分比

        nickPos[0] = (int) (nickBase[0] * percentW);
        nickPos[1] = (int) (nickBase[1] * percentH);
        avatarPos[0] = (int) (avatarBase[0] * percentW);
        avatarPos[1] = (int) (avatarBase[1] * percentH);
        codePos[0] = (int) (codeBase[0] * percentW);
        codePos[1] = (int) (codeBase[1] * percentH);

        // The avatar is square, so both sides use the width ratio only.
        avatarSize = (int) (avatarBaseSize * percentW);
    }

    private void applyLayout() {
        layoutAvatar();
        layoutNickName();
        layoutCode();
    }

    /**
     * Places the code text through top-left margins. FrameLayout.LayoutParams applies only when
     * txtCode's parent is a FrameLayout.
     */
    private void layoutCode() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(codePos[0], codePos[1], 0, 0);
        txtCode.setLayoutParams(params);
        txtCode.setText(AccountManager.getInstance().getProfile().getShortInvitedCode());
    }

    private void layoutNickName() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(nickPos[0], nickPos[1], 0, 0);
        txtNickName.setLayoutParams(params);
        txtNickName.setText(AccountManager.getInstance().getProfile().getNickname());
    }

    private void layoutAvatar() {
        // Both sides come from avatarSize. The same drawable is used as the placeholder and the
        // error image.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(avatarSize, avatarSize);
        params.setMargins(avatarPos[0], avatarPos[1], 0, 0);
        imgIcon.setLayoutParams(params);

        GlideUtils.loadCircleImage(this, AccountManager.getInstance().getProfile().getAvatarUrl(), imgIcon,
                R.drawable.account_icon_default_head, R.drawable.account_icon_default_head);
    }


    //原始图片上的位置
    private int[] avatarBase = {138, 57};
    private int[] nickBase = {308, 103};
    private int[] codeBase = {460, 1173};
    /**
     * Width and height of the design that the base coordinates were measured against.
     * computePositions divides by these.
     */
    private int[] designSize = {1080, 1701};
    private int avatarBaseSize = 143;


    //原始图片适应屏幕后的位置
    private int[] avatarPos = new int[2];
    private int[] nickPos = new int[2];
    private int[] codePos = new int[2];
    private int[] sharePos = new int[2];
    /**
     * Starts at the design size, so the avatar has a size before scaling runs.
     */
    private int avatarSize = avatarBaseSize; //头像的尺寸

    private int imageWidth;
    private int imageHeight;


    /**
     * Renders v into an ARGB_8888 bitmap at the stored poster size. The view is measured again
     * here rather than using its on-screen size.
     */
    public Bitmap captureView(View v) {
        measureView(v, imageWidth, imageHeight);
        int w = v.getMeasuredWidth();
        int h = v.getMeasuredHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        v.draw(canvas);
        return bmp;
    }

    public String saveBitmap(Bitmap bmp) {
        // The file name is fixed, so each share overwrites the previous image in the app's folder
        // on external storage.
        File f = new File(Environment.getExternalStorageDirectory(), "Android/data/" + getContext().getPackageName() + "/IMAGE/" + "InviteCode" + ".jpg");
        f.deleteOnExit();

        // Creates the IMAGE folder and its parents if they are missing.
        f.getParentFile().mkdirs();

        String path = null;
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(f))) {
            // 100 is the maximum JPEG quality. On IOException path stays null, and that null is
            // what shareInviteCode passes to ShareModule.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            path = f.getAbsolutePath();
        } catch (IOException e) {

        }
        return path;
    }

    private Handler handler;

    private Runnable shareRunnable = new Runnable() {
        @Override
        public void run() {
            shareInviteCode();
        }
    };

    private Runnable layoutRunnable = new Runnable() {
        @Override
        public void run() {
            computePositions();
            applyLayout();
            // The capture is scheduled one second after the overlays are placed.
            handler.postDelayed(shareRunnable, 1000);
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_inviter_code);
        imgInviter = findViewById(R.id.imgId_inviter);
        imgIcon = findViewById(R.id.imgId_icon);
        txtNickName = findViewById(R.id.txtId_nick_name);
        txtCode = findViewById(R.id.txtId_code);
        handler = new Handler();
        // The delay lets the first layout pass finish, so imgInviter has a measured size when
        // computePositions reads it. Before layout, measured sizes are 0.
        handler.postDelayed(layoutRunnable, 100);
        //长按邀请码分享
        imgInviter.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                shareInviteCode();
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both callbacks are removed so neither runs against a destroyed activity.
        handler.removeCallbacks(layoutRunnable);
        handler.removeCallbacks(shareRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
