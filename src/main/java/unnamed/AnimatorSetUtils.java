/*
 * Makes an AnimatorSet last as long as its longest child by putting a value animator first whose
 * duration is the largest start delay plus duration, then playing all together.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;

import java.util.List;

public class AnimatorSetUtils {

    public static void playTogether(AnimatorSet set,
                                    List<Animator> animators) {
        int size = animators.size();
        long maxDuration = 0;
        for (int i = 0; i < size; i++) {
            Animator animator = animators.get(i);
            long delay = animator.getStartDelay();
            maxDuration = Math.max(maxDuration, delay + animator.getDuration());
        }

        // Example: children (delay 100, duration 200) and (0, 250) give 300. The list must accept
        // add(0, …).
        Animator dummy = ValueAnimator.ofInt(0, 0);
        dummy.setDuration(maxDuration);
        animators.add(0, dummy);
        set.playTogether(animators);
    }
}
