// Stands in for the host IDE platform: the host's MAC parameters of its security library.
package com.jetbrains.security.core.impl.crypto.keys.mac;

import com.jetbrains.security.core.impl.crypto.keys.Curve;
import com.jetbrains.security.core.impl.crypto.keys.KeyMaterial;

public class MacParams {
    public MacParams(int keyHigh, KeyMaterial material, int keyMiddle, Curve curve, byte keyLow) {
    }
}
