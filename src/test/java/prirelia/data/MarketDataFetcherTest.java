/*
 * Tests MarketDataFetcher against a loopback HTTP server that returns fixed replies, reaching it
 * through the three prirelia.url system properties. Each test sets the properties with point
 * before building the fetcher, and stop shuts the server and clears them so later tests see the
 * defaults. The cases check that live values come through, that one failed source leaves the
 * others in use, and that total failure gives offline data.
 */
package prirelia.data;

import static org.junit.jupiter.api.Assertions.*;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import prirelia.model.LiveMarketData;

/** The fetcher against a server on a loopback port, pointed at it by the three settings. */
class MarketDataFetcherTest
{
	private HttpServer server;
	private String base;

	@BeforeEach
	void start() throws Exception
	{
		// Port 0 lets the system pick a free port, which is read back only after start to build
		// base.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		serve("/rates", 200, "{\"result\":\"success\",\"rates\":{\"EUR\":1,\"USD\":1.1,\"GBP\":0.85,\"CHF\":0.95,\"JPY\":160.5}}");
		serve("/price", 200, "{\"bitcoin\":{\"eur\":50000.5},\"ethereum\":{\"eur\":2500}}");
		// The wind reply is a header row followed by a single data row of strings.
		serve("/wind", 200, "[[\"time_tag\",\"bt\"],[\"2026-01-01 00:00:00.000\",\"4.10\"]]");
		// This context answers with HTTP 500 and an empty object, which the tests use as a failing
		// source.
		serve("/broken", 500, "{}");
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	private void serve(String path, int code, String json)
	{
		server.createContext(path, ex -> {
			byte[] body = json.getBytes(StandardCharsets.UTF_8);
			// The exact body length is sent, so the reply is not chunked.
			ex.sendResponseHeaders(code, body.length);
			try (OutputStream out = ex.getResponseBody()) { out.write(body); }
		});
	}

	private static void point(String exchange, String crypto, String entropy)
	{
		System.setProperty("prirelia.url.exchangeRate", exchange);
		System.setProperty("prirelia.url.crypto", crypto);
		System.setProperty("prirelia.url.entropy", entropy);
	}

	@AfterEach
	void stop()
	{
		server.stop(0);
		System.clearProperty("prirelia.url.exchangeRate");
		System.clearProperty("prirelia.url.crypto");
		System.clearProperty("prirelia.url.entropy");
	}

	@Test
	void readsTheThreeSourcesAsLive()
	{
		// The server matches contexts by path only, so the query on the crypto URL still reaches
		// /price.
		point(base + "/rates", base + "/price?ids=bitcoin,ethereum&vs_currencies=eur", base + "/wind");
		LiveMarketData d = new MarketDataFetcher().fetch();
		assertTrue(d.isOnline());
		assertEquals("LIVE", d.getSourceLabel());
		assertEquals(1.1, d.getEurUsd());
		assertEquals(0.85, d.getEurGbp());
		assertEquals(0.95, d.getEurChf());
		assertEquals(160.5, d.getEurJpy());
		assertEquals(50000.5, d.getBitcoinEur());
		assertEquals(2500, d.getEthereumEur());
	}

	@Test
	void aFailingSourceLeavesTheOthers()
	{
		// The exchange and entropy sources fail while crypto answers. The data stays online, and
		// EUR/USD keeps 1.0845, the value offline data also shows.
		point(base + "/broken", base + "/price", base + "/broken");
		LiveMarketData d = new MarketDataFetcher().fetch();
		assertTrue(d.isOnline());
		assertEquals(1.0845, d.getEurUsd());
		assertEquals(50000.5, d.getBitcoinEur());
	}

	@Test
	void allSourcesFailingGivesOfflineData()
	{
		// Every source gets an error or a reply of the wrong shape: a 500 for rates, the wind
		// array for crypto, the rates object for entropy. The result is offline, with BTC at the
		// fallback of 62 000.
		point(base + "/broken", base + "/wind", base + "/rates");
		LiveMarketData d = new MarketDataFetcher().fetch();
		assertFalse(d.isOnline());
		assertEquals("HORS LIGNE", d.getSourceLabel());
		assertEquals(62_000.0, d.getBitcoinEur());
	}
}
