// Stand-in for the host IDE platform: the account name a session token carries.
package com.jetbrains.rd.platform.codeWithMe.util

import com.jetbrains.rd.platform.codeWithMe.connection.client.SessionToken

fun SessionToken.getUserMoniker(): String? = userMoniker
