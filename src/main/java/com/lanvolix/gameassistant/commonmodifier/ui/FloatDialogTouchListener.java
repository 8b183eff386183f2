package com.lanvolix.gameassistant.commonmodifier.ui;

import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

/**
 * Drags the floating dialog's root layout with the finger. A move is not applied if it would leave
 * less than 100px of the layout on screen at any edge.
 */
final class FloatDialogTouchListener implements View.OnTouchListener {
    final FloatDialogActivity activity;

    FloatDialogTouchListener(FloatDialogActivity activity, DisplayMetrics metrics) {
        this.activity = activity;
        this.metrics = metrics;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // screenWidth 0 means the bounds are not cached yet. The first touch stores the screen
        // width and height and the layout's width and height in the activity fields.
        if(this.activity.screenWidth == 0) {
            this.activity.screenWidth = this.metrics.widthPixels;
            this.activity.screenHeight = this.metrics.heightPixels;
            this.activity.dialogWidth = this.activity.rootLayout.getWidth();
            this.activity.dialogHeight = this.activity.rootLayout.getHeight();
        }

        switch(event.getAction()) {
            // ACTION_DOWN resets the move counter and records the press point twice.
            // downX/downY stay fixed for the gesture, while lastX/lastY follow each applied step.
            case MotionEvent.ACTION_DOWN:
                FloatDialogActivity.moveCount = 0;
                this.activity.downX = (int)event.getRawX();
                this.activity.downY = (int)event.getRawY();
                this.activity.lastX = this.activity.downX;
                this.activity.lastY = this.activity.downY;
                break;
            // ACTION_UP measures total travel from the press point and consumes the event whatever
            // the distance.
            case MotionEvent.ACTION_UP:
                int upDeltaX = (int)event.getRawX() - this.activity.downX;
                int upDeltaY = (int)event.getRawY() - this.activity.downY;
                int absX = Math.abs(upDeltaX);
                int absY = Math.abs(upDeltaY);
                if(absX > 10 || absY > 10) {
                    if(FloatDialogActivity.moveCount < 6) {
                    }
                }

                return true;
            // ACTION_MOVE measures the delta from the last applied point. A refused step leaves
            // lastX/lastY unchanged, so the delta keeps growing until it fits.
            case MotionEvent.ACTION_MOVE:
                ++FloatDialogActivity.moveCount;
                int deltaX = (int)event.getRawX() - this.activity.lastX;
                int deltaY = (int)event.getRawY() - this.activity.lastY;
                // Moves are refused when they would push the view to within 100px of a screen edge
                this.activity.startX = this.activity.rootLayout.getLeft() + deltaX;
                // Moving right: with screen width 1080, a new left of 1000 exceeds 980, so the
                // layout keeps its current left and right.
                if(deltaX >= 0) {
                    if(this.activity.startX > this.activity.screenWidth - 100) {
                        this.activity.startX = this.activity.rootLayout.getLeft();
                        this.activity.afterX = this.activity.rootLayout.getRight();
                    } else {
                        this.activity.afterX = deltaX + this.activity.rootLayout.getRight();
                        this.activity.lastX = (int)event.getRawX();
                    }
                } else if(this.activity.dialogWidth + this.activity.startX < 100) {
                    this.activity.startX = this.activity.rootLayout.getLeft();
                    this.activity.afterX = this.activity.rootLayout.getRight();
                } else {
                    this.activity.afterX = deltaX + this.activity.rootLayout.getRight();
                    this.activity.lastX = (int)event.getRawX();
                }

                this.activity.startY = this.activity.rootLayout.getTop() + deltaY;
                if(deltaY >= 0) {
                    if(this.activity.startY > this.activity.screenHeight - 100) {
                        this.activity.startY = this.activity.rootLayout.getTop();
                        this.activity.afterY = this.activity.rootLayout.getBottom();
                    } else {
                        this.activity.afterY = deltaY + this.activity.rootLayout.getBottom();
                        this.activity.lastY = (int)event.getRawY();
                    }
                } else if(this.activity.dialogHeight + this.activity.startY < 100) {
                    this.activity.startY = this.activity.rootLayout.getTop();
                    this.activity.afterY = this.activity.rootLayout.getBottom();
                } else {
                    this.activity.afterY = deltaY + this.activity.rootLayout.getBottom();
                    this.activity.lastY = (int)event.getRawY();
                }

                this.activity.rootLayout.layout(this.activity.startX, this.activity.startY, this.activity.afterX, this.activity.afterY);
                this.activity.rootLayout.invalidate();
                break;
            default:
                break;
        }

        return true;
    }

    private final DisplayMetrics metrics;
}
