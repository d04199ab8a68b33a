// Stand-in for the SDK's hidden-string decoder. By the owner's rule no working decoder is written:
// break__3 returns its input unchanged, so callers get the encoded text (ASActivity's default count
// does not parse and that screen cannot open).
package class_.const_.abstract_.abstract_;

public final class break_ {

    private break_() {
    }

    public static String break__3(String encoded) {
        return encoded;
    }
}
