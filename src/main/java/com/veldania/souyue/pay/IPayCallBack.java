package com.veldania.souyue.pay;

/** A screen that pays through Alipay; called when the payment answered success. */
public interface IPayCallBack {
    void paySuccess();
}
