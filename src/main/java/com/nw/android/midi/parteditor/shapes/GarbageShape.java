/*
 * Deletes whatever is dragged onto it: a bar from the open part, a part instance from the song, or
 * a part's whole content after a Yes/No confirmation. Each deletion adds to the scene a ghost copy
 * of the dragged shape and sends it to the bin's center. The bin reports state 1 while a shape
 * hovers over it.
 */
package com.nw.android.midi.parteditor.shapes;

import android.content.DialogInterface;
import android.view.MotionEvent;

import com.nw.android.midi.songeditorshapes.PartInstanceShape;
import com.nw.android.midi.songeditorshapes.PartSelectionShape;
import com.nw.android.shapes.DrawingFactory;
import com.nw.android.shapes.GhostShape;
import com.nw.android.shapes.Shape;
import com.nw.android.ui.DialogHelper;
import com.nw.easyband.R;
import com.nw.midi.Bar;
import com.nw.midi.Part;
import com.nw.midi.PartInstance;
import com.nw.midi.utils.ColorHelper;

public class GarbageShape extends ChorderShape<Object> {
    public GarbageShape(Object object, int x, int y, int w, int h) {
        super(object, x, y, w, h);
        setDropTarget(true);
        setBackgroudDrawable(DrawingFactory.bitmap(context, R.drawable.delete));
        setBackgroundColor(ColorHelper.rgb(255,255,255));
        setState1BackgoundDrawable(DrawingFactory.bitmap(context, R.drawable.delete_opened));
    }

    @Override
    public boolean excepts(Shape<?> otherShape) {
        // The three accepted kinds are exactly the ones onDroped handles.
        return otherShape instanceof BarShape
                || otherShape instanceof PartInstanceShape
                || otherShape instanceof PartSelectionShape;
    }

    @Override
    public void onDroped(Shape<?> otherShape, MotionEvent event) {
        // The ghost is built from the dragged shape before any removal, so all three branches can
        // use it.
        final Shape<?> ghostShape = new GhostShape(null, otherShape);
        if (otherShape instanceof BarShape) {
            PartShape partShape = getScene().getPartShape();
            // Bars are always removed from the part open in the scene's part shape.
            partShape.removeBar((Bar)otherShape.getObject());
            animateDeletion(ghostShape);
        } else if (otherShape instanceof PartInstanceShape) { // Song
            SongShape songShape = getScene().getSongShape();
            songShape.removePartInstance((PartInstance)otherShape.getObject());
            animateDeletion(ghostShape);
        } else if (otherShape instanceof PartSelectionShape) { // Part Selection Shape (in the song editor)
            final PartSelectionShape partSelectionShape = (PartSelectionShape)otherShape;
            // The player stops only when the part being cleared is the one open in the part
            // editor; this happens before the dialog, so it also stops when the answer is No.
            if (partSelectionShape.getObject() == getScene().getPartShape().getObject()) {
                getScene().getMidiPlayer().stop();
            }
            DialogHelper.showYesNoDialog(context,
                "Clear Part","Are you sure?",
                "Yes","No",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The part object is cleared in place, and reload then refreshes the open
                        // part shape from its part.
                        partSelectionShape.getObject().clear();
                        animateDeletion(ghostShape);
                        getScene().getPartShape().reload();
                    }
                },
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                });
        }
    }

    private void animateDeletion(Shape<?> ghostShape) {
        getScene().addShape(ghostShape);
        // The ghost is sent toward this bin's center; the casts drop any fraction of the center
        // coordinates.
        ghostShape.setPosition((int)getCenterX(), (int)getCenterY(),0,0,true,0);
    }

    @Override
    public boolean isState1() {
        // Ties state 1 to hovering, which pairs with the state-1 drawable set in the constructor.
        return isHovered();
    }
}
