/*
 * Tests MidiPlayer and the MIDI render service on the two-bar song that setUp writes to a
 * temporary MIDI file. The export test reads the WAV header and sample count for stereo and mono.
 * The play tests use Listener, whose latches and location list the player's callbacks fill, to
 * check start, rising locations, looping and stop. Without activate, play reports start and stop
 * at once with a single location. Further tests cover a file that cannot be opened,
 * NativeMidiReader's doubled samples and byte order, and rendering through a bound
 * MidiServiceBinder.
 */
package com.nw.fourtracks.midi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.nw.android.commons.ServiceBinderHelper;
import com.nw.android.shapes.SceneView;
import com.nw.commons.Progress;
import com.nw.easyband.SceneEventHandler;
import com.nw.midi.SongMidiTest;
import com.nw.midi.utils.MidiUtils;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The player and the render service over the native library and EAS.
 */
@RunWith(RobolectricTestRunner.class)
public class MidiPlayerTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private Activity activity;
	private MidiPlayer player;
	private File midi;

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		player = new MidiPlayer(new SceneEventHandler(new SceneView(activity)), null);
		midi = temp.newFile("song.mid");
		MidiUtils.writeSongMidiFile(SongMidiTest.song(SongMidiTest.styles()), midi);
	}

	/**
	 * Returns true if any byte from index from to the end is nonzero, that is, the buffer is not
	 * all silence; from lets the 44-byte WAV header be skipped.
	 */
	public static boolean hasSound(byte[] data, int from) {
		for (int i = from; i < data.length; i++) {
			if (data[i] != 0) return true;
		}
		return false;
	}

	private void assertExport(boolean stereo) throws IOException {
		// The stereo flag goes into the file name so the two exports land in separate files.
		File wav = temp.newFile("song" + stereo + ".wav");
		player.export(midi, 4000, wav, stereo, new Progress());
		byte[] data = Files.readAllBytes(wav.toPath());
		// The 44-byte WAV header is read little-endian: channel count at byte 22, sample rate at
		// 24, data chunk size at 40.
		ByteBuffer header = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
		int channels = stereo ? 2 : 1;
		assertEquals(channels, header.getShort(22));
		assertEquals(22050, header.getInt(24));
		// the song's 4 s and 2 s of tail, 16-bit samples
		int dataSize = (4000 + 2000) * 22050 / 1000 * 2 * channels;
		assertEquals(dataSize, header.getInt(40));
		int written = data.length - 44;
		// the last buffer is written whole, so the samples end within a buffer of the header's size
		assertTrue(Math.abs(written - dataSize) < 16384);
		assertTrue(hasSound(data, 44));
	}

	@Test
	public void exportWritesStereoAndMonoWav() throws IOException {
		assertExport(true);
		assertExport(false);
	}

	/**
	 * Collects player callbacks from the playback thread. The CopyOnWriteArrayList lets the test
	 * read locations while they are still being added, and each latch opens on the first start or
	 * stop.
	 */
	static class Listener implements LocationListener {
		final List<Long> locations = new CopyOnWriteArrayList<Long>();
		final CountDownLatch started = new CountDownLatch(1);
		final CountDownLatch stopped = new CountDownLatch(1);

		public void onStart() {
			started.countDown();
		}

		public void onStop(boolean forRestart) {
			stopped.countDown();
		}

		public void onLocation(long l) {
			locations.add(l);
		}
	}

	@Test
	public void playReportsStartLocationsAndStop() throws Exception {
		player.activate();
		Listener listener = new Listener();
		// Plays the song once from 0 to 2000 without repeating.
		player.play(midi, 0, 2000, false, 1, listener);
		assertTrue(listener.stopped.await(10, TimeUnit.SECONDS));
		assertEquals(0, listener.started.getCount());
		List<Long> locations = listener.locations;
		// More than ten location reports over two seconds shows progress arrives during playback,
		// not only at the end.
		assertTrue(locations.size() > 10);
		// rising through the song; the last report is the end, taken modulo the duration
		for (int i = 1; i < locations.size() - 1; i++) {
			assertTrue(locations.get(i) >= locations.get(i - 1));
		}
		// The second-to-last report must be near the 2000 end; the last is left out because it
		// wraps back by the modulo.
		assertTrue(locations.get(locations.size() - 2) > 1900);
	}

	@Test
	public void repeatedPlayLoopsUntilStopped() throws Exception {
		player.activate();
		Listener listener = new Listener();
		player.play(midi, 0, 1000, true, 1, listener);
		long deadline = System.currentTimeMillis() + 10000;
		boolean wrapped = false;
		// Busy-polls the location list for up to 10 s until some report is lower than the one
		// before it, which happens when playback jumps back to the start.
		while (!wrapped && System.currentTimeMillis() < deadline) {
			List<Long> l = listener.locations;
			for (int i = 1; i < l.size(); i++) {
				wrapped |= l.get(i) < l.get(i - 1);
			}
		}
		assertTrue(wrapped);
		// Looping must not have stopped by itself; only the explicit stop below ends it.
		assertEquals(1, listener.stopped.getCount());
		player.stop();
		assertTrue(listener.stopped.await(5, TimeUnit.SECONDS));
		assertTrue(!player.isPlaying());
	}

	@Test
	public void inactivePlayerOnlyReportsStartAndStop() throws Exception {
		Listener listener = new Listener();
		player.play(midi, 0, 2000, false, 1, listener);
		assertEquals(0, listener.stopped.getCount());
		assertEquals(1, listener.locations.size());
	}

	@Test
	public void fileThatCannotBeOpenedFailsAfterOneRetry() throws Exception {
		player.activate();
		File broken = temp.newFile("broken.mid");
		// Three bytes are not a valid MIDI file, so opening it fails.
		Files.write(broken.toPath(), new byte[] { 1, 2, 3 });
		long start = System.currentTimeMillis();
		try {
			player.play(broken, 0, 2000, false, 1, null);
			fail();
		} catch (IOException e) {
			assertEquals("Error opening media, please try again", e.getMessage());
		}
		// At least 200 ms passing before the exception shows the player waited and tried once
		// more.
		assertTrue(System.currentTimeMillis() - start >= 200);
	}

	/** The summed steps between neighbouring distinct samples of a doubled mono buffer. */
	private static long roughness(byte[] doubled, ByteOrder order) {
		// Reads the buffer as 16-bit samples in the given order and sums |s[i] - s[i-2]| over even
		// indices, skipping each sample's duplicate. Example: samples 10, 10, 13, 13 give 3.
		ShortBuffer samples = ByteBuffer.wrap(doubled).order(order).asShortBuffer();
		long sum = 0;
		for (int i = 2; i < samples.limit(); i += 2) {
			sum += Math.abs(samples.get(i) - samples.get(i - 2));
		}
		return sum;
	}

	@Test
	public void readerDoublesEachSampleAtTwiceThePlayersRate() throws Exception {
		NativeMidiReader reader = new NativeMidiReader();
		// The reader renders at 44100, twice the player's 22050, and writes each sample twice, so
		// each even-indexed sample must equal the next one.
		reader.init(44100, 4096, null);
		int handle = reader.load(midi);
		byte[] buffer = new byte[4096];
		reader.read(buffer, 4096);
		reader.close(handle);
		assertTrue(hasSound(buffer, 0));
		ShortBuffer samples = ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
		for (int i = 0; i < samples.limit(); i += 2) {
			assertEquals(samples.get(i), samples.get(i + 1));
		}
		// sound moves in small steps, so in the player's byte order neighbouring samples lie
		// closer than with their bytes swapped
		assertTrue(roughness(buffer, ByteOrder.LITTLE_ENDIAN) < roughness(buffer, ByteOrder.BIG_ENDIAN));
	}

	@Test
	public void boundServiceRendersAudio() throws Exception {
		// Robolectric does not start real services, so the binder of a created MidiServiceBinder
		// is registered for its component name before ServiceBinderHelper binds to it.
		ComponentName name = new ComponentName(activity, MidiServiceBinder.class);
		Shadows.shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(name,
				Robolectric.buildService(MidiServiceBinder.class).create().get().onBind(new Intent()));
		ServiceBinderHelper<MidiService> helper = new ServiceBinderHelper<MidiService>(activity,
				activity.getPackageName(), MidiServiceBinder.class.getName(), MidiService.Stub.class);
		// Runs pending main-looper work so the connection callback delivers the service before
		// getService reads it.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		MidiService service = helper.getService();
		assertNotNull(service);
		service.init(22050, 4096, null);
		// A second init naming a sound bank file that does not exist must not stop the later load
		// and render.
		service.init(22050, 4096, "/no/such/bank.dls");
		int handle = service.load(midi.getAbsolutePath());
		assertTrue(handle >= 0);
		// At 22050 Hz with two channels of 16-bit samples, 88200 bytes hold one second of audio.
		byte[] buffer = new byte[88200];
		service.readStero(buffer, buffer.length);
		assertTrue(hasSound(buffer, 0));
		// close returns 0 for a handle that load returned.
		assertEquals(0, service.close(handle));
	}
}
