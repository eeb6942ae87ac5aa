/*
 * Lets the user crop a picture passed in as the intent's data Uri and returns the cropped result
 * to the caller. onCreate compresses the source file through ImageCompressor and, on success,
 * decodes the output into the ClipImageLayout, with a loading dialog shown while compression runs.
 * Pressing OK crops the image and inserts it into MediaStore on a background AsyncTask, then
 * returns the new content Uri with RESULT_OK. Cancel returns the launch action code as the result.
 * The compress callbacks and the save task both use the one loadingDialog field, so their show and
 * dismiss calls act on the same dialog.
 */
package com.melvabex.login.account.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.ixtatec.assistant.CompressListener;
import com.ixtatec.assistant.ImageCompressor;
import com.melvabex.common.utils.ActivityUtils;
import com.melvabex.login.R;
import com.melvabex.login.account.weidgt.clip.ClipImageLayout;

import java.io.File;

public class ClipPictureActivity extends AppCompatActivity implements View.OnClickListener {
    private Dialog loadingDialog;
    /**
     * Read from the "action" extra in onCreate and 0 when absent. It picks the cancel button's
     * text and the result code sent on cancel.
     */
    private int action;
    private ClipImageLayout clipImageLayout;

    /**
     * Starts the clip screen for a result under the given request code. On RESULT_OK the caller
     * reads the clipped image Uri from the returned intent's data.
     */
    public static void start(Activity from, Uri uri, int code,int action) {
        Intent intent = new Intent(from, ClipPictureActivity.class);
        intent.setData(uri);
        intent.putExtra("action",action);
        from.startActivityForResult(intent, code);
    }

    /**
     * Crops the current image from clipImageLayout and inserts it into the shared MediaStore
     * images collection. Any exception makes the method return null, so the result intent then
     * carries no data.
     */
    private Uri saveClippedImage() {
        Uri uri;
        try {
            Bitmap bitmap = clipImageLayout.clip();
            String url = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null);
            uri = Uri.parse(url);
        } catch (Exception e) {
            uri = null;
        }
        return uri;
    }
    @SuppressLint("NewApi")
    public void showLoadingDialog() {

        // Consumes search and home key events so the dialog ignores them. Other keys, back
        // included, return false and get default handling.
        DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH
                        || keyCode == KeyEvent.KEYCODE_HOME) {
                    return true;
                }
                return false;
            }
        };

        try {
            // A new dialog is built only when none is showing, so repeated calls during loading do
            // not stack dialogs.
            if (loadingDialog == null || !loadingDialog.isShowing()) {
                // Below Honeycomb the themed Builder constructor is unavailable, which is why
                // NewApi is suppressed on this method.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    loadingDialog = new AlertDialog.Builder(this).create();
                } else {
                    loadingDialog = new AlertDialog.Builder(this, R.style.loadDialog).create();
                }
                WindowManager.LayoutParams params = loadingDialog.getWindow().getAttributes();
                // Sets the dialog window to 80% opacity.
                params.alpha = 0.8f;
                loadingDialog.getWindow().setAttributes(params);
                loadingDialog.setOnKeyListener(keyListener);
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.show();
                // setContentView comes after show() because an AlertDialog installs its own
                // content when first shown, and that would replace a layout set earlier.
                loadingDialog.setContentView(R.layout.account_loading_process_dialog_color);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissLoadingDialog() {
        try {
            // Does nothing when no dialog exists or it is already hidden.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void onClick(View view) {
        if (R.id.btn_ok == view.getId()) {
           // Clipping and the MediaStore insert run off the main thread. onPreExecute and
           // onPostExecute run on the main thread, so they show and hide the dialog around that
           // work.
           new AsyncTask<String, String, Intent>() {
               @Override
               protected Intent doInBackground(String... params) {
                   Intent intent = new Intent();
                   intent.setData(saveClippedImage());
                   return intent;
               }

               @Override
               protected void onPostExecute(Intent intent) {
                   super.onPostExecute(intent);
                   dismissLoadingDialog();
                   // RESULT_OK is sent even when saving returned null. In that case the intent's
                   // data is null.
                   setResult(RESULT_OK, intent);
                   finish();
               }

               @Override
               protected void onPreExecute() {
                   super.onPreExecute();
                   showLoadingDialog();
               }
           }.execute();
        } else if (R.id.btn_cancle == view.getId()) {
            // The result code mirrors the launch action. For any other action no result code is
            // set, so the caller sees RESULT_CANCELED.
            if (action == 5002) {
                setResult(5002);
            } else if (action == 5001) {
                setResult(5001);
            }
            finish();
        }else if (R.id.tv_back == view.getId()){
            finish();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_clip_pic);
        clipImageLayout = (ClipImageLayout) findViewById(R.id.ll_photo);
        Uri uri = getIntent().getData();
        try {
            // Compresses the source file before display, with quality 3 passed as given. If the
            // Uri cannot be turned into a file path, the exception is dropped and the layout stays
            // empty.
            ImageCompressor.with(this).load(new File(ActivityUtils.getFilePath(this, uri))).setQuality(3)
                    .setCompressListener(new CompressListener() {
                        @Override
                        public void onStart() {
                            showLoadingDialog();
                        }

                        @Override
                        public void onSuccess(File file) {
                            dismissLoadingDialog();
                            // Decodes the compressed output, not the original file.
                            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                            clipImageLayout.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onError(Throwable e) {
                            dismissLoadingDialog();
                        }
                    }).start();
        }catch (Exception e){

        }
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        Button quxiao = (Button)findViewById(R.id.btn_cancle);
        quxiao.setOnClickListener(this);
        Intent intent = getIntent();
        if (intent != null){
            // The default of 0 leaves the cancel button with its layout text.
            action = intent.getIntExtra("action",0);
            if (action == 5002){
                quxiao.setText(R.string.account_str_select_again);
            }else if (action == 5001){
                quxiao.setText(R.string.account_str_camera_again);
            }
        }

    }
}
