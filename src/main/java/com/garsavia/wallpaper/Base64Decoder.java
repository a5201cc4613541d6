/*
 * Decodes standard Base64 text into bytes, taking four input characters at a time. Each character
 * maps to its 6-bit value, and a group of two, three or four values packs into one, two or three
 * output bytes. The bytes collect in a fixed buffer that is copied to an exactly sized array at
 * the end. shiftBits supplies the unsigned right shift on a single byte that the packing needs.
 * Any character outside the alphabet and '=' makes the whole call return null.
 */
package com.garsavia.wallpaper;

import java.util.BitSet;

public final class Base64Decoder {

	// Mapping table from 6-bit nibbles to Base64 characters.
	static String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	// Shifts the bits of the byte right by the given distance, filling with zeros.
	private static byte shiftBits(byte bytes, int distance) {
		// bit[i] is the mask for bit position i counted from the most significant bit, so position
		// i of the result takes position i - distance of the input.
		byte bit[] = { (byte) 0x80, (byte) 0x40, (byte) 0x20, (byte) 0x10,
				(byte) 0x08, (byte) 0x04, (byte) 0x02, (byte) 0x01 };
		byte result = 0;
		BitSet set = new BitSet(8);
		for (int i = 0; i < 8; i++) {
			// Positions below distance have no source bit and stay clear, which gives zero fill
			// rather than the sign extension that >> on a byte would produce; e.g. 0x30 shifted by
			// 4 gives 0x03.
			if (i >= distance && (byte) (bit[i - distance] & bytes) == bit[i
					- distance])
				set.set(i);
			else
				set.clear(i);
		}
		for (int i = 0; i < 8; i++) {
			if (set.get(i))
				result |= bit[i];
		}
		return result;
	}

	/**
	 * Performs Base64 decoding on the <code>String</code> argument, and returns
	 * the resulting data as a <code>byte</code> array.
	 */
	public static byte[] decodeBase64(String encoded) {
		byte longBuffer[] = new byte[1024 * 10];
		int newIndex = 0;
		byte[] encodedBytes = encoded.getBytes();
		// Position in the input and the number of characters taken in this round.
		int index = 0, bytesRead = 0;
		do {
			// Fewer than four characters remain, so this round takes only the leftover count; e.g.
			// a 6-character input reads 4, then 2.
			if (encodedBytes.length < (index + 4)) {
				bytesRead = encodedBytes.length % 4;
			} else {
				bytesRead = 4;
			}
			byte[] onebs = new byte[bytesRead];
			// Read the next byte out of the input and add it to the buffer.
			// Track
			// how many bytes we've read.
			int j = 0;
			for (j = 0; j < bytesRead; j++) {
				// Convert from ASCII to 6-bit nibble.
				int val = encodedBytes[index + j];
				// A-Z map to 0-25, a-z to 26-51 and 0-9 to 52-61; '+' and '/' become 62 and 63,
				// '=' is marked 64 and any other byte -1.
				if (val >= 'A' && val <= 'Z') {
					val -= 'A';
				} else if (val >= 'a' && val <= 'z') {
					val -= 'a';
					val += 26;
				} else if (val >= '0' && val <= '9') {
					val -= '0';
					val += 52;
				} else {
					switch (val) {
					case '+':
						val = 62;
						break;
					case '/':
						val = 63;
						break;
					case '=':
						val = 64;
						break;
					default:
						val = -1;
						break;
					}
				}
				if (val == -1) {
					return null;
				}
				// Padding ends the group: the values read so far are kept and the loop stops, so
				// "QQ==" leaves two values and yields one byte.
				if (val == 64) {
					byte[] trimmed = new byte[j];
					for (int z = 0; z < j; z++) {
						trimmed[z] = onebs[z];
					}
					onebs = trimmed;
					break;
				}
				onebs[j] = (byte) val;
			}
			byte[] data = null;
			byte data0;
			byte data1;
			byte data2;
			byte temp0;
			byte temp1;
			byte temp2;
			// The group size sets the output: two values carry 12 bits, enough for one byte; three
			// carry 18 bits for two bytes; four carry 24 bits for three. A single leftover value
			// leaves data null.
			if (0 < onebs.length && onebs.length <= 4) {
				switch (onebs.length) {
				case 2:
					data = new byte[1];
					data0 = (byte) (0x3F & onebs[0]);
					data0 = (byte) (data0 << 2);
					data1 = (byte) (0x30 & onebs[1]);
					// The top two bits of the second value become the low two bits of the first
					// byte; e.g. "QQ" gives 16 and 16, so (16 << 2) | (16 >> 4) = 65.
					temp1 = shiftBits(data1, 4);
					data[0] = (byte) (data0 | temp1);
					break;
				case 3:
					data0 = (byte) (0x3F & onebs[0]);
					data1 = (byte) (0x30 & onebs[1]);
					data2 = (byte) (0x0F & onebs[1]);
					temp0 = (byte) (0x3C & onebs[2]);
					data = new byte[2];
					temp1 = shiftBits(data1, 4);
					temp2 = shiftBits(temp0, 2);
					data0 = (byte) (data0 << 2);
					data2 = (byte) (data2 << 4);
					data[0] = (byte) (data0 | temp1);
					data[1] = (byte) (data2 | temp2);
					break;
				case 4:
					data0 = (byte) (0x3F & onebs[0]);
					data1 = (byte) (0x30 & onebs[1]);
					data2 = (byte) (0x0F & onebs[1]);
					temp0 = (byte) (0x3C & onebs[2]);
					byte temp00 = (byte) (0x03 & onebs[2]);
					byte data3 = (byte) (0x3F & onebs[3]);
					data = new byte[3];
					temp1 = shiftBits(data1, 4);
					temp2 = shiftBits(temp0, 2);
					data0 = (byte) (data0 << 2);
					data2 = (byte) (data2 << 4);
					temp00 = (byte) (temp00 << 6);
					data[0] = (byte) (data0 | temp1);
					data[1] = (byte) (data2 | temp2);
					data[2] = (byte) (temp00 | data3);
				}
			}
			// Reached only for a one-value group, and then the whole decode returns null.
			if (data == null) {
				return null;
			}
			for (int n = 0; n < data.length; n++) {
				longBuffer[newIndex++] = data[n];
			}
			index += 4;
		} while (bytesRead >= 4 && index != encodedBytes.length);
		byte[] result = new byte[newIndex];
		System.arraycopy(longBuffer, 0, result, 0, newIndex);
		return result;
	}
}
