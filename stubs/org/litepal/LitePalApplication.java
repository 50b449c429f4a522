// Stand-in for LitePal (org.litepal), which cannot be had here: the application class, which opens the
// stand-in's database when the app starts.
package org.litepal;

import android.app.Application;

public class LitePalApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        LitePal.initialize(this);
    }
}
