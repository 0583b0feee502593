package zalnovio.ann;

import zalnovio.arithm.FixedMath;

/**
 * Fills the 25 contact-net inputs that follow the point inputs, for the side whose checkers are
 * positive (bar at 0, moving up to 25, home on 19 to 24); the other side's checkers are negative
 * (bar at 25, home on 1 to 6). PositionClassifier.classify must have run on the same board, since
 * its firstPoint (this side's rearmost checker) and lastPoint (the other side's rearmost checker)
 * are read here. Every input is a non-negative fraction in fixed point.
 */
public final class PointEncoder {

    /**
     * Writes output[offset] to output[offset + 24]; points holds 26 entries, with this side's bar
     * at 0 and the other side's bar at 25.
     */
    public static void encode(int[] points, int[] output, int offset) {
        int first = PositionClassifier.firstPoint;
        int last = PositionClassifier.lastPoint;
        int pips = 0, oppPips = 0, onBoard = 0, home = 0, homePoints = 0, blots = 0;
        int exposedBlots = 0, behind = 0, anchors = 0, prime = 0, run = 0, toPass = 0;
        int outfield = 0, backCheckers = 0, stacked = 0, madePoints = 0, frontBlocks = 0;
        int entryBlocks = 0, outsidePips = 0, oppBlots = 0;

        for (int i = 0; i <= 25; i++) {
            int n = points[i];
            if (n > 0) {
                onBoard += n;
                // A checker on point i needs 25 - i pips to bear off. One on 19 counts 6, and one
                // on the bar counts 25.
                pips += n * (25 - i);
                if (i < last)
                    behind += n;
                if (i <= 18)
                    outsidePips += n * (25 - i);
                if (i >= 19 && i <= 24)
                    home += n;
                if (i >= 7 && i <= 18)
                    outfield += n;
                if (i >= 1 && i <= 6)
                    backCheckers += n;
                // Five checkers on one point add 2.
                if (n > 3)
                    stacked += n - 3;
            } else if (n < 0) {
                // n is negative here, so this adds |n| * i. Two of the other side's checkers on 6
                // add 12, and its bar at 25 counts 25 each.
                oppPips -= n * i;
                if (i > first)
                    toPass -= n;
            }
            // The two bars take part in the counts above but not in blots, points or runs. The
            // loop ends at 25, so it never breaks a run.
            if (i < 1 || i > 24)
                continue;
            if (n == 1) {
                blots++;
                if (i < last)
                    exposedBlots++;
            }
            if (n == -1)
                oppBlots++;
            // run counts consecutive points with two or more of this side's checkers, and any
            // other point resets it. Points made on 4, 5, 6 and 8 give a prime of 3.
            if (n >= 2) {
                madePoints++;
                run++;
                prime = Math.max(prime, run);
                if (i >= 19)
                    homePoints++;
                if (i <= 6)
                    anchors++;
            } else {
                run = 0;
            }
            if (n <= -2) {
                if (i <= 6)
                    entryBlocks++;
                // Only the six points just ahead of this side's rearmost checker count here.
                if (i > first && i <= first + 6)
                    frontBlocks++;
            }
        }

        // 0: how far back this side's rearmost checker is
        output[offset] = first <= 25 ? frac(25 - first, 25) : 0;
        // 1: the contact between the two sides: how far their rearmost checkers overlap
        output[offset + 1] = last > first ? frac(last - first, 25) : 0;
        // 2: this side's checkers on the bar
        output[offset + 2] = frac(points[0], 4);
        // 3, 4: this side's and the other side's pip counts
        output[offset + 3] = frac(pips, 100);
        output[offset + 4] = frac(oppPips, 100);
        // 5, 6: lead and deficit in the race
        output[offset + 5] = frac(Math.max(0, oppPips - pips), 100);
        output[offset + 6] = frac(Math.max(0, pips - oppPips), 100);
        // 7: checkers borne off
        output[offset + 7] = frac(15 - onBoard, 15);
        // 8: checkers in the home board
        output[offset + 8] = frac(home, 15);
        // 9: points made in the home board
        output[offset + 9] = frac(homePoints, 6);
        // 10: blots
        output[offset + 10] = frac(blots, 5);
        // 11: blots that the other side's checkers still have to pass
        output[offset + 11] = frac(exposedBlots, 5);
        // 12: the other side's checkers on the bar
        output[offset + 12] = frac(-points[25], 4);
        // 13: checkers behind the other side's rearmost checker
        output[offset + 13] = frac(behind, 15);
        // 14: anchors in the other side's home board
        output[offset + 14] = frac(anchors, 3);
        // 15: the longest run of made points
        output[offset + 15] = frac(prime, 6);
        // 16: the other side's checkers still to pass this side's rearmost checker
        output[offset + 16] = frac(toPass, 15);
        // 17: checkers in the outfield (7 to 18)
        output[offset + 17] = frac(outfield, 15);
        // 18: checkers in the other side's home board
        output[offset + 18] = frac(backCheckers, 15);
        // 19: checkers stacked beyond three on a point
        output[offset + 19] = frac(stacked, 10);
        // 20: points made
        output[offset + 20] = frac(madePoints, 12);
        // 21: the other side's points in the six in front of the rearmost checker
        output[offset + 21] = frac(frontBlocks, 6);
        // 22: the other side's points in its home board, where this side enters from the bar
        output[offset + 22] = frac(entryBlocks, 6);
        // 23: pips of the checkers not yet home
        output[offset + 23] = frac(outsidePips, 100);
        // 24: the other side's blots
        output[offset + 24] = frac(oppBlots, 5);
    }

    /**
     * Gives value / divisor in fixed point. It is not clipped, so a count above the divisor gives
     * more than one, as 167 pips do against 100.
     */
    private static int frac(int value, int divisor) {
        return FixedMath.div(FixedMath.toFixed(value), FixedMath.toFixed(divisor));
    }
}
