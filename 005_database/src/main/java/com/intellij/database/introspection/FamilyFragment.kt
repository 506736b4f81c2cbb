/*
 * Holds one object kind and a set of names of objects of that kind. The secondary constructor
 * wraps a single name, and the text form changes with the name count.
 */
package com.intellij.database.introspection

import com.intellij.database.model.ObjectKind
import com.intellij.database.util.common.CollectionFun
import com.intellij.openapi.util.text.StringUtil

/**
 * Represents an incomplete (i.e., 'fragment') family, composed of objects of the same [ObjectKind].
 */
data class FamilyFragment(val kind: ObjectKind, val names: Set<String>) {
    constructor(kind: ObjectKind, name: String) : this(kind, CollectionFun.asSingleSet(name))

    fun getSize() = names.size

    /**
     * Zero names give an empty-fragment text and one name gives the singular form. More names give
     * the count, the pluralized kind code and the names joined by commas, e.g. "Fragment of 2
     * <plural>: a, b".
     */
    override fun toString(): String = when (names.size) {
        0 -> "Empty fragment of ${kind.code()}"
        1 -> "Fragment of 1 ${kind.code()}: ${names.first()}"
        else -> buildString {
            append("Fragment of ")
            append(names.size)
            append(' ')
            append(StringUtil.pluralize(kind.code()))
            append(": ")
            names.joinTo(this)
        }
    }
}
