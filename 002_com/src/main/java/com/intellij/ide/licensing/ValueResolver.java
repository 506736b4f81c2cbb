/*
 * Turns a name and optional string parameters into an R.
 */
package com.intellij.ide.licensing;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

public interface ValueResolver<R> {
    public R resolve(String name, @Nullable Map<String, String> params) throws Throwable;
}
