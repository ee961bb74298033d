/*
 * Shows the tier ladder as one row of labels, one per entry of GameConfig.LEVEL_NAMES, with a
 * streak line beneath. The constructor builds each label once from the icon, name and multiplier
 * at the same index. update then only recolours the labels and rewrites the streak text.
 * LEVEL_ICONS and MULTIPLIERS need at least as many entries as LEVEL_NAMES, and update's level
 * must be a valid index into them.
 */
package prirelia.ui.components;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import prirelia.model.GameConfig;
import prirelia.util.AppColors;
import prirelia.util.Formatter;

/**
 * Barre de progression des palliers : icône, nom et multiplicateur de chacun,
 * palliers atteints en surbrillance, série de victoires en cours.
 */
public class CrescendoBarPanel extends JPanel {

    /**
     * Index i of this array is tier i, in the order GameConfig lists the tiers.
     */
    private final JLabel[] tiers = new JLabel[GameConfig.LEVEL_NAMES.length];
    private final JLabel   lblStreak;

    public CrescendoBarPanel() {
        super(new BorderLayout(0, 6));
        setBackground(AppColors.BG_PANEL);
        setBorder(BorderFactory.createEmptyBorder(0, 18, 0, 18));

        JPanel row = new JPanel(new GridLayout(1, tiers.length, 8, 0));
        row.setOpaque(false);
        for (int i = 0; i < tiers.length; i++) {
            tiers[i] = new JLabel("<html><center>" + GameConfig.LEVEL_ICONS[i] + "<br>"
                + GameConfig.LEVEL_NAMES[i] + "<br>"
                + Formatter.multiplier(GameConfig.MULTIPLIERS[i]) + "</center></html>",
                SwingConstants.CENTER);
            tiers[i].setFont(new Font("SansSerif", Font.BOLD, 12));
            // Labels are transparent by default, so without this the backgrounds that update sets
            // would never be painted.
            tiers[i].setOpaque(true);
            row.add(tiers[i]);
        }

        // A single space gives the label a text height before the first update fills it, so the
        // layout does not jump.
        lblStreak = new JLabel(" ", SwingConstants.CENTER);
        lblStreak.setFont(new Font("SansSerif", Font.BOLD, 12));
        lblStreak.setForeground(AppColors.TXT_DIM);

        add(row, BorderLayout.CENTER);
        add(lblStreak, BorderLayout.SOUTH);
    }

    /** Surligne les palliers 1..level et le pallier courant. */
    public void update(int level, int consecutiveWins) {
        for (int i = 0; i < tiers.length; i++) {
            // Tier 0 is never marked as reached. With level 2, tiers 1 and 2 turn green and the
            // rest stay muted; with level 0, none are green.
            boolean reached = i > 0 && i <= level;
            tiers[i].setBackground(reached ? AppColors.LVL_ACTIVE : AppColors.BG_CARD);
            tiers[i].setForeground(reached ? AppColors.GREEN : AppColors.TXT_MUTED);
            // The current tier, tier 0 included, gets a 2-pixel gold line and the others a 1-pixel
            // border line. The inner empty border pads the text away from the line.
            tiers[i].setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(i == level ? AppColors.GOLD : AppColors.BORDER, i == level ? 2 : 1),
                BorderFactory.createEmptyBorder(6, 4, 6, 4)));
        }
        // level indexes LEVEL_NAMES and MULTIPLIERS directly, so a level outside the table throws
        // ArrayIndexOutOfBoundsException.
        lblStreak.setText("Série en cours : " + consecutiveWins + " victoire(s)  \u2013  "
            + GameConfig.LEVEL_NAMES[level] + " " + Formatter.multiplier(GameConfig.MULTIPLIERS[level]));
    }
}
