package com.ixtatec.assistant;

import android.net.Uri;

/**
 * Content URIs of GameResourceProvider (authority com.ixtatec.assistant.gameresource).
 */
public class GameResourceContract {
    public static final String AUTHORITY = "com.ixtatec.assistant.gameresource";
    public static final Uri GAME_PACKAGE_URI = Uri.parse("content://" + AUTHORITY + "/game_package");
    public static final Uri GAME_PACKAGE_INSTALLED_URI = Uri.parse("content://" + AUTHORITY + "/game_package_installed");
}
