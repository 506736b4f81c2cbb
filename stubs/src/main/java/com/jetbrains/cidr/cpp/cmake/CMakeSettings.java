// Stand-in for the host IDE platform: CMake settings and their profiles.
package com.jetbrains.cidr.cpp.cmake;

public class CMakeSettings {
  public static class Profile {
    private final String name;

    public Profile(String name) {
      this.name = name;
    }

    public String getName() {
      return name;
    }

    @Override
    public String toString() {
      return name;
    }
  }
}
