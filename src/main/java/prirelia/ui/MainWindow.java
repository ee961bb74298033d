/*
 * Builds and drives the Swing window for a numbered-cell betting game whose rules live in
 * GameEngine. Cell clicks, the bet spinner, the quick-bet buttons and collect call straight into
 * the engine, while spin and new game go through local handlers first. The engine reports back
 * through onEvent, which moves to the event dispatch thread before handleEvent updates labels,
 * cells, the progress bar and the side panel from the event's GameState. A spin runs in two steps:
 * engine.spin() picks the winning cell, and a one-shot timer calls applyResult 380 ms later. A
 * separate 60-second timer fetches market data on a worker thread and hands it back to the ticker
 * and the engine.
 */
package prirelia.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import prirelia.data.MarketDataFetcher;
import prirelia.engine.GameEngine;
import prirelia.model.GameConfig;
import prirelia.model.GameState;
import prirelia.model.LiveMarketData;
import prirelia.ui.components.CellButton;
import prirelia.ui.components.CrescendoBarPanel;
import prirelia.ui.components.MarketTickerPanel;
import prirelia.ui.components.StatsSidePanel;
import prirelia.util.AppColors;
import prirelia.util.Formatter;

/**
 * Main game window – responsive layout using BorderLayout.
 *
 * Layout:
 *   NORTH  → header bar (title + bet/balance chips)
 *   CENTER → crescendo bar + 10-cell grid + message + controls
 *   EAST   → stats side panel
 *   SOUTH  → full market ticker bar
 */
public class MainWindow extends JFrame implements GameEngine.GameEventListener {

    // ── State ──────────────────────────────────────────────────────────────
    private final GameEngine engine;
    /**
     * Used only from the worker thread started by refreshMarketAsync, never on the event dispatch
     * thread.
     */
    private final MarketDataFetcher fetcher;
    /**
     * Latest market snapshot: the one passed in at construction, replaced after each successful
     * background fetch; a failed fetch leaves it unchanged.
     */
    private LiveMarketData liveData;
    /**
     * Repeating timer created by startMarketRefreshTimer; it only starts fetches, and the fetch
     * itself runs on another thread.
     */
    private Timer marketRefreshTimer;

    // ── Sub-components ────────────────────────────────────────────────────
    private CellButton[]       cells;
    /**
     * Index i holds the button for cell number i + 1, so cell numbers start at 1 and 0 is left to
     * mean no selection, as onSpin and updateSpin assume.
     */
    private CrescendoBarPanel  crescBar;
    private StatsSidePanel     sidePanel;
    private MarketTickerPanel  ticker;

    // ── Controls ──────────────────────────────────────────────────────────
    private JLabel      lblBalance, lblBetDisp;
    /**
     * Result area under the grid; a single space stands for blank so each label keeps its line
     * height instead of collapsing.
     */
    private JLabel      lblMessage, lblWinAmt;
    private JSpinner    spnBet;

    private JButton     btnSpin, btnCollect, btnNewGame;
    private JButton     btnHalf, btnDouble, btnMin, btnMax;

    private static final int MIN_BET = GameConfig.MIN_BET;
    private static final int MAX_BET = GameConfig.MAX_BET;
    /**
     * Spinner arrow increment: from a bet b one click up gives b + 10, and the model stops at
     * MAX_BET.
     */
    private static final int STEP    = 10;

    // ──────────────────────────────────────────────────────────────────────
    public MainWindow(GameEngine engine, MarketDataFetcher fetcher,
                      LiveMarketData initialData) {
        super("Vantor Labs Crescendo (Lotorama)");
        this.engine   = engine;
        this.fetcher  = fetcher;
        this.liveData = initialData;

        engine.addListener(this);

        // ticker, cells and every label are created inside buildUI, so ticker.update and refresh
        // below must run after it or they would hit null fields.
        buildUI();
        // A Swing timer's first tick comes a full delay after start, so initialData is shown
        // through ticker.update below instead of waiting a minute for a fetch.
        startMarketRefreshTimer();

        // Initialise UI with first market snapshot
        ticker.update(initialData);

        // refresh pulls every displayed value from engine.getState(), replacing the header
        // placeholders set in buildHeader, so the window is populated before setVisible shows it.
        refresh();
        setVisible(true);
    }

