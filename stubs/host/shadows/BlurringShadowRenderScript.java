package shadows;

import android.graphics.Bitmap;
import android.renderscript.RenderScript;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowRenderScript;

/**
 * STAND-IN for RenderScript, which Robolectric (the host) lacks: the portrait editor's blur.
 * Robolectric 4.18.1 already shadows RenderScript (org.robolectric.shadows.ShadowRenderScript): create()
 * works and every rsn*Create native returns id 1, but all other natives (setVar, forEach, copyTo...) are
 * no-ops, so a ScriptIntrinsicBlur leaves the output untouched. This subclass keeps that behaviour and
 * implements the handful of natives a ScriptIntrinsicBlur round trip needs, doing the Gaussian blur in Java
 * (same kernel as RenderScript's CPU intrinsic: sigma = 0.4 * r + 0.6). Allocation, Element, Type and
 * ScriptIntrinsicBlur run their real Java code; everything funnels into these RenderScript natives.
 * Registered for all tests via robolectric.properties: shadows=shadows.BlurringShadowRenderScript
 */
@Implements(RenderScript.class)
public class BlurringShadowRenderScript extends ShadowRenderScript {
    private static final int INTRINSIC_BLUR = 5; // RenderScript.nScriptIntrinsicCreate(5, ...) in ScriptIntrinsicBlur

    private long nextId = 100;
    private final Map<Long, Bitmap> allocations = new HashMap<>();
    private final Map<Long, Integer> intrinsicKind = new HashMap<>();
    private final Map<Long, Float> radius = new HashMap<>();
    private final Map<Long, Long> input = new HashMap<>();

    @Implementation
    protected long rsnAllocationCreateBitmapBackedAllocation(long con, long type, int mip, Bitmap bmp, int usage) {
        long id = nextId++;
        allocations.put(id, bmp); // shares the bitmap's memory, like the real thing
        return id;
    }

    @Implementation
    protected long rsnAllocationCreateFromBitmap(long con, long type, int mip, Bitmap bmp, int usage) {
        long id = nextId++;
        allocations.put(id, bmp.copy(Bitmap.Config.ARGB_8888, true));
        return id;
    }

    @Implementation
    protected long rsnScriptIntrinsicCreate(long con, int kind, long elementId) {
        long id = nextId++;
        intrinsicKind.put(id, kind);
        return id;
    }

    @Implementation
    protected void rsnScriptSetVarF(long con, long script, int slot, float value) {
        if (slot == 0) radius.put(script, value); // ScriptIntrinsicBlur.setRadius -> setVar(0, r)
    }

    @Implementation
    protected void rsnScriptSetVarObj(long con, long script, int slot, long value) {
        if (slot == 1) input.put(script, value); // ScriptIntrinsicBlur.setInput -> setVar(1, alloc)
    }

    @Implementation
    protected void rsnScriptForEach(long con, long script, int slot, long[] ains, long aout, byte[] params, int[] limits) {
        Integer kind = intrinsicKind.get(script);
        // Any intrinsic other than blur throws here, whereas RenderScript runs every intrinsic
        // kind.
        if (kind == null || kind != INTRINSIC_BLUR) {
            throw new UnsupportedOperationException("only ScriptIntrinsicBlur is emulated, script kind " + kind);
        }
        Bitmap in = allocations.get(input.get(script));
        Bitmap out = allocations.get(aout);
        int w = in.getWidth(), h = in.getHeight();
        int[] px = new int[w * h];
        in.getPixels(px, 0, w, 0, 0, w, h);
        // The launch limits are ignored and the whole input is blurred, whereas RenderScript
        // restricts forEach to the clip in its launch options.
        out.setPixels(gaussianBlur(px, w, h, radius.getOrDefault(script, 5f)), 0, w, 0, 0, w, h);
    }

    @Implementation
    protected void rsnAllocationCopyToBitmap(long con, long alloc, Bitmap bmp) {
        Bitmap src = allocations.get(alloc);
        if (src == null || src == bmp) return;
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        bmp.setPixels(px, 0, w, 0, 0, w, h);
    }

    /** Separable Gaussian, edge-clamped, per ARGB channel. */
    static int[] gaussianBlur(int[] src, int w, int h, float r) {
        int ir = (int) Math.ceil(r);
        float sigma = 0.4f * r + 0.6f;
        float[] k = new float[2 * ir + 1];
        float sum = 0;
        for (int i = -ir; i <= ir; i++) {
            k[i + ir] = (float) Math.exp(-(i * i) / (2.0 * sigma * sigma));
            sum += k[i + ir];
        }
        for (int i = 0; i < k.length; i++) k[i] /= sum;
        int[] tmp = new int[src.length], dst = new int[src.length];
        pass(src, tmp, w, h, k, ir, true);
        pass(tmp, dst, w, h, k, ir, false);
        return dst;
    }

    private static void pass(int[] src, int[] dst, int w, int h, float[] k, int ir, boolean horizontal) {
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float a = 0, rr = 0, g = 0, b = 0;
                for (int i = -ir; i <= ir; i++) {
                    int sx = horizontal ? Math.min(w - 1, Math.max(0, x + i)) : x;
                    int sy = horizontal ? y : Math.min(h - 1, Math.max(0, y + i));
                    int c = src[sy * w + sx];
                    float f = k[i + ir];
                    a += f * (c >>> 24);
                    rr += f * ((c >> 16) & 0xff);
                    g += f * ((c >> 8) & 0xff);
                    b += f * (c & 0xff);
                }
                dst[y * w + x] = (Math.round(a) << 24) | (Math.round(rr) << 16) | (Math.round(g) << 8) | Math.round(b);
            }
        }
    }
}
