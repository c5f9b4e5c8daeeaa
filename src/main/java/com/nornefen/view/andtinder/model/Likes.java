/*
 * Defines a three-valued like state with fixed integer codes; fromValue scans the constants for a
 * matching code and returns null when none matches.
 */
package com.nornefen.view.andtinder.model;

public class Likes {

    public enum Like
    {
        None(0),
        Liked(1),
        Disliked(2);

        public final int value;
        Like(int value)
        {
            this.value = value;
        }

        public static Like fromValue(int value)
        {
            for (Like l : values())
            {
                if (l.value == value)
                    return l;
            }
            return null;
        }
    }
}
