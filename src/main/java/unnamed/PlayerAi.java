/*
 * Chooses a bet for one hand by building a numeric score and then picking one of three amounts
 * from Codec.betOptions. decide adds up several terms: a tile score from baseScore (pairScore for
 * two tiles, sequenceScore for more), a pot ratio, a seat bias, the hand's chips against the
 * active opponents' average, the opponents' raise rate and random terms. It then compares the
 * total with 90 and with a threshold that depends on the level. All shared state is read from
 * Codec.instance: its hands list, pot segment chain, board and random source.
 */
package unnamed;

import java.util.Vector;

public final class PlayerAi {
  public static final PlayerAi instance = new PlayerAi();
  private final Codec codec = Codec.instance;
  public final void decide(Hand hand) {
    // The pot term is an integer ratio, taken only when slack is positive; for example, 300 used
    // over 100 slack adds 3.
    long strength = baseScore(hand) + ((codec.pot.totalSlack() > 0) ? (codec.pot.totalUsed() / codec.pot.totalSlack()) : 0) + bias();
    Vector opponents = new Vector();
    for (int i = 0; (codec.hands.size() > i); i++) {
      opponents.addElement(codec.hands.elementAt(i));
    }
    // Excludes whichever hand codec.currentHand() reports, so the loop below sees only the others.
    opponents.removeElement(codec.currentHand());
    int opponentActions = 0;
    int opponentRaises = 0;
    long opponentChips = 0;
    int opponentCount = 0;
    for (int j = 0; (j < opponents.size()); j++) {
      Hand opponent = (Hand) opponents.elementAt(j);
      // Inactive opponents add nothing to the counts, sums or average.
      if (opponent.active) {
        opponentCount++;
        opponentActions += opponent.actionCount;
        opponentRaises += opponent.raiseCount;
        opponentChips += opponent.chips;
      }
    }
    // With no active opponent the average is 0, and the next line then divides by 1 instead.
    long averageChips = (opponentCount != 0) ? opponentChips / opponentCount : 0;
    // The chips term is chips over average minus 1, so 2000 against an average of 1000 gives +1.
    // The raise term is raises*10/actions minus 3, so 2 raises in 10 actions gives -1.
    long score = strength + (hand.chips / ((averageChips != 0) ? averageChips : 1) - 1) + ((opponentActions == 0) ? 0 : ((opponentRaises * 10 / opponentActions) - 3)) + noise(hand);
    // At level 1 every term above is discarded for a fixed 50, but the random bonuses below are
    // still added.
    if (hand.level == 1) {
      score = 50;
    }
    score += randomBonus(hand) + luckBonus(hand);
    long[] options = codec.betOptions(hand);
    // A first option of -2 skips betting entirely. Otherwise a score above 90 takes option 2 if
    // raising is allowed, a score above threshold or a strong hand takes option 1, and anything
    // else takes option 0.
    if (options[0] != -2) {
      if (score > 90 && codec.canRaise(hand)) {
        codec.placeBet(hand, options[2], false);
      } else if (score > threshold(hand) || isStrong(hand)) {
        codec.placeBet(hand, options[1], false);
      } else {
        codec.placeBet(hand, options[0], false);
      }
    }
  }
  /**
   * Maps the seat to a range starting at -12; with 6 hands, seat 0 gives -12 and seat 3 gives 0.
   */
  private int bias() {
    return (codec.seatPosition() * 24 / codec.hands.size()) - 12;
  }
  /**
   * A strong hand gets a 0 to 9 boost. Otherwise a 0 to 9 roll is made negative and scaled by the
   * unmatched slack over twice the minimum bet: a roll of 5, slack 400, bet 100 and minBet 50 give
   * -5*300/100 = -15.
   */
  private long noise(Hand hand) {
    return (isStrong(hand) ? (Math.abs(Codec.random.nextInt()) % 10) : (-(Math.abs(Codec.random.nextInt()) % 10) * (codec.pot.totalSlack() - hand.totalBet) / ((codec.minBet == 0) ? 1 : codec.minBet * 2)));
  }
  /**
   * nextInt can be negative, so each case spans minus to plus one less than its divisor, for
   * example -44 to 44 at level 1; unlisted levels give a fixed 1.
   */
  private int randomBonus(Hand hand) {
    int roll = Codec.random.nextInt();
    switch (hand.level) {
      case 1:
        return roll % 45;
      case 3:
        return roll % 15;
      case 5:
        return roll % 10;
      case 7:
        return roll % 5;
      case 10:
        return roll % 2;
    }
    return 1;
  }
  /**
   * Returns 1000 only when the roll leaves a remainder of exactly 1, which a negative roll cannot
   * do; unlisted levels use 1000 as the divisor.
   */
  private int luckBonus(Hand hand) {
    int roll = Codec.random.nextInt();
    int division = 1000;
    // Every listed level falls through to a divisor of 10
    switch (hand.level) {
      case 10:
      case 7:
      case 5:
      case 3:
      case 1:
        division = 10;
        break;
    }
    return (roll % division == 1) ? 1000 : 0;
  }
  /**
   * The bar for the middle bet rises with the level; unlisted levels use 0, so any positive score
   * passes.
   */
  private int threshold(Hand hand) {
    switch (hand.level) {
      case 1:
        return 10;
      case 3:
        return 20;
      case 5:
        return 30;
      case 7:
        return 40;
      case 10:
        return 50;
    }
    return 0;
  }
  /**
   * Strong means this hand's total bet has reached the total slack of the whole pot chain.
   */
  private boolean isStrong(Hand hand) {
    return hand.totalBet >= codec.pot.totalSlack();
  }
  /**
   * Returns -1 with fewer than two hole tiles and 0 with fewer than two tiles in total.
   */
  private static int baseScore(Hand hand) {
    // Must run first, since the tile lists and rank read below come from the evaluation.
    hand.evaluate();
    if (hand.holeTiles.size() < 2) {
      return -1;
      } else {
      if (hand.tiles.size() == 2) {
        return pairScore(hand);
      } else {
        if (hand.tiles.size() > 2) {
          return sequenceScore(hand);
        } else {
          return 0;
        }
      }
    }
  }
  /**
   * Value 1 is grouped with values above 11 by every "<= 11 && != 1" test. Equal values score 100
   * for that high group, 80 for 8 to 11 and 70 below.
   */
  private static int pairScore(Hand hand) {
    Tile firstTile = hand.tileAt(0);
    Tile secondTile = hand.tileAt(1);
    int score = 0;
    byte firstTileValue = firstTile.value;
    byte secondTileValue = secondTile.value;
    int difference = Math.abs(firstTileValue - secondTileValue);
    if (firstTile.compare(secondTile, true) == 0) {
      score = (firstTileValue <= 11 && firstTileValue != 1) ? ((firstTileValue > 7) ? 80 : 70) : 100;
    } else if ((firstTileValue <= 11 && firstTileValue != 1) || (secondTileValue <= 11 && secondTileValue != 1)) {
      // Both tiles are above 7 or equal 1: 75 with a 1, else 65 for a gap under 3 and 55
      // otherwise.
      if (((firstTileValue > 7 || firstTileValue == 1) && (secondTileValue > 7 || secondTileValue == 1))) {
        if (firstTileValue == 1 || secondTileValue == 1) {
          score = 75;
          } else {
          score = (difference < 3) ? 65 : 55;
        }
        } else {
        // Only this chain can leave the score at 0, when the gap is 4 or more and neither value is
        // above 10.
        if (firstTileValue != 1 && secondTileValue != 1) {
          if ((difference == 1) && (firstTile.suit == secondTile.suit)) {
            score = 45;
            } else {
            if (difference < 3) {
              score = 25;
              } else {
              if (difference < 4) {
                score = 15;
                } else {
                if ((firstTileValue > 10) || (secondTileValue > 10)) {
                  score = 20;
                }
              }
            }
          }
          } else {
          score = 50;
        }
      }
      } else {
      score = 90;
    }
    // Same suit adds 15 on top of every case, so 12 and 13 of one suit give 90 + 15 = 105.
    if (firstTile.suit == secondTile.suit) {
      return score + 15;
      } else {
      return score;
    }
  }
  private static int sequenceScore(Hand hand) {
    Tile firstTile = hand.tileAt(0);
    Tile secondTile = hand.tileAt(1);
    byte firstTileValue = firstTile.value;
    byte secondTileValue = secondTile.value;
    // The shared board hand is evaluated here so that its baseRank can be compared with this
    // hand's rank.
    Hand board = Codec.instance.board;
    board.evaluate();
    byte rank = hand.rank;
    // A rank equal to the board's own rank lowers several of the base scores chosen next.
    boolean boardHasRank = (rank == board.baseRank);
    int score = (rank == 10) ? 150 : ((rank == 9) ? 100 : ((rank == 8) ? (boardHasRank ? ((firstTileValue != 1 && secondTileValue != 1) ? ((firstTileValue <= 11 && secondTileValue <= 11) ? 20 : 70) : 150) : 100) : ((rank == 7) ? (boardHasRank ? 70 : 100) : ((rank == 6) ? 90 : ((rank == 5) ? 88 : ((rank == 4) ? (boardHasRank ? 30 : 85) : ((rank == 3) ? (boardHasRank ? 30 : board.baseRank == 2 ? 60 : 80) : ((rank == 2) ? (boardHasRank ? 35 : 50) : ((rank == 1) ? ((firstTileValue != 1 && secondTileValue != 1) ? ((firstTileValue > 10 && secondTileValue > 10) ? 30 : 0) : 35) : 0)))))))));
    Vector suited = new Vector(5);
    int tileCount = hand.tiles.size();
    Vector sorted = new Vector(tileCount);
    Hand.sortTiles(sorted, hand.tiles);
    // Each start index with at least five tiles left collects up to five tiles of the starting
    // tile's suit; with five tiles this runs once.
    for (int i = 0; (i <= (tileCount - 5)); i++) {
      suited.removeAllElements();
      Tile first = (Tile) sorted.elementAt(i);
      suited.addElement(first);
      byte firstSuit = first.suit;
      for (int j = i + 1; ((j < tileCount) && (suited.size() < 5)); j++) {
        Tile next = (Tile) sorted.elementAt(j);
        if (next.suit == firstSuit) {
          suited.addElement(next);
        }
      }
      // At rank 6 the hole tiles are judged against the suit of the collected group, and this
      // adjustment is repeated for every start index.
      if (rank == 6) {
        byte flushSuit = ((Tile) suited.firstElement()).suit;
        if (firstTile.suit == secondTile.suit && hand.tileAt(1).suit == flushSuit) {
          score += 10;
        } else if (firstTile.suit == flushSuit || secondTile.suit == flushSuit) {
          // A single matching hole tile adds twice its value minus 12: value 10 gives +8 and value
          // 3 gives -6.
          score += ((((firstTile.suit == flushSuit) ? firstTile.value : hand.tileAt(1).value) * 2) - 12);
          } else {
          score -= 20;
        }
        } else {
        // Four suited tiles add 40 with five tiles or 20 with six; three add 15 only with five
        // tiles.
        if (suited.size() == 4) {
          if (tileCount == 5) {
            score += 40;
            } else {
            if (tileCount == 6) {
              score += 20;
            }
          }
          } else if (suited.size() == 3 && tileCount == 5) {
          score += 15;
        }
      }
    }
    // Runs are only tried from starts whose value is 4 or more, or 1; the loop stops at the first
    // start that fails this.
    for (int k = 0; ((k <= (tileCount - 4)) && (((Tile) sorted.elementAt(k)).value >= 4 || ((Tile) sorted.elementAt(k)).value == 1)); k++) {
      // Each qualifying start that begins a same-suit run of four adds 25.
      if (isStraightFlushDraw(k, sorted)) {
        score += 25;
      }
    }
    // Adds 17 for five tiles, 10 for six and nothing for other counts.
    return score + ((tileCount == 5) ? 17 : ((tileCount == 6) ? 10 : 0));
  }
  /**
   * Collects tiles of the start's suit whose values step down by one from the start value,
   * stopping at four.
   */
  private static boolean isStraightFlushDraw(int startIndex, Vector tiles) {
    Vector run = new Vector(4);
    Tile first = (Tile) tiles.elementAt(startIndex);
    run.addElement(first);
    byte suit = first.suit;
    byte high = first.value;
    // A value of 1 counts as the highest value here
    if (high == 1) {
      high = 14;
    }
    for (int i = startIndex + 1; ((i < tiles.size()) && (run.size() < 4)); i++) {
      Tile next = (Tile) tiles.elementAt(i);
      if ((next.suit == suit)
          && (next.value == (high - run.size()))) {
        run.addElement(next);
      }
    }
    // A run of 4, 3, 2 is completed by a value-1 tile at index 0, so here 1 also counts as the
    // lowest value.
    if (high == 4 && run.size() == 3) {
      if (((Tile) tiles.elementAt(0)).value == 1) {
        run.addElement(tiles.elementAt(0));
        return true;
      }
    }
    return run.size() == 4;
  }
}
