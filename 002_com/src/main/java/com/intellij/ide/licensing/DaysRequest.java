package com.intellij.ide.licensing;

/** One kind of question put to a licence validator; the validator tells the kinds apart by type. */
class DaysRequest {
}
