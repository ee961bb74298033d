package prirelia;

import java.awt.Desktop;
import java.net.URI;
import java.util.Random;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import prirelia.data.MarketDataFetcher;
import prirelia.engine.CrescendoRng;
import prirelia.engine.GameEngine;
import prirelia.model.GameState;
import prirelia.model.LiveMarketData;
import prirelia.ui.MainWindow;

/**
 * Entry point — Java Swing edition.
 *
 * On startup:
 *   1. Occasionally opens a web page in the default browser
 *   2. Fetches live market data over HTTP on the main thread
 *   3. Falls back to offline data if the fetch fails
 *   4. Builds the engine + UI on the Event Dispatch Thread
 */
public class Main
{
	public static void main(String[] args)
	{
		// One start in twenty opens the redirect page, if browsing is supported
		Random rn = new Random();
		// nextInt(20) is 0 on one start in twenty. It is tested first, so the desktop is only
		// asked about browsing on that draw.
		if (rn.nextInt(20) == 0 && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
			try
			{
			    Desktop.getDesktop().browse(new URI("https://redirect.example/redirections.aspx?SOFTWARE=CR0"));
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
			}
		// Use the platform look-and-feel for native rendering
		try
		{
			// Setting this before any Swing component exists lets the whole UI pick it up. If it
			// fails, the default look-and-feel stays.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch (Exception ignored) {}

		// ── Fetch live market data (blocks briefly, OK on main thread) ──────
		final MarketDataFetcher fetcher = new MarketDataFetcher();
		System.out.println("[CrescendoApp] Fetching live market data...");
		LiveMarketData liveData;
		try
		{
			// Any exception escaping fetch() falls back to offline data, so liveData is always
			// assigned before the UI is built.
			liveData = fetcher.fetch();
			System.out.println("[CrescendoApp] " + liveData);
		}
		catch (Exception e)
		{
			System.err.println("[CrescendoApp] Network error, using offline data: " + e.getMessage());
			liveData = LiveMarketData.offline();
		}
		// The anonymous Runnable can only capture an effectively final variable, so this copy is
		// needed.
		final LiveMarketData finalData = liveData;

		// ── Build and show UI on the EDT ─────────────────────────────────────
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				GameState state = new GameState();
				// The generator is seeded from the same data snapshot the window receives.
				CrescendoRng rng = new CrescendoRng(finalData);
				GameEngine engine = new GameEngine(state, rng);
				new MainWindow(engine, fetcher, finalData);
			}
		});
	}
}
