package zalnovio.arithm;

/**
 * Fixed-point arithmetic with 19 fractional bits, so ONE (1 << 19 = 524288) stands for 1.0.
 */
public final class FixedMath {
	
    public static int ONE = 1 << 19;
	
    public static int identity(int a) {
        return a;
    }

    public static int logistic(int a) {
		// Returns 1 / (1 + e^-a) in fixed point; a = 0 gives ONE / 2. Past 16 either way the
		// result is already 0 or ONE, and the series for e^16 still fits a long.
		a = Math.max(toFixed(-16), Math.min(toFixed(16), a));
		return (int)(((long)toFixed(1))*ONE / (exp(-a) + toFixed(1)));
    }

    // e^a as a truncated Taylor series in fixed point, as a long since e^a reaches 4096 at a = 8.3
    private static long exp(int a) {
        if (a == 0) return ONE;
        boolean neg = false;
        // Negative exponents are computed as the reciprocal of e^|a|, which keeps every series
        // term positive.
        if (a < 0) {
            a = -a;
            neg = true;
        }
        long res = ONE;
        long term = a;
        for (int i = 2; i < 50; i++) {
            res += term;
			// The product a * term is widened to long by term; dividing by i before ONE keeps the
			// term scaled by ONE.
			term = (a * term / i) / ONE;
        }
        if (neg) {
			// ONE * ONE / res is 1 / e^|a| rescaled, for example res = 2 * ONE gives ONE / 2.
			res = (long) ONE * ONE / res;
		}
        return res;
    }
	
    public static int add(int a, int b) {
        return a + b;
    }
	public static int mul(int a, int b) {
		// Widening to long before the multiply keeps the raw product of two scaled values from
		// overflowing int.
		return (int)((long)a * b / ONE);
	}	
	public static int div(int a, int b) {
        return (int)(((long)a)*ONE / b);
    }
	public static int sub(int a, int b) {
        return a - b;
    }

	public static int toFixed(int a) {
        // Overflows int for |a| of 4096 or more, since 4096 * 2^19 = 2^31.
        return a * ONE;
    }
	
    public static int compare(int a, int b) {
		return a < b ? -1 : a > b ? 1 : 0;
	}
	
	public static int mulFixed(final int x, final int y) {
		return (int)((long)x * y / ONE);
	}
	
	public static int divFixed(final int x, final int y) {
        return (int)(((long)x)*ONE / y);
    }
   
}
