// Stand-in for the Flutter embedding (io.flutter): a codec's type; the stand-in's messenger carries
// objects, so nothing is encoded.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
