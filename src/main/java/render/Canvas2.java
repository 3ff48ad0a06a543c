package render;

import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;

import app.lockwallpaper.BitmapUtils;

/**
 * GLES20 2D canvas used on the GL thread. modelMatrix holds a stack of 4x4 matrices and modelOffset
 * indexes the current one; save(flags) pushes the matrix (flag 2) and/or the alpha (flag 1), and
 * restore pops what the matching save pushed. Textures are drawn as quads by one shader, with
 * premultiplied blending and the current alpha. The host sets projectionMatrix and the base
 * model matrix (PaperRenderer: an ortho projection flipped to y-down).
 */
public class Canvas2 {
    public static final int SAVE_FLAG_ALPHA = 1;
    public static final int SAVE_FLAG_MATRIX = 2;

    private static final String VERTEX_SHADER = "uniform mat4 uMatrix;\n"
            + "attribute vec2 aPosition;\n"
            + "attribute vec2 aTexCoord;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "  vTexCoord = aTexCoord;\n"
            + "  gl_Position = uMatrix * vec4(aPosition, 0.0, 1.0);\n"
            + "}\n";
    private static final String FRAGMENT_SHADER = "precision mediump float;\n"
            + "uniform sampler2D uTexture;\n"
            + "uniform float uAlpha;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(uTexture, vTexCoord) * uAlpha;\n"
            + "}\n";

    /** Texture names released off the GL thread, deleted at the next draw or flush. */
    private static final ArrayList<Integer> pendingDeletes = new ArrayList<>();

    public float[] modelMatrix = new float[16 * 4];
    public int modelOffset;
    public final float[] projectionMatrix = new float[16];
    /** Render targets; the top entry is the current one, null being the screen. */
    public final ArrayList<Texture> stack = new ArrayList<>();

    private float[] alphas = new float[8];
    private int alphaIndex;
    private int[] saveFlags = new int[8];
    private int saveCount;

