/*
 * Builds a one-pass Gaussian blur along a single step direction. The constructor normalizes 1-D
 * Gaussian weights for the given radius and sigma, merges neighbouring taps in pairs, and writes
 * vertex and fragment shader source; the vertex stage precomputes up to 15 sample coordinates.
 * forRadius derives that radius from a pixel radius. After init has run, setOutputSize fixes the
 * pass size, which is quartered when downsampled, and draw uploads the step per texel from
 * widthOffset and heightOffset, binds the input texture and sets the viewport.
 */
package app.filter.gpu;

import android.opengl.GLES20;

import java.util.Locale;

import app.filter.base.BaseImageFilter;
import app.gl.program.ShaderProgram;
import app.util.GlUtils;

public class GaussianBlurFilter extends BaseImageFilter {

    /**
     * Holds the generated shaders; destroy deletes its programId.
     */
    public ShaderProgram program;

    /**
     * whether downsample or not
     */
    public boolean downsampled;
    /**
     * These are the blur step in pixels along y and x; draw divides each by the output size to get
     * texture-space offsets. Both start at 0, which makes every tap read the centre coordinate;
     * setting only one of them gives a blur in one direction only.
     */
    public float heightOffset;
    public float widthOffset;

    /**
     * radius is the number of taps on each side and sigma is the Gaussian spread; with a radius
     * below 1, both shader strings stay empty.
     */
    public GaussianBlurFilter(int radius, double sigma) {
        String vsh = "";
        if(radius >= 1) {
            // The array has radius + 2 slots, so with an odd radius the last pair reads one slot
            // past the computed weights, and that slot stays 0.0.
            double[] standardGaussianWeights = new double[radius + 2];// 一维高斯滤波器的权重
            double sumOfWeights = 0.0D;
            /*
             * (1/√(2*pi*r^2))*e^(-k^2/(2*r^2))
             * */
            for(int i = 0; i < radius + 1; i++) {
                standardGaussianWeights[i] = (6.2831853071795862D * Math.pow(sigma, 2.0D));//2*pi*r^2
                standardGaussianWeights[i] = (1.0D / Math.sqrt(standardGaussianWeights[i]));//(1/√(2*pi*r^2)
                standardGaussianWeights[i] *= Math.exp(-Math.pow(i, 2.0D) / (2.0D * Math.pow(sigma, 2.0D)));//(1/√(2*pi*r^2))*e^(-k^2/(2*r^2))
                // The centre weight counts once and every other weight counts twice, once per
                // side, so after the division below all taps sum to 1.
                if(i == 0) sumOfWeights += standardGaussianWeights[i];
                else
                    sumOfWeights += 2.0D * standardGaussianWeights[i];
            }
            for(int i = 0; i < radius + 1; i++) {
                standardGaussianWeights[i] /= sumOfWeights;
            }
            // Adjacent taps are merged in pairs, so radius 4 needs 2 offsets and radius 5 needs 3;
            // at most 7 go through varyings, giving up to 15 blurCoordinates.
            int numberOfOptimizedOffsets = Math.min(radius / 2 + radius % 2, 7);// 最多 7 个偏移量通过 varying 传递
            double[] optimizedGaussianOffsets = new double[numberOfOptimizedOffsets];
            for(int i = 0; i < numberOfOptimizedOffsets; i++) {
                double firstWeight = standardGaussianWeights[i * 2 + 1];
                double secondWeight = standardGaussianWeights[i * 2 + 2];
                double optimizedWeight = firstWeight + secondWeight;
                // Each merged offset is the weight-averaged distance of its two taps, so it lies
                // between 2i+1 and 2i+2.
                optimizedGaussianOffsets[i] = ((firstWeight * (i * 2 + 1)) + (secondWeight * (i * 2 + 2))) / optimizedWeight; // 优化一维高斯滤波器权重，权重相加后用了权重，偏移相乘后用了权重
            }
            StringBuilder shaderStringHelper = new StringBuilder();
            // Header
            shaderStringHelper.append(String.format("attribute vec4 aPosition;\n" +
                    "attribute vec4 aTextureCoord;\n" +
                    "uniform float texelWidthOffset;\n" +
                    "uniform float texelHeightOffset;\n" +
                    "varying vec2 blurCoordinates[%d];\n" +
                    "void main(){\n" +
                    "\tgl_Position = aPosition;\n" +
                    "\tvec2 singleStepOffset = vec2(texelWidthOffset, texelHeightOffset);\n", 1 + (numberOfOptimizedOffsets * 2)));
            // Inner offset loop
            shaderStringHelper.append("\tblurCoordinates[0] = aTextureCoord.xy;\n");
            // Entries 2i+1 and 2i+2 hold the same offset, one on the positive side of the centre
            // and one on the negative side.
            for(int i = 0; i < numberOfOptimizedOffsets; i++) {
                shaderStringHelper.append(String.format(Locale.US, "\t" +
                        "blurCoordinates[%d] = aTextureCoord.xy + singleStepOffset * %f;\n" +
                        "\tblurCoordinates[%d] = aTextureCoord.xy - singleStepOffset * %f;\n", (i * 2) + 1, optimizedGaussianOffsets[i], (i * 2) + 2, optimizedGaussianOffsets[i]));
            }
            // Footer
            shaderStringHelper.append("}\n");
            vsh = shaderStringHelper.toString();
        }
        String fsh = "";
        if(radius >= 1) {
            double[] standardGaussianWeights = new double[radius + 2];
            double sumOfWeights = 0.0D;
            for(int i = 0; i < radius + 1; i++) {
                standardGaussianWeights[i] = (6.2831853071795862D * Math.pow(sigma, 2.0D));
                standardGaussianWeights[i] = (1.0D / Math.sqrt(standardGaussianWeights[i]));
                standardGaussianWeights[i] *= Math.exp(-Math.pow(i, 2.0D) / (2.0D * Math.pow(sigma, 2.0D)));
                if(i == 0) sumOfWeights += standardGaussianWeights[i];
                else
                    sumOfWeights += 2.0D * standardGaussianWeights[i];
            }
            for(int i = 0; i < radius + 1; i++) {
                standardGaussianWeights[i] /= sumOfWeights;
            }
            int numberOfOptimizedOffsets = Math.min(radius / 2 + radius % 2, 7);
            // This is the pair count without the cap; when it exceeds the 7 carried in varyings,
            // the remaining pairs are sampled in the fragment shader below.
            int trueNumberOfOptimizedOffsets = radius / 2 + radius % 2;
            StringBuilder shaderStringHelper = new StringBuilder();
            // Header
            shaderStringHelper.append("uniform sampler2D sTexture;\n" +
                    "uniform highp float texelWidthOffset;\n" +
                    "uniform highp float texelHeightOffset;\n");
            shaderStringHelper.append(String.format("varying highp vec2 blurCoordinates[%d];\n", 1 + (numberOfOptimizedOffsets * 2)));
            // Main
            shaderStringHelper.append("void main(){\n");
            shaderStringHelper.append("\tlowp vec4 sum = vec4(0.0);\n");
            // Inner texture loop
            shaderStringHelper.append(String.format(Locale.US, "\tsum += texture2D(sTexture, blurCoordinates[0]) * %f;\n", standardGaussianWeights[0]));
            // Each pair's combined weight is applied to both its positive and its negative sample.
            for(int i = 0; i < numberOfOptimizedOffsets; i++) {
                double firstWeight    = standardGaussianWeights[i * 2 + 1];
                double secondWeight   = standardGaussianWeights[i * 2 + 2];
                double optimizedWeight = firstWeight + secondWeight;
                shaderStringHelper.append(String.format(Locale.US, "\tsum += texture2D(sTexture, blurCoordinates[%d]) * %f;\n" +
                        "\tsum += texture2D(sTexture, blurCoordinates[%d]) * %f;\n", (i * 2) + 1, optimizedWeight, (i * 2) + 2, optimizedWeight));
            }
            // If the number of required samples exceeds the amount we can pass in via varyings, we have to do dependent texture reads in the fragment shader
            if(trueNumberOfOptimizedOffsets > numberOfOptimizedOffsets) {
                shaderStringHelper.append("\thighp vec2 singleStepOffset = vec2(texelWidthOffset, texelHeightOffset);\n");
                // For example, blurRadius 16 needs 8 pairs, so pair index 7 is computed here from
                // blurCoordinates[0] and the step vector.
                for(int i = numberOfOptimizedOffsets; i < trueNumberOfOptimizedOffsets; i++) {
                    double firstWeight = standardGaussianWeights[i * 2 + 1];
                    double secondWeight = standardGaussianWeights[i * 2 + 2];
                    double optimizedWeight = firstWeight + secondWeight;
                    double optimizedOffset = ((firstWeight * (i * 2 + 1)) + (secondWeight * (i * 2 + 2))) / optimizedWeight;
                    shaderStringHelper.append(String.format(Locale.US, "\tsum += texture2D(sTexture, blurCoordinates[0] + singleStepOffset * %f) * %f;\n" +
                            "\tsum += texture2D(sTexture, blurCoordinates[0] - singleStepOffset * %f) * %f;\n", optimizedOffset, optimizedWeight, optimizedOffset, optimizedWeight));
                }
            }
            // Footer
            shaderStringHelper.append(
                    "\tgl_FragColor = sum;\n" +
                            "}\n");
            fsh = shaderStringHelper.toString();
        }
        // The program object receives the sources here and is initialized later in init.
        program = new ShaderProgram(vsh, fsh);
        widthOffset = heightOffset = 0;
    }

