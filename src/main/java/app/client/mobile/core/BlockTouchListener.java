package app.client.mobile.core;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.evsanor.pressreader.android.CreatePostActivity;

/**
 * Touches on a post's picture or video block: a tap selects the block (its delete button shows),
 * a sideways fling throws it out of the post in the fling's direction.
 */
public final class BlockTouchListener implements View.OnTouchListener {

    public final CreatePostActivity activity;
    public final View block;
    private final GestureDetector detector;

    public BlockTouchListener(Context context, CreatePostActivity activity, View block) {
        this.activity = activity;
        this.block = block;
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                CreatePostActivity.selectBlock(BlockTouchListener.this.activity, BlockTouchListener.this.block);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Only a mostly sideways fling removes the block; a vertical one scrolls the post.
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                CreatePostActivity.animateViewOut(BlockTouchListener.this.activity, BlockTouchListener.this.block,
                        velocityX > 0 ? "right" : "left");
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
