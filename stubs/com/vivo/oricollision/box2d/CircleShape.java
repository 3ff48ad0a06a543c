/*
 * Stand-in for the vendor physics library's circle shape (com.vivo.oricollision) over
 * org.jbox2d.collision.shapes.CircleShape.
 */
package com.vivo.oricollision.box2d;

public class CircleShape extends Shape {
    public CircleShape() {
        super(new org.jbox2d.collision.shapes.CircleShape());
    }
}
