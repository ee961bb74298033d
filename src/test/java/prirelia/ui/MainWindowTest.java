/*
 * Drives the real Swing window on the event thread and reads its state back by walking the
 * component tree for labels and buttons. Before each test, the three market URLs point at a
 * loopback port that was opened and then closed, so fetches fail and the window falls back to
 * offline data. After each test, the windows are disposed and the properties cleared. Tests start
 * either through Main or with open. They wait with waitFor for background work and call flush for
 * queued events before checking the joined label text.
 */
package prirelia.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import prirelia.Main;
import prirelia.data.MarketDataFetcher;
import prirelia.engine.CrescendoRng;
import prirelia.engine.GameEngine;
import prirelia.engine.GameEngine.GameEvent.Type;
import prirelia.model.GameState;
import prirelia.model.LiveMarketData;

/** The window as Main builds it; needs a display (run under xvfb-run on a machine without one). */
class MainWindowTest {

    /**
     * Every window a test opens is collected here so that close can dispose it.
     */
    private final List<Frame> frames = new ArrayList<>();

    @BeforeEach
    void pointFetcherAtAClosedPort() throws Exception {
        int port;
        // The socket closes as soon as the port is read. Nothing then listens on it, so
        // connections are refused unless another process takes the port.
        try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
        for (String key : new String[] {"exchangeRate", "crypto", "entropy"})
            System.setProperty("prirelia.url." + key, "http://127.0.0.1:" + port + "/" + key);
    }

    @AfterEach
    void close() throws Exception {
        // Windows are disposed on the event thread, where Swing expects changes to components.
        SwingUtilities.invokeAndWait(() -> frames.forEach(Frame::dispose));
        for (String key : new String[] {"exchangeRate", "crypto", "entropy"})
            System.clearProperty("prirelia.url." + key);
    }

    @Test
    void startShowsEveryPanelWithOfflineData() throws Exception {
        // main can return before the window is visible, so the test polls for it.
        Main.main(new String[0]);
        waitFor(() -> shownWindow() != null);
        frames.add(shownWindow());
        flush();
        String labels = texts(frames.get(0));
        // texts joins all label texts with a bar, so entries such as "Taux de victoire|0,0 %"
        // check a caption immediately followed by its value label.
        assertTrue(labels.contains("Solde : 1 000,00 €"), labels);
        assertTrue(labels.contains("Mise : 10 €"), labels);
        assertTrue(labels.contains("Série en cours : 0 victoire(s)"), labels);
        assertTrue(labels.contains("Taux de victoire|0,0 %"), labels);
        // The source dot label is directly followed by the EUR/USD label, matching the ticker's
        // display order.
        assertTrue(labels.contains("\u25cf HORS LIGNE|EUR/USD 1,0845"), labels);
        assertTrue(labels.contains("BTC 62 000 €"), labels);
        assertEquals(10, find(frames.get(0), prirelia.ui.components.CellButton.class).size());
    }

    @Test
    void aRoundIsLoggedAndCounted() throws Exception {
        MainWindow w = open(LiveMarketData.offline(), new ArrayList<>());
        AbstractButton spin = button(w, "LANCER");
        // The spin button stays disabled until a cell is chosen.
        assertFalse(spin.isEnabled());
        SwingUtilities.invokeAndWait(() -> button(w, "4").doClick());
        flush();
        assertTrue(spin.isEnabled());
        SwingUtilities.invokeAndWait(spin::doClick);
        JTextArea log = find(w, JTextArea.class).get(0);
        // The round ends later than the click, so the test waits for the first log line before
        // reading the labels.
        waitFor(() -> log.getText().contains("Tour   1"));
        flush();
        String labels = texts(w);
        // Either outcome passes. With a bet of 10, a win gives 1000 - 10 + 15 = 1005 and a loss
        // 990, so the balance differs from 1 000,00 either way.
        assertTrue(labels.contains("VICTOIRE") || labels.contains("RAT\u00c9"), labels);
        assertTrue(labels.contains("Tours joués|1|"), labels);
        assertFalse(labels.contains("Solde : 1 000,00 €"), labels);
    }

