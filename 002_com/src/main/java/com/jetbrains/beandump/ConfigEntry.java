package com.jetbrains.beandump;

/** One entry of a {@link ServerConfig}: a reference, two attributes and a path. */
class ConfigEntry {
    final String ref;
    final String first;
    final String second;
    final String path;

    ConfigEntry(String ref, String first, String second, String path) {
        this.ref = ref;
        this.first = first;
        this.second = second;
        this.path = path;
    }
}
