/*
 * Streams the bytes of a ByteBuffer from index zero up to its limit through a duplicate, so
 * reading never moves the caller's buffer position.
 */
package com.nw.commons;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ByteBufferInputStream extends InputStream
{
	private ByteBuffer	buffer;

	public ByteBufferInputStream(ByteBuffer buf)
	{
		buffer = buf.duplicate();
		((Buffer) buffer).position(0);
	}

	@Override
	public int read() throws IOException
	{
		if (!buffer.hasRemaining()) { return -1; }
		return buffer.get() & 0xff;
	}

	@Override
	public int read(byte[] bytes, int off, int len) throws IOException
	{
		int rc;
		if (!buffer.hasRemaining())
		{
			rc = -1;
		}
		else
		{
			// Copies at most what remains, so a short read returns fewer than len bytes; -1 comes
			// only once nothing is left.
			rc = Math.min(len, buffer.remaining());
			buffer.get(bytes, off, rc);
		}
		return rc;
	}
}
