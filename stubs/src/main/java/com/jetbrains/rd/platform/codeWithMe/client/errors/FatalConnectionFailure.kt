// Stand-in for the host IDE platform (remote-development client): a failure after which no reconnect is tried.
package com.jetbrains.rd.platform.codeWithMe.client.errors

class FatalConnectionFailure(message: String) : RuntimeException(message)
