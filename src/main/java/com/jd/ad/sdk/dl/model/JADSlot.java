/*
 * Holds the settings and timing values of one ad slot and carries them between Android components
 * as a Parcelable. A slot is built either through the nested SlotBuilder, whose setters clamp the
 * skip and tolerance times before build() passes the builder to the JADSlot(SlotBuilder)
 * constructor, or through the JADSlot(Parcel) constructor. Both paths fill the same eleven fields:
 * placement id, both size pairs, type, skip time, hide-close flag, tolerance, click area and
 * interaction type. Timing values such as loadTime, showTime, requestTime, cacheTime and
 * expireTime, and the orientation, autoPlay, creativeType, templateType, extraInfo and extras
 * values, are only set afterwards through plain setters and are not written to a parcel.
 */
package com.jd.ad.sdk.dl.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import adsdk.core.base.model.slot.extra.SlotExtras;

/**
 * 广告位对象
 */
public class JADSlot implements Parcelable{
    /**
     * 广告位id
     * 类型：string
     */
    public String placementId;

    /**
     * 宽
     * 类型：float
     */
    public float width;

    /**
     * 高
     * 类型：float
     */
    public float height;

    /**
     * 广告类型
     * 类型：int
     */
    public int type;

    /**
     * 广告跳过时间
     * 类型：int
     */
    public int skipTime = 5;

    /**
     * 广告是否可以隐藏关闭按钮
     * 类型: 布尔值
     */
    public boolean hideClose;

    /**
     * 容忍程度
     * 类型：float
     */
    public float tolerateTime;

    /**
     * 广告拉取成功时间
     * 类型：long
     */
    public long loadTime;

    /**
     * 广告渲染成功的时间
     * 类型：long
     */
    public long loadSucTime;

    /**
     * 广告展示时间
     * 类型：long
     */
    public long showTime;

    /**
     * 广告点击时间
     * 类型：long
     */
    public long clickTime;

    /**
     * 广告要求屏幕方向
     */
    public int orientation;

    /**
     * 广告是否支持自动播放
     * 类型：boolean
     */
    public boolean autoPlay;

    /**
     * 广告点击区域
     */
    public int clickAreaType;

    /**
     * 广告跳转
     * 类型：int
     */
    public int interactionType;

    /**
     * 扩展参数
     */
    public SlotExtras extras = null;

    /**广告返回结果模版类型*/
    public int creativeType;

    /**请求时间**/
    public long requestTime;

    /**
     * Free-form string reached only through getExtraInfo/setExtraInfo; it is neither parceled nor
     * copied from the builder, so an unparceled slot holds null here.
     */
    public String extraInfo;

    public int templateType;


    /**
     * Set only through setExpireTime; it is left out of writeToParcel, so an unparceled slot reads
     * 0 here.
     */
    public long expireTime;

    /**
     * 设置跳过时间
     *
     * @param skipTime 传入的跳过时间
     */
    public void setSkipTime(int skipTime) {
        // Any value below 1, for example 0 or -2, falls back to 5, the same default the field
        // starts with, while 3 is kept as 3. The early return stops the fallback from being
        // overwritten by the rejected value.
        if (skipTime < 1) {
            //取默认值
            this.skipTime = 5;
            return;
        }
        this.skipTime = skipTime;
    }

    /**
     * 缓存时间
     */
    public long cacheTime;


    /**
     * A second size pair kept apart from width and height; both pairs are parceled and both are
     * copied from the builder, where setDisplaySize fills this one and setSize the other.
     */
    public float displayWidth;

    public float displayHeight;

    /**
     * Set display height
     */
    public void setDisplayHeight(float displayHeight) {
        this.displayHeight = displayHeight;
    }

    /**
     * Set display width
     */
    public void setDisplayWidth(float displayWidth) {
        this.displayWidth = displayWidth;
    }

    /**
     * Get Display Height
     */
    public float getDisplayHeight() {
        return displayHeight;
    }

    /**
     * Get Display Width
     */
    public float getDisplayWidth() {
        return displayWidth;
    }

    /**
     * 设置广告要求的屏幕方向
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }


    /**
     * Set ad type
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Set ad click time
     */
    public void setClickTime(long clickTime) {
        this.clickTime = clickTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * 设置扩展参数
     */
    public void setExtras(SlotExtras extras) {
        // Stores the given reference as is; extras is not parceled, so a slot rebuilt from a
        // Parcel always has null here.
        this.extras = extras;
    }

    /**
     * Set Cache Time
     */
    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    /**
     * Set auto play ability
     */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * Set Height
     */
    public void setHeight(float height) {
        this.height = height;
    }

    /**
     * Set Interaction Type
     */
    public void setInteractionType(int interactionType) {
        this.interactionType = interactionType;
    }


    /**
     * Set Load Success Time
     */
    public void setLoadSucTime(long loadSucTime) {
        this.loadSucTime = loadSucTime;
    }


    /**
     * Set Load Time
     */
    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }


