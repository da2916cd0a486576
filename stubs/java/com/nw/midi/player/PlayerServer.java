package com.nw.midi.player;

import java.io.File;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

/**
 * Stand-in for the desktop player that the style tools send music to, which needs a sound device
 * these machines don't have: it creates the local RMI registry, binds itself as "Player", and for
 * each file reads the MIDI sequence and prints what it would play.
 */
public class PlayerServer implements PlayerInterface {

	/** Held here so the exported player stays reachable while the server runs. */
	private static PlayerServer instance;

	private String current;

	public synchronized void play(String path) throws RemoteException {
		try {
			Sequence sequence = MidiSystem.getSequence(new File(path));
			current = path;
			System.out.println("Playing " + path + ": " + sequence.getMicrosecondLength() / 1000 + " ms, "
					+ sequence.getTracks().length + " tracks");
			for (Track track : sequence.getTracks()) {
				for (int i = 0; i < track.size(); i++) {
					MidiEvent event = track.get(i);
					if (event.getMessage() instanceof ShortMessage) {
						ShortMessage m = (ShortMessage) event.getMessage();
						if (m.getCommand() == ShortMessage.NOTE_ON && m.getData2() > 0) {
							System.out.println("  tick " + event.getTick() + " channel " + m.getChannel() + " note "
									+ m.getData1() + " velocity " + m.getData2());
						}
					}
				}
			}
		} catch (Exception e) {
			throw new RemoteException("Can't play " + path, e);
		}
	}

	public synchronized void stop() throws RemoteException {
		System.out.println(current == null ? "Nothing playing" : "Stopped " + current);
		current = null;
	}

	public static void main(String[] args) throws Exception {
		Registry registry = LocateRegistry.createRegistry(Registry.REGISTRY_PORT);
		instance = new PlayerServer();
		registry.rebind("Player", UnicastRemoteObject.exportObject(instance, 0));
		System.out.println("Player bound in the local RMI registry");
	}
}
