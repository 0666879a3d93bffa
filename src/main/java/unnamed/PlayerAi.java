package unnamed;

import java.util.Vector;

public final class PlayerAi {
  public static final PlayerAi instance = new PlayerAi();
  private final Codec codec = Codec.instance;
  public final void decide(Hand byteSequence) {
    // The first check already ensures a non-zero divisor, so the second never changes the result.
    long byteFrequencyAverage = baseScore(byteSequence) + ((codec.pot.totalSlack() > 0 && codec.pot.totalSlack() != 0) ? (codec.pot.totalUsed() / codec.pot.totalSlack()) : 0) + bias();
    Vector opponentRanks = new Vector();
    for (int i = 0; (codec.hands.size() > i); i++) {
      opponentRanks.addElement(codec.hands.elementAt(i));
    }
    opponentRanks.removeElement(codec.currentHand());
    int segmentStartSum = 0;
    int byteMaxSum = 0;
    long byteCandidateSum = 0;
    int opponentCount = 0;
    for (int j = 0; (j < opponentRanks.size()); j++) {
      Hand opponent = (Hand) opponentRanks.elementAt(j);
      if (opponent.active) {
        opponentCount++;
        segmentStartSum += opponent.actionCount;
        byteMaxSum += opponent.raiseCount;
        byteCandidateSum += opponent.chips;
      }
    }
    long byteFrequencySum = (opponentCount != 0) ? byteCandidateSum / opponentCount : 0;
    // Adds own chips over the average chips of active opponents, minus 1, and the opponents'
    // raises per action scaled by 10, minus 3.
    long score = byteFrequencyAverage + (byteSequence.chips / ((byteFrequencySum != 0) ? byteFrequencySum : 1) - 1) + ((segmentStartSum == 0) ? 0 : ((byteMaxSum * 10 / segmentStartSum) - 3)) + noise(byteSequence);
    // At level 1 everything computed so far is replaced by a flat 50.
    if (byteSequence.level == 1) {
      score = 50;
    }
    score += randomBonus(byteSequence) + luckBonus(byteSequence);
    long[] bidAmounts = codec.betOptions(byteSequence);
    // A first option of -2 means no bet is placed for this hand.
    if (bidAmounts[0] != -2) {
      // Only a score above 90 that is also allowed to raise takes the third option; passing the
      // level threshold or a strong hand takes the second, and anything else takes the first.
      if (score > 90 && codec.canRaise(byteSequence)) {
        codec.placeBet(byteSequence, bidAmounts[2], false);
      } else if (score > threshold(byteSequence) || isStrong(byteSequence)) {
        codec.placeBet(byteSequence, bidAmounts[1], false);
      } else {
        codec.placeBet(byteSequence, bidAmounts[0], false);
      }
    }
    return;
  }
  private int bias() {
    // Spreads seat positions over roughly -12 to +12; with 4 hands, seat 2 gives 2*24/4-12 = 0.
    return (codec.seatPosition() * 24 / codec.hands.size()) - 12;
  }
  private long noise(Hand byteSequence) {
    // Strong hands get 0 to 9, while other hands lose up to 9 times the stake still missing,
    // scaled by twice the minimum bet.
    return (isStrong(byteSequence) ? (Math.abs(Codec.random.nextInt()) % 10) : (-(Math.abs(Codec.random.nextInt()) % 10) * (codec.pot.totalSlack() - byteSequence.totalBet) / ((codec.minBet == 0) ? 1 : codec.minBet * 2)));
  }
  private int randomBonus(Hand byteSequence) {
    int randomByte = Codec.random.nextInt();
    switch (byteSequence.level) {
      case 1:
        // nextInt can be negative, so every bonus here ranges both below and above zero.
        return randomByte % 45;
      case 3:
        return randomByte % 15;
      case 5:
        return randomByte % 10;
      case 7:
        return randomByte % 5;
      case 10:
        return randomByte % 2;
    }
    return 1;
  }
  private int luckBonus(Hand byteSequence) {
    int randomByte = Codec.random.nextInt();
    int division = 1000;
    // Every listed level falls through to a divisor of 10
    switch (byteSequence.level) {
      case 10:
        int tenLuckDivisor = 100;
      case 7:
        int sevenLuckDivisor = 40;
      case 5:
        int fiveLuckDivisor = 30;
      case 3:
        int threeLuckDivisor = 20;
      case 1:
        division = 10;
        break;
    }
    // Pays 1000 about once in 10 draws for the listed levels and about once in 1000 otherwise; a
    // negative remainder never equals 1.
    return (randomByte % division == 1) ? 1000 : 0;
  }
  private int threshold(Hand byteSequence) {
    switch (byteSequence.level) {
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
  private boolean isStrong(Hand byteSequence) {
    return byteSequence.totalBet >= codec.pot.totalSlack();
  }
  private static int baseScore(Hand byteSequence) {
    byteSequence.evaluate();
    // Fewer than two hole tiles scores -1, exactly two tiles are judged as a pair and more tiles
    // as a sequence.
    if (byteSequence.holeTiles.size() < 2) {
      return -1;
      } else {
      if (byteSequence.tiles.size() == 2) {
        return pairScore(byteSequence);
      } else {
        if (byteSequence.tiles.size() > 2) {
          return sequenceScore(byteSequence);
        } else {
          return 0;
        }
      }
    }
  }
  private static int pairScore(Hand byteSequence) {
    Tile firstTile = byteSequence.tileAt(0);
    Tile secondTile = byteSequence.tileAt(1);
    int straightBonus = 0;
    byte firstTileValue = firstTile.value;
    byte secondTileValue = secondTile.value;
    int difference = Math.abs(firstTileValue - secondTileValue);
    // Values 1 and those above 11 are treated as the strongest class when both tiles match.
    if (firstTile.compare(secondTile, true) == 0) {
      straightBonus = (firstTileValue <= 11 && firstTileValue != 1) ? ((firstTileValue > 7) ? 80 : 70) : 100;
    } else if ((firstTileValue <= 11 && firstTileValue != 1) || (secondTileValue <= 11 && secondTileValue != 1)) {
      if (((firstTileValue > 7 || firstTileValue == 1) && (secondTileValue > 7 || secondTileValue == 1))) {
        if (firstTileValue == 1 || secondTileValue == 1) {
          straightBonus = 75;
          } else {
          straightBonus = (difference < 3) ? 65 : 55;
        }
        } else {
        if (firstTileValue != 1 && secondTileValue != 1) {
          if ((difference == 1) && (firstTile.suit == secondTile.suit)) {
            straightBonus = 45;
            } else {
            if (difference < 3) {
              straightBonus = 25;
              } else {
              if (difference < 4) {
                straightBonus = 15;
                } else {
                if ((firstTileValue > 10) || (secondTileValue > 10)) {
                  straightBonus = 20;
                }
              }
            }
          }
          } else {
          straightBonus = 50;
        }
      }
      } else {
      straightBonus = 90;
    }
    // Two tiles of the same suit add 15 to whichever score was chosen above.
    if (firstTile.suit == secondTile.suit) {
      return straightBonus + 15;
      } else {
      return straightBonus;
    }
  }
  private static int sequenceScore(Hand byteSequence) {
    Tile firstTile = byteSequence.tileAt(0);
    Tile secondTile = byteSequence.tileAt(1);
    byte firstTileValue = firstTile.value;
    byte secondTileValue = secondTile.value;
    Hand bombHand = Codec.instance.board;
    bombHand.evaluate();
    byte sequenceType = byteSequence.rank;
    // A rank equal to the board's own base rank lowers most of the scores below, because the board
    // alone already holds it.
    boolean sequenceHasBomb = (sequenceType == bombHand.baseRank);
    int score = 0;
    score = (sequenceType == 10) ? 150 : ((sequenceType == 9) ? 100 : ((sequenceType == 8) ? (sequenceHasBomb ? ((firstTileValue != 1 && secondTileValue != 1) ? ((firstTileValue <= 11 && secondTileValue <= 11) ? 20 : 70) : 150) : 100) : ((sequenceType == 7) ? (sequenceHasBomb ? 70 : 100) : ((sequenceType == 6) ? 90 : ((sequenceType == 5) ? 88 : ((sequenceType == 4) ? (sequenceHasBomb ? 30 : 85) : ((sequenceType == 3) ? (sequenceHasBomb ? 30 : bombHand.baseRank == 2 ? 60 : 80) : ((sequenceType == 2) ? (sequenceHasBomb ? 35 : 50) : ((sequenceType == 1) ? ((firstTileValue != 1 && secondTileValue != 1) ? ((firstTileValue > 10 && secondTileValue > 10) ? 30 : 0) : 35) : 0)))))))));
    Vector moduloCandidates = new Vector(5);
    int candidateCount = byteSequence.tiles.size();
    Vector sortedCandidates = new Vector(candidateCount);
    Hand.sortTiles(sortedCandidates, byteSequence.tiles);
    // Every start in the sorted tiles with at least 5 tiles from it gathers up to 5 tiles of the
    // starting tile's suit.
    for (int i = 0; (i <= (candidateCount - 5)); i++) {
      moduloCandidates.removeAllElements();
      Tile firstModuloCandidate = (Tile) sortedCandidates.elementAt(i);
      moduloCandidates.addElement(firstModuloCandidate);
      byte firstModuloCandidateType = firstModuloCandidate.suit;
      for (int j = i + 1; ((j < candidateCount) && (moduloCandidates.size() < 5)); j++) {
        Tile nextModuloCandidate = (Tile) sortedCandidates.elementAt(j);
        if (nextModuloCandidate.suit == firstModuloCandidateType) {
          moduloCandidates.addElement(nextModuloCandidate);
        }
      }
      if (sequenceType == 6) {
        byte moduloCandidateType = ((Tile) moduloCandidates.firstElement()).suit;
        if (firstTile.suit == secondTile.suit && byteSequence.tileAt(1).suit == moduloCandidateType) {
          score += 10;
        } else if (firstTile.suit == moduloCandidateType || secondTile.suit == moduloCandidateType) {
          score += ((((firstTile.suit == moduloCandidateType) ? firstTile.value : byteSequence.tileAt(1).value) * 2) - 12);
          } else {
          score -= 20;
        }
        } else {
        if (moduloCandidates.size() == 4) {
          if (candidateCount == 5) {
            score += 40;
            } else {
            if (candidateCount == 6) {
              score += 20;
            }
          }
          } else if (moduloCandidates.size() == 3 && candidateCount == 5) {
          score += 15;
        }
      }
    }
    // Runs are only tried from starts whose value is 4 or more, or 1; the loop stops at the first
    // start that fails this.
    for (int k = 0; ((k <= (candidateCount - 4)) && (((Tile) sortedCandidates.elementAt(k)).value >= 4 || ((Tile) sortedCandidates.elementAt(k)).value == 1)); k++) {
      if (isBomb(k, sortedCandidates)) {
        score += 25;
      }
    }
    // Five tiles add 17 and six add 10; any other count adds nothing.
    return score + ((candidateCount == 5) ? 17 : ((candidateCount == 6) ? 10 : 0));
  }
  private static boolean isBomb(int startIndex, Vector tiles) {
    Vector bombCandidates = new Vector(4);
    Tile firstBombCandidate = (Tile) tiles.elementAt(startIndex);
    bombCandidates.addElement(firstBombCandidate);
    byte firstBombCandidateType = firstBombCandidate.suit;
    byte firstBombCandidateValue = firstBombCandidate.value;
    // A value of 1 counts as the highest value here
    if (firstBombCandidateValue == 1) {
      firstBombCandidateValue = 14;
    }
    for (int i = startIndex + 1; ((i < tiles.size()) && (bombCandidates.size() < 4)); i++) {
      Tile nextBombCandidate = (Tile) tiles.elementAt(i);
      if ((nextBombCandidate.suit == firstBombCandidateType)
          && (nextBombCandidate.value == (firstBombCandidateValue - bombCandidates.size()))) {
        bombCandidates.addElement(nextBombCandidate);
      }
    }
    // A run from 4 down to 2 also counts when the first tile has value 1, so 1 can end the run as
    // the lowest value as well.
    if (firstBombCandidateValue == 4 && bombCandidates.size() == 3) {
      int j = 0;
      if (((j < tiles.size()) && (((Tile) tiles.elementAt(j)).value == 1))) {
        bombCandidates.addElement((Tile) tiles.elementAt(j));
        return true;
      }
    }
    return bombCandidates.size() == 4;
  }
}
