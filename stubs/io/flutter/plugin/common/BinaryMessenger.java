// Stand-in for the Flutter embedding (io.flutter): the messenger between Dart and the platform.
// Messages travel as decoded objects (a MethodCall, or a reply envelope), not as encoded bytes.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Sends a message from the platform to Dart. */
    void send(String channel, Object message);

    /** Sets the platform handler for messages that Dart sends on {@code channel}. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(Object reply);
    }
}
