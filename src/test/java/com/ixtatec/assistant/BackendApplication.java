package com.ixtatec.assistant;

/**
 * The app as the tests run it: the backend stand-in is up (and the app's base-URL setting points
 * at it) before the app's own start-up asks it for anything.
 */
public class BackendApplication extends IPlayApplication {

    @Override
    public void onCreate() {
        Backend.start();
        super.onCreate();
    }
}
