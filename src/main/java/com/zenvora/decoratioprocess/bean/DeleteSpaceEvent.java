/*
 * Event carrying a space that has been deleted, in a final field.
 */
package com.zenvora.decoratioprocess.bean;

public class DeleteSpaceEvent {

    public DeleteSpaceEvent(Space space) {
        this.space = space;
    }

    public final Space space;
}
