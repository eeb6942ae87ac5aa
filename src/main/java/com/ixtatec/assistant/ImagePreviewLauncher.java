package com.ixtatec.assistant;

import android.content.Context;

import com.melvabex.common.support.gallery.activity.showPicture.GalleryShowPictureActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the full-screen picture pager on the given pictures, starting at position.
 */
public class ImagePreviewLauncher {

    public static void launch(Context context, List<String> urls, int position) {
        GalleryShowPictureActivity.start(context, new ArrayList<>(urls), position);
    }
}
