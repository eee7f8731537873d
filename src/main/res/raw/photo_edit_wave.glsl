// Wave: the picture shifted sideways in waves, tinted by its map texture, mixed in by strength.
precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float strength;
uniform sampler2D inputImageTexture2;
void main() {
  vec2 t = textureCoordinate + vec2(sin(textureCoordinate.y * 40.0) * 0.01 * strength, 0.0);
  vec4 c = texture2D(inputImageTexture, t);
  vec3 m = texture2D(inputImageTexture2, textureCoordinate).rgb;
  gl_FragColor = vec4(mix(c.rgb, c.rgb * (0.7 + 0.3 * m), strength), c.a);
}
