/*
 * Keeps one layer of a chain of pot segments, each holding the chips bet up to its boundary end,
 * with next leading to the layer above. reserve places a bet in the layer that covers its offset.
 * It splits a layer when a hand's bet is below the boundary but covers the hand's remaining chips,
 * and it recurses into next when the amount passes end. updateCandidates finds the best active
 * hands per layer, which release then pays out. serialize and deserialize use the same field
 * order, layer after layer.
 */
package unnamed;

import java.util.Vector;

public class Segment {
  /**
   * The active hands that tie for best in this layer, as found by updateCandidates.
   */
  private Vector candidates = new Vector();
  /**
   * Each hand that has reserved chips in this layer, listed once.
   */
  private Vector items = new Vector();
  private Segment next;
  public int count;
  public long slack;
  public long end;
  public long overflow;
  private long chips;

  /**
   * Returns true only when the amount runs past the end of the last layer; every other path
   * returns false.
   */
  public boolean reserve(Hand hand, long offsetInSegment, long amount, boolean raise) {
    if (hand.allIn) {
      return false;
    }
    if (!items.contains(hand)) {
      items.addElement(hand);
    }
    // Example: with end 100, offset 0, and a 60-chip bet that covers the hand's chips, this layer
    // ends at 60. A new layer of end 40 takes the excess of every hand whose total bet is above
    // 60.
    if (offsetInSegment + amount < end && amount >= hand.chips) {
      // Split off a new segment that takes everything above the new boundary
      Segment splitSegment = new Segment();
      splitSegment.slack = slack - (offsetInSegment + amount);
      splitSegment.end = end - (offsetInSegment + amount);
      splitSegment.count = count;
      for (int itemIndex = 0; itemIndex < items.size(); itemIndex++) {
        Hand other = (Hand) items.elementAt(itemIndex);
        if (other.totalBet > offsetInSegment + amount) {
          splitSegment.items.addElement(other);
          splitSegment.chips += other.totalBet - (offsetInSegment + amount);
        }
      }
      chips -= splitSegment.chips;
      end = slack = offsetInSegment + amount;
      // The new layer is linked in between this layer and the former next.
      splitSegment.next = next;
      next = splitSegment;
      chips += amount;
      hand.bet(amount);
      hand.allIn = true;
    } else if (offsetInSegment + amount > end) {
      overflow = offsetInSegment + amount - end;
      if (next != null) {
        // Example: with end 100, offset 80 and amount 50, 20 stays here and 30 goes to next from
        // offset 0.
        if (offsetInSegment < end) {
          long amountBeforeBoundary = end - offsetInSegment;
          chips += amountBeforeBoundary;
          hand.bet(amountBeforeBoundary);
          return next.reserve(hand, 0, amount - amountBeforeBoundary, raise);
        } else {
          return next.reserve(hand, offsetInSegment - end, amount, raise);
        }
      } else {
        // The last layer grows to fit the bet and counts a raise.
        chips += amount;
        hand.bet(amount);
        end = offsetInSegment + amount;
        if (end > slack) {
          slack = end;
        }
        if (raise) {
          count++;
        }
        // A hand that is now all in closes this layer at end and opens an empty next layer that
        // carries the slack above it.
        if (hand.allIn) {
          next = new Segment();
          next.slack = slack - end;
          slack = end;
        }
        return true;
      }
    } else {
      chips += amount;
      hand.bet(amount);
      if (hand.allIn && next == null) {
        next = new Segment();
        next.slack = slack - end;
        slack = end;
      }
    }
    return false;
  }

  /**
   * A strictly better hand clears the list, and an equal one is added next to the current best.
   */
  public void updateCandidates() {
    for (int itemIndex = 0; itemIndex < items.size(); itemIndex++) {
      Hand hand = (Hand) items.elementAt(itemIndex);
      if (hand.active) {
        if (candidates.isEmpty()) {
          candidates.addElement(hand);
        } else {
          int comparisonResult = hand.compareWith((Hand) candidates.elementAt(0));
          if (comparisonResult >= 0) {
            if (comparisonResult > 0) {
              candidates.removeAllElements();
            }
            candidates.addElement(hand);
          }
        }
      }
    }
    if (next != null) {
      next.updateCandidates();
    }
  }

  /**
   * Takes the first candidate of the nearest layer that has any.
   */
  public Hand firstCandidate() {
    return ((!candidates.isEmpty()) ? ((Hand) candidates.elementAt(0)) : (next != null ? next.firstCandidate() : null));
  }

