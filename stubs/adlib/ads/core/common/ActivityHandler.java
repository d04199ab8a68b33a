// Stand-in for the ad SDK's activity handler: the part of a host activity that a handler runs.
package adlib.ads.core.common;

import android.content.Intent;
import android.view.View;

public interface ActivityHandler {
    View createView();

    void handleIntent(Intent intent);

    void onPause();

    void onResume();

    void onDestroy();

    boolean consumeBack();
}
