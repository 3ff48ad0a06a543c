package androidx.appcompat.widget;

/**
 * The toolbar's height listener (the obfuscator kept only its short name): told the bar's height
 * and the top padding the content under the bar should take.
 */
public interface ToolbarHeightListener {
    void onHeightChanged(int height, int contentPaddingTop);
}
