package com.intellij.ide.licensing;

/** One of the questions a licence puts to its validator; the validator tells them apart by type. */
class PayloadReader {
}
