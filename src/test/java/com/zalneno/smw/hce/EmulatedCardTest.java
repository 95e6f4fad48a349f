package com.zalneno.smw.hce;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.nfc.cardemulation.HostApduService;

import com.zalneno.hce.apdu.service.ApduService;
import com.zalneno.smw.Accounts;
import com.zalneno.smw.AppRun;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The emulated card: a reader talks to ApduService with the APDUs it would send over the air. The card's
 * file 0015 of application 101 holds the card number the login fetched; writes carry a MAC under the
 * card key over the reader's GET CHALLENGE.
 */
@RunWith(RobolectricTestRunner.class)
public class EmulatedCardTest {
	private static final String KEY = "FFFFFFFFFFFFFFFF";

	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	@Test
	public void readerSelectsReadsAndWritesTheEmulatedCard() throws Exception {
		Steps.newProcess();
		Context app = RuntimeEnvironment.getApplication();
		// Android routes the AID to the service the manifest declares for it
		List<ResolveInfo> services = app.getPackageManager().queryIntentServices(
				new Intent(HostApduService.SERVICE_INTERFACE).setPackage(app.getPackageName()), PackageManager.GET_META_DATA);
		assertEquals(ApduService.class.getName(), services.get(0).serviceInfo.name);
		assertEquals("android.permission.BIND_NFC_SERVICE", services.get(0).serviceInfo.permission);
		assertTrue(aids(app, services.get(0).serviceInfo.metaData.getInt(HostApduService.SERVICE_META_DATA)).contains("F0010203040506"));

		Accounts.login(Accounts.PHONE, Accounts.PASSWORD);
		AppRun.await(() -> !app.getSharedPreferences("101", Context.MODE_PRIVATE).getString("0015", "").isEmpty(), 10000);
		String cardNo = app.getSharedPreferences("101", Context.MODE_PRIVATE).getString("0015", "");

		ApduService card = Robolectric.setupService(ApduService.class);
		assertEquals("9000", send(card, "00A4040007F0010203040506"));
		assertEquals("9000", send(card, "00A4000002F101"));
		assertEquals(cardNo + "9000", send(card, "00B0950000"));
		// READ BINARY at offset 2 for 4 bytes
		assertEquals(cardNo.substring(4, 12) + "9000", send(card, "00B0950204"));
		// no write before a challenge; a challenge of the length asked for
		assertEquals("6984", send(card, "04D6950606" + "0099" + "00000000"));
		String challenge = send(card, "0084000004");
		assertTrue(challenge, challenge.matches("[0-9A-F]{8}9000"));
		challenge = challenge.substring(0, 8);

		// WRITE BINARY at offset 6: a wrong MAC is refused and changes nothing, the right one writes
		String write = "04D6950606" + "0099";
		assertEquals("6988", send(card, write + "12345678"));
		assertEquals(cardNo + "9000", send(card, "00B0950000"));
		assertEquals("9000", send(card, write + mac(write, challenge)));
		assertEquals(cardNo.substring(0, 12) + "0099" + "9000", send(card, "00B0950000"));
		assertEquals("0099" + cardNo.substring(16) + "9000", send(card, "00B0950600")); // from offset 6 to the end
		// a challenge serves one write
		assertEquals("6984", send(card, write + mac(write, challenge)));
		challenge = send(card, "0084000004").substring(0, 8);
		// the same write past the end of the file does not fit
		String past = "04D6950706" + "0099";
		assertEquals("6700", send(card, past + mac(past, challenge)));

		// append a record to file 0018
		challenge = send(card, "0084000004").substring(0, 8);
		String record = "04DC00C406" + "1234";
		assertEquals("9000", send(card, record + mac(record, challenge)));
		assertEquals("1234", app.getSharedPreferences("101", Context.MODE_PRIVATE).getString("0018-1", ""));

		assertEquals("6D00", send(card, "00B2010C00"));
		assertEquals("6581", send(card, "00A4"));
		assertEquals("6581", send(card, "00A4040007F00102"));
	}

	private static String send(ApduService card, String apdu) {
		return TransitCard.hex(card.processCommandApdu(TransitCard.bytes(apdu), null));
	}

	/** The reader's MAC: DES CBC under the card key from the challenge, data padded 80 00.., first 4 bytes. */
	private static String mac(String data, String challenge) throws Exception {
		StringBuilder padded = new StringBuilder(data).append("80");
		while (padded.length() % 16 != 0) {
			padded.append("00");
		}
		Cipher des = Cipher.getInstance("DES/CBC/NoPadding");
		des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(TransitCard.bytes(KEY), "DES"),
				new IvParameterSpec(TransitCard.bytes(challenge + "00000000")));
		byte[] out = des.doFinal(TransitCard.bytes(padded.toString()));
		return TransitCard.hex(Arrays.copyOfRange(out, out.length - 8, out.length - 4));
	}

	private static List<String> aids(Context app, int xml) throws Exception {
		List<String> aids = new java.util.ArrayList<>();
		XmlResourceParser parser = app.getResources().getXml(xml);
		for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
			if (e == XmlPullParser.START_TAG && "aid-filter".equals(parser.getName())) {
				aids.add(parser.getAttributeValue("http://schemas.android.com/apk/res/android", "name"));
			}
		}
		return aids;
	}
}
