/*
 * Sets up and draws particles, with the emitter's base and spread settings feeding both steps.
 * updateParticle seeds a particle's lifetime, start position, colour, size, rotation and velocity
 * from those settings, and turns end values that are not the UNSET sentinels into per-second
 * deltas over that lifetime. fillVertices then writes one particle as a quad into slot
 * particleIndex of vertexData, scaling positions by particleScale and multiplying colour by the
 * given alpha, so particleIndex must be set before each call. resizeView ages particles and
 * rescales their positions and offsets when the view size changes, and the setters adjust the
 * rate, colour, spread, offset and size settings those methods read.
 */
package particle;

import android.content.Context;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Random;

import geometry.Color2;
import geometry.Vector2;
import utils.ResourceUtils;

public final class ParticleEmitter {

    /**
     * Sentinel compared by reference in updateParticle: an end colour that is this very object
     * gives zero colour deltas.
     */
    public static final Color2 UNSET_COLOR = new Color2(-1.0F, -1.0F, -1.0F, -1.0F);
    /**
     * Sentinel compared by reference in updateParticle: an end size that is this very object gives
     * a zero size delta.
     */
    public static final Vector2 UNSET_VECTOR = new Vector2(-1.0F, -1.0F, 0);
    /**
     * Supplies particle speed in updateParticle: width is the base speed and height the random
     * spread added to it.
     */
    public final ParticleEmitterSize emitterSize;
    public final float emitScale;
    public final ArrayList affectors;
    public final int quadCount;
    public final Context context;
    public final ArrayList freeParticles;
    /**
     * Random spread, in degrees, added to directionBase when picking a particle's heading.
     */
    public float directionSpread;
    public int viewWidth;
    public int viewHeight;
    public Vector2 emitOffset;
    public ArrayList particles;
    /**
     * Seconds between emitted particles; the default is 1/30 s, that is 30 per second, and
     * setEmitRate replaces it with 1/rate.
     */
    public float emitInterval;
    public float emitDelay;
    public float fadeInRatio;
    public boolean autoEmit;
    public boolean visible;
    /**
     * Number of entries of particles that resizeView walks; the list must hold at least this many
     * or get throws.
     */
    public int maxParticles;
    /**
     * Multiplies every vertex coordinate written by fillVertices, centre and corner offset alike.
     */
    public float particleScale;
    public Vector2 emitSpread;
    /**
     * Starts as NaN, and Math.max(0, NaN) in updateParticle stays NaN, so particle sizes are NaN
     * until this is set.
     */
    public Vector2 sizeBaseVector;
    /**
     * Holds the base size times the factor last passed to setSizeSpreadFactor.
     */
    public final Vector2 sizeSpreadVector;
    public final Vector2 sizeEndVector;
    public final Vector2 sizeEndSpreadVector;
    public float rotationBase;
    public float rotationSpread;
    public float rotationEnd;
    public float rotationEndSpread;
    /**
     * Heading in degrees; 0 points along +x, since velocity is (cos, sin) times speed.
     */
    public float directionBase;
    public float sizeSpread;
    public float sizeEndSpreadFactor;
    public final Color2 colorBaseColor;
    public final Color2 colorSpreadColor;
    public final Color2 colorEndColor;
    public final Color2 colorEndSpreadColor;
    public float[] mvpMatrix;
    public int textureCount;
    /**
     * Colour brightness factor in updateParticle: each clamped channel is multiplied by
     * sizeVariation * r + randomScale, with r the same random draw for all four channels; the
     * defaults 0 and 1 give a factor of 1.
     */
    public float sizeVariation;
    public float randomScale;
    public FloatBuffer vertexBuffer;
    public ShortBuffer indexBuffer;
    /**
     * fillVertices writes position into floats 0-1 and RGBA into floats 2-5 of each 8-float
     * vertex; floats 6 and 7 are left as they are.
     */
    public float[] vertexData;
    public short[] indexData;
    public int texCoordLocation;
    public int colorLocation;
    public int lastTextureId;
    /**
     * Used by updateParticle as the particle lifetime, at least 0.1 s, and by resizeView to age
     * particles.
     */
    public float elapsedTime;
    public int matrixLocation;
    public int emitCount;
    /**
     * Quad slot that fillVertices writes; set it before each call so particles do not overwrite
     * each other.
     */
    public int particleIndex;
    public int program;
    public int textureId;
    public int textureLocation;
    /** Emission stops once emitDelay passes drag seconds; -1 emits for ever. */
    public float drag = -1.0F;
    /** Seconds of emission owed; one particle is emitted per emitInterval. */
    public float lifeScale;
    /** Acceleration in pixels per second squared. */
    public float gravityX;
    public float gravityY;
    public float timeScale = 1.0F;

