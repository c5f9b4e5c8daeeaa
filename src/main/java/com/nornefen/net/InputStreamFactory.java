/*
 * Builds a new input stream from a given one, and may throw IOException.
 */
package com.nornefen.net;

import java.io.IOException;
import java.io.InputStream;

public interface InputStreamFactory {
	public InputStream create(InputStream is) throws IOException;

}
