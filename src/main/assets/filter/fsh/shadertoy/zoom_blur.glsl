precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D sTexture;
uniform vec3 iResolution;
uniform float iGlobalTime;
// Sharp inside the circle (center, radius as a fraction of the width), blurred outside.
uniform vec2 center;
uniform float radius;
uniform float ratio;
void main() {
    vec2 d = vTextureCoord - center;
    float dist = length(vec2(d.x, d.y * ratio));
    float amount = clamp((dist - radius) / max(radius, 0.01), 0.0, 1.0);
    vec4 sum = vec4(0.0);
    for (int i = 0; i < 8; i++) {
        float s = 1.0 - amount * 0.02 * float(i);
        sum += texture2D(sTexture, center + d * s);
    }
    gl_FragColor = sum / 8.0;
}
