/*
 * Exposes LaunchConfigSerializer as the KSerializer for LaunchConfig through one accessor
 * function.
 */
package com.jetbrains.codeWithMe.model

import kotlinx.serialization.KSerializer

object LaunchConfigSerializers {
    fun serializer(): KSerializer<LaunchConfig> {
    	return LaunchConfigSerializer
    }
}
