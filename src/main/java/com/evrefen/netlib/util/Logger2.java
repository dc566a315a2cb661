/*
 * Wraps Android's Log so each message is prefixed with the calling class and method, but only
 * while enabled is true. When it is false, every method returns 0 without building a string. The
 * debug and error shortcuts delegate with an empty tag.
 */
package com.evrefen.netlib.util;

import android.util.Log;

import com.evrefen.netlib.NetConfig;

/**
 * 日志输出控件
 */

public class Logger2 {

    /**
     * Read from NetConfig once at class load; it is public, so callers may flip it later.
     */
    public static boolean enabled = NetConfig.isDebugMode();

    public static int info(String tag, String msg){
        if(!enabled){ return 0; }
        StringBuffer sb = new StringBuffer();
        sb.append(getCallerPrefix("")).append(tag).append(" ").append(msg);
        return Log.i(tag, sb.toString());
    }

    public static int debug(String msg){
        return debugTag("",msg);
    }

    /**
     * release 屏蔽
     */
    public static int debugTag(String tag, String msg){
        if(!enabled){ return 0; }
        StringBuffer sb = new StringBuffer();
        sb.append(getCallerPrefix("")).append(tag).append(" ").append(msg);
        return Log.d(tag, sb.toString());
    }

    public static int error(String msg){
        return errorTag("",msg);
    }

    /**
     * release 屏蔽
     */
    public static int errorTag(String tag, String msg){
        if(!enabled){ return 0; }
        StringBuffer sb = new StringBuffer();
        sb.append(getCallerPrefix("")).append(tag).append(" ").append(msg);
        return Log.e(tag, sb.toString());
    }

    /**
     * 获取调用者的类名和方法名
     */
    private static String getCallerPrefix(String selfName){
        Throwable t = new Throwable();
        StackTraceElement[] ses = t.getStackTrace();
        int index = 0;
        StackTraceElement caller = null;
        // Finds the first frame whose method name equals selfName, ignoring case, and treats the
        // following frame as the caller, skipping one more if that frame repeats selfName.
        for(;index < ses.length; index++){
            if(ses[index].getMethodName().equalsIgnoreCase(selfName)){
                // Requiring index + 2 within bounds keeps both possible reads inside the array.
                if(index + 2< ses.length){
                    index++;
                    if(ses[index].getMethodName().equalsIgnoreCase(selfName)){
                        caller = ses[(++index)];
                    }else{
                        caller = ses[index];
                    }
                    break;
                }
            }
        }
        if(caller == null){return "";}
        String className = caller.getClassName();
        // A name like a.b.Outer$1 becomes Outer, a.b.Outer also becomes Outer, and the prefix then
        // reads Outer-> run():.
        if(className.contains("$")){
            className = className.substring(className.lastIndexOf(".") + 1, className.indexOf("$"));
        }else{
            className = className.substring(className.lastIndexOf(".") + 1);
        }
        StringBuffer sb = new StringBuffer();
        sb.append(className).append("-> ").append(caller.getMethodName()).append("():");

        return sb.toString();
    }
}
