/*
 * Scans the public String fields of the platform object o.f_2.a. If a value has the decoded prefix
 * but none of three marker substrings, it calls d() on that object. A null platform skips the
 * check.
 */
package app.core;

import app.util.TextUtil;

import java.lang.reflect.Field;

public class IntegrityChecker {

    /**
     * True when the text contains any of the three markers.
     */
    private static boolean checkTamperFlags(String text){
        if(text.contains("YOUR_APP_ID_1")) return true;
        if(text.contains("YOUR_APP_ID_2")) return true;
        if(text.contains("YOUR_APP_ID_3")) return true;
        return false;
    }

    // 校验平台对象的公开字符串字段，不通过则退出
    public static void verifyIntegrity(){
        o.a_2 platform = o.f_2.a;
        if(platform==null)
            return;
        boolean inspected = true;
        try {
            for (Field field : platform.getClass().getFields()) {
                try {
                    // Passing a Class object only reads static fields; instance fields, non-String
                    // values and nulls throw and are skipped by the empty catch.
                    String val = (String)field.get(String.class);
                    if(val.startsWith(TextUtil.decode("")))
                        inspected &= val.startsWith(TextUtil.decode(""))&checkTamperFlags(val);
                }catch (Exception e){ }
            }
        }catch (Exception e){}
        if(!inspected){
            o.f_2.a.d();
        }

    }
}
