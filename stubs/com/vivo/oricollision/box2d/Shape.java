/*
 * Stand-in for the vendor physics library's shape base (com.vivo.oricollision, a Box2D port):
 * holds the org.jbox2d shape that fixtures are built from. jbox2d copies the shape into each
 * fixture, so a shape can be changed or dropped after createFixture, as Box2D allows.
 */
package com.vivo.oricollision.box2d;

public abstract class Shape {
    public final org.jbox2d.collision.shapes.Shape shape;

    protected Shape(org.jbox2d.collision.shapes.Shape shape) {
        this.shape = shape;
    }

    public void setRadius(float radius) {
        shape.setRadius(radius);
    }

    /** jbox2d shapes are garbage collected; nothing native to free. */
    public void dispose() {
    }
}
