/*
 * Keeps one holder per class key in a static map, so one screen can store an object and the list
 * flag before opening the next, which reads them back through getInstance with the same class.
 */
package com.veldania.souyue.utils;

import java.util.HashMap;
import java.util.Map;

/** Hands a big object (a list of articles) to the next screen without putting it in the Intent. */
public class IntentCacheHelper<T> {
    /**
     * Keyed by the class passed to getInstance; entries stay for the life of the process.
     */
    private static final Map<Class<?>, IntentCacheHelper<?>> HELPERS = new HashMap<Class<?>, IntentCacheHelper<?>>();
    private T object;
    private boolean listFlag;

    @SuppressWarnings("unchecked")
    public static synchronized <T> IntentCacheHelper<T> getInstance(Class<T> type) {
        IntentCacheHelper<T> h = (IntentCacheHelper<T>) HELPERS.get(type);
        if (h == null) {
            h = new IntentCacheHelper<T>();
            HELPERS.put(type, h);
        }
        return h;
    }

    public void setObject(T object) { this.object = object; }
    public T getObject() { return object; }
    public void setListFlag(boolean flag) { this.listFlag = flag; }
    public boolean isListFlag() { return listFlag; }

    public void recycle() {
        // Only the flag is reset; the held object stays until the next setObject.
        listFlag = false;
    }
}
