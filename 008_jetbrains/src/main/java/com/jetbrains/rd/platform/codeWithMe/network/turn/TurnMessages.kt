package com.jetbrains.rd.platform.codeWithMe.network.turn

// The log texts of KeepAliveLoop are entries of a packed string table that this project does not
// carry; they are not decoded and no text stands in their place, so the log lines carry none.
internal const val hr2530992903: String = ""
internal const val hr7616653851: String = ""
internal const val hr3334473466: String = ""
internal const val hr8224890829: String = ""
internal const val hr3287473324: String = ""
internal const val hr5417349704: String = ""
internal const val hr3257047885: String = ""
internal const val hr9264539580: String = ""
internal const val hr8463155275: String = ""
internal const val hr7542231286: String = ""
internal const val hr6128038005: String = ""
internal const val hr944736396: String = ""
