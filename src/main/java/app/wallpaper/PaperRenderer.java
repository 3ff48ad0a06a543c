/*
 * Draws the service's current BaseRender through a Canvas2 on a GL surface. onSurfaceCreated makes
 * the Canvas2, records the current render in service.paperRecord, prepares its groups and uploads
 * textures; onSurfaceChanged stores the size and sets a top-left-origin projection; onDrawFrame
 * redraws, re-preparing groups when the render has switched. service.paperRecord is the shared
 * record of the last render drawn, and baseRender must exist from onSurfaceCreated before the
 * other callbacks use it.
 */
package app.wallpaper;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.SparseArray;

import com.vivo.welravex.OriginalPaperService;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.compat.CompatUtils;
import app.lockwallpaper.BitmapUtils;
import app.weather.WeatherRenderer;
import render.Canvas2;
import welravex.task.ResourcesManager;
import render.BaseRender;
import render.RenderGroup;
import logging.BeanStringBuilder;

public final class PaperRenderer implements GLSurfaceView.Renderer {

    public final OriginalPaperService service;
    /**
     * Asked for another frame whenever renderAll returns true.
     */
    public EngineCallback host;
    public Canvas2 baseRender;
    /**
     * Both stay 0 until onSurfaceChanged, so frames before it fail the height check and are
     * skipped.
     */
    public int width;
    public int height;

    public PaperRenderer(OriginalPaperService service) {
        this.service = service;
        BitmapUtils.logDebug("OriginalPaperService", "[PaperRenderer]");
    }

    @Override
    public final void onDrawFrame(GL10 gl) {
        // Only portrait sizes draw: 1080x2400 passes, while 2400x1080 or an unset 0x0 surface logs
        // and returns.
        if (this.height <= this.width) {
            StringBuilder sb = new StringBuilder("[onDrawFrame] error mWidth = ");
            sb.append(this.width);
            sb.append(", mHeight = ");
            BeanStringBuilder.logFormat(sb, this.height, "OriginalPaperService");
            return;
        }
        OriginalPaperService paperService = this.service;
        // Frames are skipped when the service is not running and the resources are marked
        // wide-screen.
        if (!paperService.running && paperService.resourcesManager.isWideScreen) {
            BitmapUtils.logWarn("OriginalPaperService", "[onDrawFrame] isOffsetComputed is false");
            return;
        }
        BaseRender paper = paperService.resourcesManager.curRender;
        // A render that took over since the surface was created has its groups prepared here, as
        // onSurfaceCreated prepares the first one.
        boolean renderSwitched = paperService.paperRecord != paper;
        // The record is updated before the null check, so a null render clears it and the next
        // non-null render counts as switched.
        paperService.paperRecord = paper;
        if (paper == null) {
            return;
        }
        // The loop condition includes renderSwitched, so no group is prepared when the render is
        // unchanged.
        for (int k = 0; renderSwitched && k < paper.groups.size(); k++) {
            ((RenderGroup) paper.groups.valueAt(k)).onPrepare(this.baseRender);
        }
        // When new textures were uploaded, groups are initialised and the state, visibility,
        // animations and size are reapplied in this order before drawing.
        if (paper.uploadTextures(this.baseRender)) {
            BitmapUtils.logDebug("OriginalPaperService", "[updateParams]");
            for (int j = 0; j < paper.groups.size(); j++) {
                ((RenderGroup) paper.groups.valueAt(j)).onInit();
            }
            paper.setRenderState(paper.renderState);
            OriginalPaperService.updateVisibility(service, paper);
            paper.updateAnimations(service.scale);
            paper.resize(width, height);
        }
        // Taken before renderAll, so the logged time covers rendering and any flush.
        long startTime = System.currentTimeMillis();
        // True asks the host for another frame. Otherwise the frame
        // is flushed and any pending latch is released exactly once, because it is cleared after
        // countDown.
        if (paper.renderAll(baseRender, startTime)) {
            host.notifyRender();
        } else {
            baseRender.flush();
            ResourcesManager resources = service.resourcesManager;
            if (resources.latch != null) {
                resources.latch.countDown();
                resources.latch = null;
                BitmapUtils.logDebug("ResourcesManager", "doEventCompleted countDown");
            }
        }
        final BaseRender paperRecord = service.paperRecord;
        if (paperRecord != null) {
            // Frame timing is not logged while state2 is 3 or 4.
            if (paperRecord.state2 != 3 && paperRecord.state2 != 4) {
                long endTime = System.currentTimeMillis();
                BitmapUtils.logDebug("OriginalPaperService", "[onDrawFrame] time = " + (endTime - startTime)
                        + ", RenderState = " + CompatUtils.getStateName(this.service.paperRecord.renderState));
            }
        }
    }

