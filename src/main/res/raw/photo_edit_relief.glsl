// Relief: the difference to the pixel up and left, on grey, mixed in by strength.
precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float strength;
uniform vec3 iResolution;
void main() {
  vec4 c = texture2D(inputImageTexture, textureCoordinate);
  vec4 d = texture2D(inputImageTexture, textureCoordinate - vec2(2.0) / iResolution.xy);
  float g = dot(c.rgb - d.rgb, vec3(0.3, 0.59, 0.11)) + 0.5;
  gl_FragColor = vec4(mix(c.rgb, vec3(g), strength), c.a);
}
