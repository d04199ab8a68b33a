// Stand-in for the ad SDK's ad data: keeps an ad's material, its tracker and settings, and logs the clicks,
// exposures and release it is given.
package core.ad.base.common;

import android.content.Context;

public class AdData {
    public String videoUrl;
    public String title;
    public String description;
    public String iconUrl;
    public String imageUrl;
    public String markUrl;
    public int interactionType;
    public int downloadStatus;
    public int downloadProgress;
    public AdTracker tracker = new AdTracker();
    public AdConfig config;
    public int clicks;
    public int exposures;
    public boolean destroyed;

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMarkUrl() {
        return markUrl;
    }

    public int getInteractionType() {
        return interactionType;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void handleClick(Context context) {
        clicks++;
        LogUtil.debug("ad click " + title);
    }

    public void handleExposure(Context context) {
        exposures++;
        LogUtil.debug("ad exposure " + title);
    }

    public void destroy() {
        destroyed = true;
        LogUtil.debug("ad destroy " + title);
    }
}
