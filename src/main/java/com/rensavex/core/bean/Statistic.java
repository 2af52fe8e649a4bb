package com.rensavex.core.bean;

import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计信息，作为错误日志上报
 */
public class Statistic {

    private String key;
    private String device; // 设备型号
    private String deviceCode; // 设备码
    private int osVersionCode;
    private String osVersionName;
    private List<StatisticEvent> eventList;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public void setOsVersionCode(int osVersionCode) {
        this.osVersionCode = osVersionCode;
    }

    public void setOsVersionName(String osVersionName) {
        this.osVersionName = osVersionName;
    }

    public List<StatisticEvent> getEventList() {
        return eventList;
    }

    public void setEventList(List<StatisticEvent> eventList) {
        this.eventList = eventList;
    }

    public String toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("key", key);
            obj.put("device", device);
            obj.put("devicecode", deviceCode);
            obj.put("osversioncode", osVersionCode);
            obj.put("osversionname", osVersionName);
            JSONArray events = new JSONArray();
            if (eventList != null) {
                for (StatisticEvent e : eventList) {
                    events.put(new JSONObject().put("event", e.getEvent()).put("time", e.getTime())
                            .put("result", e.getResult()));
                }
            }
            obj.put("events", events);
        } catch (JSONException e) {
            // 不会发生：键均为非空字符串
        }
        return obj.toString();
    }

}
