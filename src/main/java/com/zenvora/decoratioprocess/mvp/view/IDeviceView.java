/*
 * Empty interface; DeivcePresenter keeps a reference typed to it.
 */
package com.zenvora.decoratioprocess.mvp.view;

public interface IDeviceView {
}
