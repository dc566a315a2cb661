/*
 * Inspects objects by reflection through public no-argument methods. invokeGetter builds a getter
 * name from a property name and calls it. hasGuid uses invokeGetter to look for a non-null guid
 * among the declared fields of the object's class and of its direct superclass. chainBroken calls
 * a dotted chain of method names one after another.
 */
package com.sina.sina973.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * 反射工具类
 */
public class ReflectUtils {
    public static Object invokeGetter(String nodeName, Object object){  
        try {
            // "score" becomes getScore. Any failure, such as an empty name, no matching public
            // method or a getter that throws, is swallowed and gives null.
            String methodName = "get" + nodeName.substring(0, 1).toUpperCase(Locale.getDefault()) + nodeName.substring(1);
            return object.getClass().getMethod(methodName).invoke(object);  
        } catch (Exception e) {
        }
        return null;
    }  
    
    public static boolean hasGuid(Object object){
       if (object == null)
            return false;

        // Only the direct superclass is scanned, then the class itself. A guid field counts only
        // when its getter returns a non-null value.
        Field[] fields = object.getClass().getSuperclass().getDeclaredFields();
        for(int i=0;i<fields.length;i++){  
            if(fields[i].getName().equals("guid")){
                Object value = invokeGetter(fields[i].getName(), object);
                if (value != null)
                    return true;

            }  
        } 

        fields = object.getClass().getDeclaredFields();
        for(int i=0;i<fields.length;i++){  
            if(fields[i].getName().equals("guid")){
                Object value = invokeGetter(fields[i].getName(), object);
                if (value != null)
                    return true;
            }  
        } 
        
        return false;
    }  
    
    /**
     * 链式调用，判断是否断裂
     *
     * @param methods  用.串起的多个方法，比如a.b().c()
     * @return 调用链条是否断裂
     */
    public static <T> boolean chainBroken(T instance, String methods) {
        // Each name must be a public no-argument method. "a.b().c()" becomes the calls a, b, c in
        // turn. A null result, a missing method or a thrown exception all count as broken.
        boolean ret = false;
        // After "()" is removed, each name is looked up with no parameters; an empty methods
        // string finds no method and counts as broken.
        methods = methods.replace("()", "");
        String[] methodArray = methods.split("\\.");
        T current = instance;
        for (int i = 0; i < methodArray.length; ++i) {
            try {
                Method m = current.getClass().getMethod(methodArray[i]);
                current = (T) m.invoke(current);
                if (current == null)
                    return true;
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
        }
        return ret;
    }
}
