// Stand-in for the host IDE platform (remote-development protocol models): why a host declined a guest.
package com.jetbrains.rd.platform.codeWithMe.model

enum class DeclineReason { UserDeclined, GuestLimitReached, OtherControllerLaunched, Unknown }