    public static GaussianBlurFilter forRadius(int radius) {
        double sigma = radius;
        int blurRadius = 0;
        if(radius >= 1) {
            // Solving the normalized Gaussian for this weight gives the distance at which taps
            // fall below it, and that distance becomes the blur radius.
            double minimumWeightToFindEdgeOfSamplingArea = 0.00390625D;
            // For radius 4, sigma is 4: sqrt(2π·16) ≈ 10.03, times 0.00390625 ≈ 0.0392, ln ≈
            // -3.24, and sqrt(32·3.24) ≈ 10.18, so blurRadius floors to 10.
            blurRadius = (int) Math.floor(Math.sqrt(-2.0 * Math.pow(sigma, 2.0D) * Math.log(minimumWeightToFindEdgeOfSamplingArea * Math.sqrt(6.2831853071795862D * Math.pow(sigma, 2.0D)))));
            // Odd values go up by one: radius 1 gives 3, which becomes 4; a radius below 1 stays
            // 0.
            blurRadius += blurRadius % 2;// round up to an even radius
        }
        return new GaussianBlurFilter(blurRadius, sigma);
    }

    @Override
    public void destroy() {
        GLES20.glDeleteProgram(program.programId);
    }

    @Override
    public void init() {
        program.init();
    }

    @Override
    public void draw(int textureId) {
        super.useProgram();
        program.use();
        quad.enablePosition(program.positionAttrib);
        quad.enableTexCoord(program.texCoordAttrib);
        // Converts the pixel step to texture units; for example, widthOffset 1 on a 270-wide
        // output gives about 0.0037.
        setFloat(program.programId, "texelWidthOffset", (this.widthOffset / width));
        setFloat(program.programId, "texelHeightOffset", (this.heightOffset / height));
        GlUtils.bindTexture(textureId, GLES20.GL_TEXTURE0, program.textureLocation, 0);
        GLES20.glViewport(0, 0, width, height);
        quad.disable();
    }

    @Override
    public void setOutputSize(int width, int height) {
        // Downsampling divides each side by 4 with integer division, so 1080x1920 becomes 270x480;
        // draw then uses these sizes for the viewport and the texel step.
        if(downsampled) {
            int fitSize = 4;
            width  /= fitSize;
            height /= fitSize;
        }
        this.width  = width;
        this.height = height;
    }
}
