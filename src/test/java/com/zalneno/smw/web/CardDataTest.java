/*
 * Drives a page's GET_CARD_DATA and GET_CARD_SN calls through the reader activities, with a
 * shadowed IsoDep playing the card. Card answers transceive calls from a static queue that the
 * test fills before each tap, and its static away flag makes connect throw. Both outlive any
 * single reader, so the test sets and clears them itself. tapped builds the intent a discovered
 * card delivers, and hex turns each prepared answer into bytes. Each case sends the call, starts
 * the reader, hands it the tap and reads the page's answer.
 */
package com.zalneno.smw.web;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import com.jaltania.nfc_test.MainActivity;
import com.sinpo.xnfc.NFCard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayDeque;
import java.util.Queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** GET_CARD_DATA (the card reading page) and GET_CARD_SN (the NFC card reader) as a page calls them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CardDataTest.Card.class)
public class CardDataTest {

	/** A transit card held to the phone: answers each APDU with the next of its prepared answers. */
	@Implements(IsoDep.class)
	public static class Card extends ShadowIsoDep {
		/**
		 * Shared by every Card instance: each new IsoDep hands this same queue to the shadow, so
		 * answers added before a tap are used in order by whichever reader connects.
		 */
		static Queue<byte[]> answers = new ArrayDeque<>();
		/**
		 * Static so the test can flip it between taps; it stays set until the test clears it.
		 */
		static boolean away;

		@Implementation
		@Override
		protected void __constructor__(Tag tag) {
			super.__constructor__(tag);
			// Wired at construction because the reader builds its IsoDep from the tag only after
			// the tap.
			setTransceiveResponseQueue(answers);
		}

		@Implementation
		@Override
		protected void connect() throws IOException {
			if (away) {
				throw new IOException("the card was moved away");
			}
			super.connect();
		}
	}

	private static byte[] hex(String s) {
		// Prefixing "10" keeps leading zero digits and keeps the number positive, so no sign byte
		// is added; the last s.length()/2 bytes are then the wanted ones. Example: "000003E8"
		// gives bytes 10 00 00 03 E8, and copying from index 1 yields 00 00 03 E8. Expects an even
		// count of hex digits.
		byte[] b = new BigInteger("10" + s, 16).toByteArray();
		byte[] out = new byte[s.length() / 2];
		System.arraycopy(b, b.length - out.length, out, 0, out.length);
		return out;
	}

	private static Intent tapped(byte[] id) throws Exception {
		// createMockTag is not in the public SDK, so it is reached by reflection; the tag lists
		// NFC-A and ISO-DEP, with one empty extras bundle for each technology.
		Tag tag = (Tag) Tag.class.getMethod("createMockTag", byte[].class, int[].class, Bundle[].class, long.class)
				.invoke(null, id, new int[] {TagTechnology.NFC_A, TagTechnology.ISO_DEP}, new Bundle[] {new Bundle(), new Bundle()}, 0L);
		return new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
	}

	@Before
	public void freshProcess() {
		WebPage.freshProcess();
	}

	@Test
	public void cardDataAndSerialNumberReachThePage() throws Exception {
		WebPage page = WebPage.open();
		// With no NFC hardware the reader answers nfc_notfound.
		ShadowNfcAdapter.setNfcHardwareExists(false);
		String id = page.exec("DFH", "GET_CARD_DATA", "[]");
		WebPage.startedController(MainActivity.class, false);
		assertEquals("fail nfc_notfound", page.await(id).toString());

		ShadowNfcAdapter.setNfcHardwareExists(true);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		NfcAdapter nfc = NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication());
		// Hardware and feature present but switched off gives nfc_disabled instead.
		shadowOf(nfc).setEnabled(false);
		id = page.exec("DFH", "GET_CARD_DATA", "[]");
		WebPage.startedController(MainActivity.class, false);
		assertEquals("fail nfc_disabled", page.await(id).toString());

		// the card: number file, wallet balance 10.00, ten records, then load init and credit
		shadowOf(nfc).setEnabled(true);
		Queue<byte[]> a = Card.answers;
		a.add(hex("6F0A9000"));
		a.add(hex("3203000000012345" + "0000000020170101" + "9000"));
		a.add(hex("6F0A9000"));
		// 0x000003E8 is 1000, the figure the balance assertion looks for.
		a.add(hex("000003E8" + "9000"));
		a.add(hex("6F0A9000"));
		for (int n = 1; n <= 10; n++) {
			// Ten records that start with their number in four hex digits: n=1 gives
			// 00010000006402 and n=10 gives 000A0000006402, the two records the assertion checks.
			a.add(hex(String.format("%04X0000006402", n) + "9000"));
		}
		a.add(hex("6F0A9000"));
		a.add(hex("000003E8000101001234567890ABCDEF" + "9000"));
		a.add(hex("11223344" + "9000"));
		id = page.exec("DFH", "GET_CARD_DATA", "[]");
		ActivityController<MainActivity> reader = WebPage.startedController(MainActivity.class, false);
		// The tap reaches the running reader as a new intent, as it would for a card discovered
		// while the reader is in front.
		reader.newIntent(tapped(hex("04A1B2C3")));
		String data = page.await(id).str();
		// The page's data carries the tag technology's class name, then the tag id in hex.
		assertTrue(data, data.contains("android.nfc.tech.IsoDep\n04A1B2C3\n")); // the card id, each byte of it
		assertTrue(data, data.contains("电子钱包余额:1000"));
		assertTrue(data, data.contains("00010000006402") && data.contains("000A0000006402"));
		assertTrue(data, data.contains("11223344"));
		// A completed read closes the reader.
		assertTrue(reader.get().isFinishing());

		// the card is moved away before the reader connects, or after its number is read: the page hears so, and the reader closes
		Card.away = true;
		id = page.exec("DFH", "GET_CARD_DATA", "[]");
		reader = WebPage.startedController(MainActivity.class, false);
		reader.newIntent(tapped(hex("04A1B2C3")));
		assertEquals("fail nfc_connectfail", page.await(id).toString());
		assertTrue(reader.get().isFinishing());
		// Cleared so the next tap connects; only the number file's two answers are prepared, and
		// the page is expected to hear nfc_readfail.
		Card.away = false;
		a.add(hex("6F0A9000"));
		a.add(hex("3203000000012345" + "0000000020170101" + "9000"));
		id = page.exec("DFH", "GET_CARD_DATA", "[]");
		reader = WebPage.startedController(MainActivity.class, false);
		reader.newIntent(tapped(hex("04A1B2C3")));
		assertEquals("fail nfc_readfail", page.await(id).toString());
		assertTrue(reader.get().isFinishing());

		// the serial number of the card held to the phone
		id = page.exec("DFH", "GET_CARD_SN", "[]");
		ActivityController<NFCard> sn = WebPage.startedController(NFCard.class);
		sn.newIntent(tapped(hex("04A1B2C3")));
		// The serial number arrives as the tag id in upper-case hex.
		assertEquals("04A1B2C3", page.await(id).str());
	}
}
