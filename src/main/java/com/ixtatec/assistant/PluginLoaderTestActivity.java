/*
 * Copies an APK bundled in assets into internal storage, loads a named fragment class from it
 * through PluginLoader and adds that fragment to the layout.
 */
package com.ixtatec.assistant;

import android.app.Fragment;
import android.os.Bundle;

import com.melvabex.common.base.BaseActivity;
import com.melvabex.sandbox.p.FileUtils;

import java.io.File;
import java.io.IOException;

public class PluginLoaderTestActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.app_test);

        // The asset is saved under a different file name, and its absolute path is what the loader
        // receives.
        File targetFile = new File(getFilesDir(), "1113.apk");

        try {
            FileUtils.copyToFile(getAssets().open("app-debug.apk"), targetFile);
        } catch (IOException e) {
            e.printStackTrace();
            // If the copy fails, no plugin is loaded and only the bare layout shows.
            return;
        }

        PluginLoader loader = new PluginLoader(getApplication(), targetFile.getAbsolutePath(),
                "com.opendoorstudios.ds4droid.MainFragment");

        Fragment fragment = (Fragment) loader.getPluginInstance();
        // commitAllowingStateLoss commits even if the activity's state has already been saved.
        getFragmentManager().beginTransaction().add(R.id.layoutId, fragment).commitAllowingStateLoss();

    }


}
