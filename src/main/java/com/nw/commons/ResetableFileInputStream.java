/*
 * Reads a file like FileInputStream while counting consumed bytes, so mark can record a position
 * and reset can return to it by reopening the file and skipping forward. The other members
 * delegate to the current underlying stream, which reset replaces.
 */
package com.nw.commons;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;

public class ResetableFileInputStream extends InputStream
{
	/**
	 * mark and position are byte offsets from the start of the file.
	 */
	private long				mark		= 0;
	private long				position	= 0;
	private FileInputStream		fileInputStream;
	private final File			file;

	public ResetableFileInputStream(File file) throws FileNotFoundException
	{
		this.file = file;
		fileInputStream = new FileInputStream(file);
	}

	@Override
	public int available() throws IOException
	{
		return fileInputStream.available();
	}

	@Override
	public void close() throws IOException
	{
		fileInputStream.close();
	}

	@Override
	public boolean equals(Object o)
	{
		return fileInputStream.equals(o);
	}

	public FileChannel getChannel()
	{
		return fileInputStream.getChannel();
	}

	public final FileDescriptor getFD() throws IOException
	{
		return fileInputStream.getFD();
	}

	@Override
	public int hashCode()
	{
		return fileInputStream.hashCode();
	}

	@Override
	public void mark(int readlimit)
	{
		// readlimit is ignored; a mark stays valid for any distance because reset reopens the file
		// rather than buffering.
		mark = position;
	}

	@Override
	public boolean markSupported()
	{
		return true;
	}

	@Override
	public int read() throws IOException
	{
		int read = fileInputStream.read();
		if (read != -1)
			position++;
		return read;
	}

	@Override
	public int read(byte[] buffer, int offset, int count) throws IOException
	{
		int read = fileInputStream.read(buffer, offset, count);
		if (read != -1)
			position += read;
		return read;
	}

	@Override
	public int read(byte[] buffer) throws IOException
	{
		return read(buffer, 0, buffer.length);
	}

	// Reopens the file and skips forward to the marked position.
	@Override
	public void reset() throws IOException
	{
		if (fileInputStream == null)
		{
			throw new IOException("Stream is null");
		}
		// Closing first releases the old descriptor; channels or descriptors taken earlier then
		// refer to the closed stream.
		fileInputStream.close();
		fileInputStream = new FileInputStream(file);
		fileInputStream.skip(mark);
		position = mark;
	}

	@Override
	public long skip(long count) throws IOException
	{
		long skip = fileInputStream.skip(count);
		// Adds what was actually skipped, which can be less than count.
		position += skip;
		return skip;
	}

	@Override
	public String toString()
	{
		return fileInputStream.toString();
	}
}
