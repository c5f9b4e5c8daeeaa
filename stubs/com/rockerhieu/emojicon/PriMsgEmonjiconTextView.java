// Stands in for the chat text view of the emojicon library (a customised EmojiconTextView; not served by a
// registry). Emoji in chat text are Unicode characters, which TextView draws with the system's emoji font.
package com.rockerhieu.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class PriMsgEmonjiconTextView extends TextView {

    public PriMsgEmonjiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
