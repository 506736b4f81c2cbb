package com.intellij.ide.licensing;

/** Why a guest's login did not complete. */
interface LoginProblem {
}
