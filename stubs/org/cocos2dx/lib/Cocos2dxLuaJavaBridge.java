package org.cocos2dx.lib;

/**
 * Stand-in for the Cocos2d-x engine's Lua bridge (Cocos2dxLuaJavaBridge): there is no Lua VM here,
 * so what would reach a Lua handler is printed on System.out.
 */
public class Cocos2dxLuaJavaBridge {
    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        System.out.println("Lua <- handler " + luaFunctionId + ": " + value);
        // Always 0, not the Lua handler's result.
        return 0;
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        System.out.println("Lua release handler " + luaFunctionId);
        return 0;
    }
}
