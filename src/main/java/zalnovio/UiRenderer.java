/*
 * Draws the game's screens with a J2ME Graphics context: centered scrolling menus, a bottom
 * soft-key bar with marker images, word-wrapped message boxes and a bottom-left popup menu. Every
 * method is static and reads the screen size from the shared canvas field, which must be set
 * before any drawing call. drawMenu and drawMessage size their text from the font the graphics
 * context holds, and drawMenu first sets it to AppResources.font. drawSoftKeys and drawPopupMenu
 * both place their content against the heights of BoardPainter.markerImages. loadImage is a lazy
 * loader: callers pass the image they already hold and keep the result.
 */
package zalnovio;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import zalnovio.utils.StringSplitter;

public final class UiRenderer {

    /**
     * Supplies width, height and the current screen number to every draw method; any call made
     * while it is null throws.
     */
    public static BoardCanvas canvas;

    /**
     * Draws a full-screen menu, one centered label per 12-pixel row (11 on screen 11), and
     * highlights the row whose index equals selectedIndex; a selectedIndex of -1 leaves every row
     * plain.
     */
    public static void drawMenu(Graphics graphics, String[] options, int selectedIndex, Image backImage) {
        // The font is set first so that the fontHeight read next is the menu font's height and not
        // the caller's.
        graphics.setFont(AppResources.font);
        int savedColor = graphics.getColor();
        Font currentFont = graphics.getFont();
        int fontHeight = currentFont.getHeight();

        // A back image is drawn at the top-left corner with no scaling; without one the whole
        // canvas is filled dark blue.
        if (backImage != null) {
            graphics.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        } else {
            graphics.setColor(3, 0, 84);
            graphics.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
        }

        graphics.setColor(255, 255, 255);
        int startY = 32;
        int lineGap = 12;

        // A list of five or fewer starts at 41, and a longer list keeps 32.
        if (options.length <= 5) {
            startY = 41;
        }
        // More than eight options move the first row up 15 pixels, so a ten-item list starts at
        // 17.
        if (options.length > 8) {
            startY -= 15;
        }
        if (options.length == 1) {
            startY = canvas.getHeight() / 2 - 8;
        }

        // Screen 13 always starts at 45, whatever the list length; screen 14 keeps the
        // length-based start and moves it 8 pixels lower.
        if (canvas.screen == 13) {
            startY = 45;
        } else if (canvas.screen == 14) {
            startY += 8;
        }

        if (canvas.screen == 11) {
            lineGap--;
        }

        // A single option ends at mid-height minus 10, overriding both the earlier minus-8 value
        // and the screen adjustments; a 208-pixel canvas gives 94.
        if (options.length == 1) {
            startY = canvas.getHeight() / 2 - 10;
        }

        // Only lists longer than eight scroll, keeping the selection on the seventh row:
        // selectedIndex 9 gives offset 3, so option 9 draws at row 6.
        int viewOffset = 0;
        if (options.length > 8 && selectedIndex >= 7) {
            viewOffset = selectedIndex + 1 - 7;
        }

        graphics.setColor(255, 255, 255);

        // A scrolled list shows the rows from viewOffset to the end, so row + viewOffset stays
        // inside the array.
        int visibleCount = options.length - viewOffset;
        for (int row = 0; row < visibleCount; row++) {
            String label = options[row + viewOffset];
            // Centers the label on the canvas width, then shifts it one pixel left.
            int textX = (canvas.getWidth() - currentFont.stringWidth(label)) / 2;
            textX -= 1;

            if (row + viewOffset != selectedIndex) {
                graphics.setColor(255, 255, 255);
                graphics.drawString(label, textX, startY + row * lineGap, Graphics.TOP | Graphics.LEFT);
                continue;
            }

            int labelWidth = currentFont.stringWidth(label);
            // Holds the current colour, which is white at this point, so the colour is white again
            // once the highlight has been painted.
            int highlightColor = graphics.getColor();

            if (selectedIndex > -1) {
                graphics.setColor(0, 37, 252);
                System.out.println("Font height " + fontHeight);
                // Fonts taller than 10 pixels get a box one pixel above the text and fontHeight-1
                // tall; smaller fonts get a box two pixels above and fontHeight+3 tall. Both
                // extend 3 pixels left of the text and 2 past its right end.
                if (fontHeight > 10) {
                    graphics.fillRect(textX - 3, startY + row * lineGap - 1, labelWidth + 5, fontHeight - 1);
                } else {
                    graphics.fillRect(textX - 3, startY + row * lineGap - 2, labelWidth + 5, fontHeight + 3);
                }
            }

            graphics.setColor(255, 255, 255);
            graphics.drawString(label, textX, startY + row * lineGap, Graphics.TOP | Graphics.LEFT);
            graphics.setColor(highlightColor);
        }
        // Restores the caller's colour; the font stays set to the menu font.
        graphics.setColor(savedColor);
    }

