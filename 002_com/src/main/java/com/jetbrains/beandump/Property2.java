package com.jetbrains.beandump;

import java.lang.reflect.Method;

/** One bean property found by {@link PropertyDumper}: name, type, getter and setter. */
class Property2 {
    final String name;
    final Class<?> type;
    final Method getter;
    final Method setter;

    Property2(String name, Class<?> type, Method getter, long key, Method setter) {
        this.name = name;
        this.type = type;
        this.getter = getter;
        this.setter = setter;
    }
}
