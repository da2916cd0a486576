/*
 * Stream, file, download, XML, serialization and byte helpers built around one buffered copy loop.
 * Downloads to a file write a temp file beside the target and rename it in only after the whole
 * copy. The copy loop reports each chunk to an optional Progress, whose cancel flag surfaces as an
 * exception from inside the loop and unwinds through the download methods, which clean up the
 * files they touched.
 */
package com.nw.commons;

import com.nw.commons.threadpool.CanceledException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.io.StringWriter;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class IOUtils
{

	/**
	 * Byte and char copies each allocate a fresh buffer of this size per call, 102400 elements.
	 */
	private static final int	BUF_SIZE	= 100 * 1024;

	// / OUTPUT STREAM /////////////////////////////////////////////////////////////////////////////

	public static long copyLarge(InputStream input, OutputStream output) throws IOException
	{
		return copyLarge(input, output, null);
	}

	public static long copyLarge(InputStream input, OutputStream output, Progress progress) throws IOException
	{
		byte[] buffer = new byte[BUF_SIZE];
		long count = 0;
		int n = 0;
		// Each chunk is reported before the next read, so a Progress canceled meanwhile throws
		// from increment and stops the copy with the output partly written.
		while (-1 != (n = input.read(buffer)))
		{
			output.write(buffer, 0, n);
			count += n;
			if (progress != null)
			{
				progress.increment(n);
			}
		}
		return count;
	}

	public static long copyLarge(InputStream input, OutputStream output, int maxBytes) throws IOException
	{
		return copyLarge(input, output, maxBytes, null);
	}

	// Copies until the stream ends or maxBytes have been written.
	public static long copyLarge(InputStream input, OutputStream output, int maxBytes, Progress progress) throws IOException
	{
		byte[] buffer = new byte[BUF_SIZE];
		long count = 0;
		int n = 0;
		// Writes are clipped to the bytes still allowed, e.g. maxBytes 150000 with full
		// 102400-byte chunks writes 102400 and then 47600.
		while (-1 != (n = input.read(buffer)) && count < maxBytes)
		{
			output.write(buffer, 0, (int) Math.min(n, maxBytes - count));
			count += n;
			if (progress != null)
			{
				progress.increment(n);
			}
		}
		return count;
	}

	public static String asString(InputStream is) throws IOException
	{
		BufferedReader reader = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
		String line = null;
		StringBuilder str = new StringBuilder();
		// readLine drops each line ending and a newline is re-added, so CRLF input comes back with
		// "\n" and the result ends with "\n" unless the stream is empty.
		while ((line = reader.readLine()) != null)
		{
			str.append(line + "\n");
		}
		// Closes the caller's stream, so asString(File) needs no close of its own.
		is.close();
		return str.toString();
	}

	public static String asString(File file) throws IOException
	{
		FileInputStream fileInputStream = new FileInputStream(file);
		return asString(fileInputStream);
	}

	public static void downloadUrl(String urlString, OutputStream outputStream, Progress progress) throws IOException
	{
		System.out.println("IOUtils.downloadUrl() " + urlString);

		URL url = new URL(urlString);
		URLConnection connection = url.openConnection();
		// getContentLength is -1 when the server sends no length; that value goes straight into
		// setTotalProgress.
		int contentLength = connection.getContentLength();
		if (progress != null)
		{
			progress.setTotalProgress(contentLength);
		}
		System.out.println("IOUtils.downloadUrl() size" + contentLength);

		InputStream inputStream = null;
		try
		{
			// openStream makes a second request for the transfer; the connection above only
			// supplied the length.
			inputStream = url.openStream();
			copyLarge(inputStream, outputStream, progress);
		}
		finally
		{
			if (inputStream != null)
			{
				inputStream.close();
			}
		}
	}

	// Downloads into a temp file first, then moves it onto the target file.
	public static void downloadUrl(String url, File targetFile, Progress progress) throws IOException
	{
		// The temp file sits next to the target, so the rename stays on one volume.
		File tempFile = File.createTempFile(targetFile.getName(), "temp", targetFile.getParentFile());
		FileOutputStream tempStream = null;
		boolean downloaded = false;
		try
		{
			System.out.println("IOUtils.downloadUrl() " + url + " to " + tempFile);
			try
			{
				tempStream = new FileOutputStream(tempFile);
				downloadUrl(url, tempStream, progress);
				downloaded = true;

			}
			catch (IOException e)
			{
				System.err.println("Error downloading " + url + " to " + tempFile);
				// The error is rethrown unchanged; the finally block still closes the temp stream
				// and deletes the temp file.
				throw e;
			}
		}
		finally
		{
			if (tempStream != null)
			{
				tempStream.close();
				// Only a finished download replaces the target; a failed rename is reported. The
				// delete below removes the temp file when it was not moved.
				if (downloaded && !tempFile.renameTo(targetFile))
				{
					tempFile.delete();
					throw new IOException("Could not move " + tempFile + " to " + targetFile);
				}
			}
			tempFile.delete();
		}

	}

	public static File downloadUrlToFolder(URL url, File targetFolder, boolean force, Progress progress) throws IOException
	{
		// url.getFile() is the path plus any query, placed under the folder, e.g. "/lib/a.zip"
		// maps to targetFolder/lib/a.zip.
		File targetFile = new File(targetFolder, url.getFile());
		String basePath = targetFolder.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		// Canonical paths resolve ".." and links, so a path such as "/../x" that climbs out is
		// refused before anything is written; the trailing separator stops a sibling like "dl2"
		// from matching "dl".
		if (!targetFile.getCanonicalPath().startsWith(prefix))
		{
			throw new IOException("Target file is outside of the target folder: " + url);
		}
		// An existing file is kept unless force is set, and is then returned without any download.
		if (!targetFile.exists() || force)
		{
			targetFile.getParentFile().mkdirs();
			try
			{
				downloadUrl(url.toExternalForm(), targetFile, progress);
			}
			catch (IOException x)
			{
				System.out.println("IOUtils.downloadUrlToFolder() deleting " + targetFile.getAbsolutePath());
				// Any failure, including the cancellation below, deletes the target, which with
				// force set may be an older copy the download never touched.
				targetFile.delete();
				throw x;
			}
			catch (CanceledException x)
			{
				System.out.println("IOUtils.downloadUrlToFolder() canceled. deleting " + targetFile.getAbsolutePath());
				targetFile.delete();
				throw x;
			}
		}

		return targetFile;
	}

	// / XML /////////////////////////////////////////////////////////////////////////////////////////

	public static Document downloadXml(String urlString) throws SAXException, IOException, ParserConfigurationException
	{
		URL url = new URL(urlString);
		InputStream inputStream = url.openStream();
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Entity expansion and external entities are switched off; a parser lacking the two
		// features still parses with the rest of this setup.
		factory.setNamespaceAware(true);
		factory.setIgnoringComments(true);
		factory.setExpandEntityReferences(false);
		try
		{
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch (ParserConfigurationException e)
		{
			// parser does not support these features
		}
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document doc = builder.parse(new InputSource(inputStream));
		inputStream.close();
		return doc;
	}

	// / FILE ///////////////////////////////////////////////////////////////////////////////////////

	public static void newFile(File file) throws IOException
	{
		// Creates the file, or truncates an existing one to zero length.
		IOUtils.saveStream(file, new ByteArrayInputStream(new byte[0]));
	}

	public static void saveStream(File file, InputStream inputStream) throws IOException
	{
		FileOutputStream fileOutputStream = null;
		try
		{
			fileOutputStream = new FileOutputStream(file);
			IOUtils.copyLarge(inputStream, fileOutputStream);
		}
		finally
		{
			if (fileOutputStream != null) fileOutputStream.close();
		}
	}

	// / OBJECT /////////////////////////////////////////////////////////////////////////////////////

	public static Serializable loadObject(File file) throws StreamCorruptedException, IOException, ClassNotFoundException
	{
		FileInputStream fis = null;
		try
		{
			fis = new FileInputStream(file);
			ObjectInputStream in = new ObjectInputStream(fis);
			return (Serializable) in.readObject();
		}
		finally
		{
			if (fis != null) fis.close();
		}
	}

	public static URL asURL(String url)
	{
		try
		{
			return new URL(url);
		}
		catch (MalformedURLException e)
		{
			// A malformed URL becomes an unchecked IllegalStateException, so callers need no try
			// block.
			throw new IllegalStateException(e);
		}
	}

	public static void deleteFile(File fileOrDirectory)
	{
		// Recurses depth-first so each folder is emptied before its own delete; failures are not
		// reported.
		if (fileOrDirectory.isDirectory())
			for (File child : fileOrDirectory.listFiles())
				deleteFile(child);

		fileOrDirectory.delete();
	}

	public static byte[] loadBytes(InputStream resource) throws IOException
	{
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		copyLarge(resource, byteArrayOutputStream);
		return byteArrayOutputStream.toByteArray();
	}

	public static short[] loadShorts(InputStream resource) throws IOException
	{
		byte[] bytes = loadBytes(resource);
		return toShortArray(bytes);
	}

	// Little-endian byte pairs to shorts.
	public static short[] toShortArray(byte[] bytes)
	{
		// An odd trailing byte is ignored, e.g. five bytes give two shorts.
		short[] shorts = new short[bytes.length / 2];
		for (int i = 0; i + 1 < bytes.length; i += 2)
		{
			// The second byte is the high half: {0x34, 0x12} gives 0x1234; masking with 0xFF keeps
			// sign extension from filling the high bits.
			shorts[i / 2] = (short) (((bytes[i + 1] & 0xFF) << 8) | (bytes[i] & 0xFF));
		}
		return shorts;

	}

	public static String readAsString(File file) throws IOException
	{
		StringWriter sw = new StringWriter();
		// Decodes with the platform default charset, unlike the UTF-8 asString.
		InputStreamReader in = new InputStreamReader(new FileInputStream(file));
		copy(in, sw);
		in.close();
		return sw.toString();
	}

	public static int copy(Reader input, Writer output) throws IOException
	{
		long count = copyLarge(input, output);
		// A copy longer than Integer.MAX_VALUE chars still completes; only the returned count
		// becomes -1.
		if (count > Integer.MAX_VALUE) { return -1; }
		return (int) count;

	}

	public static long copyLarge(Reader input, Writer output) throws IOException
	{
		char[] buffer = new char[BUF_SIZE];
		long count = 0;
		int n = 0;
		while (-1 != (n = input.read(buffer)))
		{
			output.write(buffer, 0, n);
			count += n;
		}
		return count;
	}

	public static void saveData(String data, File file) throws IOException
	{
		// getBytes encodes with the platform default charset.
		IOUtils.saveStream(file, new ByteArrayInputStream(data.getBytes()));
	}

	public static void storeObject(Serializable object, File file) throws IOException
	{
		FileOutputStream fos = null;
		try
		{
			fos = new FileOutputStream(file);
			ObjectOutputStream out = new ObjectOutputStream(fos);
			out.writeObject(object);
		}
		finally
		{
			if (fos != null) fos.close();
		}
	}
}
