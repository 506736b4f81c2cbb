/*
 * Listener that processes lists within bounds, answers candidate and segment queries, and
 * finishes.
 */
package h.d.v.spacing;

import h.a.Rectangle2;
import java.util.List;

public interface PenaltySource extends Listener {

  void process(List src, Rectangle2 bd);

  List findCandidates(Vertex ed);

  List findSegments(ScoredSegment sgm);

  void finish();
}