    @Test
    void aWinShowsItsMultiplierAndIsCollectedOnce() throws Exception {
        Locale before = Locale.getDefault();
        // The default locale is changed only for this test and restored in finally, so other tests
        // keep their own.
        Locale.setDefault(Locale.FRANCE);
        try {
            MainWindow w = open(LiveMarketData.offline(), new ArrayList<>());
            // The private engine field is read by reflection. Choosing cell 3 and settling with 3
            // forces a win without waiting on the draw.
            GameEngine engine = (GameEngine) field(w, "engine");
            SwingUtilities.invokeAndWait(() -> {
                engine.selectCell(3);
                engine.spin();
                engine.applyResult(3);
            });
            flush();
            AbstractButton collect = button(w, "ENCAISSER");
            assertTrue(collect.isEnabled());
            // A bet of 10 at ×1.5 returns 15, a net gain of +5,00 €.
            assertTrue(texts(w).contains("+5,00 €   (×1.5)"), texts(w));
            SwingUtilities.invokeAndWait(collect::doClick);
            flush();
            assertTrue(texts(w).contains("Gains encaissés"), texts(w));
            // The collect button turns off after one use, so the winnings cannot be collected
            // twice.
            assertFalse(collect.isEnabled());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    void minuteRefreshUpdatesTickerAndGenerator() throws Exception {
        // The data is marked live with EUR/USD at 1.2, which differs from the offline 1.0845 so
        // that the refresh shows a visible change.
        LiveMarketData live = new LiveMarketData(1.2, 0.9, 1.0, 150, 70_000, 4_000, "12:00:00", true, "LIVE", 42);
        List<Type> events = new CopyOnWriteArrayList<>();
        MainWindow w = open(live, events);
        assertTrue(texts(w).contains("LIVE|EUR/USD 1,2000"));
        Timer refresh = (Timer) field(w, "marketRefreshTimer");
        assertEquals(60_000, refresh.getDelay());
        // Firing the timer's first listener directly avoids waiting the 60 s delay. The fetch then
        // hits the closed port, and the ticker switches to offline values.
        SwingUtilities.invokeAndWait(() -> refresh.getActionListeners()[0].actionPerformed(null));
        waitFor(() -> events.contains(Type.MARKET_DATA_UPDATED));
        flush();
        assertTrue(texts(w).contains("HORS LIGNE|EUR/USD 1,0845"), texts(w));
    }

    // ── Helpers ───────────────────────────────────────────────────────────

    private MainWindow open(LiveMarketData data, List<Type> events) throws Exception {
        // A one-slot array lets the lambda hand back the window it builds on the event thread.
        MainWindow[] w = new MainWindow[1];
        SwingUtilities.invokeAndWait(() -> {
            GameEngine engine = new GameEngine(new GameState(), new CrescendoRng(data));
            engine.addListener(e -> events.add(e.type));
            w[0] = new MainWindow(engine, new MarketDataFetcher(), data);
        });
        frames.add(w[0]);
        return w[0];
    }

    private static Frame shownWindow() {
        for (Frame f : Frame.getFrames()) if (f instanceof MainWindow && f.isVisible()) return f;
        return null;
    }

    /** Lets the events that the engine queued with invokeLater run. */
    private static void flush() throws Exception {
        // A second empty task runs only after anything queued while the first one ran.
        SwingUtilities.invokeAndWait(() -> {});
        SwingUtilities.invokeAndWait(() -> {});
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        // Polls up to 100 times at 100 ms, about 10 s, then fails with "timed out".
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) Thread.sleep(100);
        assertTrue(done.getAsBoolean(), "timed out");
    }

    private static <T> List<T> find(Container c, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) found.add(type.cast(child));
            // Every Swing component is a Container, so matches are also searched for nested
            // children.
            if (child instanceof Container) found.addAll(find((Container) child, type));
        }
        return found;
    }

    private static String texts(Frame f) {
        StringBuilder sb = new StringBuilder();
        for (JLabel l : find(f, JLabel.class)) sb.append(l.getText()).append('|');
        return sb.toString();
    }

    private static AbstractButton button(Frame f, String text) {
        // get throws NoSuchElementException when no button carries exactly this text.
        return find(f, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, not its superclasses.
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
