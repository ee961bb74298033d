/*
 * Draws 10 000 cells from a generator built on offline market data. It checks that slot 0 stays
 * empty, that every draw is counted, and that each cell from 1 to 10 gets between 800 and 1200,
 * around the even 1 000.
 */
package prirelia.engine;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import prirelia.model.LiveMarketData;

class CrescendoRngTest
{
	@Test
	void distributionCoversTheTenCellsEvenly()
	{
		CrescendoRng rng = new CrescendoRng(LiveMarketData.offline());
		int[] counts = rng.testDistribution(10_000);
		assertEquals(11, counts.length);
		assertEquals(0, counts[0]);
		assertEquals(10_000, Arrays.stream(counts).sum());
		for (int cell = 1; cell <= 10; cell++)
			assertTrue(counts[cell] > 800 && counts[cell] < 1200, "cell " + cell + ": " + counts[cell]);
	}
}
