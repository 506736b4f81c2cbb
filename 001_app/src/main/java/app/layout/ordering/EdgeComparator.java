/*
 * Orders edges for a layered ordering step, using a per-node level array and the comparators
 * passed in. When both targets have a level (a non-negative entry), edges sort by target position,
 * then length, then the replaceable final comparator, then edge id. A target with a negative level
 * is replaced in the comparison by the source of the edge's next sibling, wrapping to the first
 * sibling, and sign tests on source positions decide the result.
 */
package app.layout.ordering;

import java.util.Comparator;

final class EdgeComparator implements Comparator, app.util.Sortable {

   /**
    * levelOf is indexed by node index and only its reference is kept, so changes the caller makes
    * to the array later show up in comparisons.
    */
   EdgeComparator (
         final int[] levelOf,
         final Comparator offsetComparator,
         final Comparator positionComparator,
         final Comparator sideComparator,
         final Comparator tieComparator,
         final Comparator lengthComparator,
         final Comparator finalComparator) {
      this.levelOf = levelOf;
      this.offsetComparator = offsetComparator;
      this.positionComparator = positionComparator;
      this.sideComparator = sideComparator;
      this.tieComparator = tieComparator;
      this.finalComparator = finalComparator;
      this.lengthComparator = lengthComparator;
   }

   Comparator getFinalComparator () { return finalComparator; }
   /**
    * Replacing this comparator changes only the third tie-break, between edges whose targets both
    * have levels.
    */
   void setFinalComparator (final Comparator v) { finalComparator = v; }

   public int compare (final Object lhs, final Object rhs) {
      final app.graph.Edge email = ((app.graph.Edge) lhs);
      final app.graph.Edge pun = ((app.graph.Edge) rhs);
      final app.graph.Node mfrom = email.getSource ();
      final app.graph.Node pfrom = pun.getSource ();
      final app.graph.Node mto = email.getTarget ();
      final app.graph.Node pto = pun.getTarget ();

      // a target without a level is compared through the source of a sibling edge
      if (levelOf[mto.getIndex ()] < 0) {
         // When this edge is the last sibling, the lookup wraps to the first one.
         app.graph.Edge mnext = email.nextSibling ();
         if (mnext == null) {
            mnext = email.firstSibling ();
         }
         final app.graph.Node mnextNode = mnext.getSource ();
         if (levelOf[pto.getIndex ()] < 0) {
            app.graph.Edge pnext = pun.nextSibling ();
            if (pnext == null) {
               pnext = pun.firstSibling ();
            }
            final app.graph.Node pnextNode = pnext.getSource ();
            // The signs tell on which side of its sibling's source each edge's source lies;
            // opposite strict signs decide at once (ones = -1 with twos = 1 returns 1), and other
            // combinations fall through.
            final int ones = positionComparator.compare (mfrom, mnextNode);
            final int twos = positionComparator.compare (pfrom, pnextNode);
            if (ones < 0) {
               if (twos > 0) {
                  return 1;
               }
            } else {
               if (twos < 0) {
                  return -1;
               }
            }
            // The arguments are swapped, which reverses the positionComparator order of the two
            // sibling sources.
            final int threes = positionComparator.compare (pnextNode, mnextNode);
            if (threes != 0) {
               return threes;
            } else {
               final int fours = sideComparator.compare (pnext, mnext);
               if (fours != 0) {
                  return fours;
               } else {
                  final int fives = tieComparator.compare (pnext, mnext);
                  if (fives != 0) {
                     return fives;
                  } else {
                     // Multiplying by ones flips the target-index order according to side; if ones
                     // is 0 the two edges compare equal.
                     return ones * app.util.Ints.compare (mto.getIndex (), pto.getIndex ());
                  }
               }
            }
         }
         // Only the left edge lacks a level, so its own side relative to its sibling's source
         // decides, whatever the right edge is.
         return positionComparator.compare (mnextNode, mfrom);
      }
      if (levelOf[pto.getIndex ()] < 0) {
         app.graph.Node pnextNode;
         if (pun.nextSibling () == null) {
            pnextNode = pun.firstSibling ().getSource ();
         } else {
            pnextNode = pun.nextSibling ().getSource ();
         }
         // The arguments are reversed relative to the left-only case, so the sign comes out
         // mirrored.
         return positionComparator.compare (pfrom, pnextNode);
      } else {
         int five = positionComparator.compare (mto, pto);
         if (five == 0) {
            five = lengthComparator.compare (email, pun);
            if (five == 0) {
               five = finalComparator.compare (email, pun);
               if (five == 0) {
                  // Edge ids end the chain, so edges with different ids never compare equal.
                  return app.util.Ints.compare (email.getId (), pun.getId ());
               }
            }
         }
         return five;
      }
   }

   private final int[] levelOf;
   private final Comparator offsetComparator;
   private final Comparator positionComparator;
   private final Comparator sideComparator;
   private final Comparator tieComparator;
   private final Comparator lengthComparator;
   private Comparator finalComparator;
}