    // ══════════════════════════════════════════════════════════════════
    // LAYOUT
    // ══════════════════════════════════════════════════════════════════

    private void buildUI() {
        // Closing the window ends the JVM, which also stops the market timer and any refresh
        // thread still running.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setMinimumSize(new Dimension(920, 700));
        setPreferredSize(new Dimension(1120, 800));

        JPanel root = new JPanel(new BorderLayout());
        root.setBackground(AppColors.BG_WINDOW);
        root.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        setContentPane(root);

        // ── NORTH: header ─────────────────────────────────────────────
        root.add(buildHeader(), BorderLayout.NORTH);

        // ── CENTER: game area ─────────────────────────────────────────
        JPanel gameArea = new JPanel(new BorderLayout(18, 0));
        gameArea.setBackground(AppColors.BG_WINDOW);
        gameArea.setBorder(BorderFactory.createEmptyBorder(18, 20, 18, 20));

        gameArea.add(buildCenter(), BorderLayout.CENTER);
        gameArea.add(buildSide(),   BorderLayout.EAST);
        root.add(gameArea, BorderLayout.CENTER);

        // ── SOUTH: market ticker ──────────────────────────────────────
        ticker = new MarketTickerPanel();
        root.add(ticker, BorderLayout.SOUTH);

        // pack sizes the frame from preferred sizes (1120x800 here, never below the 920x700
        // minimum); it must come before setLocationRelativeTo(null), which centres the frame using
        // that size.
        pack();
        setLocationRelativeTo(null);
    }

    // ── Header ────────────────────────────────────────────────────────

