package zalnovio.ann;

public final class PositionClassifier {
    public static int firstPoint;
    public static int lastPoint;

    public static int classify(int[] points) {
        int first = 25;
        int last = 0;

        // Scans down from 25 to find the highest point holding negative checkers, or -1 if there
        // are none.
        while (first >= 0 && points[first] >= 0) {
            --first;
        }

        // Scans up from 0 to find the lowest point holding positive checkers, or 26 if there are
        // none.
        while (last <= 25 && points[last] <= 0) {
            ++last;
        }

        firstPoint = last;
        lastPoint = first;

        if (last <= 25 && first >= 0) {
            // Returns 2 when the sides still overlap (contact), 3 when they have passed each
            // other, and 1 when one side has no checkers left.
            return last < first ? 2 : 3;
        }
        return 1;
    }
}
