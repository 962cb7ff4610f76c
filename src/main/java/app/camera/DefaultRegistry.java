/*
 * A class whose one shared instance lives in a public static field.
 */
package app.camera;

public class DefaultRegistry {

    // Filled once by CameraUtils.
    public static DefaultRegistry instance;

    public DefaultRegistry() {
    }
}
