/*
 * Turns doubles into French-style display strings, with a space between thousands and a comma
 * before decimals. The four DecimalFormat patterns are built once in the static block, and each
 * public method picks one and appends a unit.
 */
package prirelia.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public final class Formatter {

    private static final DecimalFormat FMT_MONEY;
    private static final DecimalFormat FMT_RATE;
    private static final DecimalFormat FMT_CRYPTO;
    private static final DecimalFormat FMT_PCT;

    static {
        DecimalFormatSymbols sym = new DecimalFormatSymbols(Locale.FRANCE);
        // The space and comma are set explicitly rather than taken from the locale data.
        sym.setGroupingSeparator(' ');
        sym.setDecimalSeparator(',');
        // For example, 1234.5 becomes "1 234,50".
        FMT_MONEY  = new DecimalFormat("#,##0.00", sym);
        FMT_RATE   = new DecimalFormat("#,##0.0000", sym);
        // Crypto amounts show no decimals, so 1234.0 gives "1 234 €".
        FMT_CRYPTO = new DecimalFormat("#,##0", sym);
        FMT_PCT    = new DecimalFormat("##0.0", sym);
    }

    private Formatter() {}

    public static String euros(double v) {
        return FMT_MONEY.format(v) + " €";
    }

    public static String eurosSigned(double v) {
        return (v >= 0 ? "+" : "") + FMT_MONEY.format(v) + " €";
    }

    public static String rate(double v) {
        return FMT_RATE.format(v);
    }

    public static String crypto(double v) {
        return FMT_CRYPTO.format(v) + " €";
    }

    public static String percent(double v) {
        return FMT_PCT.format(v) + " %";
    }

    public static String multiplier(double v) {
        // Whole values skip the comma format: 3.0 gives "×3.0" with a period.
        if (v == (long) v) return "×" + (long) v + ".0";
        return "×" + String.format(Locale.ROOT, "%.1f", v);
    }
}
