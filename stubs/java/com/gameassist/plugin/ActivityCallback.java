package com.gameassist.plugin;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the in-game mod plugin API (outside SDK, not served): a plugin's view of the game's
 * activities.
 */
public interface ActivityCallback {
    void OnActivityCreate(Activity activity, Bundle savedInstanceState);

    void OnActivityResume(Activity activity);

    void OnActivityPause(Activity activity);

    void OnActivityDestroy(Activity activity);
}
