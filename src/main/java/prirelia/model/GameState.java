/*
 * Holds the mutable player, round and statistics data of one game session, with no game rules of
 * its own; callers read and write it through plain accessors. The constructor and reset() set
 * every field to its starting value, taking balance, bet and peak from GameConfig. setBalance is
 * the only method that raises peakBalance, so the peak stays accurate only if balance changes go
 * through it. Totals grow through the increment and add methods, and each finished round is
 * appended to a history list as a RoundResult whose fields are final.
 */
package prirelia.model;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * État mutable du jeu PRIRELIA.
 * Contient uniquement les données courantes, sans aucune logique de jeu.
 */
public class GameState {

    // ─── Données du joueur ───────────────────────────────────────────────────
    private double balance;
    private int currentBet;
    private int crescendoLevel;
    private int consecutiveWins;

    // ─── Session en cours ────────────────────────────────────────────────────
    private int selectedCell;
    /**
     * Set to -1 by reset, meaning no winning cell has been recorded yet.
     */
    private int lastWinningCell;
    private boolean roundRunning;
    private boolean gameOver;
    private boolean lastRoundWon;

    // ─── Statistiques ────────────────────────────────────────────────────────
    private int totalRounds;
    private int totalWins;
    private double totalGained;
    private double totalLost;
    /**
     * Only setBalance raises this value, and only reset lowers it.
     */
    private double peakBalance;
    /**
     * Final and cleared in place by reset, so a list already obtained from getHistory stays the
     * live history after a restart.
     */
    private final List<RoundResult> history = new ArrayList<>();

    // ─── Initialisation ──────────────────────────────────────────────────────
    public GameState() {
        // Delegating to reset keeps the starting values and the restart values in one place.
        reset();
    }

    /** Réinitialise toutes les données à leurs valeurs de départ. */
    public void reset() {
        balance = GameConfig.INITIAL_BALANCE;
        currentBet = GameConfig.MIN_BET;
        crescendoLevel = 0;
        consecutiveWins = 0;
        selectedCell = 0;
        lastWinningCell = -1;
        roundRunning = false;
        gameOver = false;
        lastRoundWon = false;
        totalRounds = 0;
        totalWins = 0;
        totalGained = 0.0;
        totalLost = 0.0;
        // Starting the peak at the initial balance means early losses never leave it below 1000;
        // for example, a drop to 900 keeps the peak at 1000.
        peakBalance = GameConfig.INITIAL_BALANCE;
        history.clear();
    }

    // ─── Accesseurs / Mutateurs ───────────────────────────────────────────────
    public double getBalance() {
        return balance;
    }

    public void setBalance(double v) {
        balance = v;
        // The peak only ever rises here: 1000 to 1200 records a peak of 1200, and a later 800
        // leaves it at 1200.
        if (v > peakBalance) peakBalance = v;
    }

    public int getCurrentBet() {
        return currentBet;
    }

    public void setCurrentBet(int v) {
        currentBet = v;
    }

    public int getCrescendoLevel() {
        return crescendoLevel;
    }

    public void setCrescendoLevel(int v) {
        crescendoLevel = v;
    }

    public int getConsecutiveWins() {
        return consecutiveWins;
    }

    public void setConsecutiveWins(int v) {
        consecutiveWins = v;
    }

    public int getSelectedCell() {
        return selectedCell;
    }

    public void setSelectedCell(int v) {
        selectedCell = v;
    }

    public int getLastWinningCell() {
        return lastWinningCell;
    }

    public void setLastWinningCell(int v) {
        lastWinningCell = v;
    }

    public boolean isRoundRunning() {
        return roundRunning;
    }

    public void setRoundRunning(boolean v) {
        roundRunning = v;
    }

    public boolean isGameOver() {
        return gameOver;
    }

    public void setGameOver(boolean v) {
        gameOver = v;
    }

    public boolean isLastRoundWon() {
        return lastRoundWon;
    }

    public void setLastRoundWon(boolean v) {
        lastRoundWon = v;
    }

    public int getTotalRounds() {
        return totalRounds;
    }

    public void incrementRounds() {
        totalRounds++;
    }

    public int getTotalWins() {
        return totalWins;
    }

    public void incrementWins() {
        totalWins++;
    }

    public double getTotalGained() {
        return totalGained;
    }

    public void addGained(double v) {
        totalGained += v;
    }

    public double getTotalLost() {
        return totalLost;
    }

    public void addLost(double v) {
        totalLost += v;
    }

    public double getPeakBalance() {
        return peakBalance;
    }

    public List<RoundResult> getHistory() {
        // Returns the internal list itself, so any change a caller makes to it changes the stored
        // history.
        return history;
    }

    public void addResult(RoundResult r) {
        history.add(r);
    }

    /** Taux de victoire en pourcentage. */
    public double getWinRate() {
        // The zero check avoids dividing by zero before any round is played, and 100.0 forces
        // floating-point division; for example, 3 wins over 12 rounds gives 25.0.
        return totalRounds == 0 ? 0.0 : (totalWins * 100.0 / totalRounds);
    }

    /** Gain net depuis le début (peut être négatif). */
    public double getNetGain() {
        // For example, 150 gained and 200 lost gives -50.0.
        return totalGained - totalLost;
    }

    // ─── Résultat d'un tour ───────────────────────────────────────────────────

    /**
     * Enregistrement immuable d'un tour terminé.
     * Stocké dans {@link GameState#history} pour l'affichage historique.
     */
    public static class RoundResult {
        public final int roundNumber;
        public final int chosenCell;
        public final int winningCell;
        public final boolean won;
        public final int betAmount;
        public final double multiplier;
        public final double netChange;
        public final double balanceAfter;
        public final int levelAfter;
        public final String timestamp;

        /**
         * The timestamp is read from the local clock when the record is built, so the record
         * should be created at the moment the round ends.
         */
        public RoundResult(int round, int chosen, int winning,
                           boolean won, int bet, double mult,
                           double change, double bal, int lvl) {
            this.roundNumber = round;
            this.chosenCell = chosen;
            this.winningCell = winning;
            this.won = won;
            this.betAmount = bet;
            this.multiplier = mult;
            this.netChange = change;
            this.balanceAfter = bal;
            this.levelAfter = lvl;
            this.timestamp = LocalDateTime.now()
                    .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        }

        @Override
        public String toString() {
            // The sign comes from won, and the amount is printed as the absolute value of
            // netChange; for example, won false with netChange -10 prints "-10.00 €".
            String sign = won ? "+" : "-";
            return String.format("[%s] Tour %3d | Zone %2d (gagn.:%2d) | %s%.2f € | Solde: %.2f € | Pallier: %d",
                    won ? "WIN" : "---",
                    roundNumber, chosenCell, winningCell,
                    sign, Math.abs(netChange), balanceAfter, levelAfter);
        }
    }
}
