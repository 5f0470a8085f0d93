/*
 * Event carrying a district string, posted to subscribers such as MainEnvironmentFragment.
 */
package com.zenvora.decoratioprocess.event;

public class DomainEvent {
    public String district;

    public DomainEvent(String district) {
        this.district = district;
    }
}
