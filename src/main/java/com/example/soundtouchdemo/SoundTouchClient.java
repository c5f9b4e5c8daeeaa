/*
 * Coordinates recording, effect processing and playback around one shared queue of recorded
 * buffers. startrecord fills the queue through a RecordingThread. Each start method derives an
 * output path from savepath, then either plays that file if it already exists or starts a
 * SoundTouchThread to produce it from the queue. Both threads report through the private handler,
 * which forwards their codes to mainHandler except code 6, which may start playback instead.
 * setfilename must run before the start methods, and cleardata stops everything and resets paths,
 * flags and duration.
 */
package com.example.soundtouchdemo;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.nornefen.R;

import java.io.File;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SoundTouchClient implements MediaPlayer.OnCompletionListener
{

	/**
	 * Created once and handed to each RecordingThread and SoundTouchThread; within this class only
	 * cleardata empties it.
	 */
	private ConcurrentLinkedQueue<short[]> recordQueue;

	private SoundTouchThread soundTouchThread;

	private JNISoundTouch soundtouch;

	private RecordingThread recordingThread;


	private String savepath = "";

	private String playfile = "";

	public int Duration = 0;

	private MediaPlayer mediaPlayer;

	/**
	 * Set by startSoundTouch: true makes code 6 start playback, while false forwards 6 to
	 * mainHandler.
	 */
	private boolean isplay = true;

	private Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 6:
					if (isplay == true)
					{
						play(true);
					}
					else
					{
						mainHandler.sendEmptyMessage(msg.what);
					}

					break;
				// The incoming Message is still in use while it is dispatched and cannot be sent
				// again, so code 10 and its decibel value are copied into a new one.
				case 10:
					Message message = new Message();
					message.what = msg.what;
					message.arg1 = msg.arg1;
					mainHandler.sendMessage(message);
					break;	
				default:
					mainHandler.sendEmptyMessage(msg.what);
					break;
			}
		}

	};

	private Handler mainHandler;

	public SoundTouchClient(Handler mainHandler)
	{
		recordQueue = new ConcurrentLinkedQueue<short[]>();
		soundtouch = new JNISoundTouch();

		this.mainHandler = mainHandler;
	}

	public int getDuration()
	{

		// With no duration yet, play(false) prepares playfile only to read its length; if
		// preparing fails, Duration stays 0.
		if (Duration == 0)
		{

			play(false);
		}

		return Duration;
	}

	public String getPlayfile()
	{
		return playfile;
	}

	public void setfilename(String filename)
	{
		savepath = filename;
	}

	/**
	 * The recording thread is only signalled to stop; it exits after its current read and still
	 * posts codes 2 and 5 through handler.
	 */
	public void cleardata()
	{
		if (recordQueue != null)
		{
			recordQueue.clear();
		}
		
		if(mediaPlayer != null)
		{
			mediaPlayer.stop();
			mediaPlayer.reset();
			mediaPlayer.release();	
			mediaPlayer = null;
		}
		
		if(recordingThread != null)
		{
			recordingThread.stopRecording();
			recordingThread = null;
		}
		stopSoundTouch();
		playfile = "";
		savepath = "";
		isplay = true;
		Duration = 0;
		
		
	}

	public void startrecord()
	{
		recordingThread = new RecordingThread(handler, recordQueue);
		recordingThread.start();
	}

	public void stoprecord()
	{
		// Valid only after startrecord; a second call finds recordingThread null and throws.
		recordingThread.stopRecording();
		recordingThread = null;
	}

	/**
	 * Returns 1 when the output file already exists and is handled at once, and 0 when a
	 * SoundTouchThread was started to create it.
	 */
	public int startSoundTouch(boolean isplay)
	{
		int iret = 0;

		playfile = savepath;

		this.isplay = isplay;

		Duration = 0;

		File file = new File(playfile);
		if (file.exists() == false)
		{
			soundTouchThread = null;
			soundTouchThread = new SoundTouchThread(handler, recordQueue, soundtouch);
			soundTouchThread.setSavepath(playfile);
			soundTouchThread.start();
		}
		else
		{
			iret = 1;
			if (isplay == true)
			{
				play(isplay);
			}
			else
			{
				// Sends the same code 6 that handler forwards when isplay is false, so callers get
				// one signal whether or not processing was needed.
				mainHandler.sendEmptyMessage(6);
			}
		}

		return iret;

	}

	public int startToTOMCAT()
	{

		int iret = 0;

		// String.replace swaps every dot: /sdcard/rec.wav becomes /sdcard/rec_tomcat.wav, but
		// /sdcard/my.rec.wav becomes /sdcard/my_tomcat.rec_tomcat.wav.
		playfile = savepath.replace(".", "_tomcat.");

		File file = new File(playfile);
		if (file.exists() == false)
		{

			soundTouchThread = null;
			soundTouchThread = new SoundTouchThread(handler, recordQueue, soundtouch);
			soundTouchThread.setSavepath(playfile, 10, -(float) 0.7, (float) 0.5);
			soundTouchThread.start();
		}
		else
		{
			iret = 1;
			// Unlike startSoundTouch, the effect methods always play an existing file, whatever
			// isplay holds.
			play(true);
		}

		return iret;

	}

	public int startToMan()
	{

		int iret = 0;

		playfile = savepath.replace(".", "_man.");

		File file = new File(playfile);
		if (file.exists() == false)
		{

			soundTouchThread = null;
			soundTouchThread = new SoundTouchThread(handler, recordQueue, soundtouch);
			soundTouchThread.setSavepath(playfile, -10, -(float) 0.7, (float) 0.5);
			soundTouchThread.start();
		}
		else
		{
			iret = 1;
			play(true);
		}

		return iret;

	}

	public int startToWoMan()
	{
		int iret = 0;

		playfile = savepath.replace(".", "_woman.");

		File file = new File(playfile);
		if (file.exists() == false)
		{

			soundTouchThread = null;
			soundTouchThread = new SoundTouchThread(handler, recordQueue, soundtouch);
			soundTouchThread.setSavepath(playfile, 10, -(float) 0.7, (float) 0.5);
			soundTouchThread.start();
		}
		else
		{
			iret = 1;
			play(true);
		}

		return iret;
	}

	public int startToslow()
	{
		int iret = 0;

		playfile = savepath.replace(".", "_slow.");

		File file = new File(playfile);
		if (file.exists() == false)
		{

			soundTouchThread = null;
			soundTouchThread = new SoundTouchThread(handler, recordQueue, soundtouch);
			soundTouchThread.setSavepath(playfile, 0, 0, (float) -50);
			soundTouchThread.start();
		}
		else
		{
			iret = 1;
			play(true);
		}

		return iret;
	}

	public int startToflash()
	{
		int iret = 0;

		playfile = savepath.replace(".", "_flash.");

		File file = new File(playfile);
		if (file.exists() == false)
		{

			soundTouchThread = null;
			soundTouchThread = new SoundTouchThread(handler, recordQueue, soundtouch);
			soundTouchThread.setSavepath(playfile, 0, 0, (float) 100);
			soundTouchThread.start();
		}
		else
		{
			iret = 1;
			play(true);
		}

		return iret;
	}

	public int startHappy()
	{
		int iret = 0;

		playfile = savepath.replace(".", "_happy.");

		File file = new File(playfile);
		if (file.exists() == false)
		{

			soundTouchThread = null;
			soundTouchThread = new SoundTouchThread(handler, recordQueue, soundtouch);
			// This overload takes a raw resource id instead of three numbers; the happy, xmas and
			// rap methods differ only in resource and suffix.
			soundTouchThread.setSavepath(playfile, R.raw.happy);
			soundTouchThread.start();
		}
		else
		{
			iret = 1;
			play(true);
		}

		return iret;
	}

	public int startXmas()
	{

		int iret = 0;

		playfile = savepath.replace(".", "_xmas.");

		File file = new File(playfile);
		if (file.exists() == false)
		{

			soundTouchThread = null;
			soundTouchThread = new SoundTouchThread(handler, recordQueue, soundtouch);
			soundTouchThread.setSavepath(playfile, R.raw.xmas8_2013);
			soundTouchThread.start();
		}
		else
		{
			iret = 1;
			play(true);
		}

		return iret;
	}

	public int startRap()
	{

		int iret = 0;

		playfile = savepath.replace(".", "_rap.");

		File file = new File(playfile);
		if (file.exists() == false)
		{

			soundTouchThread = null;
			soundTouchThread = new SoundTouchThread(handler, recordQueue, soundtouch);
			soundTouchThread.setSavepath(playfile, R.raw.rap);
			soundTouchThread.start();
		}
		else
		{
			iret = 1;
			play(true);
		}

		return iret;
	}

	public void stopSoundTouch()
	{

		if (soundTouchThread != null)
		{
			soundTouchThread.stopSoundTounch();
		}

	}

	public void play(boolean isplay)
	{
		try
		{

			if (mediaPlayer == null)
			{
				mediaPlayer = new MediaPlayer();

			}

			// stop and reset return the reused player to the idle state that setDataSource needs,
			// so play can run repeatedly on one player.
			mediaPlayer.stop();
			mediaPlayer.reset();

			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

			mediaPlayer.setOnCompletionListener(this);

			mediaPlayer.setDataSource(playfile);

			mediaPlayer.prepare();

			// Read after prepare, in milliseconds; when isplay is false the file is only prepared,
			// not started.
			Duration = mediaPlayer.getDuration();

			if (isplay == true)
			{
				mediaPlayer.start();
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.e("soundtouch", e.getMessage());
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp)
	{
		// Code 0 tells the owner that playback finished.
		mainHandler.sendEmptyMessage(0);
	}

}
