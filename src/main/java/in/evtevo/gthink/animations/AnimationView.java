package in.evtevo.gthink.animations;

import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;

/**
 * <h1>AnimationView!</h1>
 * AnimationView contains all the animations we used in the App
 *
 */


public class AnimationView {

    public static void animateY(RecyclerView.ViewHolder viewHolder, boolean goesDown) {
        // Each call starts a new 500 ms animator that slides the item from 100 px below (goesDown)
        // or 100 px above back to its resting position.
        ObjectAnimator animatorTranslateY = ObjectAnimator.ofFloat(viewHolder.itemView, "translationY",
                goesDown ? 100 : -100, 0);
        animatorTranslateY.setDuration(500);
        animatorTranslateY.start();
    }
}
