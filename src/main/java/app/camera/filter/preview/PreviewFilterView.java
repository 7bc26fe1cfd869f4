/*
 * Assembles a filter chain of four passes: a mirrored input pass, two blur passes made with the
 * same parameter that step 2.0 along y and then along x, and a final plain texture pass. A
 * separate PreviewFilter is built beside that chain. Its quad is shrunk to 0.6 of the original
 * vertices, flattened further in ratio mode 2 on screens not flagged large, and it starts
 * bypassed. Lifecycle, strength and size calls reach the chain first and are then passed on to
 * this renderer, whose height follows the same ratio-mode rule.
 */
package app.camera.filter.preview;

import android.content.Context;

import app.camera.config.CameraConfig;
import app.camera.filter.base.GroupFilter;
import app.camera.filter.base.TextureFilter;
import app.camera.filter.blur.BlurFilter;
import app.camera.filter.effect.input.InputFilter;
import app.camera.util.GlUtils;

import com.camera.function.main.ui.CameraApplication;

public class PreviewFilterView extends GroupFilter {

    public PreviewFilter renderer;

    public PreviewFilterView(Context context) {
        // Passes are added in this order, so the blurs work on the mirrored input and the plain
        // texture pass comes last.
        InputFilter inputFilter = new InputFilter(context);
        inputFilter.mirrored = true;
        addRenderer(inputFilter);

        BlurFilter blurY = BlurFilter.create(8);
        blurY.stepY = 2.0f;
        blurY.customStep = true;
        addRenderer(blurY);

        BlurFilter blurX = BlurFilter.create(8);
        blurX.stepX = 2.0f;
        blurX.customStep = true;
        addRenderer(blurX);

        addRenderer(new TextureFilter(context));

        // The preview filter is driven by this view directly, not as part of the chain.
        PreviewFilter previewFilter = new PreviewFilter(context);
        float[] vertices = previewFilter.quad.vertices;
        int length = vertices.length;
        // Scaling happens on this copy, so the quad's own vertices array keeps its unscaled
        // values.
        float[] fs = new float[length];
        System.arraycopy(vertices, 0, fs, 0, vertices.length);
        // Shrink the quad; in ratio mode 2 the y coordinates are flattened further.
        if (CameraConfig.ratioMode == 2 && !CameraApplication.largeScreen) {
            // Each listed index is scaled by 0.6, and indices 1, 4, 7 and 10 are also divided by
            // 1.45, so a value of 1.0 there becomes 0.6 and then about 0.414. The switch covers
            // only indices 0 to 11.
            for (int i = 0; i < length; i++) {
                switch (i) {
                    case 0:
                        fs[0] = fs[0] * 0.6f;
                        break;
                    case 1:
                        fs[1] = fs[1] * 0.6f;
                        fs[1] = fs[1] / 1.45f;
                        break;
                    case 2:
                        fs[2] = fs[2] * 0.6f;
                        break;
                    case 3:
                        fs[3] = fs[3] * 0.6f;
                        break;
                    case 4:
                        fs[4] = fs[4] * 0.6f;
                        fs[4] = fs[4] / 1.45f;
                        break;
                    case 5:
                        fs[5] = fs[5] * 0.6f;
                        break;
                    case 6:
                        fs[6] = fs[6] * 0.6f;
                        break;
                    case 7:
                        fs[7] = fs[7] * 0.6f;
                        fs[7] = fs[7] / 1.45f;
                        break;
                    case 8:
                        fs[8] = fs[8] * 0.6f;
                        break;
                    case 9:
                        fs[9] = fs[9] * 0.6f;
                        break;
                    case 10:
                        fs[10] = fs[10] * 0.6f;
                        fs[10] = fs[10] / 1.45f;
                        break;
                    case 11:
                        fs[11] = fs[11] * 0.6f;
                        break;
                }
            }
        } else {
            for (int i = 0; i < length; ++i)
                fs[i] *= 0.6f;
        }
        // The scaled copy becomes the vertex data this renderer draws with, while the quad's
        // vertices array is left as it was.
        previewFilter.quad.vertexBuffer = GlUtils.toFloatBuffer(fs, 0);
        previewFilter.bypass = true;
        renderer = previewFilter;
    }

    @Override
    public void start() {
        super.start();
        // The renderer sits outside the chain, so the group's start does not reach it and it is
        // started here explicitly.
        renderer.start();
    }

    @Override
    public void stop() {
        super.stop();
        renderer.texture.release();
    }

    @Override
    public void setStrength(int strength) {
        super.setStrength(strength);
        renderer.setStrength(strength);
    }

    @Override
    public void setPreviewSize(int width, int height) {
        super.setPreviewSize(width, height);

        if (CameraConfig.ratioMode == 2 && !CameraApplication.largeScreen) {
            float k = 1.65f;
            renderer.width = width;
            // Height is derived from the width, not from the height argument: a width of 720 gives
            // round(720 × 1.65) = 1188.
            renderer.height = Math.round(width * k);
        } else {
            renderer.width = width;
            renderer.height = height;
        }

    }
}
