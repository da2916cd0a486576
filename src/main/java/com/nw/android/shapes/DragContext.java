/*
 * Holds the state of one drag gesture: the dragged shape, its drag action, whether it is a clone,
 * and the shape under it. setHoveredShape turns each new hover target into exit, enter or hover
 * callbacks on both the hovered shape and the dragged shape.
 */
package com.nw.android.shapes;

import android.view.MotionEvent;

public class DragContext {
	private Shape<?> draggedShape;
	private int dragAction = 0;
	private boolean shapeIsAClone = false;
	private Shape<?> hoveredShape;
	private Shape<?> doubleFingerDraggable;
	private Shape<?> downShape;

	public Shape<?> getDraggedShape() {
		return draggedShape;
	}

	public Shape<?> getHoveredShape() {
		return hoveredShape;
	}

	public int getDragAction() {
		return dragAction;
	}

	public void setDraggedShape(Shape<?> draggedShape) {
		this.draggedShape = draggedShape;
	}

	/**
	 * A change of target sends exit to the old target before enter to the new one, and the same
	 * target again sends hover. A dragged shape must be set whenever the old or new target is
	 * non-null.
	 */
	public void setHoveredShape(Shape<?> hoveredShape, MotionEvent e) {
		if(this.hoveredShape != null) {
			if(this.hoveredShape != hoveredShape) {
				this.hoveredShape.onHoveredExit(draggedShape, e);
				draggedShape.onHoveingExit(this.hoveredShape, e);
				if(hoveredShape != null) {
					hoveredShape.onHoveredEntered(draggedShape, e);
					draggedShape.onHoveringEntered(hoveredShape, e);
				}
			} else {
				hoveredShape.onHovered(draggedShape, e);
				draggedShape.onHovering(hoveredShape, e);
			}
		} else {
			if(hoveredShape != null) {
				hoveredShape.onHoveredEntered(draggedShape, e);
				draggedShape.onHoveringEntered(hoveredShape, e);
			}
		}
		
		this.hoveredShape = hoveredShape;
	}

	public void setDragAction(int dragAction) {
		this.dragAction = dragAction;
	}

	public boolean isShapeIsAClone() {
		return shapeIsAClone;
	}

	public void setShapeIsAClone(boolean shapeIsAClone) {
		this.shapeIsAClone = shapeIsAClone;
	}

	/**
	 * Hover is cleared before the dragged shape, so the final exit callbacks still receive it. The
	 * double-finger and down shapes are left as they are.
	 */
	public void reset() {
		setDragAction(Shape.DRAG_NONE);
		setShapeIsAClone(false);
		setHoveredShape(null,null);
		setDraggedShape(null);
	}

	public Shape<?> getDoubleFingerDraggable() {
		return doubleFingerDraggable;
	}

	public void setDoubleFingerDraggable(Shape<?> doubleFingerDraggable) {
		this.doubleFingerDraggable = doubleFingerDraggable;
	}

	public Shape<?> getDownShape() {
		return downShape;
	}

	public void setDownShape(Shape<?> downShape) {
		this.downShape = downShape;
	}
}
