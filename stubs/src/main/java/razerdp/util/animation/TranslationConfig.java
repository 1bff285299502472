/*
 * Stand-in for razerdp's TranslationConfig: a slide, as fractions of the view's own size, from one
 * place to another.
 */
package razerdp.util.animation;

public class TranslationConfig {
    public static final TranslationConfig FROM_BOTTOM = new TranslationConfig(1f, 0f);
    public static final TranslationConfig TO_BOTTOM = new TranslationConfig(0f, 1f);

    final float fromY;
    final float toY;

    TranslationConfig(float fromY, float toY) {
        this.fromY = fromY;
        this.toY = toY;
    }
}