    private JPanel buildHeader() {
        JPanel p = new JPanel(new BorderLayout());
        p.setBackground(AppColors.BG_PANEL);
        p.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createMatteBorder(0, 0, 1, 0, AppColors.BORDER),
            BorderFactory.createEmptyBorder(14, 22, 14, 22)));

        // Left: brand stack
        JPanel brand = new JPanel(new GridLayout(2, 1, 0, 0));
        brand.setOpaque(false);

        JLabel title = new JLabel("CRESCENDO");
        title.setFont(new Font("SansSerif", Font.BOLD, 30));
        title.setForeground(AppColors.GOLD);

        JLabel sub = new JLabel("Jeu de progression - choisissez votre zone");
        sub.setFont(new Font("SansSerif", Font.PLAIN, 12));
        sub.setForeground(AppColors.TXT_DIM);

        brand.add(title);
        brand.add(sub);

        // Right: economy chips
        JPanel right = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 0));
        right.setOpaque(false);

        // Placeholder text until refresh runs at the end of the constructor.
        lblBetDisp = hdrLbl("Mise : " + MIN_BET + " \u20ac");
        lblBalance = hdrLbl("Solde : " + Formatter.euros(GameConfig.INITIAL_BALANCE));
        lblBalance.setForeground(AppColors.GOLD);

        // metricChip also sets the font of the value label it receives.
        right.add(metricChip("MISE", lblBetDisp));
        right.add(metricChip("SOLDE", lblBalance));

        p.add(brand, BorderLayout.WEST);
        p.add(right, BorderLayout.EAST);
        return p;
    }

    // ── Center ────────────────────────────────────────────────────────

    private JPanel buildCenter() {
        JPanel p = new JPanel(new BorderLayout(0, 12));
        p.setBackground(AppColors.BG_PANEL);
        p.setBorder(cardBorder(18));

        // Crescendo progress bar at top of center
        crescBar = new CrescendoBarPanel();
        p.add(crescBar, BorderLayout.NORTH);

        p.add(buildGrid(),     BorderLayout.CENTER);
        p.add(buildCtrl(),     BorderLayout.SOUTH);

        return p;
    }

    private JPanel buildGrid() {
        JPanel w = new JPanel(new BorderLayout(0, 8));
        w.setBackground(AppColors.BG_PANEL);
        w.setBorder(BorderFactory.createEmptyBorder(6, 18, 6, 18));

        JLabel hint = new JLabel("Selectionnez une zone, ajustez la mise, puis lancez le tirage", SwingConstants.CENTER);
        hint.setFont(new Font("SansSerif", Font.BOLD, 13));
        hint.setForeground(AppColors.TXT_DIM);
        hint.setBorder(BorderFactory.createEmptyBorder(2, 0, 10, 0));
        w.add(hint, BorderLayout.NORTH);

        // GridLayout keeps two rows and derives the column count from the number of cells, filling
        // left to right, top row first.
        JPanel grid = new JPanel(new GridLayout(2, 5, 12, 12));
        grid.setBackground(AppColors.BG_PANEL);

        cells = new CellButton[GameConfig.GRID_SIZE];
        for (int i = 0; i < GameConfig.GRID_SIZE; i++) {
            // Copied into a final local so each listener captures its own cell number; the loop
            // variable i cannot be captured.
            final int n = i + 1;
            cells[i] = new CellButton(n);
            cells[i].addActionListener(new ActionListener() {
                // A click only informs the engine; the chosen highlight is drawn later by
                // refreshCells when the CELL_SELECTED case is handled.
                public void actionPerformed(ActionEvent e) { engine.selectCell(n); }
            });
            grid.add(cells[i]);
        }

        w.add(grid, BorderLayout.CENTER);

        // Message + win row below grid
        JPanel msgs = new JPanel(new GridLayout(2, 1, 0, 2));
        msgs.setBackground(AppColors.BG_SOFT);
        msgs.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createLineBorder(AppColors.BORDER),
            BorderFactory.createEmptyBorder(10, 12, 10, 12)));

        lblMessage = new JLabel(" ", SwingConstants.CENTER);
        lblMessage.setFont(new Font("SansSerif", Font.BOLD, 18));
        lblMessage.setForeground(AppColors.TXT_MAIN);

        lblWinAmt = new JLabel(" ", SwingConstants.CENTER);
        lblWinAmt.setFont(new Font("SansSerif", Font.BOLD, 24));
        lblWinAmt.setForeground(AppColors.GOLD);

        msgs.add(lblMessage);
        msgs.add(lblWinAmt);
        w.add(msgs, BorderLayout.SOUTH);

        return w;
    }

    private JPanel buildCtrl() {
        JPanel p = new JPanel(new BorderLayout(0, 10));
        p.setBackground(AppColors.BG_PANEL);
        p.setBorder(BorderFactory.createEmptyBorder(6, 18, 18, 18));

        // Bet row
        JPanel betPnl = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 2));
        betPnl.setBackground(AppColors.BG_SOFT);
        betPnl.setBorder(controlBorder("Mise"));

        JLabel betLabel = new JLabel("Mise");
        betLabel.setFont(new Font("SansSerif", Font.BOLD, 12));
        betLabel.setForeground(AppColors.TXT_DIM);

        // Values start at MIN_BET and move by STEP within MIN_BET..MAX_BET; the model is built
        // from ints, so it stores Integers, which is why getValue is cast to Integer below.
        SpinnerNumberModel mdl = new SpinnerNumberModel(MIN_BET, MIN_BET, MAX_BET, STEP);
        spnBet = new JSpinner(mdl);
        spnBet.setPreferredSize(new Dimension(88, 32));
        styleSpinner(spnBet);
        // Each spinner change is pushed to the engine; when the BET_CHANGED case writes the
        // engine's bet back, the spinner notifies listeners only if that value differs from what
        // it shows, so a matching value ends the round trip.
        spnBet.addChangeListener(e -> engine.setBet((Integer) spnBet.getValue()));

        btnMin    = smBtn("MIN");
        btnHalf   = smBtn("\u00f72");
        btnDouble = smBtn("\u00d72");
        btnMax    = smBtn("MAX");

        btnMin.addActionListener(e    -> engine.setBet(MIN_BET));
        // Integer division rounds down: a bet of 25 becomes 12, passed to the engine as is.
        btnHalf.addActionListener(e   -> engine.setBet(engine.getState().getCurrentBet() / 2));
        btnDouble.addActionListener(e -> engine.setBet(engine.getState().getCurrentBet() * 2));
        // The balance is truncated to int, so 1234.56 becomes a bet of 1234.
        btnMax.addActionListener(e    -> engine.setBet((int) engine.getState().getBalance()));

        betPnl.add(betLabel); betPnl.add(spnBet);
        betPnl.add(btnMin); betPnl.add(btnHalf); betPnl.add(btnDouble); betPnl.add(btnMax);

        // Action row
        JPanel actPnl = new JPanel(new GridLayout(1, 3, 10, 0));
        actPnl.setOpaque(false);

        btnCollect = bigBtn("ENCAISSER", AppColors.GREEN, Color.WHITE);
        btnSpin    = bigBtn("LANCER",  AppColors.GOLD, Color.WHITE);
        btnNewGame = bigBtn("NOUVELLE PARTIE",     AppColors.BG_CARD,   AppColors.TXT_MAIN);
        // Collect starts disabled and is switched on only in the ROUND_WIN case.
        btnCollect.setEnabled(false);

        // Spin goes through onSpin for its guards and delayed resolution, while collect goes
        // straight to the engine.
        btnSpin.addActionListener(e    -> onSpin());
        btnCollect.addActionListener(e -> engine.collect());
        btnNewGame.addActionListener(e -> onNewGame());

        actPnl.add(btnCollect);
        actPnl.add(btnSpin);
        actPnl.add(btnNewGame);

        p.add(betPnl, BorderLayout.NORTH);
        p.add(actPnl, BorderLayout.SOUTH);
        return p;
    }

    private StatsSidePanel buildSide() {
        sidePanel = new StatsSidePanel();
        return sidePanel;
    }

    // ══════════════════════════════════════════════════════════════════
    // GAME ACTIONS
    // ══════════════════════════════════════════════════════════════════

    private void onSpin() {
        // These checks mirror updateSpin; here a refused spin also shows a short red message
        // through flash and returns without calling the engine.
        GameState st = engine.getState();
        if (st.getSelectedCell() == 0) { flash("Choisissez d'abord une zone !", AppColors.RED); return; }
        if (st.getCurrentBet() > st.getBalance()) { flash("Solde insuffisant !", AppColors.RED); return; }

        // A negative return means the engine refused the spin; nothing is scheduled in that case,
        // otherwise the value is the winning cell number.
        int winning = engine.spin();
        if (winning < 0) return;     // blocked

        // Short delay before resolving
        // A Swing Timer fires on the event dispatch thread, so applyResult runs there after a 380
        // ms pause; setRepeats(false) makes the result apply exactly once per spin.
        Timer t = new Timer(380, new ActionListener() {
            public void actionPerformed(ActionEvent e) { engine.applyResult(winning); }
        });
        t.setRepeats(false);
        t.start();
    }

    private void onNewGame() {
        // The amount shown is the configured starting balance; it is not read from the engine.
        int r = JOptionPane.showConfirmDialog(this,
            "Démarrer une nouvelle partie ?\n(Solde réinitialisé à "
                + Formatter.euros(GameConfig.INITIAL_BALANCE) + ")",
            "Nouvelle partie", JOptionPane.YES_NO_OPTION);
        // Any answer other than Yes, including closing the dialog, leaves the game untouched; on
        // Yes the UI reset happens when the NEW_GAME event is handled.
        if (r == JOptionPane.YES_OPTION) engine.newGame();
    }

    // ══════════════════════════════════════════════════════════════════
    // EVENT HANDLING  (EDT guaranteed by SwingUtilities.invokeLater)
    // ══════════════════════════════════════════════════════════════════

    @Override
    public void onEvent(final GameEngine.GameEvent event) {
        // The engine may call this from any thread; all Swing work is deferred to the event
        // dispatch thread and runs in posting order.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() { handleEvent(event); }
        });
    }

    private void handleEvent(GameEngine.GameEvent event) {
        // Each case redraws from the state carried by the event rather than re-reading the engine,
        // except COLLECTED, which calls refresh.
        GameState st = event.state;
        switch (event.type) {
            case BET_CHANGED:
                spnBet.setValue(st.getCurrentBet());
                updateHeader(st);
                break;
            case CELL_SELECTED:
                // -1 clears any winning highlight while the player picks a new cell.
                refreshCells(st, -1);
                updateSpin(st);
                break;
            case ROUND_STARTED:
                // Locks every input, collect included, while a round is running, so nothing can
                // change the bet or cell before applyResult resolves it.
                setInputsEnabled(false);
                updateHeader(st);
                break;
            case ROUND_WIN: {
                refreshCells(st, event.result.winningCell);
                double net = event.result.netChange;
                lblMessage.setText("  VICTOIRE !  Zone " + event.result.winningCell);
                lblMessage.setForeground(AppColors.GREEN);
                lblWinAmt.setText(Formatter.eurosSigned(net) + "   ("
                    + Formatter.multiplier(event.result.multiplier) + ")");
                lblWinAmt.setForeground(AppColors.GREEN);
                sidePanel.appendLog(event.result.toString());
                // Enabled before postRound on purpose: if this win ends the game, postRound calls
                // setInputsEnabled(false), which switches collect back off; otherwise
                // setInputsEnabled(true) leaves it on.
                btnCollect.setEnabled(true);
                postRound(st);
                break;
            }
            case ROUND_LOSE:
                refreshCells(st, event.result.winningCell);
                lblMessage.setText("  RAT\u00c9 !  Zone gagnante : " + event.result.winningCell);
                lblMessage.setForeground(AppColors.RED);
                lblWinAmt.setText(Formatter.eurosSigned(event.result.netChange));
                lblWinAmt.setForeground(AppColors.RED);
                sidePanel.appendLog(event.result.toString());
                // After a loss there is nothing to collect, so the button stays off even though
                // postRound reopens the other inputs.
                btnCollect.setEnabled(false);
                postRound(st);
                break;
            case COLLECTED:
                sidePanel.appendLog("[EUR] Encaissement | Solde : " + Formatter.euros(st.getBalance()));
                lblMessage.setText("  Gains encaissés ! Bonne suite.");
                lblMessage.setForeground(AppColors.GOLD);
                lblWinAmt.setText(" ");
                btnCollect.setEnabled(false);
                // COLLECTED redraws from engine.getState() rather than from the event's state.
                refresh();
                break;
            case GAME_OVER:
                lblMessage.setText("  GAME OVER  \u2013  Solde insuffisant !");
                lblMessage.setForeground(AppColors.RED);
                sidePanel.appendLog("=== GAME OVER | Parties : " + st.getTotalRounds()
                    + " | Victoires : " + st.getTotalWins() + " ===");
                // setInputsEnabled never touches btnNewGame, so after game over starting again
                // through onNewGame is the only action left.
                setInputsEnabled(false);
                btnNewGame.setEnabled(true);
                break;
            case NEW_GAME:
                resetUI(st);
                break;
            default:
                break;
        }
    }

    // ══════════════════════════════════════════════════════════════════
    // UI REFRESH HELPERS
    // ══════════════════════════════════════════════════════════════════

    private void refresh() {
        // Full redraw from the engine's current state; lastWinningCell keeps the previous winner
        // highlighted, if there is one.
        GameState st = engine.getState();
        updateHeader(st);
        crescBar.update(st.getCrescendoLevel(), st.getConsecutiveWins());
        sidePanel.update(st);
        refreshCells(st, st.getLastWinningCell());
        updateSpin(st);
    }

    /**
     * Like refresh but using the event's state and without touching cells or the spin check;
     * inputs come back only when the game is not over.
     */
    private void postRound(GameState st) {
        updateHeader(st);
        crescBar.update(st.getCrescendoLevel(), st.getConsecutiveWins());
        sidePanel.update(st);
        setInputsEnabled(!st.isGameOver());
    }

    private void updateHeader(GameState st) {
        lblBalance.setText("Solde : " + Formatter.euros(st.getBalance()));
        lblBetDisp.setText("Mise : " + st.getCurrentBet() + " \u20ac");
    }

    private void updateSpin(GameState st) {
        // Spin needs no game over, no round in progress, a chosen cell and enough funds: with
        // balance 40 and bet 50 it stays off, with bet 40 it is on.
        boolean canSpin = !st.isGameOver() && !st.isRoundRunning()
            && st.getSelectedCell() != 0
            && st.getCurrentBet() <= st.getBalance();
        btnSpin.setEnabled(canSpin);
    }

    private void refreshCells(GameState st, int winCell) {
        for (int i = 0; i < GameConfig.GRID_SIZE; i++) {
            int n = i + 1;
            cells[i].setChosen(n == st.getSelectedCell());
            // winCell > 0 skips the -1 passed for plain selection changes, and no cell is marked
            // as winner while a round is still running.
            cells[i].setWinning(n == winCell && winCell > 0 && !st.isRoundRunning());
            // Losing highlight is never shown; always cleared
            cells[i].setLosing(false);
            cells[i].repaint();
        }
    }

    /**
     * Collect is only ever switched off here, never on, so reopening inputs keeps whatever collect
     * state the last round left.
     */
    private void setInputsEnabled(boolean on) {
        for (CellButton c : cells) c.setEnabled(on);
        spnBet.setEnabled(on);
        btnMin.setEnabled(on); btnHalf.setEnabled(on);
        btnDouble.setEnabled(on); btnMax.setEnabled(on);
        btnSpin.setEnabled(on);
        if (!on) btnCollect.setEnabled(false);
    }

    private void resetUI(GameState st) {
        lblMessage.setText(" ");
        lblWinAmt.setText(" ");
        sidePanel.clearLog();
        // resetState clears each cell's flags; repaint makes the cleared look visible at once.
        for (CellButton c : cells) { c.resetState(); c.repaint(); }
        // If the spinner was above MIN_BET this fires its change listener, which also sends
        // setBet(MIN_BET) to the engine.
        spnBet.setValue(MIN_BET);
        btnCollect.setEnabled(false);
        refresh();
        // Reopens the inputs that ROUND_STARTED or GAME_OVER disabled.
        setInputsEnabled(true);
    }

    // ══════════════════════════════════════════════════════════════════
    // MARKET REFRESH  (background thread)
    // ══════════════════════════════════════════════════════════════════

    private void startMarketRefreshTimer() {
        // The timer ticks on the event dispatch thread every 60 000 ms, the first tick also coming
        // after 60 000 ms.
        marketRefreshTimer = new Timer(60_000, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                refreshMarketAsync();
            }
        });
        marketRefreshTimer.start();
    }

    private void refreshMarketAsync() {
        // A new thread per tick keeps the blocking fetch off the event dispatch thread, so the
        // window stays responsive while it waits.
        new Thread(new Runnable() {
            public void run() {
                try {
                    LiveMarketData fresh = fetcher.fetch();
                    liveData = fresh;
                    SwingUtilities.invokeLater(new Runnable() {
                        // The ticker is a Swing component and the engine is driven from the event
                        // dispatch thread, so the fresh snapshot is handed back to it for both.
                        public void run() { ticker.update(fresh); engine.updateMarketData(fresh); }
                    });
                } catch (Exception ex) {
                    // Any failure is only logged; the ticker and engine keep the previous snapshot
                    // and the next tick tries again.
                    System.err.println("[MainWindow] Market refresh error: " + ex.getMessage());
                }
            }
        }, "market-refresh").start();
    }

    // ══════════════════════════════════════════════════════════════════
    // UTILITY HELPERS
    // ══════════════════════════════════════════════════════════════════

    private void flash(String msg, Color col) {
        // The message is cleared 2200 ms later only if it is still the one showing, so a newer
        // text such as a round result is not erased by an older flash.
        lblMessage.setText(msg);
        lblMessage.setForeground(col);
        Timer t = new Timer(2200, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (msg.equals(lblMessage.getText())) lblMessage.setText(" ");
            }
        });
        t.setRepeats(false);
        t.start();
    }

    private JLabel hdrLbl(String t) {
        JLabel l = new JLabel(t);
        l.setFont(new Font("SansSerif", Font.BOLD, 14));
        l.setForeground(AppColors.TXT_MAIN);
        return l;
    }

    /**
     * Caption above value in a bordered card; the label passed in is restyled here, and the caller
     * keeps its reference for later setText calls.
     */
    private JPanel metricChip(String label, JLabel value) {
        JPanel p = new JPanel(new GridLayout(2, 1, 0, 0));
        p.setBackground(AppColors.BG_CARD);
        p.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createLineBorder(AppColors.BORDER),
            BorderFactory.createEmptyBorder(7, 14, 7, 14)));
        JLabel cap = new JLabel(label, SwingConstants.LEFT);
        cap.setFont(new Font("SansSerif", Font.BOLD, 10));
        cap.setForeground(AppColors.TXT_MUTED);
        value.setFont(new Font("SansSerif", Font.BOLD, 14));
        p.add(cap); p.add(value);
        return p;
    }

    private JSeparator vSep() {
        JSeparator s = new JSeparator(JSeparator.VERTICAL);
        s.setForeground(AppColors.BORDER);
        s.setPreferredSize(new Dimension(1, 20));
        return s;
    }

    private Border titledBorder(String t) {
        return BorderFactory.createTitledBorder(
            BorderFactory.createLineBorder(AppColors.BORDER), t,
            TitledBorder.LEFT, TitledBorder.TOP,
            new Font("SansSerif", Font.BOLD, 11), AppColors.TXT_DIM);
    }

    private Border cardBorder(int pad) {
        return BorderFactory.createCompoundBorder(
            BorderFactory.createLineBorder(AppColors.BORDER),
            BorderFactory.createEmptyBorder(pad, pad, pad, pad));
    }

    private Border controlBorder(String title) {
        return BorderFactory.createCompoundBorder(
            BorderFactory.createLineBorder(AppColors.BORDER),
            BorderFactory.createEmptyBorder(12, 12, 10, 12));
    }

    private JButton smBtn(String t) {
        // RoundedButton draws its own background, so setBackground here picks the fill colour used
        // in paintComponent.
        JButton b = new RoundedButton(t);
        b.setFont(new Font("SansSerif", Font.BOLD, 11));
        b.setBackground(AppColors.BG_CARD);
        b.setForeground(AppColors.TXT_MAIN);
        b.setFocusPainted(false);
        b.setBorderPainted(false);
        // Without this, the look and feel's wide default margin leaves no room for the label.
        b.setMargin(new Insets(0, 0, 0, 0));
        b.setPreferredSize(new Dimension(42, 28));
        b.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        return b;
    }

    private JButton bigBtn(String t, Color bg, Color fg) {
        // Same rounded styling as smBtn but larger, with the label colour chosen by the caller.
        JButton b = new RoundedButton(t);
        b.setFont(new Font("SansSerif", Font.BOLD, 14));
        b.setBackground(bg);
        b.setForeground(fg);
        b.setFocusPainted(false);
        b.setBorderPainted(false);
        b.setPreferredSize(new Dimension(180, 44));
        b.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        return b;
    }

    /**
     * Opacity and content-area fill are turned off so JButton's own painting adds only the text on
     * top of the rounded shape drawn in paintComponent.
     */
    private static class RoundedButton extends JButton {
        RoundedButton(String text) {
            super(text);
            setOpaque(false);
            setContentAreaFilled(false);
        }

        @Override
        protected void paintComponent(Graphics g) {
            // Drawing uses a copy of the Graphics so the antialiasing hint and colour do not carry
            // over; the copy is disposed before super paints the text on the original.
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            Color bg = getBackground();
            // Order matters: disabled wins over pressed and pressed over hover; a disabled button
            // uses the look and feel's disabled background, or BG_CARD when it defines none.
            if (!isEnabled()) {
                Color dim = UIManager.getColor("Button.disabledBackground");
                bg = dim != null ? dim : AppColors.BG_CARD;
            } else if (getModel().isPressed()) {
                bg = bg.darker();
            } else if (getModel().isRollover()) {
                // Hover mixes 18% white into the background colour.
                bg = blend(bg, Color.WHITE, 0.18f);
            }
            g2.setColor(bg);
            g2.fillRoundRect(0, 0, getWidth(), getHeight(), 14, 14);
            g2.setColor(AppColors.BORDER);
            // Width and height minus one keep the one-pixel outline inside the component bounds.
            g2.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 14, 14);
            g2.dispose();
            super.paintComponent(g);
        }

        /**
         * Linear mix per channel, truncated: red 100 mixed with white at 0.18 gives 100*0.82 +
         * 255*0.18 = 127.9, stored as 127; alpha is dropped, so the result is opaque.
         */
        private static Color blend(Color a, Color b, float pct) {
            int r = (int) (a.getRed() * (1 - pct) + b.getRed() * pct);
            int g = (int) (a.getGreen() * (1 - pct) + b.getGreen() * pct);
            int blue = (int) (a.getBlue() * (1 - pct) + b.getBlue() * pct);
            return new Color(r, g, blue);
        }
    }

    private void styleSpinner(JSpinner s) {
        s.setBackground(AppColors.BG_CARD);
        JComponent ed = s.getEditor();
        // Only a DefaultEditor exposes a text field to style; any other editor keeps its own look.
        if (ed instanceof JSpinner.DefaultEditor) {
            JTextField tf = ((JSpinner.DefaultEditor) ed).getTextField();
            tf.setBackground(AppColors.BG_CARD);
            tf.setForeground(AppColors.TXT_MAIN);
            tf.setCaretColor(AppColors.GOLD);
            tf.setFont(new Font("SansSerif", Font.BOLD, 14));
            tf.setHorizontalAlignment(SwingConstants.CENTER);
        }
    }
}
