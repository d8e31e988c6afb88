/*
 * Deep-copies a list of objects by reflection. deepClone hands each item to cloneObject, which
 * recurses through the data. Immutable types are shared, lists become ArrayLists, maps become
 * HashMaps, and arrays are copied element by element. Any other object is rebuilt through its
 * no-argument constructor and copied field by field up the superclass chain. Reflection failures,
 * such as a class with no no-argument constructor, reach the caller as checked exceptions.
 */
package com.lorvalio.utils;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 深拷贝
 * 通过反射新建对象（需要无参构造）并逐个复制字段；List、Map 及其中的对象同样复制，
 * 字符串、数字包装类、枚举等不可变对象直接共用。
 */
public class CloneUtils {

    public static <T> List<T> deepClone(List<T> src) throws IllegalAccessException, InstantiationException,
            InvocationTargetException, NoSuchMethodException {
        // A null list gives null rather than an empty list, and null items stay null in the copy.
        if (src == null) {
            return null;
        }
        List<T> dest = new ArrayList<>();
        for (T item : src) {
            dest.add(cloneObject(item));
        }
        return dest;
    }

    @SuppressWarnings("unchecked")
    private static <T> T cloneObject(T src) throws IllegalAccessException, InstantiationException,
            InvocationTargetException, NoSuchMethodException {
        if (src == null) {
            return null;
        }
        Class<?> clazz = src.getClass();
        if (isImmutable(clazz)) {
            return src;
        }
        // Any List or Map implementation comes back as an ArrayList or a HashMap. Map keys are
        // shared and only the values are copied, so a sorted or insertion-ordered map becomes a
        // plain HashMap.
        if (src instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object o : (List<Object>) src) {
                list.add(cloneObject(o));
            }
            return (T) list;
        }
        if (src instanceof Map) {
            Map<Object, Object> map = new HashMap<>();
            for (Map.Entry<Object, Object> entry : ((Map<Object, Object>) src).entrySet()) {
                map.put(entry.getKey(), cloneObject(entry.getValue()));
            }
            return (T) map;
        }
        if (clazz.isArray()) {
            int length = Array.getLength(src);
            // Array.newInstance keeps the component type, so an int[] stays an int[]. Its elements
            // come back boxed from Array.get, are returned as they are by the immutable check, and
            // are unboxed again by Array.set.
            Object array = Array.newInstance(clazz.getComponentType(), length);
            for (int i = 0; i < length; i++) {
                Array.set(array, i, cloneObject(Array.get(src, i)));
            }
            return (T) array;
        }
        // The class must declare a no-argument constructor, or NoSuchMethodException is thrown;
        // setAccessible also lets a private one be used.
        Constructor<?> constructor = clazz.getDeclaredConstructor();
        constructor.setAccessible(true);
        Object dest = constructor.newInstance();
        // The loop climbs from the runtime class up to, but not including, Object, so inherited
        // fields are copied too. Static fields are skipped because they belong to the class, not
        // the instance.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers)) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(src);
                // Synthetic fields, such as an inner class's link to its outer instance, are
                // copied by reference instead of being recursed into.
                field.set(dest, field.isSynthetic() ? value : cloneObject(value));
            }
        }
        return (T) dest;
    }

    private static boolean isImmutable(Class<?> clazz) {
        return clazz.isPrimitive() || clazz.isEnum() || clazz == String.class || clazz == Integer.class
                || clazz == Long.class || clazz == Double.class || clazz == Float.class || clazz == Short.class
                || clazz == Byte.class || clazz == Character.class || clazz == Boolean.class
                || clazz == BigDecimal.class || clazz == BigInteger.class || clazz == Class.class;
    }
}
