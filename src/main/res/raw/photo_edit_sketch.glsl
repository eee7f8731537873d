// Sketch: dark lines where the picture changes, on white, mixed in by strength.
precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float strength;
uniform vec2 singleStepOffset;
void main() {
  vec4 c = texture2D(inputImageTexture, textureCoordinate);
  vec3 dx = texture2D(inputImageTexture, textureCoordinate + vec2(singleStepOffset.x, 0.0)).rgb - texture2D(inputImageTexture, textureCoordinate - vec2(singleStepOffset.x, 0.0)).rgb;
  vec3 dy = texture2D(inputImageTexture, textureCoordinate + vec2(0.0, singleStepOffset.y)).rgb - texture2D(inputImageTexture, textureCoordinate - vec2(0.0, singleStepOffset.y)).rgb;
  float e = 1.0 - clamp(length(dx) + length(dy), 0.0, 1.0);
  gl_FragColor = vec4(mix(c.rgb, vec3(e), strength), c.a);
}
