package com.rensavex.core.floatwindow;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 悬浮窗状态：主按钮是否显示标记（红点），以及需要显示红点的子项 id 列表
 * 插件侧使用 showMark / markList，宿主侧使用 isShowRedPoint / getRedPointItemIds，两者为同一数据
 */
public class FloatWindowStatus implements Parcelable {

    private boolean highlight; // 是否高亮
    private boolean showMark; // 主按钮是否显示标记
    private boolean panelDisabled; // 是否禁用展开面板，默认 false
    private List<Integer> markList; // 显示标记的子项 id

    public static final Creator<FloatWindowStatus> CREATOR = new Creator<FloatWindowStatus>() {
        public FloatWindowStatus createFromParcel(Parcel in) {
            return new FloatWindowStatus(in);
        }

        public FloatWindowStatus[] newArray(int size) {
            return new FloatWindowStatus[size];
        }
    };

    public FloatWindowStatus() {
    }

    @SuppressWarnings("unchecked")
    protected FloatWindowStatus(Parcel in) {
        highlight = in.readInt() != 0;
        showMark = in.readInt() != 0;
        panelDisabled = in.readInt() != 0;
        markList = in.readArrayList(Integer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(highlight ? 1 : 0);
        dest.writeInt(showMark ? 1 : 0);
        dest.writeInt(panelDisabled ? 1 : 0);
        dest.writeList(markList);
    }

    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }

    public void setShowMark(boolean showMark) {
        this.showMark = showMark;
    }

    public void setMarkList(List<Integer> markList) {
        this.markList = markList;
    }

    public List<Integer> getMarkList() {
        return markList;
    }

    /**
     * 宿主侧：主按钮是否显示红点，同 showMark
     */
    public boolean isShowRedPoint() {
        return showMark;
    }

    /**
     * 宿主侧：显示红点的子项 id，同 markList
     */
    public List<Integer> getRedPointItemIds() {
        return markList;
    }

    public boolean isPanelDisabled() {
        return panelDisabled;
    }

    @Override
    public String toString() {
        return "FloatWindowStatus{" +
                "highlight=" + highlight +
                ", showMark=" + showMark +
                ", panelDisabled=" + panelDisabled +
                ", markList=" + markList +
                '}';
    }
}
