// Rise: the picture toned by its 3 map textures, mixed in by strength.
precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float strength;
uniform sampler2D inputImageTexture2;
uniform sampler2D inputImageTexture3;
uniform sampler2D inputImageTexture4;
void main() {
  vec4 c = texture2D(inputImageTexture, textureCoordinate);
  vec3 t = (texture2D(inputImageTexture2, textureCoordinate).rgb + texture2D(inputImageTexture3, textureCoordinate).rgb + texture2D(inputImageTexture4, textureCoordinate).rgb) / 3.0;
  vec3 look = clamp(c.rgb * (0.5 + t), 0.0, 1.0);
  gl_FragColor = vec4(mix(c.rgb, look, strength), c.a);
}
