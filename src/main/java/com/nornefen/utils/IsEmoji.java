/*
 * Emoji detection on UTF-16 text using fixed code-point ranges. stringIsEmoji judges only the
 * first one or two chars of its argument. containEmoji applies it to a one-char and a two-char
 * window at each position and stops at the first match.
 */
package com.nornefen.utils;

public class IsEmoji {


    public static boolean stringIsEmoji(String string) {
    	boolean conform = false;
    	if(StringUtils.isEmpty(string)){
    		return conform;
    	}
    	char hs = string.charAt(0);
    	if (0xd800 <= hs && hs <= 0xdbff) {
    		if (string.length() > 1) {
    			char ls = string.charAt(1);
    			// Joins a surrogate pair into a code point: 0xD83D, 0xDE00 gives 0x3D*0x400 +
    			// 0x200 + 0x10000 = 0x1F600, which lies inside the range below. The second char is
    			// not checked to be a low surrogate.
    			int uc = ((hs - 0xd800) * 0x400) + (ls - 0xdc00) + 0x10000;
    			if (0x1d000 <= uc && uc <= 0x1f77f) {
    				return true;
    			}
    		}
    	} else {
    		// non surrogate
    		if (string.length() > 1) {
    			char ls = string.charAt(1);
    			// U+20E3 is the combining enclosing keycap, so a digit followed by it counts as
    			// emoji.
    			if (ls == 0x20e3) {
    				return true;
    			}
    		} else {
    			// These checks are reached only for one-char input.
    			if (0x2100 <= hs && hs <= 0x27ff) {
    				return true;
    			} else if (0x2B05 <= hs && hs <= 0x2b07) {
    				return true;
    			} else if (0x2934 <= hs && hs <= 0x2935) {
    				return true;
    			} else if (0x3297 <= hs && hs <= 0x3299) {
    				return true;
    			} else if (hs == 0xa9 || hs == 0xae || hs == 0x303d || hs == 0x3030
    					|| hs == 0x2b55 || hs == 0x2b1c || hs == 0x2b1b
    					|| hs == 0x2b50) {
    				return true;
    			}
    		}
    	}

    	return conform;

    }

	 public static boolean containEmoji(String str) {
	    if (StringUtils.isEmpty(str)) {
	        return false;
	    }
	    for (int i = 0; i < str.length(); i++) {
	        // Each char and each pair window is tested, and the loop ends once fewer than two chars remain.
	        if (stringIsEmoji(str.substring(i, i + 1))) {
	            return true;
	        }
	        if ((i + 2) > str.length()) {
	            return false;
	        }
	        String befStr = str.substring(i, i + 2);
	        boolean result = stringIsEmoji(befStr);
	        if (result) {
	            return true;
	        }
	    }
	    return false;
	 }
}
