package com.nw.midi.player;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The desktop player, bound as "Player" in the local RMI registry.
 */
public interface PlayerInterface extends Remote {

	/**
	 * Each call can throw RemoteException when the player process cannot be reached.
	 */
	void play(String path) throws RemoteException;

	void stop() throws RemoteException;
}
