package com.zenvora.decoratioprocess.event;

/**
 * 把所有的js回调网页都刷新下
 */

public class RefreshWebDataEvent {
}
