/*
 * Immutable label name and confidence score. AiTask uses the scores to choose an AIData's
 * topLabel.
 */
package ai;

public final class Label {
    public final float confidence;
    public final String label;

    public Label(String str, float f) {
        this.label = str;
        this.confidence = f;
    }

    public final String toString() {
        return "Label{label='" + this.label + "', confidence=" + this.confidence + '}';
    }
}
