/*
 * Keeps a four-slot high-score table and a log of up to eight rounds, converts both to and from
 * one '&'-separated string, and draws the table. addScore keeps the slots ordered by level, then
 * rounds, then points, all descending. paint relies on that order to print a game heading only
 * when the level changes. Rounds are appended by addRound and listed by getRoundNames, and
 * clearRounds resets the log. load reads exactly the token sequence serialize writes, so the two
 * must change together.
 */
package zalnovio;

import zalnovio.utils.Log;
import zalnovio.utils.StringSplitter;

import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;

import javax.microedition.lcdui.Graphics;

public final class HighScores {
    /**
     * Parallel arrays with one entry per score slot; a slot whose level is 0 is empty.
     */
    private int[] points;
    private int[] playerWon;
    private int[] rounds;
    private long[] timestamps;
    private int[] levels;

    /**
     * Round log holding the opponent index and the two scores of each round, filled from index 0
     * up to currentRound.
     */
    private int[] opponents = new int[8];
    private int[][] roundScores = new int[8][2];
    /**
     * Index of the last recorded round; -1 means the log is empty, so currentRound + 1 is the
     * number of rounds.
     */
    protected int currentRound = -1;

    public HighScores() {
        this.points = new int[4];
        this.playerWon = new int[4];
        this.rounds = new int[4];
        this.timestamps = new long[4];
        this.levels = new int[4];
    }

    public final void load(String serializedHighscores) {
        System.out.println("PARSING SCORES " + this.points.length);
        System.out.println("DATA " + serializedHighscores);

        // Expects 45 tokens: five per score slot, three per round entry, then currentRound. A
        // missing or non-numeric token makes parsing throw partway, leaving the fields read before
        // it already overwritten.
        Enumeration tokens = StringSplitter.split(serializedHighscores, "&").elements();

        System.out.println("SCORES length " + this.points.length);

        int i;
        // Per slot the order is points, rounds, timestamp, level, won flag, the same order
        // serialize writes.
        for (i = 0; i < this.points.length; i++) {
            this.points[i] = Integer.parseInt(((String) tokens.nextElement()));
            this.rounds[i] = Integer.parseInt(((String) tokens.nextElement()));
            this.timestamps[i] = Long.parseLong(((String) tokens.nextElement()));
            this.levels[i] = Integer.parseInt(((String) tokens.nextElement()));
            this.playerWon[i] = Integer.parseInt(((String) tokens.nextElement()));
        }

        for (i = 0; i < this.opponents.length; ++i) {
            this.opponents[i] = Integer.parseInt(((String) tokens.nextElement()));
            this.roundScores[i][0] = Integer.parseInt(((String) tokens.nextElement()));
            this.roundScores[i][1] = Integer.parseInt(((String) tokens.nextElement()));

            System.out.println(i + " " + this.opponents[i] + " " + this.roundScores[i][0] + " " + this.roundScores[i][1]);
        }

        this.currentRound = Integer.parseInt(((String) tokens.nextElement()));
    }

    public final String serialize() {
        StringBuffer stringBuffer = new StringBuffer();

        int i;
        for (i = 0; i < this.points.length; i++) {
            stringBuffer.append(this.points[i]);
            stringBuffer.append("&");
            stringBuffer.append(this.rounds[i]);
            stringBuffer.append("&");
            stringBuffer.append(this.timestamps[i]);
            stringBuffer.append("&");
            stringBuffer.append(this.levels[i]);
            stringBuffer.append("&");
            stringBuffer.append(this.playerWon[i]);
            stringBuffer.append("&");
        }

        for (i = 0; i < this.opponents.length; ++i) {
            stringBuffer.append(this.opponents[i]);
            stringBuffer.append("&");
            stringBuffer.append(this.roundScores[i][0]);
            stringBuffer.append("&");
            stringBuffer.append(this.roundScores[i][1]);
            stringBuffer.append("&");
        }

        // currentRound is the last token and gets no trailing separator, so the string splits into
        // exactly the 45 tokens load reads.
        stringBuffer.append(this.currentRound);

        System.out.println("scores " + stringBuffer);

        return stringBuffer.toString();
    }

