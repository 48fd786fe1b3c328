/*
 * Checks whether Class.forName can load the named class; returns false when it cannot be found.
 */
package com.fendatro.sdk.utils;

public class ClassExistUitls{


    public static boolean isClassExist(String name){
        try {
            return Class.forName(name)!= null;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }
}
