/*
 * Shows a chord as a draggable, pressable tile in the song editor scene. Dragging it creates an
 * enlarged clone and records the chord as the scene's last chord. While the clone hovers over a
 * bar edge or an insert slot, its label and color preview the resulting bar using the scene's last
 * note. A noted-chord shape dropped onto the tile plays one bar built from this chord and that
 * shape's note. The tile draws dotted whenever it holds the scene's last chord.
 */
package com.nw.android.midi.parteditor.shapes;

import android.view.MotionEvent;

import com.nw.android.shapes.Shape;
import com.nw.android.shapes.ShapeListener;
import com.nw.midi.Bar;
import com.nw.midi.domain.Chord;
import com.nw.midi.utils.ColorHelper;

public class ChordShape extends ChorderShape<Chord> {
    /**
     * Preview label set by onHovering; when it is null, getText falls back to the chord's name.
     */
    private String hoverText = null;
    /**
     * Grey background that is restored whenever a hover matches neither a bar edge nor an insert
     * slot.
     */
    private int baseColor = ColorHelper.rgb(150,150,150);

    public ChordShape(Chord chord, int x, int y, int w, int h, ShapeListener<Chord> shapeListener) {
        super(chord, x, y, w, h, shapeListener);
        setCloneOnDrag(true);
        setPressable(true);
        setDragable(true);
        setDropTarget(true);
        setCenterOnHold(true);
        setBackgroundColor(baseColor);
    }

    @Override
    public String getText() {
        return hoverText == null ? getObject().getName() : hoverText;
    }

    @Override
    public boolean excepts(Shape<?> otherShape) {
        return otherShape instanceof NotedChordShape;
    }

    @Override
    public void onDroped(Shape<?> otherShape, MotionEvent event) {
        if (otherShape instanceof NotedChordShape) {
            NotedChordShape chordShape = (NotedChordShape) otherShape;
            // The bar combines this chord with the dropped shape's note, the scene's last
            // variation and the song's single-bar length, so exactly one bar is played.
            getScene().playBar(new Bar(getObject(), chordShape.getObject().getNote(), getScene().getLastVariation(), getScene().getObject().getSingleBarLength()));
            getScene().setLastChord(getObject());
        }
    }

    @Override
    public Shape<?> clone() {
        // Recording the chord when the drag clone is made lets onHovering and isDotted refer to
        // the chord being dragged.
        getScene().setLastChord(getObject());
        ChordShape chordShape = new ChordShape(getObject(),getRect().left,getRect().top+getSceneY(),getRect().width()+20,getRect().height()+20,shapeListener);
        chordShape.setTextLocation(TEXT_TOP);
        return chordShape;
    }

    @Override
    public void onHovering(Shape<?> otherShape, MotionEvent e) {
        // Resetting first means that hovering a bar's center, or any other shape, brings back the
        // chord name and the base grey.
        hoverText = null;
        int color = baseColor;
        if (otherShape instanceof BarShape) {
            BarShape barShape = (BarShape)otherShape;
            if (barShape.isLeft(e.getX())){
                hoverText = Bar.getBarText(getObject(),getScene().getLastNote(),null);
                color = getScene().getLastNote().getColor();

            } else if (barShape.isRight(e.getX())){
                hoverText = Bar.getBarText(getObject(),getScene().getLastNote(),null);
                color = getScene().getLastNote().getColor();
            } else if (barShape.isCenter(e.getX())){
                hoverText = null;
            }
        } else if (otherShape instanceof InsertBarShape){
            hoverText = Bar.getBarText(getObject(),getScene().getLastNote(),null);
            color = getScene().getLastNote().getColor();
        }
        setBackgroundColor(color);

        super.onHovering(otherShape, e);
    }

    @Override
    public boolean isDotted() {
        // This is an identity comparison, so only a tile holding the very Chord object stored in
        // the scene is dotted; with no scene the result is false.
        return getScene() != null && getScene().getLastChord() == getObject();
    }
}
