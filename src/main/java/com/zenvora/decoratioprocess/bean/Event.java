/*
 * Holds one event as a serializable bean: who reported it, at which station and equipment, its
 * kind, its texts, its time and its attached files. Only getTimeText derives a value, turning the
 * stored time string into display text; every other member just stores what it is given.
 */
package com.zenvora.decoratioprocess.bean;

import com.zenvora.decoratioprocess.manager.Constants;
import com.zenvora.decoratioprocess.upload_file.FilePath;

import java.io.Serializable;
import java.util.List;

/**
 * 事件。kindId 1 到 5 对应五个事件类型；eventTime 为 Constants.YYYYMMDDHHMM_FORMATTER 的格式。
 */
public class Event implements Serializable {
    private String id;
    private String userId;
    private String stationId;
    private String stationName;
    private String equipmentId;
    private int kindId;
    private String overview;
    private String description;
    private String eventTime;
    /**
     * Attached files, each with a server-relative url and a file type; stays null until a setter
     * fills it.
     */
    private List<FilePath> eventFileDTOS;

    /**
     * 事件时间的显示格式，无法解析时为空
     */
    public String getTimeText() {
        try {
            // Parses with the submit pattern yyyy-MM-dd HH:mm, then reformats with yyyy年MM月dd日
            // HH:mm; both formatters are shared static instances from Constants, and only
            // eventTime is read.
            return Constants.YYYYMMDDHHMM_TEXT_FORMATTER.format(Constants.YYYYMMDDHHMM_FORMATTER.parse(eventTime));
        } catch (Exception e) {
            // A null eventTime, or one whose start does not match the pattern, throws and lands
            // here, so callers must handle a null display text.
            return null;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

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

    public int getKindId() {
        return kindId;
    }

    public void setKindId(int kindId) {
        this.kindId = kindId;
    }

    public String getOverview() {
        return overview;
    }

    public void setOverview(String overview) {
        this.overview = overview;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEventTime() {
        return eventTime;
    }

    public void setEventTime(String eventTime) {
        this.eventTime = eventTime;
    }

    public List<FilePath> getEventFileDTOS() {
        return eventFileDTOS;
    }

    public void setEventFileDTOS(List<FilePath> eventFileDTOS) {
        this.eventFileDTOS = eventFileDTOS;
    }
}
