/*
 * Static helpers: one puts text on the system clipboard and shows a toast, the other asks
 * PackageUtils whether the package named by the text is installed.
 */
package com.ixtatec.assistant;

import android.content.ClipboardManager;
import android.content.Context;

import com.melvabex.common.base.CustomToast;
import com.melvabex.common.utils.PackageUtils;
import com.melvabex.game.R;

public class ClipboardUtils {

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(text);
        CustomToast.showText(context.getString(R.string.game_str_activation_code));
    }

    public static boolean checkValue(String text) {

        return PackageUtils.isPackageInstalled(text);
    }


}
