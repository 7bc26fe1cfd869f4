precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D sTexture;
uniform vec3 iResolution;
uniform float iGlobalTime;
// Sharp inside the horizontal band around center.y (tiltHeight as a fraction of the height).
uniform vec2 center;
uniform float tiltHeight;
uniform float ratio;
void main() {
    float dist = abs(vTextureCoord.y - center.y);
    float amount = clamp((dist - tiltHeight * 0.5) / max(tiltHeight, 0.01), 0.0, 1.0);
    vec2 step = vec2(amount * 3.0 / iResolution.x, amount * 3.0 / iResolution.y);
    vec4 sum = vec4(0.0);
    for (int x = -2; x <= 2; x++) {
        for (int y = -2; y <= 2; y++) {
            sum += texture2D(sTexture, vTextureCoord + vec2(float(x), float(y)) * step);
        }
    }
    gl_FragColor = sum / 25.0;
}
