/*
 * Advances a set of particle emitters once per frame and draws them with OpenGL ES 2.0, coupling
 * the particles to Box2D-style physics worlds. Each updateAndRender call measures the elapsed time
 * and first services every callback in worlds, either destroying deactivated bodies or stepping
 * the world and copying body poses back into attached particles. It then takes each emitter in
 * systems in turn: it emits, ages, moves and culls that emitter's particles, rebuilds its vertex
 * array and issues one indexed draw. Particles that land on a renderer's ground band get a dynamic
 * circle body and become attached, so their position then comes from the physics step. When their
 * life runs out the body is deactivated, and an index-0 callback destroys it on a later frame.
 * running must be true for any of this to happen, and addSystem clears it, so callers set it again
 * after adding an emitter.
 */
package particle;

import android.opengl.GLES20;
import android.util.Log;

import app.lockwallpaper.BitmapUtils;
import app.physics.ColliderEntity;
import app.physics.PhysicsWorld;
import app.rain.ShadeIndexedBinder;
import app.rain.ShadeStateBinder;
import app.rain.SnowRenderer;

import com.vivo.oricollision.box2d.Body;
import com.vivo.oricollision.box2d.BodyDef;
import com.vivo.oricollision.box2d.CircleShape;
import com.vivo.oricollision.box2d.FixtureDef;
import com.vivo.oricollision.box2d.Shape;
import com.vivo.oricollision.utils.Transform;
import com.vivo.oricollision.utils.vec.Vec2;
import com.vivo.oricollision.utils.vec.Vec3;

import logging.DebugLog;
import geometry.Color2;
import geometry.Vector2;
import modifier.ValueModifier;
import utils.ResourceUtils;

import java.nio.Buffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * ParticleRenderer：将物理世界步进、粒子系统更新与绘制打包在一起的组件。
 *
 * <p><strong>渲染循环</strong>:
 * <pre>
 * updateAndRender(frameRate, density):
 *   1. 处理物理世界回调（清理失活刚体或步进 Box2D 并同步粒子位置）
 *   2. 遍历所有粒子系统
 *   3. 发射并更新粒子
 *   4. 填充顶点缓冲
 *   5. 绘制（会调用 glUseProgram / glDepthMask / glEnable 等状态切换）
 * </pre>
 * </p>
 */
public final class ParticleRenderer{

    /**
     * Holds ParticleEmitter instances; updateAndRender casts each element to ParticleEmitter, so
     * any other type added here fails with a ClassCastException during the frame loop.
     */
    public final ArrayList systems = new ArrayList();// 粒子系统集合

    /**
     * updateAndRender returns at once while this is false; nothing in this class sets it to true,
     * and addSystem sets it to false.
     */
    public boolean running = false;// 渲染状态


    /**
     * Read once per emitter in updateAndRender and cleared only after the last emitter is drawn,
     * so one request seeds every emitter in the same frame; it stays set across frames that return
     * early.
     */
    public boolean emitting = false;// 为 true 时本帧先按 fadeInRatio 一次性发射一批粒子

    /**
     * Wall-clock millis of the previous rendered frame; starting from zero, the first delta is
     * large and is cut to the 32 ms cap.
     */
    public long lastFrameTime;

    /**
     * 物理世界回调集合
     ***/
    public final ArrayList worlds = new ArrayList();

    /**
     * 添加一个新的粒子系统。若当前正在渲染，会先暂停渲染，然后将新的系统添加至系统集合。
     *
     * @param emitter 粒子发射器实例
     */
    public final void addSystem(ParticleEmitter emitter) {
        // Adding an emitter while running stops rendering; the emitter is appended afterwards and
        // stays idle until a caller sets running to true again.
        if (this.running) {
            BitmapUtils.logDebug("ParticleRenderer", "onPause");
            this.running = false;
        }

        // Duplicates are not checked, so adding the same emitter twice updates and draws it twice
        // per frame.
        this.systems.add(emitter);

    }


