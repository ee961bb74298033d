package prirelia.data;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import prirelia.model.GameConfig;
import prirelia.model.LiveMarketData;

/**
 * Fetches live market data from free public APIs.
 *
 * ┌─ Source 1: Exchange Rates ──────────────────────────────────────────┐
 * │  https://open.er-api.com/v6/latest/EUR                              │
 * │  EUR-based FX rates (USD, GBP, CHF, JPY)                            │
 * └─────────────────────────────────────────────────────────────────────┘
 *
 * ┌─ Source 2: Crypto Prices ───────────────────────────────────────────┐
 * │  CoinGecko — BTC/ETH in EUR                                         │
 * │  https://api.coingecko.com/api/v3/simple/price                      │
 * └─────────────────────────────────────────────────────────────────────┘
 *
 * ┌─ Source 3: Entropy ─────────────────────────────────────────────────┐
 * │  System.nanoTime()                                                  │
 * │  + NOAA space-weather data if reachable                             │
 * └─────────────────────────────────────────────────────────────────────┘
 *
 * If ALL network fetches fail, returns LiveMarketData.offline().
 */
public class MarketDataFetcher
{
	/**
	 * Performs a single fetch cycle — all HTTP calls happen here on the calling thread.
	 */
	public LiveMarketData fetch()
	{
		// These defaults stay for any source that fails while another succeeds. Such a result is
		// still marked LIVE.
		double eurUsd = 1.0845, eurGbp = 0.8612, eurChf = 0.9568, eurJpy = 161.40;
		double btc = 62000, eth = 3300;
		long noaaEntropy = System.nanoTime();
		boolean anySuccess = false;

		// ── Exchange rates ───────────────────────────────────────────────────
		try
		{
			String json = httpGet(System.getProperty("prirelia.url.exchangeRate", GameConfig.URL_EXCHANGE_RATE));
			// If a later key fails, the rates parsed before it keep their new values and the rest
			// keep their defaults.
			eurUsd = parseRate(json, "\"USD\":");
			eurGbp = parseRate(json, "\"GBP\":");
			eurChf = parseRate(json, "\"CHF\":");
			eurJpy = parseRate(json, "\"JPY\":");
			anySuccess = true;
		}
		catch (Exception e)
		{
			System.err.println("[MarketDataFetcher] Exchange rate: " + e.getMessage());
		}

		// ── Crypto prices ────────────────────────────────────────────────────
		try
		{
			String json = httpGet(System.getProperty("prirelia.url.crypto", GameConfig.URL_CRYPTO));
			// As with the rates, bitcoin can be updated even when the ethereum lookup then fails.
			btc = parseCrypto(json, "bitcoin", "eur");
			eth = parseCrypto(json, "ethereum", "eur");
			anySuccess = true;
		}
		catch (Exception e)
		{
			System.err.println("[MarketDataFetcher] Crypto: " + e.getMessage());
		}

		// ── NOAA space weather (bonus entropy) ──────────────────────────────
		try
		{
			String json = httpGet(System.getProperty("prirelia.url.entropy", GameConfig.URL_ENTROPY));
			noaaEntropy = extractNoaaEntropy(json);
			anySuccess = true;
		}
		catch (Exception e)
		{
			System.err.println("[MarketDataFetcher] NOAA entropy: " + e.getMessage());
		}

		// Offline data is returned only when all three sources fail. A NOAA success alone makes
		// every price a default under the LIVE label.
		if (!anySuccess)
			return LiveMarketData.offline();

		// This is the local time of the fetch, e.g. "14:05:09".
		String now = LocalDateTime.now()
				.format(DateTimeFormatter.ofPattern("HH:mm:ss"));

		return new LiveMarketData(eurUsd, eurGbp, eurChf, eurJpy, btc, eth, now, true, "LIVE", noaaEntropy);
	}

	// ── HTTP utility ─────────────────────────────────────────────────────────

