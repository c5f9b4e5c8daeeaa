package com.nornefen.view.andtinder;

public class Utils {
    /// normalize a value relative to the given range
    public static float functionNormalize(int pixelRange, int startValue, int currentValue)
    {
        pixelRange = (pixelRange - startValue);
        currentValue -= (pixelRange);
        // Example: range 100, start 20, current 60 gives |60-80|/80 = 0.25.
        return Math.abs((float)currentValue/pixelRange);
    }

}
