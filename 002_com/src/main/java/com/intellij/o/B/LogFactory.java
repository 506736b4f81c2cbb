/*
 * A marker type for log factories with no methods.
 */
package com.intellij.o.B;

public interface LogFactory {
}
