/*
 * Plain holder with public fields, all null until filled in; it has no logic of its own.
 */
package com.brirodor.Engine.Module;

import java.util.ArrayList;

/**
 * A registered applet: its instance, its class name and the names of its callable methods.
 */
public class XLXEngineMethodInfo {
    public Object module = null; // 小程序实例
    public String className = null; // 小程序类名
    public ArrayList<String> methods = null; // 方法列表
}
