precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D sTexture;
// temperature > 0 warms (more red, less blue), < 0 cools; tint > 0 adds magenta, < 0 green.
uniform float temperature;
uniform float tint;
void main() {
    vec4 c = texture2D(sTexture, vTextureCoord);
    vec3 rgb = c.rgb + vec3(temperature, -tint * 0.5, -temperature);
    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), c.a);
}
