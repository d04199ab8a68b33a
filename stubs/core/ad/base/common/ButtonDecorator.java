// Stand-in for the ad SDK's call-to-action styling: logs the button it is given and leaves it as laid out.
package core.ad.base.common;

import android.widget.TextView;

public final class ButtonDecorator {
    public static void decorate(TextView button) {
        LogUtil.debug("decorate " + button.getText());
    }
}