    /**
     * Fills in defaults only; buffers, vertexData, indexData and mvpMatrix stay null here.
     */
    public ParticleEmitter(Context context) {
        emitOffset = new Vector2(0.0F, 0.0F, 1);
        randomScale = 1.0F;
        particles = new ArrayList<>();
        emitInterval = 0.033333335F;
        fadeInRatio = 0.2F;
        autoEmit = true;
        visible = true;
        maxParticles = 0;
        quadCount = 1;
        emitSpread = new Vector2(0.0F, 0.0F, 1);
        sizeBaseVector = new Vector2(Float.NaN, Float.NaN, 0);
        sizeSpreadVector = new Vector2(Float.NaN, Float.NaN, 0);
        // Both end settings start as their UNSET sentinels, so by default updateParticle gives
        // zero colour and size deltas.
        sizeEndVector = UNSET_VECTOR;
        sizeEndSpreadVector = new Vector2(Float.NaN, Float.NaN, 0);
        colorBaseColor = new Color2(1.0F, 1.0F, 1.0F, 1.0F);
        colorSpreadColor = new Color2();
        colorEndColor = UNSET_COLOR;
        colorEndSpreadColor = new Color2();
        lastTextureId = -1;
        emitterSize = new ParticleEmitterSize();
        freeParticles = new ArrayList<>();
        emitScale = 1.0F;
        affectors = new ArrayList<>();
        this.context = context;
    }

