/* Stand-in for the speex voice library's listener of a clip's playback. */
package com.speex.encode;

import android.view.View;

public interface AudioPlayListener {
	void onDisplayPreparing(View view);

	void onDisplayingStart(long currentTime, long totalTime, View view);

	void onDisplayingPause(long currentTime, long totalTime, View view);

	void onDisplayingEnd(long currentTime, long totalTime, View view);
}
