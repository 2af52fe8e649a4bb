package com.rensavex.core.floatwindow;

/**
 * 悬浮窗主按钮及左右小圆圈的图片资源（正常 / 标记两种状态），png 字节数组
 */
public class FloatWindowRes {

    private byte[] mainNormal; // 主按钮
    private byte[] mainMark; // 主按钮（标记）
    private byte[] smallLeftNormal; // 左小圆圈
    private byte[] smallLeftMark; // 左小圆圈（标记）
    private byte[] smallRightNormal; // 右小圆圈
    private byte[] smallRightMark; // 右小圆圈（标记）

    public byte[] getMainNormal() {
        return mainNormal;
    }

    public void setMainNormal(byte[] mainNormal) {
        this.mainNormal = mainNormal;
    }

    public byte[] getMainMark() {
        return mainMark;
    }

    public void setMainMark(byte[] mainMark) {
        this.mainMark = mainMark;
    }

    public byte[] getSmallLeftNormal() {
        return smallLeftNormal;
    }

    public void setSmallLeftNormal(byte[] smallLeftNormal) {
        this.smallLeftNormal = smallLeftNormal;
    }

    public byte[] getSmallLeftMark() {
        return smallLeftMark;
    }

    public void setSmallLeftMark(byte[] smallLeftMark) {
        this.smallLeftMark = smallLeftMark;
    }

    public byte[] getSmallRightNormal() {
        return smallRightNormal;
    }

    public void setSmallRightNormal(byte[] smallRightNormal) {
        this.smallRightNormal = smallRightNormal;
    }

    public byte[] getSmallRightMark() {
        return smallRightMark;
    }

    public void setSmallRightMark(byte[] smallRightMark) {
        this.smallRightMark = smallRightMark;
    }
}
