/*
 * Stand-in for the SoundTouch native library's JNI wrapper (pitch, rate and tempo change). No native
 * library is here: the samples pass through unchanged, whatever the settings.
 */
package com.example.soundtouchdemo;

import java.util.Arrays;
import java.util.LinkedList;

public class JNISoundTouch {
	private final LinkedList<short[]> samples = new LinkedList<short[]>();

	public void setSampleRate(int sampleRate) {
	}

	public void setChannels(int channels) {
	}

	public void setPitchSemiTones(int pitch) {
	}

	public void setRateChange(float rate) {
	}

	public void setTempoChange(float tempo) {
	}

	public void putSamples(short[] input, int length) {
		samples.add(Arrays.copyOf(input, length));
	}

	/** The samples put in and not yet received; an empty array once all are out. */
	public short[] receiveSamples() {
		return samples.isEmpty() ? new short[0] : samples.removeFirst();
	}
}
