/*
 * A marker interface with no members; ServerHandler takes one as its host.
 */
package com.intellij.ide.session;

public interface BaseSessionListener {
}
