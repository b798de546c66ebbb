/*
 * Immutable triple of Android resource ids: two strings and a drawable for the intro page's
 * picture.
 */
package onboarding;

/** One intro page: title and text string ids, and its picture. */
public class OnboardingPage {
    public final int title;
    public final int text;
    public final int image;

    public OnboardingPage(int title, int text, int image) {
        this.title = title;
        this.text = text;
        this.image = image;
    }
}
