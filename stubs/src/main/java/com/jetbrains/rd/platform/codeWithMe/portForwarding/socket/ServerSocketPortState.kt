// Stand-in for the host IDE platform (remote-development port forwarding API): the state of a forwarded port's server socket.
package com.jetbrains.rd.platform.codeWithMe.portForwarding.socket

enum class ServerSocketPortState { NotStarted, Listening, Closed, Failed }
