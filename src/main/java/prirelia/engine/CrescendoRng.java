package prirelia.engine;

import java.util.Random;

import prirelia.model.GameConfig;
import prirelia.model.LiveMarketData;

/**
 * Crescendo RNG — pure Java implementation.
 *
 * Seeds itself from live market data obtained at construction time.
 * Can be re-seeded at any time via updateMarketData().
 *
 * Distribution: 10 equal cells (1 to 10).
 */
public class CrescendoRng
{
	private Random rng;
	private LiveMarketData lastData;

	public CrescendoRng(LiveMarketData seed)
	{
		this.lastData = seed;
		// The generator is seeded once here. Later draws also mix in fresh entropy.
		this.rng = new Random(seed.compositeEntropy());
	}

	/** Returns the next winning cell (1–10). */
	public int nextWinningCell()
	{
		// Refresh entropy from live data + fresh system nanoTime each round
		if (lastData != null)
		{
			long refresh = lastData.compositeEntropy() ^ System.nanoTime();
			// Every draw reseeds from the generator's own next value, the data entropy and the
			// current nanoTime. Draws therefore depend on timing, not only on the seed.
			rng.setSeed(rng.nextLong() ^ refresh);
		}
		// nextInt(GRID_SIZE) gives 0..9, and the +1 shifts it to cells 1..10.
		return rng.nextInt(GameConfig.GRID_SIZE) + 1;   // [1, 10]
	}

	/** Re-seed from freshly fetched market data. */
	public void updateMarketData(LiveMarketData data)
	{
		this.lastData = data;
		// Mixing with rng.nextLong() keeps earlier state in the new seed instead of replacing it.
		rng.setSeed(rng.nextLong() ^ data.compositeEntropy());
	}

	/**
	 * Draws {@code samples} cells from a separate generator seeded with the
	 * current market data and returns a frequency histogram
	 * (index 0 unused, indices 1-10 = hits per cell).
	 */
	public int[] testDistribution(int samples)
	{
		int[] counts = new int[11];
		// A separate generator leaves the game sequence untouched. The same data always yields the
		// same histogram. With samples <= 0, all counts are 0.
		Random test = new Random(lastData.compositeEntropy());
		for (int i = 0; i < samples; i++)
			counts[test.nextInt(GameConfig.GRID_SIZE) + 1]++;
		return counts;
	}
}