    @Override
    public final void onSurfaceChanged(GL10 gl10, final int width, final int height) {
        BitmapUtils.logDebug("OriginalPaperService", "[onSurfaceChanged] Renderer. width=" + width + ", height=" + height);
        int windowWidth = width;
        int windowHeight = height;
        this.width = windowWidth;
        this.height = windowHeight;
        // Canvas setup and resize are done only for portrait surfaces, matching the check in
        // onDrawFrame.
        if (this.height > this.width) {
            final Canvas2 canvas = this.baseRender;
            canvas.getClass();
            GLES20.glViewport(0, 0, windowWidth, windowHeight);
            Canvas2.checkGlError();
            Matrix.setIdentityM(canvas.modelMatrix, canvas.modelOffset);
            // Projection spans 0..width by 0..height; the translate by height and scale of y by -1
            // below flip it so y grows downward, e.g. with height 2400 a point at y=100 maps to
            // 2300, 100 from the top.
            Matrix.orthoM(canvas.projectionMatrix, 0, 0.0f, windowWidth, 0.0f, windowHeight, -1.0f, 1.0f);
            final ArrayList matrixStack = canvas.stack;
            BeanStringBuilder.appendValue(matrixStack.get(matrixStack.size() - 1));
            Matrix.translateM(canvas.modelMatrix, canvas.modelOffset, 0.0f, windowHeight, 0.0f);
            Matrix.scaleM(canvas.modelMatrix, canvas.modelOffset, 1.0f, -1.0f, 1.0f);
            final OriginalPaperService service2 = this.service;
            BaseRender paperRecord = service2.paperRecord;
            if (paperRecord != null) {
                paperRecord.resize(windowWidth, windowHeight);
                BaseRender paperRecord2 = service2.paperRecord;
                // A weather render also has its animation time clamped after resizing.
                if (paperRecord2 instanceof WeatherRenderer) {
                    ((WeatherRenderer) paperRecord2).clampAnimTime();
                }
            }
        }
    }

    @Override
    public final void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        BitmapUtils.logDebug("OriginalPaperService", "[onSurfaceCreated] Renderer.");
        // A fresh Canvas2 is made each time a surface is created, replacing any earlier one.
        this.baseRender = new Canvas2();
        final OriginalPaperService service = this.service;
        final BaseRender paper = service.resourcesManager.curRender;
        // Recording the render here makes the first onDrawFrame see no switch, so groups are not
        // prepared twice.
        service.paperRecord = paper;
        BitmapUtils.logDebug("OriginalPaperService", "[onSurfaceCreated] Renderer. render=" + paper);
        if (paper == null) {
            return;
        }
        // Textures are uploaded before groups are prepared here, while onDrawFrame prepares before
        // uploading.
        final boolean renderChanged = paper.uploadTextures(this.baseRender);
        final Canvas2 canvas = this.baseRender;
        BitmapUtils.logDebug("BaseRender", "onSurfaceCreated");
        for (int k = 0; k < paper.groups.size(); ++k) {
            ((RenderGroup) paper.groups.valueAt(k)).onPrepare(canvas);
        }
        if (renderChanged) {
            BitmapUtils.logDebug("OriginalPaperService", "[updateParams]");
            for (int l = 0; l < paper.groups.size(); ++l) {
                ((RenderGroup) paper.groups.valueAt(l)).onInit();
            }
            paper.setRenderState(paper.renderState);
            OriginalPaperService.updateVisibility(service, paper);
            paper.updateAnimations(service.scale);
        }
    }
}
