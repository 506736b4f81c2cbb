/*
 * Exposes SerializableModelSerializer as the KSerializer for SerializableModel through one
 * accessor function.
 */
package com.jetbrains.codeWithMe.model

import kotlinx.serialization.KSerializer

object SerializableModelSerializers {
    fun serializer(): KSerializer<SerializableModel> {
        return SerializableModelSerializer
    }
}
