package com.jetbrains.codeWithMe.certificates

/** Decodes standard base64 text. */
fun decodeBase64(text: String): ByteArray = java.util.Base64.getDecoder().decode(text)
