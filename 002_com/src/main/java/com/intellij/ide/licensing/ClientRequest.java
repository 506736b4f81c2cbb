package com.intellij.ide.licensing;

/** The request a client session sends when it fetches the user's information. */
public class ClientRequest {
}
