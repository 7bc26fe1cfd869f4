precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D sTexture;
uniform float strength;
void main() {
    vec4 c = texture2D(sTexture, vTextureCoord);
    float d = distance(vTextureCoord, vec2(0.5)) / 0.7071;
    float dark = strength * smoothstep(0.5, 1.0, d);
    gl_FragColor = vec4(c.rgb * (1.0 - dark), c.a);
}
