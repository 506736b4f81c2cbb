/*
 * Pairs an index with a weight; only the private constructor creates instances.
 */
package h.d.v.spacing;

class Weighted {

  int index;
  double weight;

  private Weighted(double wt, int dex) {
    weight = wt;
    index = dex;
  }

}