	private String httpGet(String urlStr) throws Exception
	{
	    URL url = URI.create(urlStr).toURL();
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// Each request can wait 6 s to connect and 6 s per read. The three requests run one after
		// another on the caller's thread.
		conn.setConnectTimeout(GameConfig.NET_TIMEOUT_MS);
		conn.setReadTimeout(GameConfig.NET_TIMEOUT_MS);
		conn.setRequestMethod("GET");
		conn.setRequestProperty("User-Agent", "CrescendoGame/2.0 (Java; educational)");
		conn.setRequestProperty("Accept", "application/json");

		try
		{
			int code = conn.getResponseCode();
			// Any status other than 200 counts as a failure of that source only.
			if (code != 200)
				throw new Exception("HTTP " + code);

			StringBuilder sb = new StringBuilder();
			try (BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8")))
			{
				String line;
				while ((line = br.readLine()) != null) sb.append(line);
			}
			return sb.toString();
		}
		finally
		{
			conn.disconnect();
		}
	}

	// ── Simple hand-rolled JSON parsers (no external lib needed) ─────────────

	/** Extracts the float after a key like \"USD\": in the rates block. */
	private double parseRate(String json, String key) throws Exception
	{
		// Takes the first match anywhere in the response, not only inside the rates block.
		int idx = json.indexOf(key);
		if (idx < 0) throw new Exception("Key not found: " + key);
		int start = idx + key.length();
		int end = start;
		// The value ends at the next ',', '}' or ']'. For example "USD":1.0845,"GBP" gives
		// "1.0845". Text that is not a plain number throws NumberFormatException.
		while (end < json.length() && json.charAt(end) != ',' && json.charAt(end) != '}' && json.charAt(end) != ']' )
			end++;
		String val = json.substring(start, end).trim();
		return Double.parseDouble(val);
	}

	/** Extracts the float for coin → currency from CoinGecko response:
	 *  {"bitcoin":{"eur":62000}, ...} */
	private double parseCrypto(String json, String coin, String currency) throws Exception
	{
		String key1 = "\"" + coin + "\"";
		int i1 = json.indexOf(key1);
		if (i1 < 0)
			throw new Exception("Coin not found: " + coin);
		// The currency is searched only after the coin name. If this coin lacks it, a later coin's
		// value would be taken.
		String sub = json.substring(i1);
		String key2 = "\"" + currency + "\":";
		int i2 = sub.indexOf(key2);
		if (i2 < 0)
			throw new Exception("Currency not found: " + currency);
		int start = i2 + key2.length();
		// Skip leading non-number characters then read number
		String sub2 = sub.substring(start);
		StringBuilder nb = new StringBuilder();
		for (int i = 0; i < sub2.length(); i++)
		{
			char c = sub2.charAt(i);
			// Collects '-', '.' and digits from the first such character and stops at the next
			// other character. For example ":62000}" gives "62000".
			if (Character.isDigit(c) || c == '.' || c == '-')
				nb.append(c);
			else if (nb.length() > 0)
				break;
		}
		// If no number was found, nb is empty and parseDouble throws, which fails this source.
		return Double.parseDouble(nb.toString());
	}

	/** NOAA JSON = 2D array; last row is taken as the most recent reading.
	 *  Mixes all float values from the last row into the entropy. */
	private long extractNoaaEntropy(String json) throws Exception
	{
		// Find the last [ ... ] pair (the most recent data row)
		int lastBracket = json.lastIndexOf('[');
		if (lastBracket < 0)
			throw new Exception("Unexpected NOAA format");
		int end = json.indexOf(']', lastBracket);
		if (end < 0)
			throw new Exception("Unexpected NOAA format");
		// This is the text between the last '[' and its following ']', the final row of the flat
		// two-dimensional array.
		String lastRow = json.substring(lastBracket + 1, end);

		// Collect all numbers in that row
		String[] parts = lastRow.split(",");
		// Starting from nanoTime makes the result differ between calls even for an identical row.
		long entropy = System.nanoTime();
		for (int i = 1; i < parts.length; i++)  // skip first element (timestamp)
		{
			// Quotes are stripped and null becomes 0, so missing readings still mix in. Any other
			// non-numeric field is skipped by the catch.
			String raw = parts[i].trim().replace("\"", "").replace("null", "0");
			try
			{
				double v = Double.parseDouble(raw);
				// Scaling by 1e6 keeps six decimal places before truncation, e.g. -3.25 becomes
				// -3250000. The rotation keeps successive values from landing on the same bits.
				entropy ^= (long)(v * 1_000_000);
				entropy  = Long.rotateLeft(entropy, 13);
			}
			catch (NumberFormatException ignored) {}
		}
		return entropy;
	}
}
