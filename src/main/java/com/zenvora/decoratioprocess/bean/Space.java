/*
 * Holds one space as a serializable bean: its id, its name in capation, and the id of the user it
 * belongs to.
 */
package com.zenvora.decoratioprocess.bean;

import java.io.Serializable;

/**
 * 空间：capation 为空间名称
 */
public class Space implements Serializable {
    private String id;
    private String capation;
    private String userId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCapation() {
        return capation;
    }

    public void setCapation(String capation) {
        this.capation = capation;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
