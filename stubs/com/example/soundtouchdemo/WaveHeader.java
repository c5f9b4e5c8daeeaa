/*
 * Replacement for the SoundTouch demo's WaveHeader: the 44-byte header of a WAV file of 16-bit PCM, mono,
 * 8000 Hz (what RecordingThread records), for the given length of sample data in bytes.
 */
package com.example.soundtouchdemo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class WaveHeader {
	private static final int SAMPLE_RATE = 8000;
	private static final short CHANNELS = 1;
	private static final short BITS_PER_SAMPLE = 16;

	private final int dataLength;

	public WaveHeader(int dataLength) {
		this.dataLength = dataLength;
	}

	public byte[] getHeader() {
		short blockAlign = (short) (CHANNELS * BITS_PER_SAMPLE / 8);
		ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
		header.put("RIFF".getBytes()).putInt(36 + dataLength).put("WAVE".getBytes());
		header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort(CHANNELS).putInt(SAMPLE_RATE)
				.putInt(SAMPLE_RATE * blockAlign).putShort(blockAlign).putShort(BITS_PER_SAMPLE);
		header.put("data".getBytes()).putInt(dataLength);
		return header.array();
	}
}
