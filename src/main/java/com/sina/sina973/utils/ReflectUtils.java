package com.sina.sina973.utils;

import java.lang.reflect.Field;
import java.util.Locale;

public class ReflectUtils {
    public static Object invokeGetter(String nodeName, Object object){  
        try {
            String methodName = "get" + nodeName.substring(0, 1).toUpperCase(Locale.getDefault()) + nodeName.substring(1);
            return object.getClass().getMethod(methodName).invoke(object);  
        } catch (Exception e) {
        }
        return null;
    }  
    
    public static boolean hasGuid(Object object){
       if (object == null)
            return false;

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
    
}