    private final float[] mvpMatrix = new float[16];
    private final FloatBuffer vertices = ByteBuffer.allocateDirect(16 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    private int program;
    private int positionHandle;
    private int texCoordHandle;
    private int matrixHandle;
    private int alphaHandle;
    private int textureHandle;

    public Canvas2() {
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.setIdentityM(projectionMatrix, 0);
        alphas[0] = 1f;
        stack.add(null);
    }

    public void save(int flags) {
        if ((flags & SAVE_FLAG_ALPHA) != 0) {
            if (alphaIndex + 1 == alphas.length) {
                alphas = Arrays.copyOf(alphas, alphas.length * 2);
            }
            alphas[alphaIndex + 1] = alphas[alphaIndex];
            alphaIndex++;
        }
        if ((flags & SAVE_FLAG_MATRIX) != 0) {
            int current = modelOffset;
            modelOffset += 16;
            if (modelMatrix.length < modelOffset + 16) {
                modelMatrix = Arrays.copyOf(modelMatrix, modelMatrix.length * 2);
            }
            System.arraycopy(modelMatrix, current, modelMatrix, modelOffset, 16);
        }
        if (saveCount == saveFlags.length) {
            saveFlags = Arrays.copyOf(saveFlags, saveFlags.length * 2);
        }
        saveFlags[saveCount++] = flags;
    }

    public void restore() {
        int flags = saveFlags[--saveCount];
        if ((flags & SAVE_FLAG_ALPHA) != 0) {
            alphaIndex--;
        }
        if ((flags & SAVE_FLAG_MATRIX) != 0) {
            modelOffset -= 16;
        }
    }

    public void translate(float x, float y) {
        Matrix.translateM(modelMatrix, modelOffset, x, y, 0f);
    }

    public void scale(float sx, float sy) {
        Matrix.scaleM(modelMatrix, modelOffset, sx, sy, 1f);
    }

    /** Rotates by degrees about the z axis through the current origin. */
    public void rotate(float degrees) {
        if (degrees != 0f) {
            Matrix.rotateM(modelMatrix, modelOffset, degrees, 0f, 0f, 1f);
        }
    }

    public void setAlpha(float alpha) {
        alphas[alphaIndex] = alpha;
    }

    public float getAlpha() {
        return alphas[alphaIndex];
    }

    /**
     * A layer composes what is drawn inside it at the layer alpha. Here the layer alpha is applied
     * to each draw inside it, which is the same result for the single texture the callers draw.
     */
    public void pushLayer(int flags) {
        save(flags | SAVE_FLAG_ALPHA);
    }

    public void setLayerAlpha(float alpha) {
        alphas[alphaIndex] = alphas[alphaIndex - 1] * alpha;
    }

    public void popLayer() {
        restore();
    }

    /** Draws the src part of the texture (in bitmap pixels) into dst (in canvas coordinates). */
    public void drawTexture(RectF src, RectF dst, Texture texture) {
        if (texture == null || dst.width() == 0f || dst.height() == 0f) {
            return;
        }
        deletePendingTextures();
        if (!texture.uploaded || texture.textureId == 0) {
            texture.upload(this);
        }
        if (!texture.uploaded) {
            return;
        }
        float w = texture.texWidth;
        float h = texture.texHeight;
        vertices.clear();
        vertices.put(new float[]{
                dst.left, dst.top, src.left / w, src.top / h,
                dst.right, dst.top, src.right / w, src.top / h,
                dst.left, dst.bottom, src.left / w, src.bottom / h,
                dst.right, dst.bottom, src.right / w, src.bottom / h});
        if (program == 0) {
            initProgram();
        }
        GLES20.glUseProgram(program);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.textureId);
        GLES20.glUniform1i(textureHandle, 0);
        GLES20.glUniform1f(alphaHandle, getAlpha());
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, modelMatrix, modelOffset);
        GLES20.glUniformMatrix4fv(matrixHandle, 1, false, mvpMatrix, 0);
        vertices.position(0);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 16, vertices);
        GLES20.glEnableVertexAttribArray(positionHandle);
        vertices.position(2);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 16, vertices);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        checkGlError();
    }

    /** Draws the whole texture as a w x h quad centred on (centerX, centerY). */
    public void drawTexture(Texture texture, int centerX, int centerY, int w, int h) {
        if (texture == null) {
            return;
        }
        if (!texture.uploaded || texture.textureId == 0) {
            texture.upload(this);
        }
        RectF src = new RectF(0f, 0f, texture.texWidth, texture.texHeight);
        RectF dst = new RectF(centerX - w / 2f, centerY - h / 2f, centerX + w / 2f, centerY + h / 2f);
        drawTexture(src, dst, texture);
    }

    public void flush() {
        deletePendingTextures();
        GLES20.glFlush();
    }

    /** Frees the shader program; the canvas rebuilds it on its next draw. */
    public void release() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        deletePendingTextures();
    }

    public static void checkGlError() {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            BitmapUtils.logErrorWithException("Canvas2", "GL error: " + error, new Throwable());
        }
    }

    static void deleteLater(int textureId) {
        synchronized (pendingDeletes) {
            pendingDeletes.add(textureId);
        }
    }

    private static void deletePendingTextures() {
        synchronized (pendingDeletes) {
            if (pendingDeletes.isEmpty()) {
                return;
            }
            int[] ids = new int[pendingDeletes.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = pendingDeletes.get(i);
            }
            pendingDeletes.clear();
            GLES20.glDeleteTextures(ids.length, ids, 0);
        }
    }

    private void initProgram() {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            BitmapUtils.logError("Canvas2", "link failed: " + GLES20.glGetProgramInfoLog(program));
        }
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        texCoordHandle = GLES20.glGetAttribLocation(program, "aTexCoord");
        matrixHandle = GLES20.glGetUniformLocation(program, "uMatrix");
        alphaHandle = GLES20.glGetUniformLocation(program, "uAlpha");
        textureHandle = GLES20.glGetUniformLocation(program, "uTexture");
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            BitmapUtils.logError("Canvas2", "compile failed: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }
}
