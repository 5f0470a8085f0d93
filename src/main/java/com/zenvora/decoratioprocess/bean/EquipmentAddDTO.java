/*
 * Serializable carrier for an add-or-edit device request, handed to the add-device screen after a
 * scan. Each field has a plain getter and setter with no checks, so any of them may be null.
 */
package com.zenvora.decoratioprocess.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 添加或修改设备：站点、所在空间（moId 或新空间名 moName）和分享人
 */
public class EquipmentAddDTO implements Serializable {
    private String stationId;
    private String equipmentId;
    private String stationName;
    private String moId;
    private String moName;
    private String userId;
    /**
     * Typed as ArrayList, which is Serializable, so the whole object stays Serializable as long as
     * Sharer is.
     */
    private ArrayList<Sharer> shares;

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public String getEquipmentId() {
        return equipmentId;
    }

    public void setEquipmentId(String equipmentId) {
        this.equipmentId = equipmentId;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getMoId() {
        return moId;
    }

    public void setMoId(String moId) {
        this.moId = moId;
    }

    public String getMoName() {
        return moName;
    }

    public void setMoName(String moName) {
        this.moName = moName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public ArrayList<Sharer> getShares() {
        return shares;
    }

    public void setShares(ArrayList<Sharer> shares) {
        this.shares = shares;
    }
}
