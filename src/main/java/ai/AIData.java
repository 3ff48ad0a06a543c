/*
 * Holds one detected region from a classification result: four float edges, the list of Label
 * entries and the name of the strongest label. AiTask.parseResults fills every field.
 */
package ai;

import java.util.Arrays;
import java.util.List;

public final class AIData {
    public float bottom;
    public List labels;
    public float left;
    public float right;
    public float top;
    /**
     * Set to the label with the highest confidence. It stays null when the region has no labels.
     */
    public String topLabel;

    public final String toString() {
        return "AIData{left=" + this.left + ", top=" + this.top + ", right=" + this.right + ", bottom=" + this.bottom + ", labels=" + this.labels + '}';
    }

    static {
        List asList = Arrays.asList(new Label[]{new Label("", 1.0f)});
        AIData aIData = new AIData();
        aIData.left = 0.001f;
        aIData.top = 0.001f;
        aIData.right = 0.002f;
        aIData.bottom = 0.002f;
        aIData.topLabel = "";
        aIData.labels = asList;
    }
}
