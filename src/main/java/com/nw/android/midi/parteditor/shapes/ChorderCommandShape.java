/*
 * A command button for the song editor with a white background; its getScene returns the scene
 * cast to SongEditorScene and throws ClassCastException in any other scene type.
 */
package com.nw.android.midi.parteditor.shapes;

import com.nw.android.shapes.CommandShape;
import com.nw.android.shapes.ShapeListener;
import com.nw.midi.utils.ColorHelper;

public class ChorderCommandShape extends CommandShape {
    public ChorderCommandShape(Object object, int x, int y, int w, int h, String text, ShapeListener<Object> shapeListener) {
        super(object, x, y, w, h, text, shapeListener);
        setBackgroundColor(ColorHelper.rgb(255,255,255));
    }

    public SongEditorScene getScene(){
        return (SongEditorScene)super.getScene();
    }
}
