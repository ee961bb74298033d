/*
 * Shows one market snapshot as a left-aligned, wrapping row of labels. The constructor creates the
 * labels in display order, and update rewrites every one of them from a LiveMarketData. The panel
 * keeps no copy of the data, so each refresh needs a fresh call to update.
 */
package prirelia.ui.components;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import prirelia.model.LiveMarketData;
import prirelia.util.AppColors;
import prirelia.util.Formatter;

/**
 * Bandeau de marché : cours de change, crypto-monnaies, source et heure du relevé.
 */
public class MarketTickerPanel extends JPanel {

    private final JLabel lblUsd, lblGbp, lblChf, lblJpy, lblBtc, lblEth, lblSource, lblTime;

    public MarketTickerPanel() {
        super(new FlowLayout(FlowLayout.LEFT, 18, 8));
        setBackground(AppColors.BG_PANEL);
        setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, AppColors.BORDER));
        // item adds each label to the panel as it is created, so the order of these calls is the
        // left-to-right order on screen. The source label comes first even though it is declared
        // later.
        lblSource = item(AppColors.TXT_MAIN);
        lblUsd    = item(AppColors.TXT_MAIN);
        lblGbp    = item(AppColors.TXT_MAIN);
        lblChf    = item(AppColors.TXT_MAIN);
        lblJpy    = item(AppColors.TXT_MAIN);
        lblBtc    = item(AppColors.GOLD_DARK);
        lblEth    = item(AppColors.PURPLE);
        lblTime   = item(AppColors.TXT_MUTED);
    }

    public void update(LiveMarketData d) {
        lblSource.setText("\u25cf " + d.getSourceLabel());
        // Only the source dot's colour depends on the data; it shows whether the snapshot came
        // from a live fetch.
        lblSource.setForeground(d.isOnline() ? AppColors.ONLINE : AppColors.OFFLINE);
        lblUsd.setText("EUR/USD " + Formatter.rate(d.getEurUsd()));
        lblGbp.setText("EUR/GBP " + Formatter.rate(d.getEurGbp()));
        lblChf.setText("EUR/CHF " + Formatter.rate(d.getEurChf()));
        lblJpy.setText("EUR/JPY " + Formatter.rate(d.getEurJpy()));
        lblBtc.setText("BTC " + Formatter.crypto(d.getBitcoinEur()));
        lblEth.setText("ETH " + Formatter.crypto(d.getEthereumEur()));
        lblTime.setText("Relevé : " + d.getFetchTime());
    }

    /**
     * Adds the new label to this panel as a side effect. It must therefore run after super has
     * installed the FlowLayout, as it does in the constructor.
     */
    private JLabel item(Color fg) {
        // A space rather than an empty string keeps the label's height before the first update.
        JLabel l = new JLabel(" ");
        l.setFont(new Font("SansSerif", Font.BOLD, 12));
        l.setForeground(fg);
        add(l);
        return l;
    }
}
