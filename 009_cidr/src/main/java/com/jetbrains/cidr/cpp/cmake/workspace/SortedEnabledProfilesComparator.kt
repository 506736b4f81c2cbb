/*
 * Orders CMake settings profiles by name through compareValues, so two profiles with equal names
 * compare as 0.
 */
package com.jetbrains.cidr.cpp.cmake.workspace

import com.jetbrains.cidr.cpp.cmake.CMakeSettings
import java.util.Comparator

internal class SortedEnabledProfilesComparator : Comparator<CMakeSettings.Profile> {
  override fun compare(a: CMakeSettings.Profile, b: CMakeSettings.Profile): Int {
    return compareValues(a.name, b.name)
  }
}
