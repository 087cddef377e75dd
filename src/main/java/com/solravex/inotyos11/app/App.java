/*
 * Keeps a static reference to the application context, set in onCreate, so code without its own
 * Context can reach one.
 */
package com.solravex.inotyos11.app;

import android.app.Application;
import android.content.Context;

public class App extends Application {

    public static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        appContext = this;
        super.onCreate();
    }
}