  /**
   * Each candidate takes an equal share of what is left and then leaves the list. For example, 300
   * chips and 2 candidates pay 150, and the last candidate then gets the remaining 150. With no
   * candidates, the hand takes the whole layer.
   */
  public long release(Hand hand, boolean award) {
    long released = 0;
    if (!items.contains(hand)) {
      return 0;
    }
    if (candidates.isEmpty()) {
      released = chips;
    } else if (candidates.contains(hand)) {
      released = chips / candidates.size();
      candidates.removeElement(hand);
    }
    if (released > 0) {
      chips -= released;
      // A layer with at most one item pays at once with the flag false and is left out of the
      // returned sum.
      if (items.size() <= 1) {
        hand.award(released, false);
        released = 0;
      }
    }
    if (next != null) {
      // Later segments are always called with award false, so only the outermost call awards
      // the collected sum.
      released += next.release(hand, false);
    }
    if (award) {
      hand.award(released, true);
    }
    return released;
  }

  /**
   * Unlike reset, this drops the chain above, so the following reset zeroes only this layer.
   */
  public void clear() {
    items.removeAllElements();
    candidates.removeAllElements();
    chips = 0L;
    next = null;
    reset();
  }

  public void reset() {
    count = 0;
    slack = end = overflow = 0L;
    if (next != null) {
      next.reset();
    }
  }

  public long totalSlack() {
    return slack + ((next != null) ? next.totalSlack() : 0);
  }

  public long totalEnd() {
    return end + ((next != null) ? next.totalEnd() : 0);
  }

  public long totalUsed() {
    return chips + ((next != null) ? next.totalUsed() : 0);
  }

  /**
   * Writes chips, end, slack, count, overflow, the item ids, the candidate ids and a has-next
   * flag, then the next layer. It returns the position after the last field written.
   */
  public int serialize(byte[][] buffer, int bufferOffset) {
    int bufferPosition = bufferOffset + Codec.writeLong(chips, buffer, bufferOffset);
    bufferPosition += Codec.writeLong(end, buffer, bufferPosition);
    bufferPosition += Codec.writeLong(slack, buffer, bufferPosition);
    bufferPosition += Codec.writeInt(count, buffer, bufferPosition);
    bufferPosition += Codec.writeLong(overflow, buffer, bufferPosition);
    int itemCount = items.size();
    bufferPosition += Codec.writeInt(itemCount, buffer, bufferPosition);
    for (int itemIndex = 0; itemIndex < itemCount; itemIndex++) {
      Hand hand = (Hand) items.elementAt(itemIndex);
      bufferPosition += Codec.writeInt(hand.id, buffer, bufferPosition);
    }
    int candidateCount = candidates.size();
    bufferPosition += Codec.writeInt(candidateCount, buffer, bufferPosition);
    for (int candidateIndex = 0; candidateIndex < candidateCount; candidateIndex++) {
      Hand candidate = (Hand) candidates.elementAt(candidateIndex);
      bufferPosition += Codec.writeInt(candidate.id, buffer, bufferPosition);
    }
    boolean hasNext = next != null;
    bufferPosition += Codec.writeInt(hasNext ? 1 : 0, buffer, bufferPosition);
    if (hasNext) {
      return next.serialize(buffer, bufferPosition);
    } else {
      return bufferPosition;
    }
  }

  /**
   * Reads fields in the same order as serialize, 8 bytes per long and 4 per int, and resolves ids
   * against the given hands.
   */
  public int deserialize(byte[] buffer, int bufferOffset, Vector hands) {
    chips = Codec.readLong(buffer, bufferOffset);
    bufferOffset += 8;
    end = Codec.readLong(buffer, bufferOffset);
    bufferOffset += 8;
    slack = Codec.readLong(buffer, bufferOffset);
    bufferOffset += 8;
    count = Codec.readInt(buffer, bufferOffset);
    bufferOffset += 4;
    overflow = Codec.readLong(buffer, bufferOffset);
    bufferOffset += 8;
    int itemCount = Codec.readInt(buffer, bufferOffset);
    bufferOffset += 4;
    items.removeAllElements();
    for (int itemIndex = 0; itemIndex < itemCount; itemIndex++) {
      items.addElement(Codec.findHand(Codec.readInt(buffer, bufferOffset), hands));
      bufferOffset += 4;
    }
    int candidateCount = Codec.readInt(buffer, bufferOffset);
    bufferOffset += 4;
    candidates.removeAllElements();
    for (int candidateIndex = 0; candidateIndex < candidateCount; candidateIndex++) {
      candidates.addElement(Codec.findHand(Codec.readInt(buffer, bufferOffset), hands));
      bufferOffset += 4;
    }
    // Cleared first so that a zero flag leaves this layer as the last one.
    next = null;
    boolean hasNext = Codec.readInt(buffer, bufferOffset) == 1;
    bufferOffset += 4;
    if (hasNext) {
      next = new Segment();
      // Hands of the following segments are looked up among this segment's items
      bufferOffset = next.deserialize(buffer, bufferOffset, items);
    }
    return bufferOffset;
  }
}
