/*
 * Tests the game rules through GameEngine on a fresh GameState for each test, recording the type
 * of every event the engine sends. play selects a cell and spins, then forces the outcome with
 * applyResult, so the win and loss cases do not depend on the drawn number. The cases cover cell
 * limits, bet clamping, the tier ladder, collecting winnings, and the game-over state that only
 * newGame leaves.
 */
package prirelia.engine;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import prirelia.engine.GameEngine.GameEvent.Type;
import prirelia.model.GameState;
import prirelia.model.LiveMarketData;

/** The game rules, with GameState, CrescendoRng and GameEngine joined as Main joins them. */
class GameEngineTest
{
	private GameState state;
	private GameEngine engine;
	private final List<Type> events = new ArrayList<>();

	@BeforeEach
	void setUp()
	{
		state = new GameState();
		engine = new GameEngine(state, new CrescendoRng(LiveMarketData.offline()));
		engine.addListener(e -> events.add(e.type));
	}

	/** Spins on the given cell and settles the round as if {@code winning} had been drawn. */
	private void play(int cell, int winning)
	{
		engine.selectCell(cell);
		// The drawn number is only range-checked; the round is settled by applyResult with the
		// chosen winner.
		int drawn = engine.spin();
		assertTrue(drawn >= 1 && drawn <= 10);
		engine.applyResult(winning);
	}

	@Test
	void selectCellAcceptsOnlyOneToTen()
	{
		assertTrue(engine.selectCell(7));
		assertEquals(7, state.getSelectedCell());
		assertEquals(List.of(Type.CELL_SELECTED), events);
		assertFalse(engine.selectCell(0));
		assertFalse(engine.selectCell(11));
		assertEquals(7, state.getSelectedCell());
	}

	@Test
	void betIsClampedToLimitsAndBalance()
	{
		// A bet of 5 is raised to the minimum of 10, and 800 is lowered to the maximum of 500.
		engine.setBet(5);
		assertEquals(10, state.getCurrentBet());
		engine.setBet(800);
		assertEquals(500, state.getCurrentBet());
		// With a balance of 42.9, a bet of 100 is capped at 42, the balance rounded down to whole
		// euros.
		state.setBalance(42.9);
		engine.setBet(100);
		assertEquals(42, state.getCurrentBet());
	}

	@Test
	void spinIsRefusedWithoutCellOrBalance()
	{
		// Spinning with no cell selected returns -1. The bet of 100 was accepted while the balance
		// was 1000 and is still set when the balance drops to 50, so the second spin is refused
		// and nothing is charged or counted.
		assertEquals(-1, engine.spin());
		engine.selectCell(2);
		engine.setBet(100);
		state.setBalance(50);
		assertEquals(-1, engine.spin());
		assertEquals(50, state.getBalance());
		assertEquals(0, state.getTotalRounds());
	}

	@Test
	void winsClimbTheLadderAndLossResetsIt()
	{
		engine.setBet(100);
		play(3, 3);
		assertEquals(1, state.getCrescendoLevel());
		assertEquals(1050, state.getBalance(), 1e-9);      // 900 + 100 × 1.5
		play(3, 3);
		assertEquals(2, state.getCrescendoLevel());
		assertEquals(1150, state.getBalance(), 1e-9);      // 1050 - 100 + 100 × 2.0
		assertEquals(2.0, state.getHistory().get(1).multiplier);
		// A loss from tier 2 costs the bet: 1150 - 100 = 1050. It also drops the tier and streak
		// to 0 and clears the selected cell.
		play(3, 4);
		assertEquals(0, state.getCrescendoLevel());
		assertEquals(0, state.getConsecutiveWins());
		assertEquals(1050, state.getBalance(), 1e-9);
		assertEquals(-100, state.getHistory().get(2).netChange);
		assertEquals(3, state.getTotalRounds());
		assertEquals(2, state.getTotalWins());
		assertEquals(0, state.getSelectedCell());
		assertEquals(Type.ROUND_LOSE, events.get(events.size() - 1));
	}

	@Test
	void collectResetsTierAndStreakOnlyAfterAWin()
	{
		// Collecting before any win sends no COLLECTED event.
		engine.collect();
		assertFalse(events.contains(Type.COLLECTED));
		play(5, 5);
		double balance = state.getBalance();
		engine.collect();
		assertEquals(0, state.getCrescendoLevel());
		assertEquals(0, state.getConsecutiveWins());
		// Collecting leaves the balance as it was, because the win was already credited when the
		// round was settled.
		assertEquals(balance, state.getBalance());
		assertEquals(Type.COLLECTED, events.get(events.size() - 1));
	}

	@Test
	void balanceBelowMinimumBetEndsTheGameUntilNewGame()
	{
		// With the default bet of 10, a loss leaves 15 - 10 = 5, below the minimum bet, so
		// GAME_OVER follows ROUND_LOSE.
		state.setBalance(15);
		play(1, 2);
		assertTrue(state.isGameOver());
		assertEquals(List.of(Type.ROUND_LOSE, Type.GAME_OVER), events.subList(events.size() - 2, events.size()));
		assertFalse(engine.selectCell(1));
		assertFalse(engine.setBet(10));
		assertEquals(-1, engine.spin());

		// Only newGame clears the game-over state; it restores a balance of 1000, zero rounds and
		// an empty history.
		engine.newGame();
		assertFalse(state.isGameOver());
		assertEquals(1000, state.getBalance());
		assertEquals(0, state.getTotalRounds());
		assertTrue(state.getHistory().isEmpty());
		assertEquals(Type.NEW_GAME, events.get(events.size() - 1));
	}
}
