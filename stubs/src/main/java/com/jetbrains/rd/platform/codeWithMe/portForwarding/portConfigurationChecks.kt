// Stand-in for the host IDE platform (remote-development port forwarding API): the configuration checks as plain functions.
package com.jetbrains.rd.platform.codeWithMe.portForwarding

fun isExposedPort(configuration: PortConfiguration): Boolean = configuration.isExposedPort()

fun isPerClientReversedForwardedPort(configuration: PortConfiguration): Boolean = configuration.isPerClientReversedForwardedPort()
