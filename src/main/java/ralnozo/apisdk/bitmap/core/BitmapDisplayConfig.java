package ralnozo.apisdk.bitmap.core;

/**
 * How a loaded bitmap is shown; handed to a Displayer. No caller reads a member of it yet.
 */
public class BitmapDisplayConfig {
}
