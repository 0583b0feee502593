/*
 * Finds the lowest point with a positive count and the highest with a negative count, storing them
 * in firstPoint and lastPoint (26 or -1 when none). It returns 2 when the first lies below the
 * second, 3 otherwise, and 1 when a side is absent.
 */
package zalnovio.ann;

public final class PositionClassifier {
    public static int firstPoint;
    public static int lastPoint;

    public static int classify(int[] points) {
        int otherRearmost = 25;
        int ownRearmost = 0;

        while (otherRearmost >= 0 && points[otherRearmost] >= 0) {
            --otherRearmost;
        }

        while (ownRearmost <= 25 && points[ownRearmost] <= 0) {
            ++ownRearmost;
        }

        firstPoint = ownRearmost;
        lastPoint = otherRearmost;

        if (ownRearmost <= 25 && otherRearmost >= 0) {
            return ownRearmost < otherRearmost ? 2 : 3;
        }
        return 1;
    }
}
