package portal;

import com.ixlavik.intelligenceportal.constants.Constants;

/**
 * The one place where the stand-in portal reads the app's wire key (Constants.NET_KEY), so that
 * both sides of every exchange use the same key.
 */
final class NetKey {
    private NetKey() {
    }

    static String value() {
        return Constants.NET_KEY;
    }
}
