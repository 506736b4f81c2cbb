/*
 * Holds a name and one part slot per realizer part type. The part fields start null and are
 * package-private, so only code in this package can set them.
 */
package app.draw;

import h.B.h.oi;

/** A named set of node realizer parts. */
public class RealizerConfig {
  final String name;
  ck ckPart;
  rx rxPart;
  rR rRPart;
  sy syPart;
  c3 c3Part;
  ct ctPart;
  Bs bsPart;
  rQ rQPart;
  BA baPart;
  Bf bfPart;
  oX oxPart;
  oi oiPart;
  UE uePart;
  BP bpPart;
  aE aePart;
  r1 r1Part;
  ca caPart;

  RealizerConfig(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
