/*
 * Wraps one object in binder and exposes the operations each wrapped type needs: a system-service
 * IBinder for transact2, a nested HashMap for getFloatValue, a parsed physics template for
 * createBodyFromTemplate, a blur layout for onStateChanged and an AiUtil for onResults.
 * getInstance lazily creates the shared instance with kind 0, which finds the service by name
 * through the hidden ServiceManager.getService via reflection and caches the Method on
 * ServiceManagerDelegate. BoostClient then calls transact2 on that instance to send a code, a
 * value and a Bundle and to read back an int result.
 */
package boost;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.util.Log;

import androidx.appcompat.widget.MergedRoles;
import androidx.core.provider.FontsContractCompat.FontInfo;

import app.compat.CompatUtils;

import com.torviria.core.blur.VBlurLinearLayout;
import com.torviria.core.utils.VBlurUtils;
import com.torviria.core.utils.VLogUtils;
import com.vivo.oricollision.box2d.Body;
import com.vivo.oricollision.box2d.BodyDef;
import com.vivo.oricollision.box2d.FixtureDef;
import com.vivo.oricollision.box2d.PolygonShape;
import com.vivo.oricollision.box2d.Shape;
import com.vivo.oricollision.box2d.World;
import com.vivo.oricollision.math.RandomXS128;
import com.vivo.oricollision.utils.vec.Vec2;

import ai.AiUtil;
import ai.ResultListener;

import compat.FontStyleReader;

import assets.AssetLoader;

import structs.ArrayIterator;
import structs.NamedMap;
import structs.ObjectArray;
import structs.ParsedNode;
import structs.TextReader;

import shape.BodySpec;
import shape.CircleSpec;
import shape.FixtureSpec;
import shape.PolygonSpec;

import ui.StateListener;

import geometry.AngleTable;
import geometry.MathUtil;
import geometry.VertexList;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * binder holds an IBinder, a HashMap, an MergedRoles, a layout or an AiUtil, depending on which
 * constructor built it. Each method casts it to the type it expects, so call a method only on a
 * matching instance.
 */
public final class ServiceBinder implements FontStyleReader, StateListener, ResultListener {
    /**
     * Created once by getInstance under double-checked locking; volatile makes a fully built
     * instance visible to other threads.
     */
    public static volatile ServiceBinder instance;
    /**
     * Assigned once by whichever constructor runs, and null when the service lookup fails.
     */
    public final Object binder;

