// Stand-in for the host IDE platform (rd protocol library): a blocking call to the backend.
package com.jetbrains.rd.platform.util

import com.jetbrains.rd.framework.impl.RdCall

fun <TReq, TRes> RdCall<TReq, TRes>.callWithCancellation(request: TReq): TRes = sync(request)
