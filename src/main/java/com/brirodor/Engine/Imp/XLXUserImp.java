package com.brirodor.Engine.Imp;

import com.brirodor.Engine.XLXEngineBridge;

/**
 * Delegate of the "XLXUser" interface, reached from JS as XLXUser.method.
 */
public interface XLXUserImp {
    // 用户同意隐私协议
    void confirmAgreement(XLXEngineBridge bridge);
}
