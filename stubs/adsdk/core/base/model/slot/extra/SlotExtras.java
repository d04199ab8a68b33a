// Stand-in for the ad SDK's slot extras: JADSlot only holds and hands on an instance of it.
package adsdk.core.base.model.slot.extra;

public class SlotExtras {
}
