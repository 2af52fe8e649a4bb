package com.rensavex.core.bean;

/**
 * 统计事件
 */
public class StatisticEvent {

    private String event; // 事件名
    private long time; // 时间
    private int result; // 结果

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
