/*
 * Builds the 44-byte WAV (RIFF) header for 16-bit PCM audio and writes it to a stream. The public
 * methods work out the size, rate and alignment fields from the raw PCM byte count, sample rate
 * and channel count. They pack those fields into a ByteBuffer through put, which sets the byte
 * order for each field, then copy the filled part of the buffer to the output.
 */
package com.nw.android.audio;

import com.nw.commons.ByteBufferInputStream;
import com.nw.commons.IOUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class WaveHeaderWriter {
	public static final int HEADER_SIZE = 44;

	/**
	 * Mono shortcut that delegates with one channel.
	 */
	public void writeWaveHeader(int rawStreamSizeBytes, int sampleRate, OutputStream waveOutputStream) throws IOException {
		writeWaveHeader(rawStreamSizeBytes, sampleRate, 1, waveOutputStream);
	}

	public void writeWaveHeader(int rawStreamSizeBytes, int sampleRate, int channels, OutputStream waveOutputStream) throws IOException {

		// The RIFF size excludes the 8 bytes of the RIFF id and size fields, leaving 36 header
		// bytes plus the data; 1000 raw bytes give 1036.
		int waveStreamSize = 36 + rawStreamSizeBytes;
		int fmtSubChunkSize = 16;
		short audioFormat = 1;
		short numChannels = (short) channels;
		int audioSampleRate = sampleRate;
		short bitsPerSample = 16;
		// For 44100 Hz stereo this is 44100*2*16/8 = 176400 bytes per second, and blockAlignment
		// is 4.
		int byteRate = audioSampleRate * numChannels * bitsPerSample / 8;
		short blockAlignment = (short) (numChannels * bitsPerSample / 8);
		// Rounds down to whole frames, so 1001 raw mono bytes give 500 samples and a data size of
		// 1000.
		int samples = (rawStreamSizeBytes / 2 / numChannels);
		int dataSubChunkSize = samples * numChannels * bitsPerSample / 8;

		ByteBuffer b = ByteBuffer.allocate(1000);
		// Chunk ids are ASCII tags written big-endian so their bytes appear in text order; the
		// numeric fields use little-endian, as RIFF requires.
		put(b, true, 4, 0x52494646); // RIFF
		put(b, false, 4, waveStreamSize);
		put(b, true, 4, 0x57415645); // WAVE
		put(b, true, 4, 0x666d7420); // fmt subchunk id
		put(b, false, 4, fmtSubChunkSize);
		put(b, false, 2, audioFormat);
		put(b, false, 2, numChannels);
		put(b, false, 4, audioSampleRate);
		put(b, false, 4, byteRate);
		put(b, false, 2, blockAlignment);
		put(b, false, 2, bitsPerSample);
		put(b, true, 4, 0x64617461); // data
		put(b, false, 4, dataSubChunkSize);
		((Buffer) b).limit(b.position());

		// The limit set on the line above caps the readable part at the 44 bytes written, out of
		// the 1000 allocated.
		ByteBufferInputStream bufferInputStream = new ByteBufferInputStream(b);
		IOUtils.copyLarge(bufferInputStream, waveOutputStream);

	}

	/**
	 * The order is set before every write because the fields alternate endianness; a byte count
	 * other than 2 or 4 writes nothing.
	 */
	private static void put(ByteBuffer b, boolean bigEndian, int bytes, int value) {
		if (bigEndian) {
			b.order(ByteOrder.BIG_ENDIAN);
		} else {
			b.order(ByteOrder.LITTLE_ENDIAN);
		}

		if (bytes == 2) {
			b.putShort((short) value);
		} else if (bytes == 4) {
			b.putInt(value);
		}
	}
}
