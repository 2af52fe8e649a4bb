package com.rensavex.core.floatwindow;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 悬浮窗资源项：由 FloatResManager 逐项发送给宿主
 * type：0 主图标，1 主图标（标记），2 左小圆圈，3 左小圆圈（标记），4 右小圆圈，5 右小圆圈（标记），
 * 9 子项（FloatItemSrc），10 标记信息（FloatWindowStatus）
 * 插件模式下作为 value_parcelable 跨进程传递
 */
public class FloatResItem implements Parcelable {

    public int type; // 资源类型
    public Object data; // FloatMainResBytes / FloatItemSrc / FloatWindowStatus

    public static final Creator<FloatResItem> CREATOR = new Creator<FloatResItem>() {
        public FloatResItem createFromParcel(Parcel in) {
            return new FloatResItem(in);
        }

        public FloatResItem[] newArray(int size) {
            return new FloatResItem[size];
        }
    };

    public FloatResItem(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    protected FloatResItem(Parcel in) {
        type = in.readInt();
        data = in.readParcelable(FloatResItem.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeParcelable((Parcelable) data, flags);
    }
}