    /**
     * 渲染每一帧
     *
     * @param frameRate 移动速度系数，限制在 [0, 1]，为 1 时才处理碰撞
     * @param density   传给顶点填充的系数，限制在 [0, 1]
     */
    public final void updateAndRender(float frameRate, float density) {
        // 未运行时直接退出
        if (!this.running) {
            // lastFrameTime is not updated on this path, so after a pause the first rendered frame
            // gets the 32 ms cap rather than the whole pause.
            return;
        }


        //上一帧
        long lastFrameTime = this.lastFrameTime;

        // Example: frames at 1000 and 1016 ms give 16 ms; a stall from 1000 to 1500 ms is clamped
        // to 32 ms, i.e. 0.032 s of simulation.
        long currentTimeMills = System.currentTimeMillis();

        //两次刷新之间的毫秒数，上限 32 毫秒，防止卡顿后一次推进过久
        long deltaTimeMillis = Math.min(currentTimeMills - lastFrameTime, 32L);

        //更新时间
        this.lastFrameTime = currentTimeMills;


        //获取系统集合
        ArrayList systemList = this.systems;
        // The timestamp is already updated, so an empty list still keeps the clock current; the
        // physics worlds are not stepped in this case.
        if (systemList.isEmpty()) {
            return;
        }

        //获取物理世界回调
        ArrayList worldList = this.worlds;
        // Callbacks are visited from last to first.
        int indeWorld = worldList.size() - 1;

        // Depth writes are turned off and blending on for all emitters; neither setting is
        // restored before returning.
        GLES20.glDepthMask(false);
        GLES20.glEnable(GLES20.GL_BLEND);

        //  循环处理物理世界
        for (; indeWorld >= 0; --indeWorld) {
            // Every entry is treated as a ShadeIndexedBinder; its index picks the action and its
            // renderer supplies the physics world.
            IndexedCallback indexedCallback = (IndexedCallback) worldList.get(indeWorld);

            //世界步进时长（秒）
            float updateTime = (float) deltaTimeMillis / 1000.0F;
            ShadeIndexedBinder indexedBinder = (ShadeIndexedBinder) indexedCallback;

            SnowRenderer snowRenderer = indexedBinder.renderer;

            // Index 0 only removes inactive bodies; any other value steps the world and syncs
            // particles.
            switch (indexedBinder.index) {
                // Walking batchManager backwards lets remove() drop the current entity without
                // skipping the next one. Bodies become inactive through the fade and death
                // branches further down, which call setActive(false).
                case 0:
                    //清理已失活的刚体
                    for (int i = snowRenderer.physicsWorld.batchManager.size() - 1; i >= 0; --i) {
                        ColliderEntity colliderEntity = snowRenderer.physicsWorld.batchManager.get(i);
                        if (!colliderEntity.body.isActive()) {
                            PhysicsWorld physicsWorld = snowRenderer.physicsWorld;
                            Body body = colliderEntity.body;
                            physicsWorld.world.destroyBody(body);
                            physicsWorld.batchManager.remove(colliderEntity);
                        }
                    }
                    break;

                default: {
                    PhysicsWorld physicsWorld = snowRenderer.physicsWorld;

                    // A world whose locked flag is false throws IllegalStateException, aborting
                    // the whole frame before any emitter is drawn; a locked world that is not
                    // dirty is skipped, with a debug log when DebugLog is enabled.
                    if (physicsWorld.locked) {
                        if (physicsWorld.dirty) {
                            int velocityIters = physicsWorld.velocityIterations;
                            int positionIters = physicsWorld.positionIterations;
                            float step = updateTime;
                            // The world steps by the same clamped delta the particles use, e.g. 16
                            // ms becomes 0.016 s.
                            physicsWorld.world.step(step, velocityIters, positionIters);
                            // 将刚体的位置与角度同步回粒子
                            List entities = physicsWorld.batchManager;
                            for (int i = entities.size() - 1; i >= 0; --i) {
                                ColliderEntity colliderEntity = (ColliderEntity) entities.get(i);
                                Particle particle = colliderEntity.owner;
                                // Only entities that carry a particle and whose body is awake are
                                // synced; a sleeping body leaves its particle where it last was.
                                if (particle != null && colliderEntity.body.isAwake()) {
                                    boolean awake = colliderEntity.awake;
                                    boolean active = colliderEntity.active;
                                    // scale converts body coordinates to particle coordinates: a
                                    // body at x 2.0 with scale 30 puts the particle at x 60.
                                    float scale = colliderEntity.scale;
                                    Transform transform = colliderEntity.transform;
                                    float angle;

                                    // Both flags set: position and angle come from the body; z of
                                    // getVec3 is the angle in radians and 57.295776 is 180/π, so
                                    // 1.5708 rad becomes about 90 degrees.
                                    if (active && awake) {
                                        Vec3 vec3 = colliderEntity.body.getVec3();
                                        float x = vec3.x * scale;
                                        float y = vec3.y * scale;
                                        angle = vec3.z * 57.295776F;
                                        Vector2 vector2 = particle.position;
                                        vector2.x = x;
                                        vector2.y = y;
                                        particle.rotation = angle;
                                        Vec2 vec2 = transform.p;
                                        vec2.x = x;
                                        vec2.y = y;
                                        transform.a(angle);
                                    } else {
                                        Vector2 vector;
                                        // Only active: position follows the body while rotation
                                        // takes the entity's stored angle, and the transform angle
                                        // is left unchanged.
                                        if (active) {
                                            Vec2 vec2 = colliderEntity.body.getPosition();
                                            float x = vec2.x * scale;
                                            float y = vec2.y * scale;
                                            angle = colliderEntity.angle;

                                            vector = particle.position;
                                            vector.x = x;
                                            vector.y = y;
                                            particle.rotation = angle;

                                            Vec2 vec22 = transform.p;
                                            vec22.x = x;
                                            vec22.y = y;
                                        } else if (awake) {
                                            angle = colliderEntity.body.getAngle() * 57.295776F;
                                            float x = colliderEntity.x;
                                            float y = colliderEntity.y;
                                            vector = particle.position;
                                            vector.x = x;
                                            vector.y = y;
                                            particle.rotation = angle;
                                            transform.a(angle);
                                        }
                                    }
                                }
                            }
                        } else if (DebugLog.enabled) {
                            Log.d("OriEngine_" + "PhysicsWorld", "引擎暂停！恢复请调用onResume方法");
                        }

                    } else {
                        throw new IllegalStateException("引擎未启动，请先调用onStart方法！");
                    }
                    break;
                }
            }
        }

        // Emitters are updated and drawn in insertion order, each with its own program and
        // texture.
        for (ParticleEmitter particleEmitter : (ArrayList<ParticleEmitter>) systemList) {

            //转换为秒
            float deltaTime = deltaTimeMillis / 1000.0F;
            // deltaTime equals the physics step time, so particles and bodies advance by the same
            // amount.
            boolean autoEmit = this.emitting;
            // An emitter with emitCount zero skips emission and updates but is still uploaded and
            // drawn below.
            if (particleEmitter.emitCount != 0) {

                // The local viewWidth is frameRate clamped to [0, 1]; it scales movement, and only
                // the exact value 1 enables ground collision. It is unrelated to
                // particleEmitter.viewWidth, the view size used for placement and culling.
                float viewWidth = frameRate;
                if (frameRate < 0.0F) {
                    viewWidth = 0.0F;
                }

                if (viewWidth > 1.0F) {
                    viewWidth = 1.0F;
                }


                // viewHeight is density clamped to [0, 1] and is only passed on to fillVertices.
                float viewHeight = density;
                if (density < 0.0F) {
                    viewHeight = 0.0F;
                }

                if (viewHeight > 1.0F) {
                    viewHeight = 1.0F;
                }


                //影响器的最后一个下标
                int affectors = particleEmitter.affectors.size() - 1;
                // freeParticles holds ShadeStateBinder entries, each giving one renderer's ground
                // band that particles can land on; lastFreeIndex is -1 when it is empty, which
                // turns collision off.
                ArrayList freeParticles = particleEmitter.freeParticles;
                int lastFreeIndex = freeParticles.size() - 1;

                // Emission runs only while both autoEmit and visible are set; particles already
                // alive keep updating when they are not.
                if (particleEmitter.autoEmit && particleEmitter.visible) {

                    float emitInterval = particleEmitter.emitInterval;
                    // lifeScale accumulates time only while free slots exist, so a full emitter
                    // builds no backlog that would burst out later.
                    if (particleEmitter.maxParticles < particleEmitter.emitCount) {
                        particleEmitter.lifeScale += deltaTime;
                    }

                    // The batch size is fadeInRatio × emitCount, e.g. 0.5 × 200 gives 100
                    // iterations; iterations after the emitter is full do nothing.
                    if (autoEmit) {
                        //一次性在视口内随机位置发射一批粒子
                        for (int index = 0; index < particleEmitter.fadeInRatio * particleEmitter.emitCount; ++index) {
                            float halfWidth = particleEmitter.viewWidth * 0.5F;
                            // Each coordinate is a random signed value scaled by half the view
                            // size and shifted by that same half, which centres the spread on the
                            // middle of the view.
                            float x = ResourceUtils.nextSignedFloat() * halfWidth + halfWidth;
                            float halfHeight = particleEmitter.viewHeight * 0.5F;
                            float y = ResourceUtils.nextSignedFloat() * halfHeight + halfHeight;
                            int maxParticles = particleEmitter.maxParticles;
                            // particles is a pool: indices below maxParticles are live, and the
                            // slot at maxParticles is the next one to reuse, reset by
                            // updateParticle before its position is overwritten.
                            if (maxParticles < particleEmitter.emitCount) {
                                Particle newParticle = (Particle) particleEmitter.particles.get(maxParticles);
                                particleEmitter.updateParticle(newParticle);
                                Vector2 v = newParticle.position;
                                v.x = x;
                                v.y = y;
                                particleEmitter.maxParticles++;
                            }
                        }
                    }

                    //按发射间隔补发粒子
                    while (particleEmitter.maxParticles < particleEmitter.emitCount && particleEmitter.lifeScale > emitInterval) {
                        int index = particleEmitter.maxParticles;
                        if (index < particleEmitter.emitCount) {
                            particleEmitter.updateParticle((Particle) particleEmitter.particles.get(index));
                            particleEmitter.maxParticles = particleEmitter.maxParticles + 1;
                        }

                        particleEmitter.lifeScale -= emitInterval;
                    }


                    // emitDelay counts seconds since emission began; drag is the duration, and -1
                    // means endless.
                    float emitDelay = particleEmitter.emitDelay += deltaTime;
                    //超过持续时间后停止发射
                    if (particleEmitter.drag != -1.0F && particleEmitter.drag < emitDelay) {
                        BitmapUtils.logDebug("ParticleSystem", "stopSystem");
                        particleEmitter.autoEmit = false;
                        particleEmitter.visible = false;
                        particleEmitter.emitDelay = particleEmitter.drag;
                        particleEmitter.lifeScale = 0.0F;
                    }
                }

                //重置顶点数据，每个粒子 32 个 float
                particleEmitter.particleIndex = 0;
                // Each particle slot is 32 floats: four vertices of 8 floats (2 position, 4
                // colour, 2 texture), matching the 32-byte stride and the float offsets 0, 2 and 6
                // used for the attributes below.
                Arrays.fill(particleEmitter.vertexData, 0.0F);

                // Only the texture coordinates are restored, to (0,1), (0,0), (1,1) and (1,0) for
                // the four vertices; slots that are not refilled this frame keep zero positions
                // and colours, so their quads collapse to a single point.
                for (int index = 0; index < particleEmitter.emitCount; ++index) {
                    float[] vertexData = particleEmitter.vertexData;
                    int base = index * 32;
                    vertexData[base + 14] = 0.0F;
                    vertexData[base + 15] = 0.0F;
                    vertexData[base + 30] = 1.0F;
                    vertexData[base + 31] = 0.0F;
                    vertexData[base + 6] = 0.0F;
                    vertexData[base + 7] = 1.0F;
                    vertexData[base + 22] = 1.0F;
                    vertexData[base + 23] = 1.0F;
                }

                //方向方位
                Vector2 pos = new Vector2(0.0F, 0.0F, 1);
                Vector2 direction = new Vector2(0.0F, 0.0F, 1);
                Vector2 lastDirection = new Vector2(0.0F, 0.0F, 1);

                //更新粒子颜色、位置、大小
                while (true) {
                    // particleIndex advances only for particles that stay live or fading; a dead
                    // particle is swapped out and the same index is examined again, so the loop
                    // ends when it reaches the shrinking maxParticles.
                    int particleIndex = particleEmitter.particleIndex;
                    if (particleIndex >= particleEmitter.maxParticles) {
                        break;
                    }

                    Particle particle = (Particle) particleEmitter.particles.get(particleIndex);
                    // Life counts down: above zero the particle is live, between zero and
                    // -emitScale it fades, and at or below -emitScale it is recycled.
                    float life = particle.life - deltaTime;
                    particle.life = life;
                    Vector2 particlePos = particle.position;
                    if (life > 0.0F) {

                        //颜色
                        Color2 color = particle.color;
                        Color2 colorDelta = particle.colorDelta;
                        // Colour, size and rotation advance linearly by their per-second deltas,
                        // e.g. alpha 1.0 with delta -0.5 becomes 0.992 after 16 ms.
                        color.red = colorDelta.red * deltaTime + color.red;
                        color.green = colorDelta.green * deltaTime + color.green;
                        color.blue = colorDelta.blue * deltaTime + color.blue;
                        color.alpha = colorDelta.alpha * deltaTime + color.alpha;

                        //大小
                        Vector2 size = particle.size;
                        Vector2 sizeDelta = particle.sizeDelta;
                        float width = size.x = sizeDelta.x * deltaTime + size.x;
                        size.y = sizeDelta.y * deltaTime + size.y;
                        // Sizes are clamped so a shrinking particle never gets a negative width or
                        // height.
                        size.x = Math.max(0.0F, width);
                        size.y = Math.max(0.0F, size.y);

                        //旋转
                        particle.rotation = particle.rotationDelta * deltaTime + particle.rotation;

                        //位置
                        if (!particle.attached) {
                            direction.x = 0.0F;
                            direction.y = 0.0F;
                            lastDirection.x = 0.0F;
                            lastDirection.y = 0.0F;
                            float px = particlePos.x;
                            // direction becomes the unit vector from the origin to the particle,
                            // e.g. position (3, 4) gives (0.6, 0.8); a particle exactly at the
                            // origin has no direction and gets no swirl.
                            if (px != 0.0F || particlePos.y != 0.0F) {
                                float py = particlePos.y;
                                direction.x = px / (float) Math.sqrt(py * py + px * px);
                                float ny = particlePos.y;
                                float nx = particlePos.x;
                                direction.y = ny / (float) Math.sqrt(ny * ny + nx * nx);
                            }

                            //垂直于位置方向的旋涡力
                            float dirX = direction.x;
                            ParticleParams params = particle.params;
                            float swirlForce = params.swirlForce;
                            float swirlScale = params.swirlScale;
                            // The swirl is that unit vector turned 90 degrees, (-dy, dx), times
                            // swirlForce × swirlScale: from (0.6, 0.8) with a product of 10 it is
                            // (-8, 6).
                            float swirlX = -(direction.y * swirlForce) * swirlScale;
                            direction.x = swirlX;
                            float swirlY = dirX * swirlForce * swirlScale;
                            direction.y = swirlY;
                            Vector2 velocity = params.velocity;
                            // Velocity gains twice the swirl plus the emitter's gravity per
                            // second. Position then moves by velocity × deltaTime × timeScale ×
                            // the clamped frameRate, so frameRate 0 freezes free particles while
                            // they keep ageing. Example: vx 100, dt 0.016, timeScale 1 and
                            // frameRate 0.5 move x by 0.8.
                            float velocityX = velocity.x = (swirlX + swirlX + particleEmitter.gravityX) * deltaTime + velocity.x;
                            float velocityY = velocity.y = (swirlY + swirlY + particleEmitter.gravityY) * deltaTime + velocity.y;
                            float timeScale = particleEmitter.timeScale;
                            float posX = particlePos.x = velocityX * deltaTime * timeScale * viewWidth + particlePos.x;
                            float posY = particlePos.y = velocityY * deltaTime * timeScale * viewWidth + particlePos.y;
                            Vector2 offset = particle.offset;
                            // offset shifts only the drawn position, not the simulated one stored
                            // in particle.position.
                            float drawX = posX + offset.x;
                            pos.x = drawX;
                            float drawY = pos.y = posY + offset.y;
                            float halfSize = size.x;

                            //仍在视口内
                            if (!(drawX + halfSize < 0.0F) && !(drawX - halfSize > particleEmitter.viewWidth) && !(drawY - size.y - 50.0F > particleEmitter.viewHeight)) {
                                if (viewWidth == 1.0F) {
                                    //检测落到地面区域的粒子并为其创建刚体
                                    for (int i = lastFreeIndex; i >= 0; --i) {
                                        ShadeStateBinder shadeStateBinder = (ShadeStateBinder) freeParticles.get(i);
                                        Vector2 currentVelocity = params.velocity;
                                        float scaledVelocityX = currentVelocity.x * deltaTime;
                                        float currentTimeScale = particleEmitter.timeScale;
                                        // The body starts with the particle's movement over this
                                        // frame divided by 4.5, e.g. vx 100, dt 0.016 and
                                        // timeScale 1 give 1.6 and then about 0.356.
                                        float impulseX = scaledVelocityX * currentTimeScale;
                                        float impulseY = currentVelocity.y * deltaTime * currentTimeScale;
                                        float hitX = pos.x;
                                        float hitSize = size.x;
                                        if (hitX - hitSize > 0.0F) {
                                            SnowRenderer renderer = shadeStateBinder.renderer;
                                            if (hitSize + hitX < renderer.width) {
                                                float hitY = pos.y;
                                                if (size.y + hitY >= renderer.groundTop) {
                                                    PhysicsWorld physicsWorld = renderer.physicsWorld;
                                                    if (physicsWorld != null) {
                                                        ColliderEntity colliderEntity = new ColliderEntity(particle, hitX, hitY, particle.rotation, renderer.flakeFixture, BodyDef.BodyType.DynamicBody, physicsWorld);
                                                        // The circle radius is 15% of the width, converted
                                                        // to body units by the entity's scale: width 40 and
                                                        // scale 30 give 6 and then 0.2.
                                                        float radius = size.x * 0.15F;
                                                        Shape shape = new CircleShape();
                                                        shape.setRadius(radius / colliderEntity.scale);
                                                        FixtureDef fixtureDef = colliderEntity.fixtureDef;
                                                        fixtureDef.shape = shape;
                                                        colliderEntity.body.createFixture(fixtureDef);
                                                        shape.dispose();
                                                        colliderEntity.body.setLinearVelocity(impulseX / 4.5F, impulseY / 4.5F);
                                                        colliderEntity.body.setLinearDamping(0.2F);
                                                        // Registering the entity in batchManager is what
                                                        // lets the world step sync it back to this particle
                                                        // on later frames.
                                                        renderer.physicsWorld.batchManager.add(colliderEntity);
                                                        // Once attached, the particle lives for
                                                        // renderer.levelFactor seconds, and its position
                                                        // then comes from the physics sync.
                                                        particle.life = renderer.levelFactor;
                                                        particle.attached = true;
                                                        particle.collider = colliderEntity;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                //越界，直接结束生命
                                particle.life = -particleEmitter.emitScale;
                            }
                            lastDirection = direction;

                        } else {
                            float px = particlePos.x;
                            pos.x = px;
                            float py = pos.y = particlePos.y;
                            float halfSize = size.x;
                            if (px + halfSize < 0.0F || px - halfSize > particleEmitter.viewWidth || py - size.y - 50.0F > particleEmitter.viewHeight) {
                                // Attached particles are culled like free ones but on the raw
                                // synced position, without offset. Setting life to exactly
                                // -emitScale skips the fade: the particle is still drawn this
                                // frame, and the next decrement takes it straight into recycling.
                                particle.life = -particleEmitter.emitScale;
                            }
                        }

                        //按位置或剩余生命调整颜色
                        for (int i = affectors; i >= 0; --i) {
                            // Affectors run from last to first and each rebuilds the colour from
                            // startColor. Where several ranges match, the lowest-indexed affector
                            // wins and replaces the colour delta applied above.
                            ValueModifier valueModifier = (ValueModifier) particleEmitter.affectors.get(i);
                            int source = valueModifier.source;
                            float value;
                            // source 1 reads x, source 2 reads y, and any other value reads
                            // remaining life.
                            if (source == 1) {
                                value = particlePos.x;
                            } else if (source == 2) {
                                value = particlePos.y;
                            } else {
                                value = particle.life;
                            }

                            float min = valueModifier.min;
                            // Both bounds are exclusive. factor = (value - min) / range × scale +
                            // offset: min 0, range 100, scale 1, offset 0 and value 25 give 0.25,
                            // so the colour becomes a quarter of startColor.
                            if (value > min && value < valueModifier.max) {
                                float factor = (value - min) / valueModifier.range * valueModifier.scale + valueModifier.offset;
                                Color2 copyVec = particle.color;
                                Color2 baseColor = particle.startColor;
                                copyVec.red = baseColor.red * factor;
                                copyVec.green = baseColor.green * factor;
                                copyVec.blue = baseColor.blue * factor;
                                copyVec.alpha = baseColor.alpha * factor;
                                particle.color = copyVec;
                            }
                        }

                        // particleIndex is advanced only after fillVertices, so the call sees this
                        // particle's index.
                        particleEmitter.fillVertices(particle, pos, viewHeight);

                        particleEmitter.particleIndex = particleEmitter.particleIndex + 1;
                    } else if (life > -particleEmitter.emitScale) {
                        //淡出阶段
                        Color2 fadeColor = particle.fadeColor;
                        // A grounded particle whose life ran out loses its body here: the body is
                        // deactivated, the particle is detached, and its current colour is saved
                        // as fadeColor so the fade starts from what was on screen.
                        if (particle.attached) {
                            ColliderEntity colliderEntity = particle.collider;
                            if (colliderEntity != null && colliderEntity.body.isActive()) {
                                particle.collider.body.setActive(false);
                                particle.attached = false;
                                Color2 color2 = particle.color;
                                fadeColor.red = color2.red;
                                fadeColor.green = color2.green;
                                fadeColor.blue = color2.blue;
                                fadeColor.alpha = color2.alpha;
                            }
                        }

                        float alpha = fadeColor.alpha;
                        // A fadeColor alpha of -1 marks a particle with no fade; it is pushed
                        // straight to -emitScale and recycled on the next frame.
                        if (alpha != -1.0F) {
                            Color2 color = particle.color;
                            // fade falls linearly from 1 at life 0 to 0 at life -emitScale, e.g.
                            // emitScale 0.5 and life -0.25 give 0.5. The fading particle is drawn
                            // at its simulated position, without offset.
                            float fade = particle.life / particleEmitter.emitScale + 1.0F;
                            color.red = fadeColor.red * fade;
                            color.green = fadeColor.green * fade;
                            color.blue = fadeColor.blue * fade;
                            color.alpha = fade * alpha;
                            particleEmitter.fillVertices(particle, particlePos, viewHeight);
                        } else {
                            particle.life = -particleEmitter.emitScale;
                        }

                        particleEmitter.particleIndex = particleEmitter.particleIndex + 1;
                    } else {
                        //粒子死亡：停用刚体并移到活动区末尾
                        if (particle.attached) {
                            ColliderEntity colliderEntity = particle.collider;
                            if (colliderEntity != null && colliderEntity.body.isActive()) {
                                particle.collider.body.setActive(false);
                                particle.attached = false;
                            }
                        }

                        int currentIndex = particleEmitter.particleIndex;
                        int activeCount = particleEmitter.maxParticles;
                        // Rotating the live range [currentIndex, maxParticles) left by one moves
                        // the dead particle to the last live slot, which the decrement then turns
                        // into the first free slot. Example: with five live particles a, b, c, d,
                        // e and b dead, the order becomes a, c, d, e, b with four live.
                        if (currentIndex != activeCount - 1) {
                            Collections.rotate(particleEmitter.particles.subList(currentIndex, activeCount), -1);
                        }

                        particleEmitter.maxParticles = particleEmitter.maxParticles - 1;
                    }
                }
            }

            ((Buffer) particleEmitter.vertexBuffer).position(0);
            // The whole vertex and index arrays are copied every frame, unused slots included, and
            // each buffer is rewound so GL reads from its start.
            particleEmitter.vertexBuffer.put(particleEmitter.vertexData);
            ((Buffer) particleEmitter.vertexBuffer).position(0);

            ((Buffer) particleEmitter.indexBuffer).position(0);
            particleEmitter.indexBuffer.put(particleEmitter.indexData);
            ((Buffer) particleEmitter.indexBuffer).position(0);

            GLES20.glUseProgram(particleEmitter.program);
            // The attribute at textureCount receives the two position floats at offset 0,
            // colorLocation the four colour floats at offset 2, and texCoordLocation the two
            // texture floats at offset 6, all with a 32-byte stride; the buffer position set
            // before each pointer call supplies that offset.
            GLES20.glEnableVertexAttribArray(particleEmitter.textureCount);
            GLES20.glEnableVertexAttribArray(particleEmitter.colorLocation);
            GLES20.glEnableVertexAttribArray(particleEmitter.texCoordLocation);

            ((Buffer) particleEmitter.vertexBuffer).position(0);

            GLES20.glVertexAttribPointer(particleEmitter.textureCount, 2, GLES20.GL_FLOAT, false, 32, particleEmitter.vertexBuffer);
            ((Buffer) particleEmitter.vertexBuffer).position(2);
            GLES20.glVertexAttribPointer(particleEmitter.colorLocation, 4, GLES20.GL_FLOAT, false, 32, particleEmitter.vertexBuffer);
            ((Buffer) particleEmitter.vertexBuffer).position(6);
            GLES20.glVertexAttribPointer(particleEmitter.texCoordLocation, 2, GLES20.GL_FLOAT, false, 32, particleEmitter.vertexBuffer);

            // mvpMatrix is uploaded untransposed as a single 4x4 matrix.
            GLES20.glUniformMatrix4fv(particleEmitter.matrixLocation, 1, false, particleEmitter.mvpMatrix, 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, particleEmitter.textureId);
            // The sampler uniform at textureLocation reads texture unit 0.
            GLES20.glUniform1i(particleEmitter.textureLocation, 0);

            // Every indexData entry is drawn as unsigned-short triangles, however many particles
            // are live.
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, particleEmitter.indexData.length, GLES20.GL_UNSIGNED_SHORT, particleEmitter.indexBuffer);
            // Attributes are disabled after each draw so none stays enabled into the next
            // emitter's setup; the program stays bound.
            GLES20.glDisableVertexAttribArray(particleEmitter.textureCount);
            GLES20.glDisableVertexAttribArray(particleEmitter.colorLocation);
            GLES20.glDisableVertexAttribArray(particleEmitter.texCoordLocation);


        }
        //循环所有粒子系统之后才为false；
        this.emitting = false;
    }


}
