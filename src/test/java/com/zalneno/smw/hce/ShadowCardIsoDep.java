package com.zalneno.smw.hce;

import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.IsoDep;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;

import java.io.IOException;
import java.util.function.UnaryOperator;

/**
 * The radio field for tests: an IsoDep tag whose transceive goes to whatever card is held to the
 * phone ({@link #card}); with none, the tag is lost as on a device.
 */
@Implements(IsoDep.class)
public class ShadowCardIsoDep extends ShadowIsoDep {
	/** The card in the field: command APDU in, response APDU out. */
	static UnaryOperator<byte[]> card;

	@Implementation
	@Override
	protected byte[] transceive(byte[] data) throws IOException {
		if (card == null) {
			throw new TagLostException("Tag was lost.");
		}
		return card.apply(data);
	}

	/** A tag offering IsoDep, as the NFC service hands it to a reader callback. */
	static Tag tag() {
		return Tag.createMockTag(new byte[] {0x08, 0x12, 0x34, 0x56}, new int[] {TagTechnology.ISO_DEP},
				new Bundle[] {new Bundle()}, 0L);
	}
}
