/*
 * Lets this package name the exceptions package's ConnectionException without importing it.
 */
package com.jetbrains.thinclient.session.connection

typealias ConnectionException = com.jetbrains.thinclient.session.exceptions.ConnectionException