    /**
     * Returns existing unchanged when it is not null. Otherwise it loads path, and if loading
     * throws an IOException it prints the error and returns null.
     */
    public static Image loadImage(Image existing, String path) {
        Image loaded = existing;
        if (loaded == null) {
            try {
                loaded = Image.createImage(path);
            } catch (IOException ex) {
                System.out.println("Image IO exception " + ex.toString() + " " + path);
            }
        }
        return loaded;
    }

    /**
     * Paints the soft-key strip at the bottom edge and draws the marker images whose indexes are
     * leftKey and rightKey; -1 omits that side.
     */
    public static void drawSoftKeys(Graphics graphics, int leftKey, int rightKey, int type) {
        int savedColor = graphics.getColor();
        int barHeight = 0;

        // Type 0 sets brown with zero height, so the fill starts at the bottom edge. Type 1 paints
        // an 8-pixel black strip. Any other type fills zero height in the caller's colour.
        if (type == 0) {
            graphics.setColor(128, 64, 0);
            barHeight = 0;
        } else if (type == 1) {
            graphics.setColor(0, 0, 0);
            barHeight = 8;
        }

        int maxY = canvas.getHeight();
        int maxX = canvas.getWidth();
        graphics.fillRect(0, maxY - barHeight, maxX + 1, maxY);

        // Slot 0 being loaded is the signal that the marker images exist; before that only the
        // strip is painted.
        if (BoardPainter.markerImages[0] != null) {
            if (rightKey > -1) {
                // The right marker sits flush with the bottom-right corner and the left one one
                // pixel in from the bottom-left, both bottom-aligned.
                graphics.drawImage(BoardPainter.markerImages[rightKey],
                        maxX - BoardPainter.markerImages[rightKey].getWidth(),
                        maxY - BoardPainter.markerImages[rightKey].getHeight(),
                        Graphics.TOP | Graphics.LEFT);
            }
            if (leftKey > -1) {
                graphics.drawImage(BoardPainter.markerImages[leftKey], 1,
                        maxY - BoardPainter.markerImages[leftKey].getHeight(),
                        Graphics.TOP | Graphics.LEFT);
            }
        }
        graphics.setColor(savedColor);
    }

