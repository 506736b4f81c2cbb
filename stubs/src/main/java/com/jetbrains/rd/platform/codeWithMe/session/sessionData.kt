// Stand-in for the host IDE platform: the host's certificate for a session, why a session ended.
package com.jetbrains.rd.platform.codeWithMe.session

class HostCertificate(val encoded: ByteArray)

enum class SessionEndReason { EndedByHost, Expired, Error }

class SessionEndReasonData(val endReason: SessionEndReason)
