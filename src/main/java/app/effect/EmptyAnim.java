/*
 * A TextureAnimation subclass that overrides nothing, so all its behaviour is inherited.
 */
package app.effect;

import render.TextureAnimation;

public final class EmptyAnim extends TextureAnimation
{
}
