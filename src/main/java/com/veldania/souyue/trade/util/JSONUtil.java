/*
 * Copies JSON values into an object's public fields by matching names. Each public instance field
 * that is not final and has a non-null member of its name in the object is set with the opt getter
 * for its type.
 */
package com.veldania.souyue.trade.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Fills an object's public fields from the JSON members of the same name.
 */
public class JSONUtil {

    public static void newInstaceFromJson(JSONObject obj, Object target) {
        if (obj == null || target == null) {
            return;
        }
        // getFields includes inherited public fields, so fields declared in superclasses are
        // filled as well.
        for (Field f : target.getClass().getFields()) {
            int mod = f.getModifiers();
            if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || !obj.has(f.getName()) || obj.isNull(f.getName())) {
                continue;
            }
            try {
                Class<?> t = f.getType();
                String name = f.getName();
                if (t == String.class) {
                    // optString turns numbers into text, so 5 becomes "5"; optInt on a non-numeric
                    // string gives 0.
                    f.set(target, obj.optString(name));
                } else if (t == int.class || t == Integer.class) {
                    f.set(target, obj.optInt(name));
                } else if (t == long.class || t == Long.class) {
                    f.set(target, obj.optLong(name));
                } else if (t == double.class || t == Double.class) {
                    f.set(target, obj.optDouble(name));
                } else if (t == float.class || t == Float.class) {
                    // JSONObject has no float getter, so the double is narrowed to a float.
                    f.set(target, (float) obj.optDouble(name));
                } else if (t == boolean.class || t == Boolean.class) {
                    f.set(target, obj.optBoolean(name));
                } else if (t == JSONObject.class) {
                    f.set(target, obj.optJSONObject(name));
                } else if (t == JSONArray.class) {
                    f.set(target, obj.optJSONArray(name));
                }
            } catch (Exception e) {
                // a member of another type is left as it is
            }
        }
    }
}
