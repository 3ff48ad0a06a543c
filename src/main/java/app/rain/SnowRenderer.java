/*
 * Draws an animated snow scene made of five particle emitters of flakes in different sizes, frost
 * and accumulated-snow bitmap layers picked by intensity level, and a physics world whose ground
 * body matches the bottom of the scene. The constructor derives every emitter's size, speed, life
 * and spawn position from the level, the screen size and the display density. setSize repeats
 * those derivations when the surface size changes, and on every call it also gives each emitter a
 * fresh camera matrix. draw advances the fade-in, fade-out and stop animations from the frame
 * time, then draws the layers and the particles with alphas chosen by mode and by the home or lock
 * ratios. reset uploads GL textures, shaders and buffers and needs a current GL context, and
 * destroy releases the animations, textures, physics and GL objects.
 */
package app.rain;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.appcompat.widget.MergedRoles;

import com.vivo.welravex.R;
import com.vivo.oricollision.box2d.Body;
import com.vivo.oricollision.box2d.BodyDef;
import com.vivo.oricollision.box2d.FixtureDef;
import com.vivo.oricollision.box2d.PolygonShape;
import com.vivo.oricollision.box2d.World;
import com.vivo.oricollision.utils.Transform;
import com.vivo.oricollision.utils.vec.Vec2;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import app.physics.PhysicsWorld;
import app.lockwallpaper.BitmapUtils;
import app.lockwallpaper.WeatherUtils;
import app.compat.CompatUtils;
import animation.PaperScaleAnim;
import timer.ElapsedTimer;
import render.TimedAnimation;
import particle.ParticleRenderer;
import particle.ParticleEmitter;
import particle.ParticleEmitterSize;
import particle.Particle;
import particle.ParticleParams;
import render.Texture;
import render.Canvas2;
import wallpaper.texture.AlignedBitmapTexture;
import geometry.Vector2;
import geometry.Vector3Float;
import geometry.Color2;
import affector.SnowGroundLine;
import utils.MatrixUtils;
import utils.ResourceUtils;
import assets.AssetLoader;
import boost.ServiceBinder;
import logging.BeanStringBuilder;

/**
 * A renderer for one snow intensity level, which is fixed at construction. Its state is mutated
 * from the lifecycle overrides, so those calls are expected to come from the thread that drives
 * draw.
 */
public final class SnowRenderer extends DynamicRenderer {
    /**
     * Each table is indexed by level 0, 1 or 2, and the constructor reads the tables only for a
     * level in that range. For example, level 1 gives the snow_little_2 emitter 90 particles at
     * rate 16, and the big-flake emitter 30 particles at rate 10.
     */
    public static final int[] SNOW_LITTLE_2_COUNTS = {60, 90, 180};
    public static final float[] SNOW_LITTLE_2_RATES = {13.0f, 16.0f, 20.0f};
    public static final int[] SNOW_LITTLE_5_COUNTS = {50, 75, 150};
    public static final float[] SNOW_LITTLE_5_RATES = {10.0f, 15.0f, 30.0f};
    public static final int[] SNOW_LITTLE_6_COUNTS = {30, 90, 180};
    public static final float[] SNOW_LITTLE_6_RATES = {5.0f, 15.0f, 30.0f};
    public static final int[] SNOW_BIG_COUNTS = {20, 30, 60};
    public static final float[] SNOW_BIG_RATES = {6.0f, 10.0f, 20.0f};
    /**
     * The snow5 tables drive the emitter that settles on the ground line. Its count and rate vary
     * less between levels than those of the other emitters.
     */
    public static final int[] SNOW5_COUNTS = {120, 130, 150};
    public static final float[] SNOW5_RATES = {12.0f, 13.0f, 15.0f};
    /**
     * Widths and heights are in density-independent units. The constructor multiplies them by
     * density and rounds half up, so 4 at density 2.75 becomes (int)(11.0 + 0.5) = 11 pixels.
     */
    public static final int[] SNOW5_WIDTHS = {4, 4, 4};
    public static final int[] SNOW5_HEIGHTS = {4, 4, 4};
    /**
     * The value for the level is copied into levelFactor, which nothing in this class reads.
     */
    public static final float[] LEVEL_FACTORS = {25.0f, 18.0f, 18.0f};
    public static final float[] ALPHAS = {0.4f, 0.4f, 0.4f};
    /**
     * The value for the level becomes snow5StartAlpha, and the constructor writes that into the
     * snow5 emitter's randomScale, not into its alpha.
     */
    public static final float[] SNOW5_START_ALPHAS = {0.35f, 0.35f, 0.35f};
    /**
     * These multiply only the maximum speed of each emitter, never the minimum. At level 0, for
     * example, the little_2 maximum at density 3 is 166.7 * 3 * 0.5 = 250.05 while the minimum
     * stays at 50.01.
     */
    public static final float[] SPEED_SCALES = {0.5f, 0.7f, 1.0f};
    /**
     * Created once by the first createGround call and then reused. Only the flat ground used for
     * level 0 and unknown levels attaches a shape to it.
     */
    public FixtureDef groundFixture;
    /**
     * The latest body made by createGround. setSize destroys it in the physics world before it
     * builds a replacement, so only one ground body exists at a time.
     */
    public Body groundBody;
    public PaperScaleAnim fadeOutAnim;
    /**
     * Notified through swapView when a fade-out has finished in draw, and also by stopAnimations.
     * setController must run before a fade-out completes, because draw calls it without a null
     * check.
     */
    public MergedRoles controller;
    /**
     * Progress of whichever fade animation ran last. The layers multiply by it only while fadingIn
     * or fadingOut is set.
     */
    public float fadeAlpha = 1.0f;
    public ElapsedTimer fadeInAnim = null;
    public boolean fadingOut = false;
    public boolean fadingIn = false;
    public int width = 0;
    public int height = 0;
    /**
     * Selects the alpha set: 3 uses the home alphas, and any other value uses the lock alphas.
     */
    public int mode = 1;
    /**
     * Accumulates elapsed milliseconds across draw calls and becomes the fade-out frame.
     * startFadeOut does not reset it.
     */
    public int fadeOutFrame = 0;
    public ElapsedTimer stopAnim = null;
    /**
     * Advances by a fixed 22 per qualifying draw call, whatever the real elapsed time.
     */
    public int stopFrame = 0;
    public boolean stopping = false;
    /**
     * Passed to the particle renderer in place of 1 while stopping is set. It keeps its last value
     * after resetStop.
     */
    public float stopProgress = 1.0f;
    public long fadeInStartTime = 0L;
    /**
     * Set by updateHomeRatio and updateLockRatio. draw picks a home or lock pair through mode.
     */
    public float homeParticleAlpha = 1.0f;
    public float lockParticleAlpha = 1.0f;
    public float homeLayerAlpha = 1.0f;
    public float lockLayerAlpha = 1.0f;
    /**
     * Copied from a static field of WeatherUtils on each updateHomeRatio call.
     */
    public int homeMode = 0;
    /**
     * These defaults remain only when the constructor receives a level outside 0 to 2, because the
     * level tables overwrite them otherwise.
     */
    public int snowLittle2Count;
    public float snowLittle2Rate;
    public int snowLittle5Count;
    public float snowLittle5Rate;
    public int snowLittle6Count;
    public float snowLittle6Rate;
    public int snowBigCount;
    public float snowBigRate;
    public int snow5Count;
    public float snow5Rate;
    public int snow5Width;
    public int snow5Height;
    public float levelFactor;
    public float alpha;
    public float snow5StartAlpha;
    public float speedScale;
    /**
     * Pixel density read once in the constructor. Every density-based size and speed below scales
     * with it, but the snow5 speeds scale with height instead.
     */
    public final float density;
    public final int level;
    /**
     * The vertical band in pixels that is passed to the snow5 ground-line affector. It is
     * recomputed from the level whenever setSize sees a new size.
     */
    public float groundTop;
    public float groundBottom;
    /**
     * Holds the five emitters in the order they were added, which is the order for resets, matrix
     * updates, GL setup and release.
     */
    public final ParticleRenderer particleRenderer;
    public ParticleEmitter snowLittle2Emitter;
    public ParticleEmitter snowLittle5Emitter;
    public ParticleEmitter snowLittle6Emitter;
    public ParticleEmitter snowBigEmitter;
    public ParticleEmitter snow5Emitter;
    /**
     * The frost and accumulated-snow layers stay null at level 0. Level 1 loads frostTop and
     * accumulatedSnow, and level 2 also loads frostBottom.
     */
    public AlignedBitmapTexture frostTop;
    public AlignedBitmapTexture accumulatedSnow;
    public AlignedBitmapTexture frostBottom;
    /**
     * Built with gravity (0, 1) and locked in the constructor. destroy clears its batches and
     * disposes its world.
     */
    public final PhysicsWorld physicsWorld;
    /**
     * Zero density, full friction and no bounce. The constructor builds this flake fixture but
     * never attaches it to a body here.
     */
    public final FixtureDef flakeFixture;

