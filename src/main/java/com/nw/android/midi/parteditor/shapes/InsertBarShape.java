/*
 * A drop target at the end of a part that turns whatever is dropped on it into a new bar and
 * appends it to the part. excepts limits which dragged shapes it takes. onDroped builds the Bar
 * according to the type of the dragged object, fills any missing chord, note, variation or length
 * from the scene's defaults, and passes the bar to PartShape.appendBar.
 */
package com.nw.android.midi.parteditor.shapes;

import android.graphics.Color;
import android.view.MotionEvent;

import com.nw.android.shapes.DrawingFactory;
import com.nw.android.shapes.Shape;
import com.nw.easyband.R;
import com.nw.midi.Bar;
import com.nw.midi.NotedChord;
import com.nw.midi.domain.Chord;
import com.nw.midi.domain.ChordSuggestor;
import com.nw.midi.domain.Note;

public class InsertBarShape extends ChorderShape<Object>{
	
	public InsertBarShape(Object object, int sceneX, int sceneY, int width,
			int height) {
		super(object, sceneX, sceneY, width, height);
		setDropTarget(true);
		setBackgroudDrawable(DrawingFactory.ninePatch(context, R.drawable.insert));
		setBackgroundColor(Color.rgb(100, 100, 150));
		setTextPaint(DrawingFactory.textPaint(Color.DKGRAY));
	}

	@Override
	public boolean excepts(Shape<?> shape) {
		
		// Only these five shape types can be dropped here. The branches in onDroped match the
		// types of their objects.
		return shape instanceof NoteShape || 
				shape instanceof BarShape || 
				shape instanceof NotedChordShape||
				shape instanceof ChordShape || 
				shape instanceof SilentBarShape ;
	}
	
	@Override
	public String getText() {
		return "Drop Notes";
	}
	
	@Override
	public void onDroped(Shape<?> shape, MotionEvent event) {
		PartShape partShape = getScene().getPartShape();
		ChordSuggestor chordSuggestor  = getScene().getObject().getChordSuggestor();
		// The object is tested before the shape because several shapes carry these types. If the
		// object matches no branch, nothing is appended.
		if (shape.getObject() instanceof Note)
		{
			Bar bar = new Bar(getScene().getDefaultChord(), (Note)shape.getObject(), getScene().getDefaultVariation(), getScene().getObject().getSingleBarLength());
			partShape.appendBar(bar);
		}
		else if (shape.getObject() instanceof Bar)
		{
			Bar b = (Bar)shape.getObject();
			// A new Bar is built from the dragged bar's fields, so the part gets a separate bar
			// with the same content and duration.
			Bar bar = new Bar(b.getChord(), b.getNote(), b.getSlashNote(), b.getVaration(), b.getDuration());
			partShape.appendBar(bar);
		}else if (shape.getObject() instanceof NotedChord)
		{
			NotedChord notedChord = (NotedChord)shape.getObject();
			Note note = notedChord.getNote();
			Chord chord;
			// A NotedChord without a chord gets one from the song's chord suggestor for its note.
			if(notedChord.getChord()==null){
				chord = chordSuggestor .suggest(note);
			}else{
				chord = notedChord.getChord(); 
			}
			Bar bar = new Bar(chord, note, getScene().getDefaultVariation(), getScene().getObject().getSingleBarLength());
			partShape.appendBar(bar);
		}
		else if (shape.getObject() instanceof Chord)
		{
			Chord chord = (Chord)shape.getObject();
			// A bare chord has no note, so it takes the note the scene last recorded, which
			// NoteShape.clone sets.
			Bar bar = new Bar(chord, getScene().getLastNote(), getScene().getDefaultVariation(), getScene().getObject().getSingleBarLength());
			partShape.appendBar(bar);
		}
		else if (shape instanceof SilentBarShape)
		{
			Bar bar = new Bar(getScene().getObject().getSingleBarLength());
			partShape.appendBar(bar);
		}
			
		
	}
	
	
}