    /**
     * Overwrites life, position, colours and their deltas, size, rotation, offset and velocity,
     * putting new objects in offset, velocity and, with no end size, sizeDelta.
     */
    public final void updateParticle(Particle particle) {
        float lifeTime = elapsedTime;
        // The random term is multiplied by zero, so life is |elapsedTime| but at least 0.1 s; e.g.
        // 0.05 gives 0.1 and -2 gives 2, and the floor keeps the divisions by life below finite.
        particle.life = Math.max(0.1F, Math.abs(ResourceUtils.nextSignedFloat() * 0.0F + lifeTime));
        float offsetX = emitOffset.x;
        float spreadX = emitSpread.x;
        // Start position is emitOffset plus a random multiple of emitSpread, with a separate draw
        // per axis.
        float originX = ResourceUtils.nextSignedFloat() * spreadX + offsetX;
        Vector2 origin = particle.position;
        origin.x = originX;
        float offsetY = emitOffset.y;
        float spreadY = emitSpread.y;
        origin.y = ResourceUtils.nextSignedFloat() * spreadY + offsetY;

        // Start color: base plus random spread, then scaled by a random brightness
        float colorRandom = ResourceUtils.nextSignedFloat();
        float red = ResourceUtils.clamp01(colorSpreadColor.red * colorRandom + colorBaseColor.red);
        float green = ResourceUtils.clamp01(colorSpreadColor.green * colorRandom + colorBaseColor.green);
        float blue = ResourceUtils.clamp01(colorSpreadColor.blue * colorRandom + colorBaseColor.blue);
        float alpha = ResourceUtils.clamp01(colorSpreadColor.alpha * colorRandom + colorBaseColor.alpha);
        // Example: red 0.8, sizeVariation 0.5, randomScale 1 and r 0.4 give a factor of 1.2, so
        // red becomes 0.96.
        float startRed = ResourceUtils.clamp01((sizeVariation * colorRandom + randomScale) * red);
        float startGreen = ResourceUtils.clamp01((sizeVariation * colorRandom + randomScale) * green);
        float startBlue = ResourceUtils.clamp01((sizeVariation * colorRandom + randomScale) * blue);
        float startAlpha = ResourceUtils.clamp01((sizeVariation * colorRandom + randomScale) * alpha);
        Color2 color = particle.color;
        color.red = startRed;
        color.green = startGreen;
        color.blue = startBlue;
        color.alpha = startAlpha;
        Color2 startColor = particle.startColor;
        startColor.red = startRed;
        startColor.green = startGreen;
        startColor.blue = startBlue;
        startColor.alpha = startAlpha;
        Color2 colorDelta = particle.colorDelta;
        // Reference comparison: a colour with the same channel values but a different object takes
        // the else branch.
        if (colorEndColor == UNSET_COLOR) {
            colorDelta.red = 0.0F;
            colorDelta.green = 0.0F;
            colorDelta.blue = 0.0F;
            colorDelta.alpha = 0.0F;
        } else {
            float endRandom = ResourceUtils.nextSignedFloat();
            float endRed = ResourceUtils.clamp01(colorEndSpreadColor.red * endRandom + colorEndColor.red);
            float endGreen = ResourceUtils.clamp01(colorEndSpreadColor.green * endRandom + colorEndColor.green);
            float endBlue = ResourceUtils.clamp01(colorEndSpreadColor.blue * endRandom + colorEndColor.blue);
            float endAlpha = ResourceUtils.clamp01(colorEndSpreadColor.alpha * endRandom + colorEndColor.alpha);
            float finalRed = ResourceUtils.clamp01((sizeVariation * endRandom + randomScale) * endRed);
            float finalGreen = ResourceUtils.clamp01((sizeVariation * endRandom + randomScale) * endGreen);
            float finalBlue = ResourceUtils.clamp01((sizeVariation * endRandom + randomScale) * endBlue);
            float finalAlpha = ResourceUtils.clamp01((sizeVariation * endRandom + randomScale) * endAlpha);
            float life = particle.life;
            // Per-second color change towards the end color
            colorDelta.red = (finalRed - startRed) / life;
            // Example: start 0.2 and final 0.8 over a 2 s life give a delta of 0.3 per second.
            colorDelta.green = (finalGreen - startGreen) / life;
            colorDelta.blue = (finalBlue - startBlue) / life;
            colorDelta.alpha = (finalAlpha - startAlpha) / life;
        }

        float sizeRandom = ResourceUtils.nextSignedFloat();
        // One draw sets both width and height; with spreads from setSizeSpreadFactor they scale
        // together, e.g. base 20x10, factor 0.5 and r -1 give 10x5.
        float width = sizeSpreadVector.x * sizeRandom + sizeBaseVector.x;
        float height = sizeSpreadVector.y * sizeRandom + sizeBaseVector.y;
        float startWidth = Math.max(0.0F, width);
        float startHeight = Math.max(0.0F, height);
        Vector2 size = particle.size;
        size.x = startWidth;
        size.y = startHeight;
        Vector2 startSize = particle.startSize;
        startSize.x = startWidth;
        startSize.y = startHeight;
        if (sizeEndVector == UNSET_VECTOR) {
            // sizeDelta is replaced with a new zero vector here rather than zeroed in place.
            particle.sizeDelta = new Vector2(0.0F, 0.0F, 0);
        } else {
            float endRandom = ResourceUtils.nextSignedFloat();
            float endWidth = sizeEndSpreadVector.x * endRandom + sizeEndVector.x;
            float endHeight = sizeEndSpreadVector.y * endRandom + sizeEndVector.y;
            float finalWidth = Math.max(0.0F, endWidth);
            float finalHeight = Math.max(0.0F, endHeight);
            Vector2 sizeDelta = particle.sizeDelta;
            float life = particle.life;
            // Per-second size change; e.g. start width 10, end 30 and life 4 s give 5 per second.
            sizeDelta.x = (finalWidth - startWidth) / life;
            sizeDelta.y = (finalHeight - startHeight) / life;
        }

        float rotation = ResourceUtils.nextSignedFloat() * rotationSpread + rotationBase;
        // The end rotation is always 0, so rotationDelta turns the particle back to 0 over its
        // life; e.g. rotation 90 and life 2 s give -45 degrees per second.
        float endRotation = ResourceUtils.nextSignedFloat() * 0.0F + 0.0F;
        particle.rotation = rotation;
        particle.rotationDelta = (endRotation - rotation) / particle.life;
        // Offset restarts at zero.
        particle.offset = new Vector2(0.0F, 0.0F, 1);

        // Direction is given in degrees
        double angle = (ResourceUtils.nextSignedFloat() * directionSpread + directionBase) * 0.017453292F;
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        // Example: heading 90 degrees and speed 50 give velocity (0, 50), apart from rounding.
        float speed = ResourceUtils.nextSignedFloat() * emitterSize.height + emitterSize.width;
        Vector2 velocity = new Vector2(cos * speed, sin * speed, 1);
        ParticleParams motion = particle.params;
        motion.velocity = velocity;
        // Both swirl terms always come out zero here.
        motion.swirlForce = ResourceUtils.nextSignedFloat() * 0.0F + 0.0F;
        motion.swirlScale = ResourceUtils.nextSignedFloat() * 0.0F + 0.0F;
    }

