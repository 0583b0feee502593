/*
 * Holds classpath paths of the image resources, grouped by what they draw, plus one table of
 * thirteen label positions.
 */
package zalnovio;

public final class ResourcePaths {
    /**
     * Paired by number: even indices hold the G variants, odd indices the B variants.
     */
    public static final String[] chipImages = {
            "/chipG1.png", "/chipB1.png",
            "/chipG2.png", "/chipB2.png",
            "/chipG3.png", "/chipB3.png",
            "/chipG4.png", "/chipB4.png"
    };

    public static final String[] buttonImages = {
            "/select.png", "/more.png", "/roll.png", "/back.png", "/yes.png", "/no.png", "/move.png"
    };

    /**
     * digitImages[d] is the image for digit d.
     */
    public static final String[] digitImages = {
            "/d/0.png", "/d/1.png", "/d/2.png", "/d/3.png", "/d/4.png",
            "/d/5.png", "/d/6.png", "/d/7.png", "/d/8.png", "/d/9.png"
    };

    public static final String[] doubleCubeImages = {
            "/dd2.png", "/dd4.png", "/dd8.png", "/dd16.png", "/dd32.png", "/dd64.png"
    };

    public static final String[] highlightImages = {
            "/red_highlight1.png", "/red_highlight2.png",
            "/white_highlight1.png", "/white_highlight2.png"
    };

    public static final String[] playerBadgeImages = {
            "/1.png", "/2.png", "/3.png", "/4.png"
    };

    public static final String[] tabImages = {"/tab1.png", "/tab2.png"};

    /**
     * Indexed by die face minus one.
     */
    public static final String[] diceImages = {
            "/d1.png", "/d2.png", "/d3.png", "/d4.png", "/d5.png", "/d6.png"
    };


    public static final int[] labelPositions = {
            5, 15, 25, 35, 45, 55, 73, 83, 93, 103, 113, 123, 64
    };
}
