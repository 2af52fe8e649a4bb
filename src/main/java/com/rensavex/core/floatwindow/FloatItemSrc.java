package com.rensavex.core.floatwindow;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 悬浮窗子项资源：子项 id、名称和图标
 * 子项 id：0 账号，1 消息，2 礼包，3 代金券，5 帮助
 */
public class FloatItemSrc implements Parcelable {

    private int itemId; // 子项 id
    private int reserved1; // 含义未知，调用方均传 -1
    private int reserved2; // 含义未知，调用方均传 -1
    private int reserved3; // 含义未知，调用方均传 -1
    private String name; // 名称
    private byte[] iconData; // 图标 png 字节

    public static final Creator<FloatItemSrc> CREATOR = new Creator<FloatItemSrc>() {
        public FloatItemSrc createFromParcel(Parcel in) {
            return new FloatItemSrc(in);
        }

        public FloatItemSrc[] newArray(int size) {
            return new FloatItemSrc[size];
        }
    };

    public FloatItemSrc(int itemId, int reserved1, int reserved2, int reserved3, String name, byte[] iconData) {
        this.itemId = itemId;
        this.reserved1 = reserved1;
        this.reserved2 = reserved2;
        this.reserved3 = reserved3;
        this.name = name;
        this.iconData = iconData;
    }

    protected FloatItemSrc(Parcel in) {
        itemId = in.readInt();
        reserved1 = in.readInt();
        reserved2 = in.readInt();
        reserved3 = in.readInt();
        name = in.readString();
        iconData = in.createByteArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(itemId);
        dest.writeInt(reserved1);
        dest.writeInt(reserved2);
        dest.writeInt(reserved3);
        dest.writeString(name);
        dest.writeByteArray(iconData);
    }

    public int getItemId() {
        return itemId;
    }

    public String getName() {
        return name;
    }

    public byte[] getIconData() {
        return iconData;
    }
}
