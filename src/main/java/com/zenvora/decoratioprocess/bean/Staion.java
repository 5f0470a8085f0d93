/*
 * Holds a station's id and name together with the id of its equipment as a serializable bean;
 * Event carries these same three fields.
 */
package com.zenvora.decoratioprocess.bean;

import java.io.Serializable;

/**
 * 检测站点
 */
public class Staion implements Serializable {
    private String stationId;
    private String stationName;
    private String equipmentId;

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getEquipmentId() {
        return equipmentId;
    }

    public void setEquipmentId(String equipmentId) {
        this.equipmentId = equipmentId;
    }
}
