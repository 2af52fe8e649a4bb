package com.rensavex.core.floatwindow;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 悬浮窗主按钮（及左右小圆圈）的图片数据，png 字节数组
 */
public class FloatMainResBytes implements Parcelable {

    public byte[] data; // png 图片字节

    public static final Creator<FloatMainResBytes> CREATOR = new Creator<FloatMainResBytes>() {
        public FloatMainResBytes createFromParcel(Parcel in) {
            return new FloatMainResBytes(in);
        }

        public FloatMainResBytes[] newArray(int size) {
            return new FloatMainResBytes[size];
        }
    };

    public FloatMainResBytes(byte[] data) {
        this.data = data;
    }

    protected FloatMainResBytes(Parcel in) {
        data = in.createByteArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(data);
    }
}
