package com.nw.android.midi.parteditor.shapes;

import com.nw.android.shapes.ShapeContainer;

/**
 * Base for editor containers, the container twin of ChorderShape: getScene is the SongEditorScene.
 */
public abstract class ChorderShapeContainer<T> extends ShapeContainer<T> {

    public ChorderShapeContainer(T t, int x, int y, int w, int h) {
        super(t, x, y, w, h);
    }

    /**
     * The cast throws ClassCastException if the container sits in any scene other than
     * SongEditorScene.
     */
    public SongEditorScene getScene() {
        return (SongEditorScene) super.getScene();
    }
}
