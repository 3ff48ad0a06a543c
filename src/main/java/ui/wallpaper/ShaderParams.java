package ui.wallpaper;

/**
 * Light-effect adjustments that LightResource picks from its parameter tables and
 * WallpaperImageProcessor.processImage copies into LenBlurParam. Values are on the engine's
 * percent-like scale. lightType 0 applies light evenly (fInsLight); 1 applies the gradient
 * (innerLight inside, outerLight outside).
 */
public class ShaderParams {
    public int lightType;
    public float light;
    public float outerLight;
    public float innerLight;
    public float bright;
    public float contrast;
    public float saturation;
    public float temperature;
    public float shadow;
    public float highlight;
}
