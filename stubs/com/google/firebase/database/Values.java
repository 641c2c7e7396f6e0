/*
 * Part of the replacement for the Firebase Realtime Database (see FirebaseDatabase): turns what the
 * app stores into tree values and back. A bean is stored as its properties, named from its getters
 * (getCustomerAddress gives customerAddress); it is read back through its no-argument constructor
 * and its setters, with stored numbers converted to each setter's type.
 */
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.TreeMap;

/**
 * Converts values between the app's objects and the in-memory tree: toStored turns numbers into
 * Long or Double and beans or maps into TreeMaps, leaving nulls out, and convert rebuilds numbers
 * and beans from a stored node.
 */
final class Values {
    private Values() {
    }

    static Object toStored(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        Map<String, Object> node = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                put(node, String.valueOf(entry.getKey()), entry.getValue());
            }
        } else {
            // Only public getters are read here, unlike Firebase, which also maps public fields
            // and honours the Exclude and PropertyName annotations.
            for (Method method : value.getClass().getMethods()) {
                String name = property(method, "get");
                if (name == null) {
                    name = property(method, "is");
                }
                if (name != null && method.getParameterTypes().length == 0
                        && method.getDeclaringClass() != Object.class) {
                    put(node, name, invoke(method, value));
                }
            }
        }
        // A node that holds nothing does not exist.
        return node.isEmpty() ? null : node;
    }

    private static void put(Map<String, Object> node, String key, Object value) {
        Object stored = toStored(value);
        if (stored != null) {
            node.put(key, stored);
        }
    }

    static Object copy(Object stored) {
        if (!(stored instanceof Map)) {
            return stored;
        }
        Map<String, Object> copy = new TreeMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) stored).entrySet()) {
            copy.put((String) entry.getKey(), copy(entry.getValue()));
        }
        return copy;
    }

    static Object convert(Object stored, Class<?> type) {
        if (stored == null) {
            return null;
        }
        if (type == int.class || type == Integer.class) {
            return ((Number) stored).intValue();
        }
        if (type == long.class || type == Long.class) {
            return ((Number) stored).longValue();
        }
        if (type == double.class || type == Double.class) {
            return ((Number) stored).doubleValue();
        }
        if (type.isInstance(stored) || type == boolean.class) {
            return stored;
        }
        return toBean((Map<?, ?>) stored, type);
    }

    private static Object toBean(Map<?, ?> node, Class<?> type) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            for (Method method : type.getMethods()) {
                String name = property(method, "set");
                if (name != null && method.getParameterTypes().length == 1 && node.containsKey(name)) {
                    method.invoke(bean, convert(node.get(name), method.getParameterTypes()[0]));
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Can't convert to " + type.getName(), e);
        }
    }

    /** getCustomerAddress with prefix "get" gives customerAddress; other methods give null. */
    private static String property(Method method, String prefix) {
        String name = method.getName();
        if (Modifier.isStatic(method.getModifiers()) || name.length() <= prefix.length()
                || !name.startsWith(prefix) || !Character.isUpperCase(name.charAt(prefix.length()))) {
            return null;
        }
        return Character.toLowerCase(name.charAt(prefix.length())) + name.substring(prefix.length() + 1);
    }

    private static Object invoke(Method method, Object bean) {
        try {
            return method.invoke(bean);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Can't read " + method.getName(), e);
        }
    }
}
