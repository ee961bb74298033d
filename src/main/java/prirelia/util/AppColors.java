/*
 * Central palette of AWT colors shared by the whole interface, grouped into window backgrounds,
 * accents, text, borders, cell and level highlight states, and network status. Every value is a
 * public static final constant read directly by other classes, so changing one RGB triple here
 * recolors every place that uses it. Because java.awt.Color is immutable, a single instance can be
 * shared by all components.
 */
package prirelia.util;

import java.awt.Color;

/**
 * Palette de couleurs centralisée pour tout le projet.
 * Un seul endroit à modifier pour changer l'apparence générale.
 */
public final class AppColors {

    /**
     * A private constructor keeps the class from being instantiated, since it only holds
     * constants.
     */
    private AppColors() {}

    // ── Fonds ────────────────────────────────────────────────────────────────
    public static final Color BG_WINDOW = new Color(245, 247, 251);
    public static final Color BG_PANEL  = new Color(255, 255, 255);
    public static final Color BG_CARD   = new Color(238, 243, 249);
    public static final Color BG_INPUT  = new Color(255, 255, 255);
    public static final Color BG_SOFT = new Color(230, 237, 247);
    /**
     * SHADOW is listed with the backgrounds but sits darker than them, between BG_SOFT and BORDER.
     */
    public static final Color SHADOW = new Color(210, 220, 235);
    // ── Accents ──────────────────────────────────────────────────────────────
    public static final Color GOLD      = new Color(214, 150,   0);
    public static final Color GOLD_DARK = new Color(184, 120,   0);
    public static final Color GREEN     = new Color(  0, 142,  80);
    public static final Color RED       = new Color(205,  54,  54);
    public static final Color BLUE_SEL  = new Color( 22, 104, 214);
    public static final Color BLUE_SOFT = new Color(226, 238, 255);
    public static final Color PURPLE    = new Color(125,  70, 200);

    // ── Textes ───────────────────────────────────────────────────────────────
    public static final Color TXT_MAIN  = new Color( 25,  34,  50);
    public static final Color TXT_DIM   = new Color( 82,  96, 118);
    public static final Color TXT_MUTED = new Color(128, 142, 163);

    // ── Bordures ─────────────────────────────────────────────────────────────
    public static final Color BORDER    = new Color(198, 210, 226);
    public static final Color BORDER_HI = new Color(150, 170, 198);

    // ── États sélection / avantages ───────────────────────────────────────
    public static final Color CELL_WIN   = new Color(220, 248, 232);
    public static final Color CELL_LOSE  = new Color(255, 228, 228);
    /**
     * CELL_SEL is a slightly different tone from BLUE_SOFT, so selected cells and soft blue areas
     * can be retuned separately.
     */
    public static final Color CELL_SEL   = new Color(222, 235, 255);
    public static final Color LVL_ACTIVE = new Color(219, 247, 229);

    // ── Réseau ───────────────────────────────────────────────────────────────
    public static final Color ONLINE  = new Color(  0, 142,  80);
    public static final Color OFFLINE = new Color(216, 112,  24);
}
