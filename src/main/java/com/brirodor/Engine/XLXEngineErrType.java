/*
 * Each constant carries a fixed numeric code, set once in the constructor and read through
 * getCode.
 */
package com.brirodor.Engine;

/**
 * Error types that the engine reports to JS. The code is what JS receives.
 */
public enum XLXEngineErrType {
    InterfaceNotExist(1001), // 模块或接口不存在
    ParamInvalid(1002); // 参数不是合法的JSON

    private final int code;

    XLXEngineErrType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
