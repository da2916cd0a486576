/*
 * Bean holding an imported song with its name and nickname. The annotation on getSong has flexjson
 * include the song in serialized output.
 */
package com.nw.easyband;

import com.nw.midi.Song;

import flexjson.JSON;

public class SongImport {
	String name;
	String nickname;
	String id;
	Song song;
	
	
	public final String getName() {
		return name;
	}
	public final String getNickname() {
		return nickname;
	}
	
	
	@JSON(include=true)
	public final Song getSong() {
		return song;
	}
	
	public final void setName(String name) {
		this.name = name;
	}
	public final void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public final void setSong(Song song) {
		this.song = song;
	}
}
