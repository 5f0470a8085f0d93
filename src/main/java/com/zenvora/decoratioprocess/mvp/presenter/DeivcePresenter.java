/*
 * Holds the IDeviceView passed at construction and has no other behavior.
 */
package com.zenvora.decoratioprocess.mvp.presenter;

import com.zenvora.decoratioprocess.mvp.view.IDeviceView;

public class DeivcePresenter {
    IDeviceView iDeviceView;

    public DeivcePresenter(IDeviceView iDeviceView) {
        this.iDeviceView = iDeviceView;
    }
}
