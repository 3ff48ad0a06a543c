/*
 * Stand-in for the vendor physics library's polygon shape (com.vivo.oricollision) over
 * org.jbox2d.collision.shapes.PolygonShape. jbox2d takes convex polygons of at most 8 vertices.
 */
package com.vivo.oricollision.box2d;

import org.jbox2d.common.Vec2;

public class PolygonShape extends Shape {
    public PolygonShape() {
        super(new org.jbox2d.collision.shapes.PolygonShape());
    }

    public void setAsBox(float halfWidth, float halfHeight) {
        ((org.jbox2d.collision.shapes.PolygonShape) shape).setAsBox(halfWidth, halfHeight);
    }

    /** Vertices as x,y pairs: {x0, y0, x1, y1, ...}. */
    public void set(float[] vertices) {
        Vec2[] points = new Vec2[vertices.length / 2];
        for (int i = 0; i < points.length; i++) {
            points[i] = new Vec2(vertices[i * 2], vertices[i * 2 + 1]);
        }
        ((org.jbox2d.collision.shapes.PolygonShape) shape).set(points, points.length);
    }
}
