/*
 * Side column with a grid of seven caption and value rows above a scrolling, read-only log of
 * rounds. update copies figures from a GameState into the value labels, appendLog adds one line
 * and scrolls to it, and clearLog empties the log. The panel holds no game state of its own, so it
 * shows only what the last update call passed in.
 */
package prirelia.ui.components;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import prirelia.model.GameConfig;
import prirelia.model.GameState;
import prirelia.util.AppColors;
import prirelia.util.Formatter;

/**
 * Panneau latéral : statistiques de la partie et journal des tours.
 */
public class StatsSidePanel extends JPanel {

    /**
     * Only the value labels are kept; the caption labels are added to the grid and never touched
     * again.
     */
    private final JLabel lblBalance, lblPeak, lblRounds, lblWins, lblRate, lblNet, lblLevel;
    private final JTextArea log;

    public StatsSidePanel() {
        super(new BorderLayout(0, 12));
        setBackground(AppColors.BG_WINDOW);
        // A preferred height of 0 leaves the height entirely to the parent's layout, while the
        // width is fixed at 300.
        setPreferredSize(new Dimension(300, 0));

        // Seven rows match the seven stat calls below. Each call adds a caption cell then a value
        // cell, so the call order is the row order. An eighth stat needs the row count raised, or
        // GridLayout spreads the cells over a third column.
        JPanel stats = new JPanel(new GridLayout(7, 2, 6, 6));
        stats.setBackground(AppColors.BG_PANEL);
        stats.setBorder(titled("Statistiques"));
        lblBalance = stat(stats, "Solde");
        lblPeak    = stat(stats, "Solde max");
        lblRounds  = stat(stats, "Tours joués");
        lblWins    = stat(stats, "Victoires");
        lblRate    = stat(stats, "Taux de victoire");
        lblNet     = stat(stats, "Gain net");
        lblLevel   = stat(stats, "Pallier");

        log = new JTextArea();
        log.setEditable(false);
        log.setLineWrap(true);
        log.setWrapStyleWord(true);
        log.setFont(new Font("Monospaced", Font.PLAIN, 11));
        log.setBackground(AppColors.BG_INPUT);
        log.setForeground(AppColors.TXT_MAIN);
        JScrollPane scroll = new JScrollPane(log);
        scroll.setBorder(titled("Historique des tours"));
        scroll.getViewport().setBackground(AppColors.BG_INPUT);

        add(stats, BorderLayout.NORTH);
        add(scroll, BorderLayout.CENTER);
    }

    public void update(GameState st) {
        lblBalance.setText(Formatter.euros(st.getBalance()));
        lblPeak.setText(Formatter.euros(st.getPeakBalance()));
        lblRounds.setText(String.valueOf(st.getTotalRounds()));
        lblWins.setText(String.valueOf(st.getTotalWins()));
        lblRate.setText(Formatter.percent(st.getWinRate()));
        lblNet.setText(Formatter.eurosSigned(st.getNetGain()));
        // A net gain of exactly zero is shown in green, the same as a profit.
        lblNet.setForeground(st.getNetGain() >= 0 ? AppColors.GREEN : AppColors.RED);
        // The crescendo level is used directly as an index into LEVEL_NAMES, so it must lie within
        // that table.
        lblLevel.setText(GameConfig.LEVEL_NAMES[st.getCrescendoLevel()]);
    }

    public void appendLog(String line) {
        log.append(line + "\n");
        // Moving the caret to the end makes the scroll pane follow the newest line. The area is
        // not editable, but its caret still moves.
        log.setCaretPosition(log.getDocument().getLength());
    }

    public void clearLog() {
        log.setText("");
    }

    /**
     * Adds a caption and value pair to p and returns the value label. The value starts as a space
     * so the row has height before the first update.
     */
    private JLabel stat(JPanel p, String caption) {
        JLabel cap = new JLabel(caption);
        cap.setFont(new Font("SansSerif", Font.PLAIN, 12));
        cap.setForeground(AppColors.TXT_DIM);
        JLabel value = new JLabel(" ", SwingConstants.RIGHT);
        value.setFont(new Font("SansSerif", Font.BOLD, 13));
        value.setForeground(AppColors.TXT_MAIN);
        p.add(cap); p.add(value);
        return value;
    }

    private TitledBorder titled(String t) {
        return BorderFactory.createTitledBorder(
            BorderFactory.createLineBorder(AppColors.BORDER), t,
            TitledBorder.LEFT, TitledBorder.TOP,
            new Font("SansSerif", Font.BOLD, 11), AppColors.TXT_DIM);
    }
}
