package prirelia.engine;

import java.util.ArrayList;
import java.util.List;

import prirelia.model.GameConfig;
import prirelia.model.GameState;
import prirelia.model.LiveMarketData;

/**
 * GameEngine — holds the game rules.
 *
 * Callers invoke these methods and are notified of the updated state
 * through GameEvent listeners.
 */
public class GameEngine
{
	// ── State ────────────────────────────────────────────────────────────────
	private final GameState  state;
	private final CrescendoRng rng;

	// ── Game events (for UI listeners) ───────────────────────────────────────
	public static final class GameEvent
	{
		public enum Type
		{
			BET_CHANGED, CELL_SELECTED,
			ROUND_STARTED, ROUND_WIN, ROUND_LOSE,
			COLLECTED, GAME_OVER, NEW_GAME,
			MARKET_DATA_UPDATED
		}
		public final Type       type;
		public final GameState  state;
		public final GameState.RoundResult result; // null unless ROUND_WIN/LOSE

		public GameEvent(Type t, GameState s) { this(t, s, null); }
		public GameEvent(Type t, GameState s, GameState.RoundResult r)
		{
			type = t; state = s; result = r;
		}
	}

	public interface GameEventListener
	{
		void onEvent(GameEvent event);
	}

	private final List<GameEventListener> listeners = new ArrayList<>();

	// ── Constructor ──────────────────────────────────────────────────────────
	public GameEngine(GameState state, CrescendoRng rng)
	{
		this.state = state;
		this.rng   = rng;
	}

	// ── Listener registration ─────────────────────────────────────────────────
	public void addListener(GameEventListener l) { listeners.add(l); }

	private void fire(GameEvent event)
	{
		// Listeners run synchronously in registration order. One that throws stops the later ones
		// and propagates into the command. Adding a listener during fire() throws
		// ConcurrentModificationException.
		for (GameEventListener l : listeners) l.onEvent(event);
	}

	// ── Commands ──────────────────────────────────────────────────────────────

	/** Set bet, clamped to 10..500 and to the current balance. */
	public boolean setBet(int amount)
	{
		if (state.isRoundRunning() || state.isGameOver()) return false;
		// The floor of 10 is applied last, so it wins. With a balance of 7 the bet becomes 10, and
		// spin() then refuses it. The cast truncates, so a balance of 42.9 allows at most 42.
		int clamped = Math.max(GameConfig.MIN_BET,
				Math.min(GameConfig.MAX_BET, Math.min(amount, (int) state.getBalance())));
		state.setCurrentBet(clamped);
		fire(new GameEvent(GameEvent.Type.BET_CHANGED, state));
		return true;
	}

	/** Select a cell (1–10). */
	public boolean selectCell(int cell)
	{
		if (cell < 1 || cell > GameConfig.GRID_SIZE) return false;
		if (state.isRoundRunning() || state.isGameOver()) return false;
		state.setSelectedCell(cell);
		fire(new GameEvent(GameEvent.Type.CELL_SELECTED, state));
		return true;
	}

	/**
	 * Start a spin — draws the winning cell and begins the round.
	 * Returns the winning cell, or -1 if the round cannot start.
	 * The caller (UI) should animate the wheel and then call applyResult().
	 */
	public int spin()
	{
		if (state.isRoundRunning() || state.isGameOver()) return -1;
		// 0 means no selection. applyResult resets the selection to 0 after every round.
		if (state.getSelectedCell() == 0) return -1;           // no cell selected
		if (state.getCurrentBet() > state.getBalance()) return -1;

		state.setRoundRunning(true);
		state.incrementRounds();
		// The bet is deducted here. A win later credits bet * mult, and a loss deducts nothing
		// further.
		state.setBalance(state.getBalance() - state.getCurrentBet());

		fire(new GameEvent(GameEvent.Type.ROUND_STARTED, state));

		// The draw happens after ROUND_STARTED fires, so listeners still see the previous
		// lastWinningCell.
		int winning = rng.nextWinningCell();
		state.setLastWinningCell(winning);
		return winning;
	}

	/**
	 * Apply the outcome after a wheel animation completes.
	 * Must be called with the value returned by spin().
	 */
	public void applyResult(int winningCell)
	{
		// This relies on spin() having run. The selected cell is still set, and the bet has
		// already been taken from the balance.
		boolean won = (state.getSelectedCell() == winningCell);
		int     bet = state.getCurrentBet();
		double  mult = 1.0;
		double  netChange;

		if (won)
		{
			state.incrementWins();
			state.setConsecutiveWins(state.getConsecutiveWins() + 1);

			// Advance crescendo level (cap at 5)
			if (state.getCrescendoLevel() < 5)
				state.setCrescendoLevel(state.getCrescendoLevel() + 1);

			// Apply multiplier
			mult = GameConfig.MULTIPLIERS[state.getCrescendoLevel()];
			// The level rises before the lookup, so the first win uses MULTIPLIERS[1]. For
			// example, bet 100 with mult 2.0 returns 200, a net gain of +100.
			double returned = bet * mult;
			netChange       = returned - bet;       // profit above bet
			state.setBalance(state.getBalance() + returned);
			state.addGained(netChange);
		}
		else
		{
			// Lose the bet
			state.setConsecutiveWins(0);
			state.setCrescendoLevel(0);
			// The bet was already deducted in spin(), so only the record changes here.
			netChange = -bet;
			state.addLost(bet);
		}

		state.setLastRoundWon(won);

		GameState.RoundResult result = new GameState.RoundResult(
				state.getTotalRounds(),
				state.getSelectedCell(),
				winningCell,
				won, bet,
				mult,
				netChange,
				state.getBalance(),
				state.getCrescendoLevel()
				);
		// The result stores the balance after payout and the crescendo level after this round.
		state.addResult(result);

		// Check bankruptcy
		if (state.getBalance() < GameConfig.MIN_BET)
			state.setGameOver(true);

		// The round is cleared after the result and the game-over flag are set and before any
		// event fires, so listeners see a finished round.
		state.setRoundRunning(false);
		state.setSelectedCell(0);

		fire(new GameEvent(won ? GameEvent.Type.ROUND_WIN : GameEvent.Type.ROUND_LOSE,
				state, result));

		// GAME_OVER always follows the round's own win or lose event.
		if (state.isGameOver())
			fire(new GameEvent(GameEvent.Type.GAME_OVER, state));
	}

	/** Reset the crescendo level and the win streak. */
	public void collect()
	{
		// The balance is untouched because winnings were credited on each win. At level 0 nothing
		// changes and no event fires.
		if (state.getCrescendoLevel() == 0) return;
		state.setCrescendoLevel(0);
		state.setConsecutiveWins(0);
		fire(new GameEvent(GameEvent.Type.COLLECTED, state));
	}

	/** Full reset for a new game. */
	public void newGame()
	{
		state.reset();
		fire(new GameEvent(GameEvent.Type.NEW_GAME, state));
	}

	/** Re-seed the generator from a fresh market snapshot. */
	public void updateMarketData(LiveMarketData data)
	{
		rng.updateMarketData(data);
		fire(new GameEvent(GameEvent.Type.MARKET_DATA_UPDATED, state));
	}

	// ── Accessor ──────────────────────────────────────────────────────────────
	public GameState getState() { return state; }
}
