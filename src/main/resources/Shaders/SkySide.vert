// One side of the sky, or topography drawn with it: passes on the direction in which the eye
// sees the vertex, from which the fragment shader finds the point of the image.
#import "Common/ShaderLib/GLSLCompat.glsllib"

uniform mat4 g_WorldViewProjectionMatrix;
uniform mat4 g_WorldMatrix;
uniform vec3 g_CameraPosition;

attribute vec3 inPosition;

varying vec3 direction;

void main() {
    vec4 position = vec4(inPosition, 1.0);
    direction = (g_WorldMatrix * position).xyz - g_CameraPosition;
    gl_Position = g_WorldViewProjectionMatrix * position;
}