    /**
     * Builds the whole scene eagerly, in this order: size and density, level tables, ground band,
     * the five emitters, textures, physics, binders and ground. No GL call happens here, so GL
     * resources wait for reset. The level argument should be 0 to 2, and any other value keeps the
     * field defaults and gets the level-0 ground band and no layer textures.
     */
    public SnowRenderer(Context context, int level) {
        super(context);
        this.snowLittle2Count = 90;
        this.snowLittle2Rate = 20.0f;
        this.snowLittle5Count = 40;
        this.snowLittle5Rate = 15.0f;
        this.snowLittle6Count = 40;
        this.snowLittle6Rate = 15.0f;
        this.snowBigCount = 30;
        this.snowBigRate = 10.0f;
        this.snow5Count = 130;
        this.snow5Rate = 20.0f;
        this.snow5Width = 4;
        this.snow5Height = 4;
        this.levelFactor = 12.0f;
        this.alpha = 0.4f;
        this.snow5StartAlpha = 0.35f;
        this.speedScale = 0.5f;
        // The real screen size is the starting width and height. setSize later replaces them with
        // the surface size.
        this.width = CompatUtils.getRealScreenWidth(this.context);
        this.height = CompatUtils.getRealScreenHeight(this.context);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // If the window service is missing, density stays at whatever the unfilled DisplayMetrics
        // holds, and every derived size follows that value.
        WindowManager windowManager = (WindowManager) this.context.getSystemService("window");
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        }
        this.density = displayMetrics.density;
        this.level = level;
        // The range check guards the array indexing. A level of 3 or -1 would otherwise throw an
        // ArrayIndexOutOfBoundsException.
        if (level >= 0 && level <= 2) {
            this.snowLittle2Count = SNOW_LITTLE_2_COUNTS[level];
            this.snowLittle5Count = SNOW_LITTLE_5_COUNTS[level];
            this.snowLittle6Count = SNOW_LITTLE_6_COUNTS[level];
            this.snowBigCount = SNOW_BIG_COUNTS[level];
            this.snow5Count = SNOW5_COUNTS[level];
            this.snowLittle2Rate = SNOW_LITTLE_2_RATES[level];
            this.snowLittle5Rate = SNOW_LITTLE_5_RATES[level];
            this.snowLittle6Rate = SNOW_LITTLE_6_RATES[level];
            this.snowBigRate = SNOW_BIG_RATES[level];
            this.snow5Rate = SNOW5_RATES[level];
            this.speedScale = SPEED_SCALES[level];
            // Adding 0.5 before truncating rounds half up for the positive values used here.
            this.snow5Width = (int) (SNOW5_WIDTHS[level] * this.density + 0.5f);
            this.snow5Height = (int) (SNOW5_HEIGHTS[level] * this.density + 0.5f);
            this.levelFactor = LEVEL_FACTORS[level];
            this.alpha = ALPHAS[level];
            this.snow5StartAlpha = SNOW5_START_ALPHAS[level];
        }
        BitmapUtils.logDebug("SnowRenderer", "init");
        // The snow5 ground band sits just above the bottom edge. For example, level 2 at density 3
        // and height 2400 gives top 2340 and bottom 2379. Level 0, and any value other than 1 or
        // 2, uses the lowest band, which ends at the bottom edge. setSize repeats these
        // numbers, so the two must stay in step.
        if (level == 2) {
            float surfaceHeight = this.height;
            this.groundTop = surfaceHeight - this.density * 20.0f;
            this.groundBottom = surfaceHeight - this.density * 7.0f;
        } else if (level == 1) {
            float surfaceHeight = this.height;
            this.groundTop = surfaceHeight - 17.0f * this.density;
            this.groundBottom = surfaceHeight - 6.0f * this.density;
        } else {
            float surfaceHeight = this.height;
            this.groundTop = surfaceHeight - 14.0f * this.density;
            this.groundBottom = surfaceHeight;
        }
        // The new renderer is paused and emptied first, so the systems added below are its only
        // ones, and the start call further down is the one that sets running.
        this.particleRenderer = new ParticleRenderer();
        BitmapUtils.logDebug("ParticleRenderer", "onPause");
        this.particleRenderer.running = false;
        this.particleRenderer.systems.clear();
        // The little_2 flake size is 7 density units. The same value is reused below as the
        // downward gravity of the four density-based emitters.
        float flakeSize = 7.0f * this.density;
        // The field is checked for null before an emitter is created. The same check repeats for
        // each emitter.
        ParticleEmitter existingLittleEmitter = this.snowLittle2Emitter;
        Context emitterContext = this.context;
        if (existingLittleEmitter == null) {
            this.snowLittle2Emitter = new ParticleEmitter(emitterContext);
        }
        float scale = this.speedScale;
        // A particle lives long enough to cross the screen at the speed-range difference, plus 3
        // extra seconds. At density 3, height 2400 and level 2, the maximum is 500.1, the minimum
        // is 50.01 and the range is 450.09, so life = 2400 / 450.09 + 3 ≈ 8.33. At level 0 the
        // range is 200.04 and life ≈ 15.0.
        float maxSpeed = 166.7f * this.density * scale;
        float minSpeed = this.density * 16.67f;
        float speedRange = maxSpeed - minSpeed;
        float defaultLife = 10.5f;
        // The zero check avoids dividing by zero. With these constants the range is always
        // positive for a positive density, so the 10.5 fallback is reached only when density is 0.
        float life = speedRange == 0.0f ? 10.5f : this.height / speedRange + 3.0f;
        ParticleEmitter littleEmitter = this.snowLittle2Emitter;
        // emitCount becomes the pool size that initParticleRenderer preallocates, so later changes
        // to it need another reset before they take effect.
        littleEmitter.emitCount = this.snowLittle2Count;
        littleEmitter.setEmitRate(this.snowLittle2Rate);
        float alphaValue = this.alpha;
        littleEmitter.setAlpha(alphaValue);
        littleEmitter.sizeBaseVector = new Vector2(flakeSize, flakeSize, 0);
        littleEmitter.setSizeSpreadFactor(0.5f);
        littleEmitter.randomScale = 0.8f;
        littleEmitter.sizeVariation = 0.2f;
        littleEmitter.drag = -1.0f;
        // elapsedTime receives the computed life. setSize sets it the same way after a
        // resize.
        littleEmitter.elapsedTime = life;
        // Spawning is centred horizontally and 1.5 flake sizes above the top edge, so flakes enter
        // the screen from off screen. The half-width spread lets them spawn across the full width.
        littleEmitter.setEmitOffset(this.width * 0.5f, -(flakeSize * 1.5f));
        littleEmitter.setEmitSpreadX(this.width * 0.5f);
        littleEmitter.gravityX = 0.0f;
        littleEmitter.gravityY = flakeSize;
        // Here emitterSize carries the speed bounds: width holds the maximum and height the minimum.
        ParticleEmitterSize littleSpeed = littleEmitter.emitterSize;
        littleSpeed.width = maxSpeed;
        littleSpeed.height = minSpeed;
        // A base direction of 90 with spread 20 gives each flake a slightly slanted fall.
        littleEmitter.directionBase = 90.0f;
        littleEmitter.directionSpread = 20.0f;
        littleEmitter.rotationBase = 0.0f;
        littleEmitter.rotationSpread = 70.0f;
        // This drawable id is what initParticleRenderer decodes into the emitter's GL texture.
        littleEmitter.lastTextureId = R.drawable.snow_little_2;
        this.particleRenderer.addSystem(this.snowLittle2Emitter);
        if (this.snowLittle5Emitter == null) {
            this.snowLittle5Emitter = new ParticleEmitter(emitterContext);
        }
        // For the smaller flake at density 3 and level 2, the maximum is 399.9, the minimum is
        // 39.99 and life = 2400 / 359.91 + 3 ≈ 9.67.
        float smallSize = 4.0f * this.density;
        float smallMaxSpeed = 133.3f * this.density * scale;
        float smallMinSpeed = 13.33f * this.density;
        float smallSpeedRange = smallMaxSpeed - smallMinSpeed;
        float smallLife = smallSpeedRange == 0.0f ? 11.0f : this.height / smallSpeedRange + 3.0f;
        ParticleEmitter smallEmitter = this.snowLittle5Emitter;
        smallEmitter.emitCount = this.snowLittle5Count;
        smallEmitter.setEmitRate(this.snowLittle5Rate);
        smallEmitter.setAlpha(alphaValue);
        smallEmitter.sizeBaseVector = new Vector2(smallSize, smallSize, 0);
        smallEmitter.setSizeSpreadFactor(0.4f);
        smallEmitter.randomScale = 0.75f;
        smallEmitter.sizeVariation = 0.1f;
        smallEmitter.drag = -1.0f;
        smallEmitter.elapsedTime = smallLife;
        smallEmitter.setEmitOffset(this.width * 0.5f, -(smallSize * 1.4f));
        smallEmitter.setEmitSpreadX(this.width * 0.5f);
        smallEmitter.gravityX = 0.0f;
        // The gravity is flakeSize from the little_2 emitter, not this emitter's own size.
        smallEmitter.gravityY = flakeSize;
        ParticleEmitterSize smallSpeed = smallEmitter.emitterSize;
        smallSpeed.width = smallMaxSpeed;
        smallSpeed.height = smallMinSpeed;
        smallEmitter.directionBase = 85.0f;
        smallEmitter.directionSpread = 5.0f;
        smallEmitter.rotationBase = 0.0f;
        smallEmitter.rotationSpread = 70.0f;
        smallEmitter.lastTextureId = R.drawable.snow_little_5;
        this.particleRenderer.addSystem(this.snowLittle5Emitter);
        if (this.snowLittle6Emitter == null) {
            this.snowLittle6Emitter = new ParticleEmitter(emitterContext);
        }
        // The tiny flake reuses the little_5 minimum speed, and its fallback life is defaultLife
        // (10.5). At level 0 and density 1, the range is 50 - 13.33 = 36.67.
        float tinySize = 2.67f * this.density;
        float tinyMaxSpeed = 100.0f * this.density * scale;
        float tinySpeedRange = tinyMaxSpeed - smallMinSpeed;
        float tinyLife = tinySpeedRange != 0.0f ? this.height / tinySpeedRange + 3.0f : defaultLife;
        ParticleEmitter tinyEmitter = this.snowLittle6Emitter;
        tinyEmitter.emitCount = this.snowLittle6Count;
        tinyEmitter.setEmitRate(this.snowLittle6Rate);
        tinyEmitter.setAlpha(alphaValue);
        tinyEmitter.sizeBaseVector = new Vector2(tinySize, tinySize, 0);
        tinyEmitter.setSizeSpreadFactor(0.3f);
        tinyEmitter.randomScale = 0.9f;
        tinyEmitter.sizeVariation = 0.1f;
        tinyEmitter.drag = -1.0f;
        tinyEmitter.elapsedTime = tinyLife;
        tinyEmitter.setEmitOffset(this.width * 0.5f, -(tinySize * 1.3f));
        tinyEmitter.setEmitSpreadX(this.width * 0.5f);
        tinyEmitter.gravityX = 0.0f;
        tinyEmitter.gravityY = flakeSize;
        ParticleEmitterSize tinySpeed = tinyEmitter.emitterSize;
        tinySpeed.width = tinyMaxSpeed;
        tinySpeed.height = smallMinSpeed;
        tinyEmitter.directionBase = 90.0f;
        tinyEmitter.directionSpread = 5.0f;
        tinyEmitter.rotationBase = 0.0f;
        tinyEmitter.rotationSpread = 70.0f;
        tinyEmitter.lastTextureId = R.drawable.snow_little_6;
        this.particleRenderer.addSystem(this.snowLittle6Emitter);
        if (this.snowBigEmitter == null) {
            this.snowBigEmitter = new ParticleEmitter(emitterContext);
        }
        // The big flakes are the fastest and largest. At density 3 and level 0, the range is 325.0
        // * 0.5 - 200.01 would be negative, but the real maximum is 216.67 * 3 * 0.5 = 325.0, so
        // the range is 124.99 and life = 2400 / 124.99 + 3 ≈ 22.2.
        float bigSize = 23.3f * this.density;
        float bigMaxSpeed = 216.67f * this.density * scale;
        float bigMinSpeed = this.density * 66.67f;
        float bigSpeedRange = bigMaxSpeed - bigMinSpeed;
        float bigLife = bigSpeedRange == 0.0f ? 7.8f : this.height / bigSpeedRange + 3.0f;
        ParticleEmitter bigEmitter = this.snowBigEmitter;
        bigEmitter.emitCount = this.snowBigCount;
        bigEmitter.setEmitRate(this.snowBigRate);
        // setAlpha is not called for this emitter, unlike the other four.
        bigEmitter.sizeBaseVector = new Vector2(bigSize, bigSize, 0);
        bigEmitter.setSizeSpreadFactor(1.0f);
        bigEmitter.randomScale = 0.1f;
        bigEmitter.sizeVariation = 0.15f;
        bigEmitter.drag = -1.0f;
        bigEmitter.elapsedTime = bigLife;
        bigEmitter.setEmitOffset(this.width * 0.5f, -(bigSize * 2.0f));
        bigEmitter.setEmitSpreadX(this.width * 0.5f);
        bigEmitter.gravityX = 0.0f;
        bigEmitter.gravityY = flakeSize;
        ParticleEmitterSize bigSpeed = bigEmitter.emitterSize;
        bigSpeed.width = bigMaxSpeed;
        bigSpeed.height = bigMinSpeed;
        // The base direction of 75 tilts the big flakes noticeably more than the others, which use
        // 85 or 90.
        bigEmitter.directionBase = 75.0f;
        bigEmitter.directionSpread = 10.0f;
        bigEmitter.rotationBase = 0.0f;
        bigEmitter.rotationSpread = 70.0f;
        bigEmitter.lastTextureId = R.drawable.snow_big;
        this.particleRenderer.addSystem(this.snowBigEmitter);
        if (this.snow5Emitter == null) {
            this.snow5Emitter = new ParticleEmitter(emitterContext);
        }
        // The snow5 motion scales with surface height instead of density. At height 2400, gravity
        // is 2, the minimum speed is 20 and the maximum is 300 times the speed scale. At level 2
        // that gives life = 2400 / 280 + 3 ≈ 11.57.
        float surfaceHeight = this.height;
        float settleGravity = 0.00083333335f * surfaceHeight;
        float settleMaxSpeed = 0.125f * surfaceHeight * scale;
        float settleMinSpeed = 0.008333334f * surfaceHeight;
        float settleSpeedRange = settleMaxSpeed - settleMinSpeed;
        float settleLife = settleSpeedRange == 0.0f ? 12.0f : surfaceHeight / settleSpeedRange + 3.0f;
        ParticleEmitter settleEmitter = this.snow5Emitter;
        settleEmitter.emitCount = this.snow5Count;
        settleEmitter.setEmitRate(this.snow5Rate);
        float settleHeight = this.snow5Height;
        // The snow5 size comes from the rounded pixel values derived above, not from a density
        // multiple computed here.
        settleEmitter.sizeBaseVector = new Vector2(this.snow5Width, settleHeight, 0);
        settleEmitter.setSizeSpreadFactor(0.2f);
        // The level's snow5 start alpha goes into randomScale. The emitter's alpha is still set
        // separately from alpha below.
        settleEmitter.randomScale = this.snow5StartAlpha;
        settleEmitter.sizeVariation = 0.05f;
        settleEmitter.drag = -1.0f;
        settleEmitter.elapsedTime = settleLife;
        settleEmitter.setEmitOffset(this.width * 0.5f, -(settleHeight * 1.2f));
        settleEmitter.setEmitSpreadX(this.width * 0.5f);
        settleEmitter.gravityX = 0.0f;
        settleEmitter.gravityY = settleGravity;
        ParticleEmitterSize settleSpeed = settleEmitter.emitterSize;
        settleSpeed.width = settleMaxSpeed;
        settleSpeed.height = settleMinSpeed;
        settleEmitter.directionBase = 90.0f;
        settleEmitter.directionSpread = 20.0f;
        settleEmitter.rotationBase = 0.0f;
        settleEmitter.rotationSpread = 80.0f;
        settleEmitter.setAlpha(alphaValue);
        settleEmitter.lastTextureId = R.drawable.snow5;
        // Only snow5 gets the ground-line affector. setSize clears all its affectors and
        // adds a new one built from the resized band.
        SnowGroundLine snowGroundLine = new SnowGroundLine(this.groundTop, this.groundBottom);
        settleEmitter.affectors.add(snowGroundLine);
        this.particleRenderer.addSystem(this.snow5Emitter);
        // The renderer was paused above, so the else branch runs and marks it running.
        ParticleRenderer renderer = this.particleRenderer;
        BitmapUtils.logDebug("ParticleRenderer", "start");
        if (renderer.running) {
            BitmapUtils.logDebug("ParticleRenderer", "start, but has already started");
        } else {
            renderer.running = true;
            BitmapUtils.logDebug("ParticleRenderer", "onResume");
            renderer.running = true;
        }
        // Every system restarts from time 0 with no pending delay. Only the first maxParticles
        // particles are touched, so an empty pool is skipped.
        ArrayList systems = renderer.systems;
        if (!systems.isEmpty()) {
            for (ParticleEmitter system : (ArrayList<ParticleEmitter>) systems) {
                BeanStringBuilder.appendAndLog(new StringBuilder("resetSystem, size = ").append(system.particles.size()).append(", mParticleCount = "),
                        system.maxParticles, "ParticleSystem");
                system.autoEmit = true;
                system.visible = true;
                system.emitDelay = 0.0f;
                system.particleIndex = 0;
                while (true) {
                    int index = system.particleIndex;
                    if (index >= system.maxParticles) {
                        break;
                    }
                    ((Particle) system.particles.get(index)).life = 0.0f;
                    system.particleIndex++;
                }
            }
        }
        // Level 0 creates no layer objects, and draw and destroy skip each null layer.
        if (level > 0) {
            this.frostTop = new AlignedBitmapTexture(loadBitmap(R.drawable.frost_top), 1, 0);
            if (level == 1) {
                this.accumulatedSnow = new AlignedBitmapTexture(loadBitmap(R.drawable.accumulated_snow_medium), 3, 0);
            } else if (level == 2) {
                this.frostBottom = new AlignedBitmapTexture(loadBitmap(R.drawable.frost_bottom), 3, 0);
                this.accumulatedSnow = new AlignedBitmapTexture(loadBitmap(R.drawable.accumulated_snow_big), 3, 0);
            }
        }
        // Gravity points down the screen, along +y, which matches the pixel-style coordinates used
        // for the ground.
        this.physicsWorld = new PhysicsWorld(new Vec2(0.0f, 1.0f));
        this.flakeFixture = new FixtureDef();
        this.flakeFixture.density = 0.0f;
        this.flakeFixture.friction = 1.0f;
        this.flakeFixture.restitution = 0.0f;
        // Each binder receives this renderer. The two indexed binders go into renderer.worlds in
        // index order 0 then 1, and the state binder goes into the snow5 emitter's freeParticles
        // list, not into renderer.worlds.
        ShadeStateBinder stateBinder = new ShadeStateBinder(this);
        ShadeIndexedBinder firstBinder = new ShadeIndexedBinder(this, 0);
        ShadeIndexedBinder secondBinder = new ShadeIndexedBinder(this, 1);
        ParticleRenderer activeRenderer = this.particleRenderer;
        if (activeRenderer != null) {
            activeRenderer.worlds.add(firstBinder);
            this.particleRenderer.worlds.add(secondBinder);
        }
        ParticleEmitter freeingEmitter = this.snow5Emitter;
        if (freeingEmitter != null) {
            freeingEmitter.freeParticles.add(stateBinder);
        }
        // createGround reads width, height, level, physicsWorld and, for levels 1 and 2, the
        // accumulatedSnow bitmap height, so it must run after all of these are set.
        createGround();
        PhysicsWorld world = this.physicsWorld;
        // The world is locked and marked dirty once. destroy clears the dirty flag and the lock.
        if (!world.locked) {
            world.locked = true;
            world.dirty = true;
            System.currentTimeMillis();
        }
        // Both ratios read lockScreen, and setLocked recomputes them later.
        updateHomeRatio();
        updateLockRatio();
        // This seeds the clock for the first draw, whose elapsed time is measured from this
        // moment. As a result draw must be given currentTimeMillis time.
        this.lastFrameTime = System.currentTimeMillis();
    }

    /**
     * Each call replaces the fade-in timer and restarts it from the current time. draw clears
     * fadingIn once the timer is no longer running.
     */
    @Override
    public final void startFadeIn() {
        BitmapUtils.logDebug("SnowRenderer", "fade in");
        // Fade-in frames are the draw time minus fadeInStartTime, so the time passed to
        // draw must come from the currentTimeMillis clock.
        this.fadeInAnim = new ElapsedTimer(0);
        this.fadeInAnim.startTime = -1L;
        this.fadingIn = true;
        this.fadeInStartTime = System.currentTimeMillis();
    }

    /**
     * Each call replaces the fade-out animation. While it runs, draw feeds it fadeOutFrame, and
     * once it stops, draw hands control to the controller.
     */
    @Override
    public final void startFadeOut() {
        BitmapUtils.logDebug("SnowRenderer", "fade out");
        this.fadeOutAnim = new PaperScaleAnim(8);
        this.fadeOutAnim.startTime = -1L;
        this.fadingOut = true;
    }

    /**
     * Forces the fade-out to finish and notifies the controller at once. fadingOut stays set, so
     * draw also calls swapView on its next frame.
     */
    @Override
    public final void stopAnimations() {
        PaperScaleAnim fadeOut = this.fadeOutAnim;
        if (fadeOut != null) {
            fadeOut.forceStop();
        }
        MergedRoles controller = this.controller;
        if (controller != null) {
            controller.swapView();
        }
    }

    @Override
    public final boolean isFadingOut() {
        return this.fadingOut;
    }

    /**
     * True only after startStopAnimation when the stop timer has finished and no fade is in
     * progress. It is false while the timer still runs or if it was never created.
     */
    @Override
    public final boolean isStopAnimating() {
        if (this.stopping) {
            TimedAnimation animator = this.stopAnim;
            if (animator != null && !animator.isRunning() && !this.fadingIn && !this.fadingOut) {
                return true;
            }
        }
        return false;
    }

    /**
     * Steady means neither fade is active. The stop animation does not count.
     */
    @Override
    public final boolean isSteady() {
        return !this.fadingIn && !this.fadingOut;
    }

    /**
     * Releases resources in this order: animations, layer textures, physics world and then the
     * particle systems. The GL deletes at the end need the GL context to be current. If the
     * renderer was never started, only an error is logged and the systems keep their GL objects.
     */
    @Override
    public final void destroy() {
        BitmapUtils.logDebug("SnowRenderer", "onDestroyView");
        PaperScaleAnim fadeOut = this.fadeOutAnim;
        if (fadeOut != null) {
            fadeOut.forceStop();
        }
        ElapsedTimer fadeIn = this.fadeInAnim;
        if (fadeIn != null) {
            fadeIn.forceStop();
        }
        ElapsedTimer stop = this.stopAnim;
        if (stop != null) {
            stop.forceStop();
        }
        Texture top = this.frostTop;
        if (top != null) {
            top.release();
        }
        Texture bottom = this.frostBottom;
        if (bottom != null) {
            bottom.release();
        }
        Texture snow = this.accumulatedSnow;
        if (snow != null) {
            snow.release();
        }
        // The physics world is disposed but the field stays non-null. setSize checks only that
        // field before destroying and recreating the ground, so setSize after destroy would reach
        // a disposed world.
        PhysicsWorld world = this.physicsWorld;
        if (world != null) {
            if (world.dirty) {
                world.dirty = false;
            }
            world.batchManager.clear();
            world.world.dispose();
            world.locked = false;
        }
        ParticleRenderer renderer = this.particleRenderer;
        if (renderer != null) {
            BitmapUtils.logDebug("ParticleRenderer", "release");
            if (!renderer.running) {
                BitmapUtils.logError("ParticleRenderer", "release, but has not started");
            } else {
                renderer.running = false;
                BitmapUtils.logDebug("ParticleRenderer", "onPause");
                renderer.running = false;
                ArrayList systems = renderer.systems;
                if (!systems.isEmpty()) {
                    for (ParticleEmitter system : (ArrayList<ParticleEmitter>) systems) {
                        BitmapUtils.logDebug("ParticleSystem", "releaseSystem");
                        system.autoEmit = false;
                        system.visible = false;
                        // emitDelay is set to drag, which is -1 for every emitter configured here.
                        system.emitDelay = system.drag;
                        system.lifeScale = 0.0f;
                        // With maxParticles at 0, the particle loops in the constructor-style
                        // reset and in setSize do nothing after a release.
                        system.maxParticles = 0;
                        system.particles.clear();
                        system.freeParticles.clear();
                        FloatBuffer vertexBuffer = system.vertexBuffer;
                        if (vertexBuffer != null) {
                            ((Buffer) vertexBuffer).clear();
                        }
                        ShortBuffer indexBuffer = system.indexBuffer;
                        if (indexBuffer != null) {
                            ((Buffer) indexBuffer).clear();
                        }
                        // The program and texture ids come from initParticleRenderer. A program id
                        // of 0 is ignored by glDeleteProgram.
                        GLES20.glDeleteProgram(system.program);
                        GLES20.glDeleteTextures(1, new int[]{system.textureId}, 0);
                    }
                    // The binder list is cleared only when there was at least one system.
                    renderer.worlds.clear();
                }
            }
        }
    }

    /**
     * Advances the animations and draws the frame. A null canvas skips everything, including the
     * lastFrameTime update, so the next frame's elapsed time also covers the skipped frame.
     */
    @Override
    public final void draw(Canvas2 canvas, long time) {
        if (canvas != null) {
            // A clock that steps backwards gives 0 instead of a negative time step.
            long elapsed = time - this.lastFrameTime;
            if (elapsed < 0L) {
                elapsed = 0L;
            }
            this.lastFrameTime = time;
            TimedAnimation fadeOut = this.fadeOutAnim;
            if (fadeOut != null && fadeOut.isRunning()) {
                // The fade-out frame is the running sum of elapsed milliseconds. For example,
                // three frames of 16 ms give frames 16, 32 and 48.
                int frame = this.fadeOutFrame = (int) (this.fadeOutFrame + elapsed);
                this.fadeOutAnim.setFrame(frame);
                this.fadeAlpha = this.fadeOutAnim.getProgress();
            } else if (this.fadingOut) {
                this.controller.swapView();
                return;
            }
            TimedAnimation fadeIn = this.fadeInAnim;
            if (fadeIn != null && fadeIn.isRunning()) {
                // Unlike the fade-out, the fade-in frame is absolute time since startFadeIn. A
                // long stall therefore jumps straight ahead.
                int frame = (int) (time - this.fadeInStartTime);
                this.fadeInAnim.setFrame(frame);
                this.fadeAlpha = this.fadeInAnim.getProgress();
            } else {
                // This also clears fadingIn when no fade-in timer exists at all.
                this.fadingIn = false;
            }
            // The stop animation advances only when the shared weather flag reports a dynamic
            // change and no fade is active. Otherwise stopProgress stays at its last value.
            if (WeatherUtils.getInstance(this.context.getApplicationContext()).mIsWeatherDynamicChange && !this.fadingOut && !this.fadingIn && this.stopping) {
                TimedAnimation stop = this.stopAnim;
                if (stop != null) {
                    stop.setFrame(this.stopFrame += 22);
                    this.stopProgress = this.stopAnim.getProgress();
                }
            }
            float layerAlpha;
            // Level 0 has no layer textures, so its layer alpha is fixed at 1.
            if (this.level > 0) {
                if (this.mode == 3) {
                    layerAlpha = this.homeLayerAlpha;
                } else {
                    layerAlpha = this.lockLayerAlpha;
                }
            } else {
                layerAlpha = 1.0f;
            }
            AlignedBitmapTexture top = this.frostTop;
            if (top != null) {
                // Outside a fade, layers use the mode's layer alpha. During either fade they are
                // multiplied by fadeAlpha, for example 0.5 * 0.6 = 0.3.
                if (!this.fadingOut && !this.fadingIn) {
                    top.draw(canvas, layerAlpha);
                } else {
                    top.draw(canvas, this.fadeAlpha * layerAlpha);
                }
            }
            AlignedBitmapTexture bottom = this.frostBottom;
            if (bottom != null) {
                if (!this.fadingOut && !this.fadingIn) {
                    bottom.draw(canvas, layerAlpha);
                } else {
                    bottom.draw(canvas, this.fadeAlpha * layerAlpha);
                }
            }
            AlignedBitmapTexture snow = this.accumulatedSnow;
            if (snow != null) {
                if (!this.fadingOut && !this.fadingIn) {
                    // The accumulated snow uses a fixed 0.9 and ignores the home and lock layer
                    // alphas.
                    snow.draw(canvas, 0.9f);
                } else {
                    snow.draw(canvas, this.fadeAlpha * 0.9f);
                }
            }
            float particleAlpha;
            if (this.mode == 3) {
                particleAlpha = this.homeParticleAlpha;
            } else {
                particleAlpha = this.lockParticleAlpha;
            }
            ParticleRenderer renderer = this.particleRenderer;
            if (renderer != null) {
                // While stopping, the renderer receives stopProgress as its first argument, so the
                // stop animation scales the particles. Otherwise it receives 1.
                if (this.stopping) {
                    renderer.updateAndRender(this.stopProgress, particleAlpha);
                } else {
                    renderer.updateAndRender(1.0f, particleAlpha);
                }
            }
        }
    }

    /**
     * Rebuilds all particle GL resources, so it must be called with a current GL context, for
     * example after the surface is created. setSize is needed afterwards to fill the matrices.
     */
    @Override
    public final void reset() {
        initParticleRenderer();
    }

    @Override
    public final void setController(MergedRoles controller) {
        this.controller = controller;
    }

    /**
     * In home mode 2, particle alpha is halved. For layers, level 1 and up get 0.5 at night, and
     * 0.6 by day in mode 2. Everything else gets 1. By day in mode 2 at level 0, the previous
     * value is kept, and draw does not use it at level 0.
     */
    @Override
    public final void updateHomeRatio() {
        BitmapUtils.logDebug("SnowRenderer", "setHomeRatio");
        WeatherUtils.getInstance(this.context);
        // The value is read from a WeatherUtils static field right after getInstance, so that call
        // presumably has to happen first for the field to be current.
        this.homeMode = WeatherUtils.sScreenMinSize;
        StringBuilder builder = new StringBuilder("setHomeRatio mIsDay: ").append(this.lockScreen).append(", mLevel = ");
        int currentLevel = this.level;
        BeanStringBuilder.appendAndLog(builder, currentLevel, "SnowRenderer");
        int currentMode = this.homeMode;
        if (currentMode == 2) {
            this.homeParticleAlpha = 0.5f;
        } else {
            this.homeParticleAlpha = 1.0f;
        }
        // lockScreen is used here as the day flag. For example, by day in mode 2 at level 2,
        // particles get 0.5 and layers get 0.6. At night at level 2, layers get 0.5 and particles
        // get 1 unless the mode is 2.
        if (this.lockScreen) {
            if (currentMode != 0 && currentMode != 3) {
                if (currentMode == 2) {
                    if (currentLevel >= 1) {
                        this.homeLayerAlpha = 0.6f;
                    }
                } else {
                    this.homeLayerAlpha = 1.0f;
                }
            } else {
                this.homeLayerAlpha = 1.0f;
            }
        } else {
            this.homeLayerAlpha = 1.0f;
            if (currentLevel >= 1) {
                this.homeLayerAlpha = 0.5f;
            }
        }
    }

    /**
     * Stops the stop timer and clears the state so that the next startStopAnimation restarts from
     * frame 0. stopProgress is left as it was.
     */
    @Override
    public final void resetStop() {
        ElapsedTimer stop = this.stopAnim;
        if (stop != null) {
            stop.forceStop();
        }
        this.stopping = false;
        this.stopFrame = 0;
    }

    /**
     * Stores the day flag and recomputes both ratio pairs from it. The home and lock values cannot
     * disagree about day or night.
     */
    @Override
    public final void setLocked(boolean day) {
        this.lockScreen = day;
        updateHomeRatio();
        updateLockRatio();
    }

    /**
     * This mirrors updateHomeRatio, using lockMode and the lock alphas.
     */
    @Override
    public final void updateLockRatio() {
        BitmapUtils.logDebug("SnowRenderer", "setLockRatio");
        WeatherUtils.getInstance(this.context);
        // The lock mode comes from a different WeatherUtils static field than the home mode, but
        // the same alpha rules apply.
        int lockMode = WeatherUtils.sScreenMaxSize;
        if (lockMode == 2) {
            this.lockParticleAlpha = 0.5f;
        } else {
            this.lockParticleAlpha = 1.0f;
        }
        boolean day = this.lockScreen;
        int currentLevel = this.level;
        if (day) {
            if (lockMode != 0 && lockMode != 3) {
                if (lockMode == 2) {
                    if (currentLevel >= 1) {
                        this.lockLayerAlpha = 0.6f;
                    }
                } else {
                    this.lockLayerAlpha = 1.0f;
                }
            } else {
                this.lockLayerAlpha = 1.0f;
            }
        } else {
            this.lockLayerAlpha = 1.0f;
            if (currentLevel >= 1) {
                this.lockLayerAlpha = 0.5f;
            }
        }
    }

    /**
     * Lays out the layers and rebuilds every emitter's camera matrix on each call. The ground
     * band, emitter timing, affector and physics ground are rebuilt only when the size actually
     * changes.
     */
    @Override
    public final void setSize(int width, int height) {
        AlignedBitmapTexture top = this.frostTop;
        if (top != null) {
            top.layout(width, height);
        }
        AlignedBitmapTexture bottom = this.frostBottom;
        if (bottom != null) {
            bottom.layout(width, height);
        }
        AlignedBitmapTexture snow = this.accumulatedSnow;
        if (snow != null) {
            snow.layout(width, height);
        }
        ParticleRenderer renderer = this.particleRenderer;
        if (renderer != null) {
            BitmapUtils.logDebug("ParticleRenderer", "onSurfaceChanged, width = " + width + ", height = " + height);
            ArrayList systems = renderer.systems;
            if (!systems.isEmpty()) {
                // Restarting the renderer clock here keeps the first update after a surface change
                // from seeing a long elapsed gap.
                renderer.emitting = true;
                renderer.lastFrameTime = System.currentTimeMillis();
                // The same camera is computed once per system, and each system then gets its own
                // new matrix array.
                for (ParticleEmitter system : (ArrayList<ParticleEmitter>) systems) {
                    float surfaceWidth = width;
                    float surfaceHeight = height;
                    BitmapUtils.logDebug("ParticleSystemQuad", "setProjectMatrix, width = " + surfaceWidth + ", height = " + surfaceHeight);
                    float halfWidth = surfaceWidth * 0.5f;
                    float halfHeight = surfaceHeight * 0.5f;
                    // 0.86602545 * h equals (h / 2) / tan(30°), so at this eye distance the 60
                    // degree vertical view spans exactly the surface height. At height 2400, eyeZ
                    // ≈ 2078.46 and far ≈ 4478.46.
                    float eyeZ = 0.86602545f * surfaceHeight;
                    MatrixUtils.center = new Vector3Float(halfWidth, halfHeight, 0.0f);
                    MatrixUtils.up = new Vector3Float(0.0f, -1.0f, 0.0f);
                    float far = surfaceHeight + eyeZ;
                    // Only entries 0, 5, 10, 11 and 14 of the shared static projection are
                    // written. The rest keep whatever MatrixUtils.projection already holds.
                    float[] projection = MatrixUtils.projection;
                    // 10 is the near distance, so depthScale is 1 / (far - near).
                    float depthScale = 1.0f / (far - 10.0f);
                    Random random = ResourceUtils.random;
                    // perspective projection with a 60 degree field of view and near plane at 10
                    float focal = 1.0f / (float) Math.tan(0.5235988f);
                    projection[0] = 1.0f / (-surfaceWidth / surfaceHeight) * focal;
                    projection[5] = focal;
                    projection[10] = -(far + 10.0f) * depthScale;
                    projection[11] = -1.0f;
                    projection[14] = far * -2.0f * 10.0f * depthScale;
                    Vector3Float center = MatrixUtils.center;
                    float centerX = center.x;
                    float centerY = center.y;
                    float centerZ = center.z;
                    Vector3Float up = MatrixUtils.up;
                    float upX = up.x;
                    float upY = up.y;
                    float upZ = up.z;
                    float[] view = MatrixUtils.view;
                    // look-at view matrix from the eye above the screen center
                    float upLengthSquared = upZ * upZ + (upY * upY + upX * upX);
                    // Each vector is normalized only when it is not already unit length and its
                    // length is at least 2e-37. A near-zero vector is left as is instead of being
                    // divided by about zero.
                    if (upLengthSquared != 1.0f) {
                        float length = (float) Math.sqrt(upLengthSquared);
                        if (!(length < 2e-37f)) {
                            float inverse = 1.0f / length;
                            upX *= inverse;
                            upY *= inverse;
                            upZ *= inverse;
                        }
                    }
                    // The forward vector runs from the centre to the eye. With the centre at
                    // (halfWidth, halfHeight, 0), it is (0, 0, eyeZ) before normalizing and (0, 0,
                    // 1) after.
                    float forwardX = halfWidth - centerX;
                    float forwardY = halfHeight - centerY;
                    float forwardZ = eyeZ - centerZ;
                    float forwardLengthSquared = forwardZ * forwardZ + (forwardY * forwardY + forwardX * forwardX);
                    if (forwardLengthSquared != 1.0f) {
                        float length = (float) Math.sqrt(forwardLengthSquared);
                        if (!(length < 2e-37f)) {
                            float inverse = 1.0f / length;
                            forwardX *= inverse;
                            forwardY *= inverse;
                            forwardZ *= inverse;
                        }
                    }
                    // side = up × forward. For up (0, -1, 0) and forward (0, 0, 1), that gives
                    // (-1, 0, 0).
                    float sideX = upY * forwardZ - upZ * forwardY;
                    float sideY = upZ * forwardX - upX * forwardZ;
                    float sideZ = upX * forwardY - upY * forwardX;
                    float sideLengthSquared = sideZ * sideZ + (sideY * sideY + sideX * sideX);
                    if (sideLengthSquared != 1.0f) {
                        float length = (float) Math.sqrt(sideLengthSquared);
                        if (!(length < 2e-37f)) {
                            float inverse = 1.0f / length;
                            sideX *= inverse;
                            sideY *= inverse;
                            sideZ *= inverse;
                        }
                    }
                    // The recomputed up is forward × side, which is (0, -1, 0) for the vectors
                    // above.
                    float cameraUpX = forwardY * sideZ - forwardZ * sideY;
                    float cameraUpY = forwardZ * sideX - forwardX * sideZ;
                    float cameraUpZ = forwardX * sideY - forwardY * sideX;
                    float cameraUpLengthSquared = cameraUpZ * cameraUpZ + (cameraUpY * cameraUpY + cameraUpX * cameraUpX);
                    if (cameraUpLengthSquared != 1.0f) {
                        float length = (float) Math.sqrt(cameraUpLengthSquared);
                        if (!(length < 2e-37f)) {
                            float inverse = 1.0f / length;
                            cameraUpX *= inverse;
                            cameraUpY *= inverse;
                            cameraUpZ *= inverse;
                        }
                    }
                    view[0] = sideX;
                    view[1] = cameraUpX;
                    view[2] = forwardX;
                    view[3] = 0.0f;
                    view[4] = sideY;
                    view[5] = cameraUpY;
                    view[6] = forwardY;
                    view[7] = 0.0f;
                    view[8] = sideZ;
                    view[9] = cameraUpZ;
                    view[10] = forwardZ;
                    view[11] = 0.0f;
                    // The translation is minus each axis dotted with the eye. With the vectors
                    // above, view[12] = halfWidth, view[13] = halfHeight and view[14] = -eyeZ. For
                    // example, 540, 1200 and about -2078.46 at 1080 by 2400.
                    view[12] = -(sideZ * eyeZ + (sideY * halfHeight + sideX * halfWidth));
                    view[13] = -(cameraUpZ * eyeZ + (cameraUpY * halfHeight + cameraUpX * halfWidth));
                    view[14] = -(forwardZ * eyeZ + (forwardY * halfHeight + forwardX * halfWidth));
                    view[15] = 1.0f;
                    float[] viewProjection = MatrixUtils.viewProjection;
                    // The result is projection * view * model, using the shared static model
                    // matrix. Each system's new array keeps the systems from aliasing one
                    // another's matrix.
                    Matrix.multiplyMM(viewProjection, 0, projection, 0, view, 0);
                    float[] mvpMatrix = new float[16];
                    Matrix.multiplyMM(mvpMatrix, 0, viewProjection, 0, MatrixUtils.model, 0);
                    system.mvpMatrix = mvpMatrix;
                }
            }
        }
        // The ground band here must match the constructor's numbers for the same level. Otherwise
        // the first and later sizes would place snow5's ground line differently.
        if (this.width != width || this.height != height) {
            this.width = width;
            this.height = height;
            float density = this.density;
            int currentLevel = this.level;
            if (currentLevel == 2) {
                float surfaceHeight = height;
                this.groundTop = surfaceHeight - 20.0f * density;
                this.groundBottom = surfaceHeight - density * 7.0f;
            } else if (currentLevel == 1) {
                float surfaceHeight = height;
                this.groundTop = surfaceHeight - 17.0f * density;
                this.groundBottom = surfaceHeight - 6.0f * density;
            } else {
                float surfaceHeight = height;
                this.groundTop = surfaceHeight - 14.0f * density;
                this.groundBottom = surfaceHeight;
            }
            // The renderer is paused while the emitters are reconfigured and resumed at the end of
            // this block.
            ParticleRenderer pausedRenderer = this.particleRenderer;
            BitmapUtils.logDebug("ParticleRenderer", "onPause");
            pausedRenderer.running = false;
            ParticleEmitter littleEmitter = this.snowLittle2Emitter;
            float scale = this.speedScale;
            float defaultLife = 10.5f;
            if (littleEmitter != null) {
                float flakeSize = 7.0f * density;
                float maxSpeed = 166.7f * density * scale;
                float minSpeed = 16.67f * density;
                float speedRange = maxSpeed - minSpeed;
                float life;
                if (speedRange == 0.0f) {
                    life = 10.5f;
                } else {
                    life = this.height / speedRange + 3.0f;
                }
                // resizeView receives the new life and size, and elapsedTime is then set to the
                // same life, as in the constructor.
                littleEmitter.resizeView(life, this.width, this.height);
                ParticleEmitter resized = this.snowLittle2Emitter;
                resized.elapsedTime = life;
                resized.setEmitOffset(this.width * 0.5f, -(flakeSize * 1.5f));
                resized.setEmitSpreadX(this.width * 0.5f);
                ParticleEmitterSize speed = resized.emitterSize;
                speed.width = maxSpeed;
                speed.height = minSpeed;
            }
            ParticleEmitter smallEmitter = this.snowLittle5Emitter;
            if (smallEmitter != null) {
                float flakeSize = 4.0f * density;
                float maxSpeed = 133.3f * density * scale;
                float minSpeed = density * 13.33f;
                float speedRange = maxSpeed - minSpeed;
                float life;
                if (speedRange == 0.0f) {
                    life = 11.0f;
                } else {
                    life = this.height / speedRange + 3.0f;
                }
                smallEmitter.resizeView(life, this.width, this.height);
                ParticleEmitter resized = this.snowLittle5Emitter;
                resized.elapsedTime = life;
                resized.setEmitOffset(this.width * 0.5f, -(flakeSize * 1.4f));
                resized.setEmitSpreadX(this.width * 0.5f);
                ParticleEmitterSize speed = resized.emitterSize;
                speed.width = maxSpeed;
                speed.height = minSpeed;
            }
            ParticleEmitter tinyEmitter = this.snowLittle6Emitter;
            if (tinyEmitter != null) {
                float flakeSize = 2.67f * density;
                float maxSpeed = 100.0f * density * scale;
                float minSpeed = 13.33f * density;
                float speedRange = maxSpeed - minSpeed;
                // defaultLife keeps 10.5 as the tiny emitter's fallback. A non-zero range replaces
                // it with height / range + 3.
                if (speedRange != 0.0f) {
                    defaultLife = this.height / speedRange + 3.0f;
                }
                tinyEmitter.resizeView(defaultLife, this.width, this.height);
                ParticleEmitter resized = this.snowLittle6Emitter;
                resized.elapsedTime = defaultLife;
                resized.setEmitOffset(this.width * 0.5f, -(flakeSize * 1.3f));
                resized.setEmitSpreadX(this.width * 0.5f);
                ParticleEmitterSize speed = resized.emitterSize;
                speed.width = maxSpeed;
                speed.height = minSpeed;
            }
            ParticleEmitter bigEmitter = this.snowBigEmitter;
            if (bigEmitter != null) {
                float flakeSize = 23.3f * density;
                float maxSpeed = 216.67f * density * scale;
                float minSpeed = density * 66.67f;
                float speedRange = maxSpeed - minSpeed;
                float life;
                if (speedRange == 0.0f) {
                    life = 7.8f;
                } else {
                    life = this.height / speedRange + 3.0f;
                }
                bigEmitter.resizeView(life, this.width, this.height);
                ParticleEmitter resized = this.snowBigEmitter;
                resized.elapsedTime = life;
                resized.setEmitOffset(this.width * 0.5f, -(flakeSize * 2.0f));
                resized.setEmitSpreadX(this.width * 0.5f);
                ParticleEmitterSize speed = resized.emitterSize;
                speed.width = maxSpeed;
                speed.height = minSpeed;
            }
            ParticleEmitter settleEmitter = this.snow5Emitter;
            if (settleEmitter != null) {
                float surfaceHeight = this.height;
                // Only snow5's gravity depends on height, so it is the only gravity reassigned
                // here. The other emitters keep their density-based gravity.
                float gravity = 0.00083333335f * surfaceHeight;
                float maxSpeed = 0.125f * surfaceHeight * scale;
                float minSpeed = 0.008333334f * surfaceHeight;
                float speedRange = maxSpeed - minSpeed;
                float life;
                if (speedRange == 0.0f) {
                    life = 12.0f;
                } else {
                    life = surfaceHeight / speedRange + 3.0f;
                }
                // Clearing first keeps a single ground-line affector. Without the clear, the band
                // for the old size would keep acting alongside the new one.
                settleEmitter.affectors.clear();
                this.snow5Emitter.resizeView(life, this.width, this.height);
                ParticleEmitter resized = this.snow5Emitter;
                resized.elapsedTime = life;
                resized.setEmitOffset(this.width * 0.5f, -(this.snow5Height * 1.2f));
                resized.setEmitSpreadX(this.width * 0.5f);
                ParticleEmitterSize speed = resized.emitterSize;
                speed.width = maxSpeed;
                speed.height = minSpeed;
                resized.gravityY = gravity;
                SnowGroundLine snowGroundLine = new SnowGroundLine(this.groundTop, this.groundBottom);
                resized.affectors.add(snowGroundLine);
            }
            if (this.physicsWorld != null) {
                ParticleEmitter emitter = this.snow5Emitter;
                // The loop reads exactly maxParticles pool entries, so the pool must hold at least
                // that many particles. In practice that means reset must have run.
                for (int index = 0; index < emitter.maxParticles; index++) {
                    Particle particle = (Particle) emitter.particles.get(index);
                    if (particle.attached) {
                        // Particles flagged attached get a negative life before the ground body is
                        // replaced.
                        particle.life = -emitter.emitScale;
                    }
                }
                // The ground of the old size goes before the new one is built.
                if (this.groundBody != null) {
                    this.physicsWorld.world.destroyBody(this.groundBody);
                }
                createGround();
            }
            // The renderer resumes only on this changed-size path. When the size is the same, it
            // was never paused.
            ParticleRenderer resumedRenderer = this.particleRenderer;
            BitmapUtils.logDebug("ParticleRenderer", "onResume");
            resumedRenderer.running = true;
        }
    }

    @Override
    public final void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Creates the stop timer once and reuses it. A call while stopping is already set changes
     * nothing, so it does not restart the animation.
     */
    @Override
    public final void startStopAnimation() {
        BitmapUtils.logDebug("SnowRenderer", "stop Animation");
        if (this.stopAnim == null) {
            this.stopAnim = new ElapsedTimer(1);
        }
        if (!this.stopping) {
            this.stopAnim.startTime = -1L;
            this.stopping = true;
        }
    }

    /**
     * Builds the physics ground for the current size and level, reusing a fixture definition that
     * is created only once. Levels 1 and 2 build from a named template sized to the width by the
     * accumulated-snow bitmap height, so accumulatedSnow must already be loaded. Every other level
     * gets a flat box. Each call adds a body to the world and keeps it in groundBody.
     */
    public final void createGround() {
        // The fixture is heavy, non-bouncing and fully frictional, and it is created on the first
        // call only.
        if (this.groundFixture == null) {
            FixtureDef fixtureDef = new FixtureDef();
            this.groundFixture = fixtureDef;
            fixtureDef.density = 100.0f;
            fixtureDef.restitution = 0.0f;
            fixtureDef.friction = 1.0f;
        }
        Context context = this.context;
        AssetManager assets = context.getAssets();
        String filesDirPath = context.getFilesDir().getAbsolutePath();
        if (!filesDirPath.endsWith("/")) {
            filesDirPath.concat("/");
        }
        File externalFilesDir = context.getExternalFilesDir(null);
        if (externalFilesDir != null) {
            String externalDirPath = externalFilesDir.getAbsolutePath();
            if (!externalDirPath.endsWith("/")) {
                externalDirPath.concat("/");
            }
        }
        int currentLevel = this.level;
        if (currentLevel == 2) {
            AssetLoader assetLoader = new AssetLoader(assets);
            // The template loader receives one size, the screen width by the accumulated-snow
            // bitmap height.
            Vec2[] sizes = new Vec2[1];
            float surfaceWidth = this.width;
            float snowHeight = this.accumulatedSnow.mBitmapHeight;
            sizes[0] = new Vec2(surfaceWidth, snowHeight);
            ServiceBinder templateLoader = new ServiceBinder(assetLoader, sizes);
            World world = this.physicsWorld.world;
            float halfWidth = this.width / 2.0f;
            float surfaceHeight = this.height;
            float textureHeight = this.accumulatedSnow.mBitmapHeight;
            // The body is centred horizontally with its centre half a bitmap height above the
            // bottom edge. For example, width 1080, height 2400 and a 300 pixel bitmap pass 540,
            // 2250, 540, 81 and 128. Level 1 uses 0.24 instead of 0.27.
            this.groundBody = templateLoader.createBodyFromTemplate("accumulated_snow_big", world, halfWidth, surfaceHeight - textureHeight / 2.0f, halfWidth, textureHeight * 0.27f, 128.0f);
        } else if (currentLevel == 1) {
            AssetLoader assetLoader = new AssetLoader(assets);
            Vec2[] sizes = new Vec2[1];
            float surfaceWidth = this.width;
            float snowHeight = this.accumulatedSnow.mBitmapHeight;
            sizes[0] = new Vec2(surfaceWidth, snowHeight);
            ServiceBinder templateLoader = new ServiceBinder(assetLoader, sizes);
            World world = this.physicsWorld.world;
            float halfWidth = this.width / 2.0f;
            float surfaceHeight = this.height;
            float textureHeight = this.accumulatedSnow.mBitmapHeight;
            this.groundBody = templateLoader.createBodyFromTemplate("accumulated_snow_medium", world, halfWidth, surfaceHeight - textureHeight / 2.0f, halfWidth, textureHeight * 0.24f, 128.0f);
        } else {
            // flat static ground body along the bottom edge, in 128 px per meter units
            float halfWidth = this.width / 2.0f;
            // At 1080 by 2400, the body sits at (540 / 128, 2399 / 128) = (4.21875, 18.7421875)
            // meters.
            float groundY = this.height - 1;
            FixtureDef fixture = this.groundFixture;
            BodyDef.BodyType type = BodyDef.BodyType.StaticBody;
            PhysicsWorld world = this.physicsWorld;
            Transform transform = new Transform();
            new HashMap<>();
            BodyDef bodyDef = new BodyDef();
            bodyDef.type = type;
            Vec2 position = bodyDef.position;
            position.x = halfWidth / 128.0f;
            position.y = groundY / 128.0f;
            bodyDef.angle = 0.0f;
            Body body = world.world.createBody(bodyDef);
            this.groundBody = body;
            Vec2 origin = transform.p;
            origin.x = halfWidth;
            origin.y = groundY;
            transform.setRotation(0.0f);
            float halfExtent = this.width / 2.0f;
            PolygonShape shape = new PolygonShape();
            // The half-height 0.00390625 is 0.5 / 128, so the box is one pixel tall and the full
            // width wide. At width 1080, its half-width is 4.21875 meters.
            shape.setAsBox(halfExtent / 128.0f, 0.00390625f);
            // The shared groundFixture gets a new shape on each call before the fixture is
            // created, so it must not be reused with a stale shape.
            fixture.shape = shape;
            body.createFixture(fixture);
            shape.dispose();
        }
    }

    /**
     * Needs a current GL context. For each system, it uploads the texture, preallocates
     * emitCount inactive particles, links the shader program, and sizes the vertex and index
     * buffers. A failed texture throws. A failed shader or link leaves program at 0, and the
     * locations are still queried.
     */
    public final void initParticleRenderer() {
        ParticleRenderer renderer = this.particleRenderer;
        if (renderer != null) {
            BitmapUtils.logDebug("ParticleRenderer", "onSurfaceCreated");
            ArrayList systems = renderer.systems;
            if (!systems.isEmpty()) {
                for (ParticleEmitter system : (ArrayList<ParticleEmitter>) systems) {
                    if (system != null) {
                        BitmapUtils.logDebug("ParticleSystem", "onSurfaceCreated");
                        // The pool size is the emitCount set in the constructor. The same value is
                        // written back below and sizes both buffers.
                        int maxParticles = system.emitCount;
                        BitmapUtils.logDebug("ParticleSystemQuad", "initWithTotalParticles, maxParticles = " + maxParticles);
                        BitmapUtils.logDebug("ParticleSystem", "initWithTotalParticles, totalParticles = " + maxParticles);
                        int textureResId = system.lastTextureId;
                        Context systemContext = system.context;
                        int[] textures = new int[1];
                        GLES20.glGenTextures(1, textures, 0);
                        if (textures[0] != 0) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // Turning off inScaled decodes the bitmap at its own pixel size, with
                            // no density scaling, before upload.
                            options.inScaled = false;
                            Bitmap bitmap = BitmapFactory.decodeResource(systemContext.getResources(), textureResId, options);
                            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
                            // Nearest filtering with no mipmaps leaves flake edges sharp.
                            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
                            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
                            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                            // The pixels are already copied into the GL texture at this point, so
                            // the bitmap can be recycled straight away.
                            bitmap.recycle();
                        }
                        // glGetError returns any pending error flag, so an error left by earlier
                        // GL work also throws here.
                        int glError = GLES20.glGetError();
                        int textureId = textures[0];
                        if (textureId == 0 || glError != 0) {
                            throw new RuntimeException("Error loading texture" + textures[0] + ", Error: " + glError);
                        }
                        system.textureId = textureId;
                        system.emitCount = maxParticles;
                        // A new list replaces the old pool, and every particle starts detached
                        // with zeroed vectors and colors.
                        system.particles = new ArrayList<>(maxParticles);
                        for (int index = 0; index < maxParticles; index++) {
                            ArrayList particles = system.particles;
                            Particle particle = new Particle();
                            particle.position = new Vector2(0.0f, 0.0f, 1);
                            particle.offset = new Vector2(0.0f, 0.0f, 1);
                            particle.fadeColor = new Color2(0.0f, 0.0f, 0.0f, -1.0f);
                            particle.startColor = new Color2(0.0f, 0.0f, 0.0f, 1.0f);
                            particle.color = new Color2(0.0f, 0.0f, 0.0f, 1.0f);
                            particle.colorDelta = new Color2(0.0f, 0.0f, 0.0f, 1.0f);
                            particle.startSize = new Vector2(0.0f, 0.0f, 0);
                            particle.sizeDelta = new Vector2(0.0f, 0.0f, 0);
                            particle.size = new Vector2(0.0f, 0.0f, 0);
                            ParticleParams particleParams = new ParticleParams();
                            particleParams.velocity = new Vector2(0.0f, 0.0f, 1);
                            particle.params = particleParams;
                            particle.attached = false;
                            particles.add(particle);
                        }
                        system.particleScale = 1.0f;
                        // The view size comes from the real screen, not from the latest setSize
                        // values.
                        system.viewWidth = CompatUtils.getRealScreenWidth(system.context);
                        system.viewHeight = CompatUtils.getRealScreenHeight(system.context);
                        system.autoEmit = true;
                        // The matrix stays all zeros until setSize computes it, so setSize must
                        // follow reset before anything is visible.
                        system.mvpMatrix = new float[16];
                        String vertexSource = ResourceUtils.readRawResource(system.context, R.raw.particle_vert);
                        String fragmentSource = ResourceUtils.readRawResource(system.context, R.raw.particle_frag);
                        // Each step runs only if the one before it succeeded. Program ends as 0
                        // when either shader fails to compile, program creation fails or linking
                        // fails.
                        int vertexShader = CompatUtils.compileShader(35633, vertexSource);
                        int program;
                        if (vertexShader != 0) {
                            int fragmentShader = CompatUtils.compileShader(35632, fragmentSource);
                            if (fragmentShader != 0) {
                                program = GLES20.glCreateProgram();
                                if (program != 0) {
                                    GLES20.glAttachShader(program, vertexShader);
                                    CompatUtils.checkGlError();
                                    GLES20.glAttachShader(program, fragmentShader);
                                    CompatUtils.checkGlError();
                                    GLES20.glLinkProgram(program);
                                    int[] linkStatus = new int[1];
                                    GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
                                    if (linkStatus[0] != 1) {
                                        BitmapUtils.logError("ES20_ERROR", "Could not link program: ");
                                        BitmapUtils.logError("ES20_ERROR", GLES20.glGetProgramInfoLog(program));
                                        GLES20.glDeleteProgram(program);
                                        program = 0;
                                    }
                                }
                                // Deleting the shaders after linking only flags them. The linked
                                // program keeps working until it is deleted itself.
                                GLES20.glDeleteShader(fragmentShader);
                            } else {
                                program = 0;
                            }
                            GLES20.glDeleteShader(vertexShader);
                        } else {
                            program = 0;
                        }
                        system.program = program;
                        // The position attribute location is stored in textureCount.
                        system.textureCount = GLES20.glGetAttribLocation(program, "a_position");
                        system.colorLocation = GLES20.glGetAttribLocation(system.program, "a_color");
                        system.texCoordLocation = GLES20.glGetAttribLocation(system.program, "a_texCoord");
                        system.matrixLocation = GLES20.glGetUniformLocation(system.program, "u_matrix");
                        system.textureLocation = GLES20.glGetUniformLocation(system.program, "u_texture");
                        // Each particle needs 4 vertices of 8 floats, which is 128 bytes. With 180
                        // particles, that is 5760 floats in a 23040-byte direct native-order
                        // buffer.
                        int capacity = system.emitCount;
                        // four vertices of eight floats per particle
                        system.vertexData = new float[capacity * 32];
                        ((Buffer) (system.vertexBuffer = ByteBuffer.allocateDirect(capacity * 128).order(ByteOrder.nativeOrder())
                                .asFloatBuffer().put(system.vertexData))).position(0);
                        // start is held in a short, so emitCount must stay at or below 5462.
                        // Particle 5462 would start at 32772, which is past the short range, and
                        // the index turns negative.
                        system.indexData = new short[system.emitCount * 6];
                        // two triangles per quad
                        for (int index = 0; index < system.emitCount; index++) {
                            short start = (short) (index * 6);
                            short vertex = (short) (index * 4);
                            short[] indices = system.indexData;
                            // Particle 1, for example, has start 6 and vertex 4, which gives
                            // indices 4, 5, 6, 7, 6, 5. These form the triangles (4, 5, 6) and (7,
                            // 6, 5).
                            indices[start] = (short) vertex;
                            short second = (short) (vertex + 1);
                            indices[start + 1] = second;
                            short third = (short) (vertex + 2);
                            indices[start + 2] = third;
                            indices[start + 5] = second;
                            indices[start + 4] = third;
                            indices[start + 3] = (short) (vertex + 3);
                        }
                        ((Buffer) (system.indexBuffer = ByteBuffer.allocateDirect(system.indexData.length * 2).order(ByteOrder.nativeOrder())
                                .asShortBuffer().put(system.indexData))).position(0);
                    }
                }
            }
        }
    }
}
