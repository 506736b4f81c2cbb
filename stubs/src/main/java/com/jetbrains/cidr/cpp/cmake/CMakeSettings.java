// Stand-in for the host IDE platform: CMake settings and their profiles.
package com.jetbrains.cidr.cpp.cmake;

import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

@Service(Service.Level.PROJECT)
public class CMakeSettings {
  private volatile List<Profile> profiles = new ArrayList<>();

  public static CMakeSettings getInstance(Project project) {
    return project.getService(CMakeSettings.class);
  }

  /** The project's profiles as the user listed them, enabled or not. */
  public List<Profile> getProfiles() {
    return profiles;
  }

  public void setProfiles(List<Profile> profiles) {
    this.profiles = new ArrayList<>(profiles);
  }

  public static class Profile {
    private final String name;
    private final boolean enabled;

    public Profile(String name) {
      this(name, true);
    }

    public Profile(String name, boolean enabled) {
      this.name = name;
      this.enabled = enabled;
    }

    public String getName() {
      return name;
    }

    public boolean isEnabled() {
      return enabled;
    }

    @Override
    public String toString() {
      return name;
    }
  }
}
