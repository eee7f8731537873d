// Pixelize: blocks of up to 13 pixels, growing with strength.
precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float strength;
uniform vec3 iResolution;
void main() {
  vec2 size = vec2(1.0 + 12.0 * strength) / iResolution.xy;
  gl_FragColor = texture2D(inputImageTexture, (floor(textureCoordinate / size) + 0.5) * size);
}
