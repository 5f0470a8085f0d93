/*
 * Describes one person a station is shared with, plus two fields used only while editing locally.
 * Identity is the phone number alone: equals and hashCode read only phone, so lists and sets treat
 * two Sharer objects with the same phone as one, whatever their other fields hold.
 */
package com.zenvora.decoratioprocess.bean;

import java.io.Serializable;

/**
 * 设备分享人。privilege 1 查看、2 管理；shareStatus 0 待接收、1 分享中、2 已拒绝、3 已放弃；
 * ownStatus 1 为创建者已取消。editStatus 和 privilegeCache 只在本地编辑时使用。
 * 同一手机号即同一分享人（查重和刷新合并都靠 equals）。
 */
public class Sharer implements Serializable {
    private String id;
    private String phone;
    /**
     * A new sharer starts with privilege 1 until a setter changes it.
     */
    private int privilege = 1;
    private int privilegeCache;
    private int shareStatus;
    private int ownStatus;
    private String create_time;
    private String stationId;
    private String shareId;
    /**
     * Public as well as reachable through its getter and setter, so it can be written directly.
     */
    public int editStatus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getPrivilege() {
        return privilege;
    }

    public void setPrivilege(int privilege) {
        this.privilege = privilege;
    }

    /**
     * 未编辑过时为保存的权限
     */
    public int getPrivilegeCache() {
        // A cache of 0 means no local edit: with privilege 2 and cache 0 this returns 2, while a
        // cache of 1 returns 1 even though privilege stays 2.
        return privilegeCache == 0 ? privilege : privilegeCache;
    }

    public void setPrivilegeCache(int privilegeCache) {
        this.privilegeCache = privilegeCache;
    }

    public int getShareStatus() {
        return shareStatus;
    }

    public void setShareStatus(int shareStatus) {
        this.shareStatus = shareStatus;
    }

    public int getOwnStatus() {
        return ownStatus;
    }

    public void setOwnStatus(int ownStatus) {
        this.ownStatus = ownStatus;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public int getEditStatus() {
        return editStatus;
    }

    public void setEditStatus(int editStatus) {
        this.editStatus = editStatus;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Sharer)) return false;
        // A null phone equals only the same instance, because the identity check above comes
        // first; instanceof also lets subclasses compare by phone.
        return phone != null && phone.equals(((Sharer) o).phone);
    }

    @Override
    public int hashCode() {
        // Kept in step with equals: equal phones give equal hashes, and every null-phone sharer
        // hashes to 0.
        return phone == null ? 0 : phone.hashCode();
    }
}
