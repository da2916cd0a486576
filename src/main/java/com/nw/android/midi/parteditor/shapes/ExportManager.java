/*
 * Exports what the song editor scene currently shows: the part open in the part shape in part
 * mode, otherwise the whole song. Audio export first writes that content to a temporary MIDI file.
 * It then renders the file to a WAV in the project through the scene's MIDI player, inside a
 * process run with a progress dialog, and offers Share, Play or OK when done. MIDI export writes
 * straight to a project file on the calling thread and shows the same kind of dialog. Each method
 * reads the scene mode at the moment it is called.
 */
package com.nw.android.midi.parteditor.shapes;

import android.app.Activity;
import android.content.DialogInterface;

import com.nw.android.commons.LogWrapper;
import com.nw.android.process.ProcessDialogHandler;
import com.nw.android.ui.DialogHelper;
import com.nw.commons.Progress;
import com.nw.easyband.ChorderProject;
import com.nw.easyband.Launchers;
import com.nw.midi.Part;
import com.nw.midi.utils.MidiUtils;

import java.io.File;

public class ExportManager {
    private final Activity context;
    private final SongEditorScene songEditorScene;

    public ExportManager(Activity context, SongEditorScene songEditorScene ){
        this.context = context;
        this.songEditorScene = songEditorScene;
    }

    public File createExportMidiFile() throws Exception{
        // The name is fixed, so every call targets the same export.mid in the app's external
        // "temp" folder.
        File file = new File(context.getExternalFilesDir("temp"),"export.mid");
        if (songEditorScene.getMode() == SongEditorScene.MODE_PART) {
            // Part mode writes only the part open in the part shape, passing the song alongside
            // it.
            MidiUtils.writePartMidiFile(songEditorScene.getObject(), songEditorScene.getPartShape().getObject(), file, 1);
        } else {
            MidiUtils.writeSongMidiFile(songEditorScene.getObject(), file);
        }
        return file;
    }

    public void doExport(final ChorderProject project, final boolean forFourTracks) throws Exception {

        LogWrapper.log("ExportManager.doExport: ");
        // The MIDI file is written synchronously before the process is built, so the rendering
        // step starts from a finished file.
        final File midiFileToExport = createExportMidiFile();
        final int durationMillis;
        String msg;
        String fileName;
        // The duration, progress message and WAV name all follow the mode; for example, a part
        // named Intro exports to part_Intro.wav, and a song export always uses song.wav.
        if (songEditorScene.getMode() == SongEditorScene.MODE_PART) {
            Part part = songEditorScene.getPartShape().getObject();
            durationMillis = part.getDurationMillis();
            msg = "Exporting part " + part.getName();
            fileName = "part_"+part.getName()+".wav";
        } else {
            durationMillis = songEditorScene.getObject().getDurationMillis();
            msg = "Exporting Song";
            fileName = "song.wav";
        }
        // Unlike the temporary MIDI, the WAV is placed wherever project.getFile resolves the name.
        final File wavFile = project.getFile(fileName);
        // The fully qualified name is needed because the simple name Process would resolve to
        // java.lang.Process.
        com.nw.android.process.Process process = new com.nw.android.process.Process() {
            @Override
            public void run(Progress progress) {
                // Runs under ProcessDialogHandler and receives the Progress it reports through;
                // the inverted forFourTracks flag is passed on unchanged.
                songEditorScene.getMidiPlayer().export(midiFileToExport, durationMillis, wavFile, !forFourTracks, progress);
            }
        };

        // Both branches run the same process with the same duration and differ only in the text of
        // the completion dialog.
        if (forFourTracks){
            ProcessDialogHandler.runProcess(context,msg,durationMillis,process,new Runnable() {
                @Override
                public void run() {
                    // Runs after the process finishes; Share sends the WAV through the project,
                    // Play opens it, and OK has an empty handler, so it only closes the dialog.
                    DialogHelper.showYesNoCancelDialog(context,"Export Done","Saved at 22050Hz sample rate , location: "+wavFile.getAbsolutePath(),
                            "Share", "Play","OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Launchers.launchSendIntent(context, project,wavFile);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Launchers.launchPlayFile(context, wavFile);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                }
            });
        } else {
            ProcessDialogHandler.runProcess(context,msg,durationMillis,process,new Runnable() {
                @Override
                public void run() {
                    DialogHelper.showYesNoCancelDialog(context,"Export Done","File saved to: "+wavFile.getAbsolutePath(),
                            "Share", "Play","OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Launchers.launchSendIntent(context, project,wavFile);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Launchers.launchPlayFile(context, wavFile);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                }
            });
        }
    }

    /**
     * Unlike doExport, this uses no temporary file and no background process: the MIDI is written
     * into the project on the calling thread before the dialog appears.
     */
    public void doExportMidi(final ChorderProject project) throws Exception {

        LogWrapper.log("ExportManager.doExportMidi: ");
        String fileName;
        if (songEditorScene.getMode() == SongEditorScene.MODE_PART) {
            Part part = songEditorScene.getPartShape().getObject();
            // For example, a part named Intro becomes part_Intro.mid; a song export always reuses
            // song.mid.
            fileName = "part_" + part.getName()+".mid";
        } else {
            fileName = "song.mid";
        }
        final File midiFileToExport = project.getFile(fileName);

        // The mode is read a second time here, separately from the file-name choice above.
        if (songEditorScene.getMode() == SongEditorScene.MODE_PART) {
            MidiUtils.writePartMidiFile(songEditorScene.getObject(), songEditorScene.getPartShape().getObject(), midiFileToExport, 1);
        } else {
            MidiUtils.writeSongMidiFile(songEditorScene.getObject(), midiFileToExport);
        }

        // This is the same three-button dialog as the audio export, but here Share and Play act on
        // the MIDI file itself.
        DialogHelper.showYesNoCancelDialog(context,"Export Done","File saved to: "+midiFileToExport.getAbsolutePath(),
            "Share", "Play","OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Launchers.launchSendIntent(context, project,midiFileToExport);
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Launchers.launchPlayFile(context, midiFileToExport);
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
    }


}
