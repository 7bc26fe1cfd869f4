precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D sTexture;
// 512x512 lookup image: 8x8 tiles of 64x64, blue selects the tile, red/green the cell.
uniform sampler2D sTexture2;
void main() {
    vec4 c = texture2D(sTexture, vTextureCoord);
    float blue = c.b * 63.0;
    vec2 q1 = vec2(floor(mod(floor(blue), 8.0)), floor(floor(blue) / 8.0));
    vec2 q2 = vec2(floor(mod(ceil(blue), 8.0)), floor(ceil(blue) / 8.0));
    vec2 cell = vec2(0.5 / 512.0 + (63.0 / 512.0) * c.r, 0.5 / 512.0 + (63.0 / 512.0) * c.g);
    vec4 n1 = texture2D(sTexture2, q1 * 0.125 + cell);
    vec4 n2 = texture2D(sTexture2, q2 * 0.125 + cell);
    gl_FragColor = vec4(mix(n1, n2, fract(blue)).rgb, c.a);
}
