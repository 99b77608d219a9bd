// Shows the point of the side's image that the eye sees in this direction, scaled by Brightness.
#import "Common/ShaderLib/GLSLCompat.glsllib"

uniform sampler2D m_Texture;
uniform float m_Brightness;
uniform vec3 m_Out;
uniform vec3 m_Right;
uniform vec3 m_Up;

varying vec3 direction;

void main() {
    // where the view ray meets the side, from -1 to 1 across it
    vec2 onSide = vec2(dot(direction, m_Right), dot(direction, m_Up)) / dot(direction, m_Out);
    vec4 color = texture2D(m_Texture, onSide * 0.5 + 0.5);
    gl_FragColor = vec4(color.rgb * m_Brightness, color.a);
}
