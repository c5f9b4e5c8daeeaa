/*
 * Replacement for the speex voice library's AudioLoader: it plays a voice clip (a file path or a URL) with
 * Android's MediaPlayer, one clip at a time. Showing a clip stops the one playing; showing it again on
 * the view that plays it only stops it. The listener hears preparing, start, pause (stopped before its
 * end) and end (played out, or it could not play).
 */
package com.speex.encode;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;

public class AudioLoader {
	private static AudioLoader instance;

	private MediaPlayer player;
	private boolean prepared;
	private View playingView;
	private AudioPlayListener playingListener;

	/** The app passes null for the options: none are needed here. */
	public static void init(Context context, Object options) {
		if (instance == null) {
			instance = new AudioLoader();
		}
	}

	public static AudioLoader getInstance() {
		return instance;
	}

	public void display(String path, final View view, final AudioPlayListener listener) {
		boolean sameView = player != null && playingView == view;
		stopCurrentPlaying();
		if (sameView) {
			return;
		}
		final MediaPlayer mp = new MediaPlayer();
		player = mp;
		prepared = false;
		playingView = view;
		playingListener = listener;
		listener.onDisplayPreparing(view);
		mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer p) {
				if (player == mp) {
					prepared = true;
					mp.start();
					listener.onDisplayingStart(0, mp.getDuration(), view);
				}
			}
		});
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer p) {
				if (player == mp) {
					finish(false);
				}
			}
		});
		mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer p, int what, int extra) {
				if (player == mp) {
					prepared = false;
					finish(false);
				}
				return true;
			}
		});
		try {
			mp.setDataSource(path);
			mp.prepareAsync();
		} catch (Exception e) {
			finish(false);
		}
	}

	public void stopCurrentPlaying() {
		if (player != null) {
			finish(true);
		}
	}

	private void finish(boolean stopped) {
		long total = prepared ? player.getDuration() : 0;
		long current = prepared && stopped ? player.getCurrentPosition() : total;
		player.release();
		player = null;
		View view = playingView;
		AudioPlayListener listener = playingListener;
		playingView = null;
		playingListener = null;
		if (stopped) {
			listener.onDisplayingPause(current, total, view);
		} else {
			listener.onDisplayingEnd(current, total, view);
		}
	}
}