    public final void setEmitRate(float rate) {
        // Only zero is rejected; e.g. rate 60 gives an interval of about 0.0167 s.
        if (rate == 0.0F) {
            throw new IllegalArgumentException("EmmitRate must bot be zero");
        }
        emitInterval = 1.0F / rate;
    }

    /**
     * Sets the base colour to white at the given alpha, premultiplied.
     */
    public final void setAlpha(float alpha) {
        colorBaseColor.red = alpha;
        colorBaseColor.green = alpha;
        colorBaseColor.blue = alpha;
        colorBaseColor.alpha = alpha;
    }

    public final void setFadeInRatio(float ratio) {
        if (ratio < 0.0F) {
            ratio = 0.0F;
        }
        // Example: 1.5 becomes 1 and -0.2 becomes 0; NaN fails both tests and is stored unchanged.
        fadeInRatio = ratio > 1.0F ? 1.0F : ratio;
    }

    public final void setEmitSpreadX(float spreadX) {
        // Replaces the whole spread vector, so any Y spread is reset to 0.
        emitSpread = new Vector2(spreadX, 0.0F, 1);
    }

    public final void setEmitOffset(float x, float y) {
        emitOffset = new Vector2(x, y, 1);
    }

    public final void setSizeSpreadFactor(float factor) {
        // Uses the current base size, so call it after setting sizeBaseVector; later base changes
        // do not update the spread.
        sizeSpreadVector.x = sizeBaseVector.x * factor;
        sizeSpreadVector.y = sizeBaseVector.y * factor;
    }

    /**
     * Ages each particle by elapsedTime - lifeTime and scales positions and offsets by new over
     * old view size. When either stored dimension is zero it does nothing, not even store the new
     * size, which also keeps the divisions below from dividing by zero.
     */
    public final void resizeView(float lifeTime, int width, int height) {
        if (viewWidth != 0 && viewHeight != 0) {
            float lifeDelta = elapsedTime - lifeTime;

            for (int i = 0; i < maxParticles; i++) {
                Particle particle = (Particle) particles.get(i);
                particle.life -= lifeDelta;
                // Rescale positions from the old view size to the new one
                Vector2 offset = particle.offset;
                float oldWidth = viewWidth;
                float newWidth = width;
                // Example: old width 1000, new 500, offset x 200 becomes 100.
                offset.x = offset.x / oldWidth * newWidth;
                float oldHeight = viewHeight;
                float newHeight = height;
                offset.y = offset.y / oldHeight * newHeight;
                Vector2 origin = particle.position;
                origin.x = origin.x / oldWidth * newWidth;
                origin.y = origin.y / oldHeight * newHeight;
            }

            viewWidth = width;
            viewHeight = height;
        }
    }

