/*
 * Stand-in for razerdp's AnimationHelper: builds the android Animation for a popup's show or dismiss.
 */
package razerdp.util.animation;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationHelper {
    private TranslationConfig mTranslation;

    public static AnimationHelper asAnimation() {
        return new AnimationHelper();
    }

    public AnimationHelper withTranslation(TranslationConfig config) {
        mTranslation = config;
        return this;
    }

    public Animation toShow() {
        return build();
    }

    public Animation toDismiss() {
        return build();
    }

    private Animation build() {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, mTranslation.fromY, Animation.RELATIVE_TO_SELF, mTranslation.toY);
        animation.setDuration(300);
        return animation;
    }
}
