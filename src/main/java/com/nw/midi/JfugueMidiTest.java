/*
 * Loads the "rock" style from the styles directory and builds a one-bar C major song at tempo 170.
 * It renders the song into a MidiFile, writes that to music.mid and plays the file directly with
 * JFugue's Player.
 */
package com.nw.midi;

import com.nw.midi.domain.Chord;
import com.nw.midi.domain.Note;
import com.nw.midi.domain.Variation;
import com.nw.midi.events.MidiFile;
import com.nw.midi.utils.MidiUtils;

import java.io.File;
import java.io.IOException;

import org.jfugue.Player;

public class JfugueMidiTest {

    public static void main(String[] args) throws Exception {

        Player player = new Player();

        
        
        MidiFile midiFile = new MidiFile();
        score(midiFile);
        File file = new File("music.mid");
        
        midiFile.writeFile(file);
        
        player.playMidiDirectly(file);
    }
    
    
    /**
     * Every exception is printed and swallowed, so main still writes and plays whatever midiFile
     * holds, even if loading the style failed.
     */
    public static void score(MidiFile midiFile) {
        
        
        try {
            Style s = new StyleRepository(new File("styles")).getStyle("rock");
            System.out.println(s.getName());
            Song song = new Song();
            song.setTempo(170);
            song.setStyle(s);
            
            Part part = new Part();
            part.addBar(new Bar(Chord.maj, Note.c, Variation.var1, 16));
            song.addPartInstance(part);
            
            
            midiFile.song(song);
            
            // Also writes the same part on its own to t.mid.
            MidiUtils.writePartMidiFile(song, part, new File("t.mid"), 10);
            
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
}
