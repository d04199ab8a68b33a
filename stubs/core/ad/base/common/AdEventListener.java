// Stand-in for the ad SDK's event listener: receives the event parcels an ad screen sends.
package core.ad.base.common;

public interface AdEventListener {
    void onEvent(Pack pack);
}
