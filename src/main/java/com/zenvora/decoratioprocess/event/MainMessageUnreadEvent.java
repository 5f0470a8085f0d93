package com.zenvora.decoratioprocess.event;

/**
 * 主页未读消息状态变化
 */

public class MainMessageUnreadEvent {
}
