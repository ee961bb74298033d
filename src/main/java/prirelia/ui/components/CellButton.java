/*
 * A numbered square of the grid that paints its own rounded background and edge from three flags,
 * then lets JButton draw the number on top. Callers set the flags, and resetState clears all
 * three. No setter here repaints, so new colours appear only on the next repaint that something
 * else triggers.
 */
package prirelia.ui.components;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JButton;

import prirelia.util.AppColors;

/**
 * Case numérotée de la grille (1–10).
 * Peinte selon son état : choisie, gagnante, perdante ou neutre.
 */
public class CellButton extends JButton {

    private boolean chosen, winning, losing;

    public CellButton(int number) {
        super(String.valueOf(number));
        setFont(new Font("SansSerif", Font.BOLD, 26));
        setForeground(AppColors.TXT_MAIN);
        setFocusPainted(false);
        setBorderPainted(false);
        // With opacity and the content-area fill off, the look-and-feel paints no background. The
        // only fill is the rounded shape from paintComponent, and the corners outside it show the
        // parent.
        setOpaque(false);
        setContentAreaFilled(false);
        setPreferredSize(new Dimension(96, 84));
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    public void setChosen(boolean v)  { chosen = v; }
    public void setWinning(boolean v) { winning = v; }
    public void setLosing(boolean v)  { losing = v; }

    /** Efface les trois états. */
    public void resetState() {
        chosen = false;
        winning = false;
        losing = false;
    }

    @Override
    protected void paintComponent(Graphics g) {
        // This works on a copy so that the antialiasing hint and stroke set below do not carry
        // over into the Graphics that super.paintComponent uses for the text.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // The winning state outranks the losing one, which outranks the player's choice.
        Color bg = AppColors.BG_CARD, edge = AppColors.BORDER;
        if (winning)     { bg = AppColors.CELL_WIN;  edge = AppColors.GREEN; }
        else if (losing) { bg = AppColors.CELL_LOSE; edge = AppColors.RED; }
        else if (chosen) { bg = AppColors.CELL_SEL;  edge = AppColors.BLUE_SEL; }
        g2.setColor(bg);
        g2.fillRoundRect(0, 0, getWidth(), getHeight(), 18, 18);
        g2.setColor(edge);
        // The neutral state keeps the AppColors.BORDER reference and gets a 1-pixel edge, while
        // each coloured state gets 3 pixels.
        g2.setStroke(new BasicStroke(edge == AppColors.BORDER ? 1f : 3f));
        // The outline is inset by 1 and shrunk by 3 so that the stroke stays inside the
        // component's bounds rather than being cut at the right and bottom.
        g2.drawRoundRect(1, 1, getWidth() - 3, getHeight() - 3, 18, 18);
        g2.dispose();
        // This is called last so the number is drawn over the fill rather than hidden by it.
        super.paintComponent(g);
    }
}
