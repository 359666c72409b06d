// Stand-in for the StartApp SDK's banner, which no registry here serves: a plain empty view that takes no room.
package com.startapp.android.publish.ads.banner;

import android.app.Activity;
import android.widget.FrameLayout;

public class Banner extends FrameLayout {
    public Banner(Activity activity) {
        super(activity);
    }
}
