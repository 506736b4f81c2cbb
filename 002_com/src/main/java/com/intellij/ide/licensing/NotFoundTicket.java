package com.intellij.ide.licensing;

/** A login problem of its own kind; the login task only tells it apart from the others. */
class NotFoundTicket implements LoginProblem {
}
