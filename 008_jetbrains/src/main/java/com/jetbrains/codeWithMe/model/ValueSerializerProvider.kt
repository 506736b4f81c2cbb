/*
 * Acts as a zero-argument function object that builds a new ValueSerializer on every call.
 */
package com.jetbrains.codeWithMe.model

import kotlinx.serialization.KSerializer

object ValueSerializerProvider : kotlin.jvm.functions.Function0<KSerializer<Any?>> {
    override fun invoke(): KSerializer<Any?> = ValueSerializer()
}
