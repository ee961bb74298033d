package prirelia.model;

/**
 * Configuration centralisée du jeu PRIRELIA.
 * Toutes les constantes du jeu sont définies ici.
 * Cette classe suit le principe de séparation des responsabilités :
 * elle ne contient que des données de configuration, aucune logique.
 */
public final class GameConfig {

    /**
     * The private constructor keeps this a holder of constants only; no instance can be created.
     */
    private GameConfig() { /* non instanciable */ }

    // ─── Grille ──────────────────────────────────────────────────────────────

    /** Taille de la grille. */
    public static final int GRID_SIZE = 10;

    // ─── Économie ────────────────────────────────────────────────────────────

    /** Solde initial du joueur en euros. */
    public static final int INITIAL_BALANCE = 1000;

    /** Incrément minimum de mise. */
    public static final int MIN_BET = 10;

    /** Mise maximale autorisée (≈ 50 % du solde initial). */
    public static final int MAX_BET = 500;

    // ─── Multiplicateurs de gain (par pallier, index 0–5) ────────────────────
    public static final double[] MULTIPLIERS = {1.0, 1.5, 2.0, 3.0, 5.0, 10.0};

    // ─── Icônes de pallier HUD ───────────────────────────────────────────────
    public static final String[] LEVEL_ICONS = {"\u2013", "\u2605", "\u2605\u2605", "\u2605\u2605\u2605", "\u25c6",
            "\u265b"};

    // ─── Noms de pallier ─────────────────────────────────────────────────────
    public static final String[] LEVEL_NAMES = {"Aucun", "Pallier 1", "Pallier 2", "Pallier 3", "Pallier 4", "MAXIMUM"};

    // ─── APIs réseau centralisées ─────────────────────────────────────────────
    public static final String URL_EXCHANGE_RATE = "https://open.er-api.com/v6/latest/EUR";

    /**
     * The query requests only bitcoin and ethereum priced in euros, matching the two crypto prices
     * held by LiveMarketData.
     */
    public static final String URL_CRYPTO = "https://api.coingecko.com/api/v3/simple/price"
            + "?ids=bitcoin,ethereum&vs_currencies=eur";

    public static final String URL_ENTROPY = "https://services.swpc.noaa.gov/products/solar-wind/mag-7-day.json";

    public static final String URL_WORLD_TIME = "https://worldtimeapi.org/api/timezone/Europe/Paris";

    /**
     * The timeout is in milliseconds, so 6000 means 6 seconds for each network call.
     */
    public static final int NET_TIMEOUT_MS = 6000;
}
