// Stand-in for the host IDE platform: the base of C/C++ test cases, a JUnit 3 test case.
// It lives here, as a source root of 007_jetbrains only, because it needs JUnit 4's jar.
package com.jetbrains.cidr.cpp;

import junit.framework.TestCase;

public abstract class CPPTestCase extends TestCase {
}
