/*
 * The package-private LogFactory that Log creates at class load.
 */
package com.intellij.o.B;

class SimpleFactory implements LogFactory {
}
