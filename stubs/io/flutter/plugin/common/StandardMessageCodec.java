// Stand-in for the Flutter embedding (io.flutter): the standard codec, whose values (null, Boolean,
// Integer, Long, Double, String, List, Map) reach the platform as they are.
package io.flutter.plugin.common;

public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
