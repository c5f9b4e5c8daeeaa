/*
 * Records 8000 Hz 16-bit PCM from the microphone on its own thread and copies each read buffer
 * onto a queue shared with the caller until stopRecording is called. It reports progress to the
 * handler by code: 1 when recording starts and again at the first buffer whose samples do not sum
 * to zero, 10 with a decibel level every 15th buffer, 2 on a normal stop, 3 if the recorder fails
 * to initialize, 4 on an exception and 5 after release.
 */
package com.example.soundtouchdemo;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;
import android.os.Handler;
import android.os.Message;

import com.nornefen.utils.LogDebugUtil;

import java.util.concurrent.ConcurrentLinkedQueue;

public class RecordingThread extends Thread
{


	private static int FREQUENCY = 8000;
	private static int CHANNEL = AudioFormat.CHANNEL_IN_DEFAULT;
	private static int ENCODING = AudioFormat.ENCODING_PCM_16BIT;

	/**
	 * The platform minimum buffer for this format, also used as the short-array length of each
	 * read.
	 */
	public static int bufferSize = AudioRecord.getMinBufferSize(FREQUENCY, CHANNEL, ENCODING);

	private Handler handler;

	private ConcurrentLinkedQueue<short[]> recordQueue;

	/**
	 * Volatile so that this thread's loop sees a stopRecording call made from another thread.
	 */
	private volatile boolean setToStopped = false;


	public RecordingThread(Handler handler, ConcurrentLinkedQueue<short[]> recordQueue)
	{
		super();

		this.handler = handler;
		this.recordQueue = recordQueue;
	}

	public void stopRecording()
	{
		setToStopped = true;
	}


	@Override
	public void run()
	{
		AudioRecord audioRecord = null;
		try
		{

			short[] detectBuffer = new short[bufferSize];

			audioRecord = new AudioRecord(AudioSource.MIC, FREQUENCY, CHANNEL, ENCODING, bufferSize);

			int state = audioRecord.getState();
			// 1 is AudioRecord.STATE_INITIALIZED; any other state sends 3 and records nothing.
			if (state == 1)
			{

				audioRecord.startRecording();

				int bufferReadResult;

				handler.obtainMessage(1).sendToTarget();

				boolean isrecording = true;

				int i = 0;

				double isvolume = 0;

				while (!setToStopped)
				{

					bufferReadResult = audioRecord.read(detectBuffer, 0, detectBuffer.length);

					// skip leading silence until the first non-zero buffer arrives
					if (isrecording == true)
					{
						isvolume = 0;
						for (int ix = 0; ix < bufferReadResult; ix++)
						{
							isvolume += detectBuffer[ix];
						}
						
						// A zero-sum buffer is dropped, is not queued, and does not count toward
						// the 15-buffer cadence.
						if(isvolume == 0){
							continue;
						}
						
						handler.obtainMessage(1).sendToTarget();

						isrecording = false;
					}

					i += 1;
					if ((i % 15) == 0)
					{
						long v = 0;
						for (int ix = 0; ix < detectBuffer.length; ix++)
						{
							v += detectBuffer[ix] * detectBuffer[ix];
						}
						// Mean square turned into decibels: if every sample is 100, the mean is
						// 10000 and volume is 10 * log10(10000) = 40, sent truncated in arg1.
						double mean = v / (double) bufferReadResult;
						double volume = 10 * Math.log10(mean);

						Message message = new Message();
						message.what = 10;
						message.arg1 = (int) volume;
						handler.sendMessage(message);

						LogDebugUtil.i("Recoding", "分贝值:" + volume);
					}

					// The next read overwrites detectBuffer, so each queued chunk is its own copy,
					// trimmed to the samples actually read.
					short[] saveBuffer = new short[bufferReadResult];
					System.arraycopy(detectBuffer, 0, saveBuffer, 0, bufferReadResult);
					recordQueue.add(saveBuffer);

				}
				handler.sendEmptyMessage(2);
				audioRecord.stop();

			}
			else
			{
				handler.sendEmptyMessage(3);
			}

		}
		catch (Exception e)
		{

			handler.sendEmptyMessage(4);
		}
		finally
		{

			try
			{
				// If the constructor threw, audioRecord is still null, so this throws into the
				// empty catch and message 5 is not sent.
				audioRecord.release();
				handler.sendEmptyMessage(5);
			}
			catch (Exception xe)
			{
			}
		}
	}
}
