/*
 * A class whose one shared instance sits in a public static field.
 */
package app.camera;

public class DefaultFactory {

    // Filled once by CameraUtils.
    public static DefaultFactory instance;

    public DefaultFactory(int id) {
    }
}