    /**
     * Wraps message into up to eight lines and draws them in a boxed panel. With centered the box
     * is blue with a white border, mid-screen and lifted 12 pixels. Otherwise it is black-framed
     * and white at the bottom-right, 12 pixels above the bottom edge.
     */
    public static void drawMessage(Graphics graphics, String message, boolean centered) {
        int boxX = 0;
        int boxY = 0;
        String[] lines = new String[8];
        int maxWidth = canvas.getWidth();
        Vector tokens = StringSplitter.split(message, " ");

        // Word-wrap the message into at most eight lines
        if (graphics.getFont().stringWidth(message) < maxWidth - 20) {
            // A message narrower than the canvas minus 20 fits on one line without splitting.
            lines[0] = message;
        } else if (graphics.getFont().stringWidth(message) > maxWidth - 30
                && graphics.getFont().stringWidth(message) < maxWidth + maxWidth / 2) {
            System.out.println("at 30 bit");
            // Medium-length messages wrap near half their width: on a 176-pixel canvas, a
            // 200-pixel message lands here and wraps at 120, giving roughly two balanced lines.
            int targetWidth = (graphics.getFont().stringWidth(message) / 2) + 20;
            // idx only moves forward, so a word that does not fit moves on to the next line and
            // earlier lines are never refilled. Words left over once all eight lines are full are
            // not placed.
            int idx = 0;
            for (int i = 0; i < tokens.size(); i++) {
                for (int j = idx; j < lines.length; j++) {
                    if (idx != j) {
                        idx = j;
                    }
                    // Each word is stored with a trailing space, and that space is counted when
                    // the next word is measured against the limit.
                    if (lines[j] == null) {
                        lines[j] = (tokens.elementAt(i)) + " ";
                        j = lines.length;
                    } else if (graphics.getFont().stringWidth(lines[j] + (tokens.elementAt(i).toString()))
                            < targetWidth) {
                        lines[j] = lines[j] + tokens.elementAt(i) + " ";
                        j = lines.length;
                    }
                }
            }
        } else {
            // Long messages fill each line up to the canvas width minus 6.
            int idx = 0;
            for (int i = 0; i < tokens.size(); i++) {
                for (int j = idx; j < lines.length; j++) {
                    if (idx != j) {
                        idx = j;
                    }
                    if (lines[j] == null) {
                        lines[j] = (tokens.elementAt(i)) + " ";
                        j = lines.length;
                    } else if (graphics.getFont().stringWidth(lines[j] + (tokens.elementAt(i).toString()))
                            < maxWidth - 6) {
                        lines[j] = lines[j] + tokens.elementAt(i) + " ";
                        j = lines.length;
                    }
                }
            }
        }

        // The box is as wide as the widest of the first seven lines plus 6 pixels of padding.
        int boxWidth = graphics.getFont().stringWidth(lines[0]);
        if (lines[1] != null && boxWidth < graphics.getFont().stringWidth(lines[1])) {
            boxWidth = graphics.getFont().stringWidth(lines[1]);
        }
        if (lines[2] != null && lines[2].compareTo("") != 0
                && boxWidth < graphics.getFont().stringWidth(lines[2])) {
            boxWidth = graphics.getFont().stringWidth(lines[2]);
        }
        if (lines[3] != null && lines[3].compareTo("") != 0
                && boxWidth < graphics.getFont().stringWidth(lines[3])) {
            boxWidth = graphics.getFont().stringWidth(lines[3]);
        }
        if (lines[4] != null && lines[4].compareTo("") != 0
                && boxWidth < graphics.getFont().stringWidth(lines[4])) {
            boxWidth = graphics.getFont().stringWidth(lines[4]);
        }
        if (lines[5] != null && lines[5].compareTo("") != 0
                && boxWidth < graphics.getFont().stringWidth(lines[5])) {
            boxWidth = graphics.getFont().stringWidth(lines[5]);
        }
        if (lines[6] != null && lines[6].compareTo("") != 0
                && boxWidth < graphics.getFont().stringWidth(lines[6])) {
            boxWidth = graphics.getFont().stringWidth(lines[6]);
        }
        boxWidth = boxWidth + 6;

        // rows becomes the index of the last filled line plus one.
        int rows = 1;
        if (lines[1] != null) {
            rows = 2;
        }
        if (lines[2] != null) {
            rows = 3;
        }
        if (lines[3] != null) {
            rows = 4;
        }
        if (lines[4] != null) {
            rows = 5;
        }
        if (lines[5] != null) {
            rows = 6;
        }
        if (lines[6] != null) {
            rows = 7;
        }
        if (lines[7] != null) {
            rows = 8;
        }

        // Each row takes the font height plus 3, less 2 overall: a 13-pixel font with two rows
        // gives 30.
        int boxHeight = (rows * (graphics.getFont().getHeight() + 3)) - 2;

        if (centered) {
            boxX = canvas.getWidth() / 2 - boxWidth / 2;
            boxY = canvas.getHeight() / 2 - boxHeight / 2;
            graphics.setColor(255, 255, 255);
            // A box wider than the canvas, or one that would start left of x=1, is pinned to x=1
            // and given the canvas width minus 1.
            if (boxWidth + 2 > canvas.getWidth() || boxX < 1) {
                boxX = 1;
                boxWidth = canvas.getWidth() - 1;
            }
            // The white rectangle one pixel larger on each side shows as a border around the blue
            // fill drawn next.
            graphics.fillRect(boxX - 1, (boxY - 12) - 3, boxWidth + 1, boxHeight + 6);
            graphics.setColor(0, 37, 252);
            graphics.fillRect(boxX, (boxY - 12) - 2, boxWidth - 1, boxHeight + 4);
            graphics.setColor(255, 255, 255);

            int lineHeight = graphics.getFont().getHeight() + 3;
            // Text is 3 pixels in from the box edge, and line n is drawn n times (fontHeight+3)
            // below the first.
            graphics.drawString(lines[0], boxX + 3, boxY + 2 - 12, Graphics.TOP | Graphics.LEFT);
            if (lines[1] != null && lines[1].compareTo("") != 0) {
                graphics.drawString(lines[1], boxX + 3, (boxY - 12) + lineHeight + 2, Graphics.TOP | Graphics.LEFT);
            }
            if (lines[2] != null && lines[2].compareTo("") != 0) {
                graphics.drawString(lines[2], boxX + 3, (boxY - 12) + (lineHeight * 2) + 2, Graphics.TOP | Graphics.LEFT);
            }
            if (lines[3] != null && lines[3].compareTo("") != 0) {
                graphics.drawString(lines[3], boxX + 3, (boxY - 12) + (lineHeight * 3) + 2, Graphics.TOP | Graphics.LEFT);
            }
            if (lines[4] != null && lines[4].compareTo("") != 0) {
                graphics.drawString(lines[4], boxX + 3, (boxY - 12) + (lineHeight * 4) + 2, Graphics.TOP | Graphics.LEFT);
            }
            if (lines[5] != null && lines[5].compareTo("") != 0) {
                graphics.drawString(lines[5], boxX + 3, (boxY - 12) + (lineHeight * 5) + 2, Graphics.TOP | Graphics.LEFT);
            }
            if (lines[6] != null && lines[6].compareTo("") != 0) {
                graphics.drawString(lines[6], boxX + 3, (boxY - 12) + (lineHeight * 6) + 2, Graphics.TOP | Graphics.LEFT);
            }
            if (lines[7] != null && lines[7].compareTo("") != 0) {
                graphics.drawString(lines[7], boxX + 3, (boxY - 12) + (lineHeight * 7) + 2, Graphics.TOP | Graphics.LEFT);
            }
            return;
        }

        // The black rectangle and the near-white one inset by a pixel form a framed box anchored
        // to the right edge.
        graphics.setColor(0, 0, 0);
        graphics.fillRect(canvas.getWidth() - boxWidth, canvas.getHeight() - boxHeight - 12, boxWidth, boxHeight);
        graphics.setColor(254, 254, 254);
        graphics.fillRect((canvas.getWidth() - boxWidth) + 1, (canvas.getHeight() - boxHeight + 1) - 12,
                boxWidth - 2, boxHeight - 2);
        graphics.setColor(0, 0, 0);
        int lineHeight = graphics.getFont().getHeight() + 3;

        graphics.drawString(lines[0], (canvas.getWidth() - boxWidth) + 3, (canvas.getHeight() - boxHeight + 2) - 12,
                Graphics.TOP | Graphics.LEFT);
        if (lines[1] != null && lines[1].compareTo("") != 0) {
            graphics.drawString(lines[1], (canvas.getWidth() - boxWidth) + 3,
                    (canvas.getHeight() - boxHeight - 12) + lineHeight + 2, Graphics.TOP | Graphics.LEFT);
        }
        if (lines[2] != null && lines[2].compareTo("") != 0) {
            graphics.drawString(lines[2], (canvas.getWidth() - boxWidth) + 3,
                    (canvas.getHeight() - boxHeight - 12) + (lineHeight * 2) + 2, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Draws a list box at the bottom-left, just above the marker image height, using the caller's
     * font. It needs BoardPainter.markerImages[0] loaded, because its height sets the bottom edge.
     */
    public static void drawPopupMenu(Graphics graphics, String[] options, int selectedIndex) {
        Font currentFont = graphics.getFont();
        int fontHeight = currentFont.getHeight();
        int popupWidth = 0;

        for (int i = 0; i < options.length; i++) {
            popupWidth = Math.max(popupWidth, graphics.getFont().stringWidth(options[i]));
        }
        // The box is the widest option plus 11 pixels, which leaves room for the 6-pixel text
        // indent.
        popupWidth += 11;

        // Each option takes fontHeight+4 pixels of height, so three options with a 13-pixel font
        // make a 51-pixel box.
        int popupTop = (canvas.getHeight() - ((fontHeight + 4) * options.length))
                - BoardPainter.markerImages[0].getHeight();
        int popupBottom = canvas.getHeight() - BoardPainter.markerImages[0].getHeight();

        graphics.setColor(153, 153, 153);
        graphics.fillRect(0, popupTop, popupWidth, popupBottom - popupTop);
        graphics.setColor(255, 255, 255);
        graphics.fillRect(1, popupTop + 1, popupWidth - 2, (popupBottom - popupTop) - 2);
        graphics.setColor(0, 0, 0);

        for (int row = 0; row < options.length; row++) {
            // Only the selected row gets a blue bar and white text; the colour is then set back to
            // black for the remaining rows. An index outside the list highlights nothing.
            if (row == selectedIndex) {
                graphics.setColor(0, 37, 252);
                if (fontHeight > 10) {
                    graphics.fillRect(3, (popupTop + 4) + (fontHeight + 3) * row - 2, popupWidth - 6, fontHeight + 1);
                } else {
                    graphics.fillRect(3, (popupTop + 4) + (fontHeight + 3) * row - 2, popupWidth - 6, fontHeight + 3);
                }
                graphics.setColor(255, 255, 255);
                graphics.drawString(options[row], 6, (popupTop + 4) + (fontHeight + 3) * row,
                        Graphics.TOP | Graphics.LEFT);
                graphics.setColor(0, 0, 0);
            } else {
                graphics.drawString(options[row], 6, (popupTop + 4) + (fontHeight + 3) * row,
                        Graphics.TOP | Graphics.LEFT);
            }
        }
    }
}