    /**
     * position is the quad centre; alpha multiplies all four colour channels, premultiplying RGB.
     */
    public final void fillVertices(Particle particle, Vector2 position, float alpha) {
        Vector2 size = particle.size;
        float halfWidth = size.x / 2.0F;
        float halfHeight = size.y / 2.0F;
        float rotation = particle.rotation;
        // The unrotated path below gives the same corners as the rotated one would at 0.
        if (rotation != 0.0F) {
            float left = -halfWidth;
            float top = -halfHeight;
            float x = position.x;
            float y = position.y;
            Random random = ResourceUtils.random;
            // Rotation is in degrees and negated; each corner (cx, cy) becomes (cx cos - cy sin +
            // x, cx sin + cy cos + y) before scaling.
            double angle = -(rotation * 0.017453292F);
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            float leftCos = left * cos;
            float topSin = top * sin;
            float leftSin = left * sin;
            float topCos = top * cos;
            float rightCos = halfWidth * cos;
            float rightSin = halfWidth * sin;
            float bottomSin = sin * halfHeight;
            float bottomCos = halfHeight * cos;
            float scale = particleScale;
            float[] vertices = vertexData;
            // Each particle quad takes 32 floats: 4 vertices of 8 floats
            int base = particleIndex * 32;
            // Corner order within the slot: offset 0 holds (-w/2, +h/2), 8 holds (-w/2, -h/2), 16
            // holds (+w/2, +h/2) and 24 holds (+w/2, -h/2), before rotation.
            vertices[base + 8] = (leftCos - topSin + x) * scale;
            vertices[base + 9] = (leftSin + topCos + y) * scale;
            vertices[base + 24] = (rightCos - topSin + x) * scale;
            vertices[base + 25] = (topCos + rightSin + y) * scale;
            vertices[base] = (leftCos - bottomSin + x) * scale;
            vertices[base + 1] = (leftSin + bottomCos + y) * scale;
            vertices[base + 16] = (rightCos - bottomSin + x) * scale;
            vertices[base + 17] = (rightSin + bottomCos + y) * scale;
        } else {
            float[] vertices = vertexData;
            int base = particleIndex * 32;
            float x = position.x;
            float scale = particleScale;
            // Example: centre (100, 50), size 20x10 and particleScale 2 give x 180 and 220, y 90
            // and 110.
            float left = (x - halfWidth) * scale;
            vertices[base + 8] = left;
            float y = position.y;
            float top = (y - halfHeight) * scale;
            vertices[base + 9] = top;
            float right = (x + halfWidth) * scale;
            vertices[base + 24] = right;
            vertices[base + 25] = top;
            vertices[base] = left;
            float bottom = (y + halfHeight) * scale;
            vertices[base + 1] = bottom;
            vertices[base + 16] = right;
            vertices[base + 17] = bottom;
        }

        Color2 color = particle.color;
        // Same colour on all four vertices; e.g. colour (1, 0.5, 0, 0.8) with alpha 0.5 gives
        // (0.5, 0.25, 0, 0.4).
        float red = color.red * alpha;
        float green = color.green * alpha;
        float blue = color.blue * alpha;
        float colorAlpha = color.alpha * alpha;
        float[] vertices = vertexData;
        int base = particleIndex * 32;
        vertices[base + 10] = red;
        vertices[base + 11] = green;
        vertices[base + 12] = blue;
        vertices[base + 13] = colorAlpha;
        vertices[base + 26] = red;
        vertices[base + 27] = green;
        vertices[base + 28] = blue;
        vertices[base + 29] = colorAlpha;
        vertices[base + 2] = red;
        vertices[base + 3] = green;
        vertices[base + 4] = blue;
        vertices[base + 5] = colorAlpha;
        vertices[base + 18] = red;
        vertices[base + 19] = green;
        vertices[base + 20] = blue;
        vertices[base + 21] = colorAlpha;
    }
}
