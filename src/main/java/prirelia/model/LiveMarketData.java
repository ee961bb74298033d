package prirelia.model;

/**
 * Données récupérées depuis les sources externes (réseau + entropie).
 *
 * <p>En mode hors ligne, des cours de secours fixes sont utilisés.</p>
 */
public final class LiveMarketData {

    private final double   eurUsd;
    private final double   eurGbp;
    private final double   eurChf;
    private final double   eurJpy;
    private final double   bitcoinEur;
    private final double   ethereumEur;
    private final String   fetchTime;
    private final boolean  online;
    /** Étiquette courte indiquant la source (ex. "HORS LIGNE"). */
    private final String   sourceLabel;
    /** Entropie externe — mixée avec nanoTime dans {@link #compositeEntropy()}. */
    private final long     externalEntropy;

    public LiveMarketData(double eurUsd, double eurGbp, double eurChf,
                          double eurJpy, double bitcoinEur, double ethereumEur,
                          String fetchTime, boolean online,
                          String sourceLabel, long externalEntropy) {
        this.eurUsd          = eurUsd;
        this.eurGbp          = eurGbp;
        this.eurChf          = eurChf;
        this.eurJpy          = eurJpy;
        this.bitcoinEur      = bitcoinEur;
        this.ethereumEur     = ethereumEur;
        this.fetchTime       = fetchTime;
        this.online          = online;
        this.sourceLabel     = sourceLabel;
        this.externalEntropy = externalEntropy;
    }

    /**
     * Retourne un snapshot de marché hors-ligne avec des cours de secours fixes
     * et nanoTime comme entropie.
     */
    public static LiveMarketData offline() {
        // The fixed fallback rates are used whenever no network data is available. Only the
        // entropy changes between calls, because nanoTime is read each time.
        return new LiveMarketData(
                1.0845, 0.8612, 0.9568, 161.40,
                62_000.0, 3_300.0,
                "–", false, "HORS LIGNE",
                System.nanoTime()
        );
    }

    // ─── Accesseurs ──────────────────────────────────────────────────────────
    public double  getEurUsd()      { return eurUsd; }
    public double  getEurGbp()      { return eurGbp; }
    public double  getEurChf()      { return eurChf; }
    public double  getEurJpy()      { return eurJpy; }
    public double  getBitcoinEur()  { return bitcoinEur; }
    public double  getEthereumEur() { return ethereumEur; }
    public String  getFetchTime()   { return fetchTime; }
    public boolean isOnline()       { return online; }
    public String  getSourceLabel() { return sourceLabel; }

    /** Entropie externe brute. */
    public long getExternalEntropy() { return externalEntropy; }

    /**
     * Entropie composite : XOR de l'entropie externe avec les bits bruts
     * des prix crypto et l'horloge JVM (nanoTime).
     * @return  long non-déterministe servant de seed.
     */
    public long compositeEntropy() {
        // Prices are multiplied by 100 before truncation so cents affect the bits. With the
        // offline prices this gives 6_200_000 ^ 330_000.
        long priceBits = (long)(bitcoinEur * 100) ^ (long)(ethereumEur * 100);
        // XOR-ing in nanoTime at call time makes two calls on the same snapshot return different
        // values, even though the prices and external entropy stay fixed.
        return externalEntropy ^ priceBits ^ System.nanoTime();
    }

    @Override
    public String toString() {
        return String.format("EUR/USD=%.4f | EUR/GBP=%.4f | EUR/CHF=%.4f | EUR/JPY=%.2f | BTC=%.0f€ | ETH=%.0f€ | [%s] %s",
                eurUsd, eurGbp, eurChf, eurJpy, bitcoinEur, ethereumEur, sourceLabel, fetchTime);
    }
}
