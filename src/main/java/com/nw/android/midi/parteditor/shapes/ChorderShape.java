/*
 * Common base for the editor's shapes: every constructor forwards unchanged to Shape, and getScene
 * narrows the scene to SongEditorScene so subclasses reach editor methods without casting; any
 * other scene type makes that cast throw.
 */
package com.nw.android.midi.parteditor.shapes;

import com.nw.android.shapes.Shape;
import com.nw.android.shapes.ShapeListener;

public abstract class ChorderShape<T> extends Shape<T> {

    public ChorderShape(T t) {
        super(t);
    }

    public ChorderShape(T t, int x, int y, int w, int h) {
        super(t, x, y, w, h);
    }

    public ChorderShape(T t, ShapeListener<T> shapeListener) {
        super(t, shapeListener);
    }

    public ChorderShape(T t, int x, int y, int w, int h, ShapeListener<T> shapeListener) {
        super(t, x, y, w, h, shapeListener);
    }

    public SongEditorScene getScene(){
        return (SongEditorScene)super.getScene();
    }
}
