/*
 * Builds an applet by reflection from a class of this package and records it with XLXEngineData,
 * together with the names of its public methods that take only an XLXEngineBridge, which are the
 * ones JS can call by name.
 */
package com.brirodor.Engine.API;

import com.brirodor.Engine.XLXEngineBridge;
import com.brirodor.Engine.XLXEngineData;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Registers applets: classes of this package that JS reaches by their class name.
 */
public class XLXEBaseModule {

    // 创建指定名称的小程序, 并登记其接收XLXEngineBridge的公开方法
    public static boolean registerMethods(String className) {
        Object module;
        try {
            Class<?> cls = Class.forName(XLXEBaseModule.class.getPackage().getName() + "." + className);
            module = cls.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return false;
        }
        ArrayList<String> methods = new ArrayList<>();
        for (Method method : module.getClass().getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            // The parameter type must be exactly XLXEngineBridge; a subclass or a second parameter
            // keeps a method out of the list.
            if (types.length == 1 && types[0] == XLXEngineBridge.class) {
                methods.add(method.getName());
            }
        }
        XLXEngineData.getInstance().registerApplet(className, module, methods);
        return true;
    }
}
