package androidx.appcompat.widget;

import android.content.Context;

import app.rain.DynamicRenderer;
import app.weather.WeatherRenderGroup;

import com.vivo.oricollision.box2d.BodyDef;
import com.vivo.oricollision.utils.vec.Vec2;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import shape.BodySpec;
import shape.CircleSpec;
import shape.FixtureSpec;
import shape.PolygonSpec;

import shapedata.ShapeProps;

import structs.NamedMap;
import structs.ObjectArray;
import structs.ParsedNode;

/**
 * Several small app classes that the obfuscator merged into one; the constructor picks the role:
 * <ul>
 * <li>(Context): the image file cache of ResourcesManager. data is the cache directory path,
 * lockFor(key) the lock object of one cache file, m(data, flag) the step applied to a file's bytes before they
 * are written.</li>
 * <li>(int 12, WeatherRenderGroup, DynamicRenderer): the weather-view controller that a fading-out
 * renderer calls through swapView().</li>
 * <li>(ParsedNode, Vec2[]): the body-template loader; data is the name to BodySpec map.</li>
 * </ul>
 */
public final class MergedRoles {
    /** Which role this instance plays: 0 the file cache, 12 the weather controller, 1 the loader. */
    public final int kind;
    /** File cache: the cache directory path (String), or null without one. Body loader: the map. */
    public Object data;
    /** File cache: one lock object per cache key. */
    public final HashMap<String, Object> locks = new HashMap<>();

    public MergedRoles(Context context) {
        this.kind = 0;
        File dir = context != null ? context.getCacheDir() : null;
        if (dir != null && (dir.isDirectory() || dir.mkdirs())) {
            this.data = dir.getAbsolutePath();
        }
    }

    /**
     * The lock object for one cache key; the same key always gives the same object, so reads and
     * writes of that file exclude each other.
     */
    public Object lockFor(String key) {
        synchronized (locks) {
            Object lock = locks.get(key);
            if (lock == null) {
                lock = new Object();
                locks.put(key, lock);
            }
            return lock;
        }
    }

    /**
     * Applied to a cache file's bytes before they are written. The app's own transform of its
     * cache files is not part of this source tree and is not made up here: the bytes are left as
     * they are, which is also what ResourcesManager's plain BitmapFactory read expects.
     */
    public static void m(byte[] data, int flag) {
    }

    // ---- Weather-view controller role (kind 12).
    /** Weather controller: the group whose view it replaces and the renderer it installs. */
    public WeatherRenderGroup group;
    public DynamicRenderer next;

    public MergedRoles(int kind, WeatherRenderGroup group, DynamicRenderer renderer) {
        this.kind = kind;
        this.group = group;
        this.next = renderer;
    }

    /**
     * Called when the old view's fade-out has ended (from its draw on the GL thread, or from
     * stopAnimations): destroys the old view and installs the next one, sized, in the group's
     * state and fading in, with the group's animation time restarted. Renderers call this on every
     * frame once their fade-out is over, so a second call does nothing.
     */
    public void swapView() {
        synchronized (group) {
            DynamicRenderer old = group.weatherView;
            if (old == next) {
                return;
            }
            if (old != null) {
                old.destroy();
            }
            group.weatherView = next;
            // reset first: it builds the snow scene's GL state, which setSize then fills in.
            next.reset();
            next.setSize(group.screenWidth, group.screenHeight);
            next.setMode(group.state);
            next.startFadeIn();
            group.elapsedTime = 0;
            group.firstFrame = true;
        }
    }

    // ---- Body-template loader role.
    public MergedRoles(ParsedNode root, Vec2[] vertices) {
        this.kind = 1;
        // Polygon points and circle radii are fractions of the bitmap; vertices[0] is its size.
        Vec2 size = vertices[0];
        NamedMap<BodySpec> bodies = new NamedMap<>();
        JSONArray list = root.optJSONArray("rigidBodies");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject node = list.optJSONObject(i);
            BodySpec body = new BodySpec();
            body.bodyDef.type = "dynamic".equals(node.optString("type"))
                    ? BodyDef.BodyType.DynamicBody : BodyDef.BodyType.StaticBody;
            JSONArray fixtures = node.optJSONArray("fixtures");
            for (int j = 0; fixtures != null && j < fixtures.length(); j++) {
                JSONObject fixtureNode = fixtures.optJSONObject(j);
                FixtureSpec fixture = new FixtureSpec();
                fixture.fixtureDef.density = (float) fixtureNode.optDouble("density", 0.0);
                fixture.fixtureDef.friction = (float) fixtureNode.optDouble("friction", 0.2);
                fixture.fixtureDef.restitution = (float) fixtureNode.optDouble("restitution", 0.0);
                JSONObject circle = fixtureNode.optJSONObject("circle");
                if (circle != null) {
                    fixture.circle = new CircleSpec(new ShapeProps(circle), size.x);
                }
                JSONArray polygons = fixtureNode.optJSONArray("polygons");
                if (polygons != null) {
                    fixture.polygons = new ObjectArray<>();
                    for (int k = 0; k < polygons.length(); k++) {
                        fixture.polygons.add(new PolygonSpec(new ShapeProps(polygons.optJSONObject(k)), size));
                    }
                }
                body.fixtures.add(fixture);
            }
            bodies.put(node.optString("name"), body);
        }
        this.data = bodies;
    }
}