    /**
     * Set Creative Type
     */
    public void setCreativeType(int creativeType) {
        this.creativeType = creativeType;
    }

    /**
     * 设置广告请求时间
     */
    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    /**
     * 获取广告内容扩展参数
     */
    public String getExtraInfo() {
        return extraInfo;
    }

    /**
     * 设置广告内容扩展参数
     */
    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    //获取模板类型
    public int getTemplateType() {
        return templateType;
    }

    //设置模板类型
    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    /**
     * Get show time
     */
    public long getShowTime() {
        return showTime;
    }

    /**
     * Set show time
     */
    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    /**
     * 获取广告跳过时间
     *
     * @return return the skip time
     */
    public int getSkipTime() {
        return skipTime;
    }

    /**
     * 获取广告位id
     *
     * @return return the id
     */
    public String getPlacementId() {
        return placementId;
    }

    /**
     * Get Orientation
     */
    public int getOrientation() {
        return orientation;
    }

    /**
     * 获取容忍时间
     *
     * @return return the tolerance time
     */
    public float getTolerateTime() {
        return tolerateTime;
    }

    /**
     * 获取广告位宽
     */
    public float getWidth() {
        return width;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public boolean isHideClose() {
        return hideClose;
    }

    /**
     * Returning 0 declares that the parcel holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes exactly eleven values, and the JADSlot(Parcel) constructor must read them back in
     * this same order and with the same types. Adding a field means changing both places at the
     * same position, or every later value is read into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.placementId);
        dest.writeFloat(this.width);
        dest.writeFloat(this.height);
        dest.writeFloat(this.displayWidth);
        dest.writeFloat(this.displayHeight);
        dest.writeInt(this.type);
        dest.writeInt(this.skipTime);
        // The boolean goes out as a single byte, 1 for true and 0 for false; the reading side
        // treats any non-zero byte as true.
        dest.writeByte(this.hideClose ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.tolerateTime);
        dest.writeInt(this.clickAreaType);
        dest.writeInt(this.interactionType);
    }

    /**
     * Reads the values in the order writeToParcel wrote them; swapping, say, width and height here
     * would silently swap the slot's dimensions. The parceled skipTime replaces the field's
     * initial 5, and every field not read stays at its Java default of 0, false or null.
     */
    public JADSlot(Parcel in) {
        this.placementId = in.readString();
        this.width = in.readFloat();
        this.height = in.readFloat();
        this.displayWidth = in.readFloat();
        this.displayHeight = in.readFloat();
        this.type = in.readInt();
        this.skipTime = in.readInt();
        this.hideClose = in.readByte() != 0;
        this.tolerateTime = in.readFloat();
        this.clickAreaType = in.readInt();
        this.interactionType = in.readInt();
    }

    /**
     * The Android framework looks up this static field, which must be named CREATOR, to rebuild
     * JADSlot objects and typed JADSlot arrays from a Parcel; createFromParcel just delegates to
     * the Parcel constructor.
     */
    public static final Creator<JADSlot> CREATOR = new Creator<JADSlot>() {
        @Override
        public JADSlot createFromParcel(Parcel source) {
            return new JADSlot(source);
        }

        @Override
        public JADSlot[] newArray(int size) {
            return new JADSlot[size];
        }
    };

    public long getClickTime() {
        return clickTime;
    }

    public int getClickAreaType() {
        return clickAreaType;
    }

    public int getType() {
        return type;
    }

    public int getInteractionType() {
        return interactionType;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public SlotExtras getExtras() {
        return extras;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public float getHeight() {
        return height;
    }

    public long getLoadSucTime() {
        return loadSucTime;
    }

    public long getLoadTime() {
        return loadTime;
    }

    public int getCreativeType() {
        return creativeType;
    }

    public long getRequestTime() {
        return requestTime;
    }

    @Override
    public String toString() {
        // Covers placement id, slot size, type, skip and tolerance settings and the load, show and
        // click timestamps; display size, orientation, extras and the other fields are not shown.
        final StringBuilder sb = new StringBuilder("JADSlot{");
        sb.append("placementId='").append(placementId).append('\'');
        sb.append(", width=").append(width);
        sb.append(", height=").append(height);
        sb.append(", type=").append(type);
        sb.append(", skipTime=").append(skipTime);
        sb.append(", hideClose=").append(hideClose);
        sb.append(", tolerateTime=").append(tolerateTime);
        sb.append(", loadTime=").append(loadTime);
        sb.append(", loadSucTime=").append(loadSucTime);
        sb.append(", showTime=").append(showTime);
        sb.append(", clickTime=").append(clickTime);
        sb.append(", clickAreaType=").append(clickAreaType);
        sb.append(", interactionType=").append(interactionType);
        sb.append('}');
        return sb.toString();
    }

    /**
     * The fields are public, so values can also be assigned directly. Unset values keep these
     * defaults: skipTime 5, tolerateTime 5, and click area and interaction type 0.
     */
    public static class SlotBuilder {
        public String placementId;
        public float width;
        public float height;
        /**
         * Type and interactionType have no fluent setter; they stay 0 unless the public field is
         * assigned directly.
         */
        public int type;
        public int skipTime = 5;
        public boolean hideClose;
        public float tolerateTime = 5;
        public int clickAreaType = 0;
        public float displayWidth;
        public float displayHeight;
        public int interactionType = 0;

        /**
         * Each call makes a new JADSlot from the builder's current values, so one builder can
         * produce several slots and later changes to it don't touch slots already built.
         */
        public JADSlot build() {
            return new JADSlot(this);
        }

        public SlotBuilder setDisplaySize(float displayWidth, float displayHeight) {
            this.displayWidth = displayWidth;
            this.displayHeight = displayHeight;
            return this;
        }

        public SlotBuilder setTolerateTime(float tolerateTime) {
            // Sets a floor of 3: 1 or 2.5 become 3, while 8 stays 8. The floor sits below the
            // default of 5, so an explicit call can lower the tolerance to 3 but never further.
            this.tolerateTime = Math.max(tolerateTime, 3);
            return this;
        }

        /**
         * Same rule as JADSlot.setSkipTime: values below 1 are replaced by 5, and any value of 1
         * or more is kept.
         */
        public SlotBuilder setSkipTime(int skipTime) {
            if (skipTime < 1) {
                this.skipTime = 5;
                return this;
            }
            this.skipTime = skipTime;
            return this;
        }

        public SlotBuilder setPlacementId(@NonNull String placementId) {
            this.placementId = placementId;
            return this;
        }

        /**
         * Sets the slot's width and height; the separate display size comes only from
         * setDisplaySize, and neither pair is checked for zero or negative values.
         */
        public SlotBuilder setSize(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public SlotBuilder setClickAreaType(int clickAreaType) {
            this.clickAreaType = clickAreaType;
            return this;
        }


        public SlotBuilder setHideClose(boolean hideClose) {
            this.hideClose = hideClose;
            return this;
        }

        /**
         * These static accessors only read the builder's fields and are what the
         * JADSlot(SlotBuilder) constructor uses to copy them.
         */
        public static String getPlacementId(SlotBuilder builder) {
            return builder.placementId;
        }

        public static float getWidth(SlotBuilder builder) {
            return builder.width;
        }

        public static int getInteractionType(SlotBuilder builder) {
            return builder.interactionType;
        }

        public static float getHeight(SlotBuilder builder) {
            return builder.height;
        }

        public static int getSkipTime(SlotBuilder builder) {
            return builder.skipTime;
        }

        public static boolean isHideClose(SlotBuilder builder) {
            return builder.hideClose;
        }

        public static float getTolerateTime(SlotBuilder builder) {
            return builder.tolerateTime;
        }

        public static int getClickAreaType(SlotBuilder builder) {
            return builder.clickAreaType;
        }

        public static float getDisplayWidth(SlotBuilder builder) {
            return builder.displayWidth;
        }

        public static float getDisplayHeight(SlotBuilder builder) {
            return builder.displayHeight;
        }

        public static int getType(SlotBuilder builder) {
            return builder.type;
        }
    }

    /**
     * Copies the builder's values without checking them again. The clamps on skip and tolerance
     * times are applied only in the builder setters, so values assigned directly to the builder's
     * public fields reach the slot unchanged. Fields the builder lacks keep their initial values,
     * for example extras null and timestamps 0.
     */
    public JADSlot(SlotBuilder builder) {
        this.placementId = SlotBuilder.getPlacementId(builder);
        this.width = SlotBuilder.getWidth(builder);
        this.height = SlotBuilder.getHeight(builder);
        this.skipTime = SlotBuilder.getSkipTime(builder);
        this.hideClose = SlotBuilder.isHideClose(builder);
        this.tolerateTime = SlotBuilder.getTolerateTime(builder);
        this.clickAreaType = SlotBuilder.getClickAreaType(builder);
        this.displayWidth = SlotBuilder.getDisplayWidth(builder);
        this.displayHeight = SlotBuilder.getDisplayHeight(builder);
        this.type = SlotBuilder.getType(builder);
        this.interactionType = SlotBuilder.getInteractionType(builder);
    }
}