    public final void paint(Graphics graphics) {
        // Slot 0 holds the highest level, so an empty slot 0 means the whole table is empty.
        if (this.levels[0] == 0) {
            UiRenderer.drawMenu(graphics, new String[]{"No highscores yet."}, -1, BoardPainter.statisticsImage);
        } else {
            Calendar calendar = Calendar.getInstance();
            Date date = new Date();
            // Ten lines: each slot takes one line, plus a blank line and a game name whenever its
            // level differs from the slot before.
            String[] lines = new String[1 + 3 * 3];

            int k;
            for (k = 0; k < lines.length; ++k) {
                lines[k] = "";
            }

            int level = 0;
            k = 0;

            int i;
            // k advances for empty slots too, each leaving an empty line.
            for (i = 0; i < 4; ++i) {
                Log.info("j " + k + " r " + this.rounds[i] + " t " + this.levels[i] + " s " + this.points[i] + " d " + this.timestamps[i]);
                if (this.levels[i] > 0) {
                    if (this.levels[i] != level) {
                        level = this.levels[i];
                        lines[k + 0] = " ";
                        lines[k + 1] = AppResources.gameNames[level - 1];
                        k += 2;
                    }

                    date.setTime(this.timestamps[i]);
                    calendar.setTime(date);
                    // A count of 4 is printed as a placing chosen by playerWon instead of as a
                    // round count.
                    if (this.rounds[i] == 1) {
                        lines[k + 0] = "" + this.rounds[i] + " " + "round" + " ";
                    } else if (this.rounds[i] == 4 && this.playerWon[i] == 1) {
                        lines[k + 0] = "2nd place ";
                    } else if (this.rounds[i] == 4) {
                        lines[k + 0] = "1st place ";
                    } else {
                        lines[k + 0] = "" + this.rounds[i] + " " + "rounds" + " ";
                    }

                    String yearDigit = (new Integer(calendar.get(Calendar.YEAR))).toString();
                    // Only the last digit of a four-digit year is kept; the month counts from 0.
                    yearDigit = yearDigit.substring(3, 4);
                    lines[k + 0] += calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + yearDigit;
                } else {
                    lines[k + 0] = "";
                }

                ++k;
            }

            UiRenderer.drawMenu(graphics, lines, -1, BoardPainter.statisticsImage);
        }

        // Soft keys are drawn in both branches.
        UiRenderer.drawSoftKeys(graphics, -1, 3, 0);
    }

    /**
     * Inserts a result by carrying it down the slots. At the first slot it outranks, it swaps with
     * that slot's contents, and the displaced entry becomes the value carried on, so later entries
     * shift down one and slot 3's entry drops out. scores needs at least two entries; playerWon
     * gets 0 when scores[0] is strictly larger, otherwise 1.
     */
    public final void addScore(int level, int round, int total, int[] scores) {
        System.out.println("adding score " + level + " " + round + " " + total);

        long currentTimeMillis = System.currentTimeMillis();
        int winner = scores[0] > scores[1] ? 0 : 1;

        for (int i = 0; i < 4; ++i) {
            // Outranks means a higher level, or the same level with more rounds, or the same level
            // and rounds with at least equal points, so a full tie goes ahead of the older entry.
            // Example: with levels 2, 1, 0, 0 and slot 1 at 2 rounds, adding level 1 with 3 rounds
            // swaps at slot 1, carries the old slot 1 into empty slot 2, then carries an empty
            // entry into slot 3.
            if ((this.levels[i] <= level) && ((this.levels[i] != level) || ((this.rounds[i] <= round) && ((this.rounds[i] != round) || (this.points[i] <= total))))) {
                int r = this.rounds[i];
                this.rounds[i] = round;
                round = r;

                r = this.levels[i];
                this.levels[i] = level;
                level = r;

                r = this.points[i];
                this.points[i] = total;
                total = r;

                long t = this.timestamps[i];
                this.timestamps[i] = currentTimeMillis;
                currentTimeMillis = t;

                r = this.playerWon[i];
                this.playerWon[i] = winner;
                winner = r;
            }
        }
    }

    /**
     * Needs roundScores to have two entries and at most eight rounds added between clearRounds
     * calls, since the log arrays hold eight.
     */
    public final void addRound(int opponent, int[] roundScores) {
        ++this.currentRound;
        this.opponents[this.currentRound] = opponent;
        this.roundScores[this.currentRound][0] = roundScores[0];
        this.roundScores[this.currentRound][1] = roundScores[1];
    }

    /**
     * Only opponents and currentRound are reset; old roundScores stay but lie beyond currentRound.
     */
    public final void clearRounds() {
        for (int i = 0; i < this.opponents.length; ++i) {
            this.opponents[i] = -1;
        }

        this.currentRound = -1;
    }

    /**
     * Builds one label per recorded round from the opponent's name and the score a:b, and returns
     * an empty array when currentRound is -1. Entries of opponents are used as indices into
     * AppResources.playerNames.
     */
    public final String[] getRoundNames() {
        String[] roundNames = new String[this.currentRound + 1];
        StringBuffer stringBuffer = new StringBuffer();

        System.out.println("currentRound " + this.currentRound);

        for (int n = 0; n < this.currentRound + 1; n++) {
            // The buffer is reused, so it is emptied before each label.
            stringBuffer.delete(0, stringBuffer.length());
            stringBuffer.append("You vs ");
            stringBuffer.append(AppResources.playerNames[this.opponents[n]]);
            stringBuffer.append("  ");
            stringBuffer.append(this.roundScores[n][0]);
            stringBuffer.append(":");
            stringBuffer.append(this.roundScores[n][1]);
            roundNames[n] = stringBuffer.toString();
        }

        return roundNames;
    }
}
