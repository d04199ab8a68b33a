// Stand-in for the ad SDK's event parcel: keeps an event's type, ad and error.
package core.ad.base.common;

public class Pack {
    public int type;
    public AdData ad;
    public AdError error;

    public void setType(int type) {
        this.type = type;
    }

    public void setAd(AdData ad) {
        this.ad = ad;
    }

    public void setError(AdError error) {
        this.error = error;
    }
}
