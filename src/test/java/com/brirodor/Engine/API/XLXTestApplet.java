/*
 * Applet for the engine tests: echo sends the bridge's params straight back through sendSuccess,
 * and broken always throws IllegalStateException instead of answering.
 */
package com.brirodor.Engine.API;

import com.brirodor.Engine.XLXEngineBridge;

/** An applet that the engine tests reach from JS as "XLXTestApplet.method". */
public class XLXTestApplet {
    public void echo(XLXEngineBridge bridge) {
        bridge.sendSuccess(bridge.params);
    }

    public void broken(XLXEngineBridge bridge) {
        throw new IllegalStateException("broken");
    }
}
