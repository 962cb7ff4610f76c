/*
 * A class whose single shared instance is kept in a public static field.
 */
package app.camera;

public class DefaultProvider {

    // Filled once by CameraUtils.
    public static DefaultProvider instance;

    public DefaultProvider(int id) {
    }
}
