/*
 * Default layer that just lets the group draw itself and records the size and state it is given;
 * reset does nothing here.
 */
package render;


public class RenderLayer {
    public int height;
    public int state = 1;
    public int width;

    public RenderLayer() {
    }

    public boolean render(Canvas2 canvas, RenderGroup group, long time) {
        return group.renderGroup(canvas, time);
    }

    public void reset() {
    }

    public void onSizeChanged(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setState(int state) {
        this.state = state;
    }
}
