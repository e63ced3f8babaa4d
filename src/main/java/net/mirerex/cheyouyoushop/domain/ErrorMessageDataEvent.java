/*
 * Plain carrier that pairs an error message with an integer error type, both set through the
 * constructor.
 */
package net.mirerex.cheyouyoushop.domain;

/**
 * 错误信息事件
 */
public class ErrorMessageDataEvent {

    /**
     * 错误信息
     */
    public String errInfo;

    /**
     * 错误类型
     */
    public int errType;

    public ErrorMessageDataEvent(String errMessageData, int ErrType){
        this.errInfo = errMessageData;
        this.errType = ErrType;
    }
}
