package net.mirerex.cheyouyoushop.event;

/**
 * 事件处理者：子类以 public onEvent(事件类型) 方法接收 EventCenter 发出的事件
 */
public class SimpleEventHandler {
}
