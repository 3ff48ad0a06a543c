package particle;

import app.physics.ColliderEntity;

import geometry.Color2;
import geometry.Vector2;

/**
 * One pooled particle. The emitter fills it when it is emitted and the renderer moves, colours and
 * kills it. position is where it moves; it is drawn at position + offset. Life is in seconds; at
 * or below 0 the particle fades for the emitter's fade window and then dies. fadeColor holds the
 * colour it fades from; alpha -1 means there is none. A particle attached to a physics body takes
 * its pose from collider.
 */
public final class Particle {
    public float life;
    public Vector2 position;
    public Vector2 offset;
    public Color2 color;
    public Color2 startColor;
    public Color2 colorDelta;
    public Color2 fadeColor;
    public Vector2 size;
    public Vector2 startSize;
    public Vector2 sizeDelta;
    public float rotation;
    public float rotationDelta;
    public ParticleParams params;
    public boolean attached;
    public ColliderEntity collider;
}
