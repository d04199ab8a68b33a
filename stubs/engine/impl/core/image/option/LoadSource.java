// Replaces the engine's image source option: an image comes over the network (URL) or from a file (path or file: URI).
package engine.impl.core.image.option;

public enum LoadSource {
    NET,
    FILE
}