    public ServiceBinder(int kind) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException{
        // Kinds 4 and 8 wrap an empty HashMap; every other kind, including 0 from getInstance,
        // looks up the service.
        if (kind != 4) {
            if (kind != 8) {
                // The delegate is a lazily created singleton guarded by its class lock, so the
                // reflective Method is resolved once and then reused.
                if (ServiceManagerDelegate.instance == null) {
                    synchronized (ServiceManagerDelegate.class) {
                        if (ServiceManagerDelegate.instance == null) {
                            ServiceManagerDelegate.instance = new ServiceManagerDelegate();
                        }
                    }
                }
                ServiceManagerDelegate delegate = ServiceManagerDelegate.instance;
                IBinder service = null;
                // looks up the "vboost" system service through the hidden ServiceManager API
                try {
                    if ((Method) delegate.getServiceMethod == null) {
                        AccessibleObject method = Class.forName("android.os.ServiceManager")
                                .getMethod("getService", String.class);
                        delegate.getServiceMethod = method;
                        method.setAccessible(true);
                    }
                    // getService is static, hence the null receiver passed to invoke.
                    service = (IBinder) ((Method) delegate.getServiceMethod).invoke(null, "vboost");
                } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException
                        | IllegalAccessException e) {
                    // Failures are only logged; binder stays null, and transact2 then returns -2.
                    Log.e(CompatUtils.buildVBoostTag("ServiceManagerDelegate"), Log.getStackTraceString(e));
                }
                this.binder = service;
                return;
            }
            this.binder = new HashMap<>();
            return;
        }
        this.binder = new HashMap<>();
    }

    /**
     * Wraps any object directly; the caller must use only the methods that match its type.
     */
    public ServiceBinder(Object target) {
        this.binder = target;
    }

    /**
     * Reads the whole asset into memory, parses it and builds an MergedRoles from the tree and the
     * vertices. Any failure becomes a RuntimeException naming the loader.
     */
    public ServiceBinder(AssetLoader loader, Vec2... vertices) {
        TextReader textReader = new TextReader();
        InputStreamReader reader;
        ParsedNode root;
        parsing: {
            try {
                reader = loader.openReader();
                try {
                    try {
                        // Starts with 1024 chars and appends each read at offset until the stream
                        // ends.
                        char[] buffer = new char[1024];
                        int offset = 0;
                        while (true) {
                            int read = reader.read(buffer, offset, buffer.length - offset);
                            if (read == -1) {
                                root = textReader.parse(buffer, offset);
                                break parsing;
                            }
                            // A read of 0 chars happens when no room is left, i.e. the buffer is
                            // full. Example: a 3000-char asset grows the buffer from 1024 to 2048
                            // to 4096 and is parsed with length 3000.
                            if (read == 0) {
                                // buffer is full, double its size
                                char[] larger = new char[buffer.length * 2];
                                System.arraycopy(buffer, 0, larger, 0, buffer.length);
                                buffer = larger;
                                continue;
                            }
                            offset += read;
                        }
                    } catch (IOException e) {
                        // The IOException is wrapped here and then wrapped again by the outer
                        // catch with the loader's name.
                        throw new RuntimeException(e);
                    }
                } catch (Throwable e) {
                    // On any failure the reader is closed before rethrowing; close errors are
                    // ignored so the original failure is kept.
                    try {
                        reader.close();
                    } catch (Throwable ignored) {}
                    throw e;
                }
            } catch (Exception e) {
                throw new RuntimeException("Error parsing file: " + loader, e);
            }
        }
        try {
            // On success the reader is closed after parsing and before the roles are built.
            reader.close();
        } catch (Throwable e) {}
        this.binder = new MergedRoles(root, vertices);
    }

    public static ServiceBinder getInstance(){
        try {
            if(instance==null){
                synchronized(ServiceBinder.class){
                    if(instance == null){
                        instance = new ServiceBinder(0);
                    }
                }
            }
            return instance;
        } catch (Throwable thrown) {
            // Any throwable from construction is rethrown unchanged through sneakyThrow, with no
            // wrapping and no throws clause.
            throw sneakyThrow(thrown);
        }
    }

    public int transact2(int code, int value, Bundle bundle){
        // A null binder means the service lookup failed; the call returns -2 without obtaining any
        // parcel.
        if((IBinder)this.binder!=null) {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            int result;
            try {
                // On SDK 35 and above the interface token is written first, using the binder's
                // descriptor or an empty string when it has none.
                if (Build.VERSION.SDK_INT >= 35) {
                    IBinder iBinder = (IBinder)this.binder;
                    String descriptor = iBinder.getInterfaceDescriptor();
                    data.writeInterfaceToken(descriptor == null?"":descriptor);
                }

                // The receiver must read in this order: code, then value, then the bundle.
                data.writeInt(code);
                data.writeInt(value);
                // Called before writeBundle, so anything it puts into the bundle is sent with it.
                CompatUtils.putVBoostInfo(bundle);

                data.writeBundle(bundle);
                // Transaction 1 with flags 0 waits for the reply; true means the reply holds the
                // int result, and false gives -2.
                result = ((IBinder)this.binder).transact(1, data, reply, 0)?reply.readInt():-2;
            } catch (Exception e) {
                // Any exception, including a RemoteException from transact, is logged and turns
                // the result into -2.
                Log.e(CompatUtils.buildVBoostTag("VBoostServiceUtils"), Log.getStackTraceString(e));
                result = -2;
            } finally {
                // Both parcels are recycled in finally, so they are released on the success path
                // and the error path alike.
                try {
                    data.recycle();
                    reply.recycle();
                } catch (Exception e) {
                    Log.e(CompatUtils.buildVBoostTag("VBoostServiceUtils"), Log.getStackTraceString(e));
                }

            }

            return result;
        }
        else{
            return -2;
        }
    }

    /**
     * Positions are divided by scale, e.g. x 200 with scale 100 gives 2. Gives the new body; an
     * unknown name does nothing and gives null. The template's BodyDef and shapes are modified in
     * place and reused on each call.
     */
    public Body createBodyFromTemplate(String name, World world, float x, float y, float originX, float originY, float scale){
        // binder must hold MergedRoles here; its data maps template names to BodySpec entries.
        MergedRoles compositeFactory = (MergedRoles)this.binder;
        BodySpec bodySpec = (BodySpec)((NamedMap)(compositeFactory.data)).get(name);
        if(bodySpec!=null) {
            BodyDef bodyDef = bodySpec.bodyDef;
            Vec2 position = bodyDef.position;
            // Example: x 250, y 100 and scale 50 place the body at (5, 2).
            position.x = x / scale;
            position.y = y / scale;

            RandomXS128 random = MathUtil.random;
            // The angle is set to 0 on every call because the BodyDef is shared and reused across
            // calls.
            bodyDef.angle = 0.0F;
            Body body = (world.createBody(bodyDef));
            ArrayIterator fixtureIterator = bodySpec.fixtures.iterator();

            while (fixtureIterator.hasNext()) {
                FixtureSpec fixtureSpec = (FixtureSpec) fixtureIterator.next();
                // One FixtureDef serves every shape of this fixture; its shape is replaced before
                // each createFixture.
                FixtureDef defHolder = fixtureSpec.fixtureDef;
                CircleSpec circleSpec = fixtureSpec.circle;
                if (circleSpec != null) {
                    // The radius is scaled like positions, e.g. 40 with scale 20 gives 2, but no
                    // origin offset applies to circles.
                    float radius = circleSpec.radius * 1.0F / scale;
                    Shape circle = circleSpec.circle;
                    circle.setRadius(radius);
                    defHolder.shape = circle;
                    body.createFixture(defHolder);
                }

                ObjectArray polygons = fixtureSpec.polygons;
                if (polygons != null) {
                    ArrayIterator polygonIterator = polygons.iterator();

                    while (polygonIterator.hasNext()) {
                        PolygonSpec polygonSpec = (PolygonSpec) polygonIterator.next();
                        float factor = 1.0F / scale;
                        VertexList vertexList = polygonSpec.vertices;
                        float[] transformed = vertexList.transformed;
                        float[] points = vertexList.points;
                        // The output buffer is kept on the vertex list and reused; it is replaced
                        // only when it is missing or the point count changed.
                        if (transformed == null || transformed.length != points.length) {
                            vertexList.transformed = new float[points.length];
                        }
                        float[] output = vertexList.transformed;
                        // Skips the multiply when the scale is 1.
                        int scaled = factor == 1.0F && factor == 1.0F ? 0 : 1;
                        RandomXS128 polygonRandom = MathUtil.random;
                        float[] table = AngleTable.values;
                        float tableQuarter = table[(int) 4096.0F & 0x3fff];
                        float tableStart = table[(int) 0.0F & 0x3fff];
                        // move the points relative to the origin and scale them
                        int length = points.length;
                        // points holds x,y pairs. Example: (150, 80) with origin (50, 30) and
                        // scale 100 becomes (1.0, 0.5).
                        for (int i = 0; i < length; i += 2) {
                            float pointX = points[i] - originX;
                            int next = i + 1;
                            float pointY = points[next] - originY;
                            if (scaled != 0) {
                                pointX *= factor;
                                pointY *= factor;
                            }
                            output[i] = pointX + 0.0F;
                            output[next] = 0.0F + pointY;
                        }
                        PolygonShape polygon = polygonSpec.polygon;
                        polygon.set(output);
                        defHolder.shape = polygon;
                        body.createFixture(defHolder);
                    }
                }
            }
            return body;
        }
        return null;
    }

    public float getFloatValue(String key, Object owner){
        // binder maps an owner to a HashMap of key to float[], and only the first element is used.
        // NaN results for a missing owner, a null inner map, a missing key, or a null or empty
        // array.
        float result = Float.NaN;
        if(!((HashMap)this.binder).containsKey(owner)) {
            return result;
        }
        else {
            HashMap map = (HashMap)((HashMap)this.binder).get(owner);
            if(map != null) {
                if(map.containsKey(key)) {
                    float[] values = (float[])map.get(key);
                    if(values == null) {
                        return result;
                    }
                    else {
                        Float first = null;
                        if(values.length > 0) {
                            first = Float.valueOf(values[0]);
                        }

                        if(first != null) {
                            result = first.floatValue();
                        }
                    }
                }
            }
            return result;
        }
    }

    @Override
    public void onStateChanged(boolean success){
        if(VLogUtils.sIsDebugOn) {
            VLogUtils.d("VBlurLinearLayout", "blurBackgroundCustomized-result:" + success + ",blurAlpha:" + ((VBlurLinearLayout)this.binder).d);
        }

        // On success the layout's stored alpha is applied and its background becomes a
        // ColorDrawable of color 0, which is fully transparent; both outcomes end by passing the
        // layout and the flag back to the wrapped layout.
        VBlurLinearLayout layout = (VBlurLinearLayout)this.binder;
        if(success) {
            VBlurUtils.setMaterialAlpha(layout, ((VBlurLinearLayout)this.binder).d);
            layout.setBackground(new ColorDrawable(0));
        } else {
            int s = VBlurLinearLayout.s;
        }

        ((VBlurLinearLayout)this.binder).a(layout, success);
    }

    /**
     * Stores the given list reference in the wrapped AiUtil's home task, replacing any earlier
     * results.
     */
    @Override
    public void onResults(ArrayList list){
        ((AiUtil)this.binder).mHomeTask.results = list;
    }

    /**
     * Both font accessors ignore binder and require info to be a FontsContractCompat.FontInfo;
     * anything else throws ClassCastException.
     */
    @Override
    public int getWeight(Object info){
        return ((FontInfo)info).getWeight();
    }

    @Override
    public boolean isItalic(Object info){
        return ((FontInfo)info).isItalic();
    }

    /**
     * The cast to T is erased at run time, so any Throwable, checked or not, is thrown unchanged;
     * the RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
